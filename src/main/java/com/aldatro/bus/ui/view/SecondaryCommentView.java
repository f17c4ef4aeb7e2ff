/*
 * Lays out reply rows under a parent comment as a vertical list of TextViews built from
 * SecondaryCommentBean entries. Up to visibleCount rows are shown: 4 at first, 14 after the first
 * tap on the "more" row, and all of them when showAll is set. A trailing "more" row shows
 * totalCount less the rows shown. Once rows are already expanded, a tap on it asks the
 * DynamicViewCallback to load more, and the results come back through addComments to be appended.
 * Taps on names and content are reported to the same callback with parentId and the row's
 * position.
 */
package com.aldatro.bus.ui.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.support.component.util.DensityUtils;
import com.aldatro.bus.R;
import com.aldatro.bus.bean.SecondaryCommentBean;
import com.aldatro.bus.tools.CenteredImageSpan;
import com.aldatro.bus.tools.NoUnderlineClickableSpan;
import com.aldatro.bus.ui.callback.DynamicViewCallback;

import java.util.List;

public class SecondaryCommentView extends LinearLayout {

    /**
     * Row limit before the "more" row is first tapped.
     */
    private final int COLLAPSED_COUNT = 4;
    /**
     * Row limit after the first tap on the "more" row.
     */
    private final int EXPANDED_COUNT = 14;

    private List<SecondaryCommentBean> comments;
    private DynamicViewCallback commentListener;
    private CommentClickListener clickListener;
    private TextView moreView;

    private int totalCount;
    private boolean showAll;
    /**
     * Once showAll has set this to the list size, it keeps that value even if showAll is later
     * turned off.
     */
    private int visibleCount = COLLAPSED_COUNT;
    private Context context;
    /**
     * Stays -1 until setCommentListener supplies the parent id passed back in every callback.
     */
    private int parentId = -1;


    public SecondaryCommentView(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        createClickListener();
    }

    public SecondaryCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        createClickListener();
    }

    public SecondaryCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        createClickListener();
    }

    private void createClickListener() {
        clickListener = new CommentClickListener();
    }

    /**
     * Discards all child views and rebuilds rows from the stored list, capped at visibleCount,
     * then adds the "more" row. Null beans and beans with an empty nickname get no row, but the
     * loop index still counts them, so positions keep matching list indexes.
     */
    private void renderComments() {
        if (null == comments || comments.size() == 0) {
            return;
        }
        removeAllViews();
        int size = comments.size();
        if (showAll) {
            visibleCount = size;
        }
        if (size > visibleCount) {
            size = visibleCount;
        }
        SecondaryCommentBean curData;
        for (int i = 0; i < size; i++) {
            curData = comments.get(i);
            if (null != curData && !TextUtils.isEmpty(curData.getNickname())) {
                addView(buildCommentView(i, curData));
            }
        }
        updateMoreView();
    }

    /**
     * The "more" row is taken out before appending so that, after updateMoreView adds it again, it
     * stays the last child.
     */
    private void appendComments(List<SecondaryCommentBean> data) {
        if (null == data || data.size() == 0) {
            return;
        }
        if (!showAll) {
            removeView(moreView);
        }
        for (int i = 0; i < data.size(); i++) {
            addView(buildCommentView(comments.size() - data.size() + i, data.get(i)));
        }
        visibleCount += data.size();
        updateMoreView();
    }

    /**
     * Builds one row: nickname, the four badge characters when is_lz is 1, then " 回复 " and the
     * target nickname (with its own badge) when there is one, then "： " and the content.
     * startIndex tracks span offsets. For example, nickname "Ann" with a badge covers 3..7, and
     * reply target "Bo" then covers 11..13.
     */
    private TextView buildCommentView(final int position, SecondaryCommentBean data) {
        String nickName = data.getNickname();
        String toNickName = data.getTo_user_nickname();
        String content = data.getContent();
        int userColor = ThemeUtil.resolveColor(context, R.attr.t_5);
        int contentColor = ThemeUtil.resolveColor(context, R.attr.t_9);
        int margin = DensityUtils.dip2px(context, 2.0f);
        int margin2 = DensityUtils.dip2px(context, 6.0f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, margin, 0, 0);
        TextView textView = new TextView(context);
        textView.setTextColor(contentColor);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLineSpacing(0, 1.4f);
        textView.setLayoutParams(params);
        textView.setPadding(0, margin2, 0, margin2);
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(nickName)) {
            sb.append(nickName);
        }
        // These four characters are covered by a CenteredImageSpan of R.drawable.siji below, so
        // the image is drawn over them.
        if (1 == data.getIs_lz()) {
            sb.append("司机司机");
        }
        if (!TextUtils.isEmpty(toNickName)) {
            sb.append(" 回复 ");
            sb.append(toNickName);
            if (1 == data.getTo_user_is_lz()) {
                sb.append("司机司机");
            }
        }
        sb.append("： ");
        if (!TextUtils.isEmpty(content)) {
            sb.append(content);
        }
        String comment = sb.toString();
        SpannableString sp = new SpannableString(comment);
        int startIndex = 0;
        int spanLen;
        if (!TextUtils.isEmpty(nickName)) {
            spanLen = nickName.length();
            sp.setSpan(new NoUnderlineClickableSpan() {
                @Override
                public void onClick(View v) {
                    // A tap on the nickname reports onRangeInserted with true. A tap on the reply
                    // target reports false, and a tap on the content reports onRangeChanged. All
                    // three use the row position captured here.
                    commentListener.onRangeInserted(parentId, position, true);
                }
            }, 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(userColor), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            startIndex += spanLen;
            // Colour behind a link while it is pressed.
            textView.setHighlightColor(getResources().getColor(R.color.b_6));
            if (1 == data.getIs_lz()) {
                sp.setSpan(new CenteredImageSpan(context, R.drawable.siji), startIndex, startIndex
                        + "司机司机".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                startIndex += "司机司机".length();
            }
        }
        if (!TextUtils.isEmpty(toNickName)) {
            String insertStr = " 回复 ";
            startIndex += insertStr.length();
            sp.setSpan(new NoUnderlineClickableSpan() {
                @Override
                public void onClick(View v) {
                    commentListener.onRangeInserted(parentId, position, false);
                }
            }, startIndex, startIndex + toNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(userColor), startIndex, startIndex + toNickName.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            startIndex += toNickName.length();
            if (1 == data.getTo_user_is_lz()) {
                sp.setSpan(new CenteredImageSpan(context, R.drawable.siji), startIndex, startIndex
                        + "司机司机".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                startIndex += "司机司机".length();
            }
        }
        if (!TextUtils.isEmpty(content)) {
            String insertStr = "： ";
            // The clickable range starts at the separator, so tapping "： " counts as tapping the
            // content.
            sp.setSpan(new NoUnderlineClickableSpan() {
                @Override
                public void onClick(View v) {
                    commentListener.onRangeChanged(parentId, position);
                }
            }, startIndex, startIndex + insertStr.length() + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(contentColor), startIndex, startIndex + insertStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            startIndex += insertStr.length();
            sp.setSpan(new ForegroundColorSpan(contentColor), startIndex, startIndex + content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without a LinkMovementMethod, the ClickableSpans on this row would receive no clicks.
        textView.setMovementMethod(new LinkMovementMethod());
        textView.setText(sp);
        return textView;
    }

    /**
     * Always drops the old "more" row first, so there is never more than one. No new one is added
     * when showAll is on, when the list is empty, when fewer comments are loaded than
     * visibleCount but all totalCount are loaded, or when totalCount does not exceed the rows
     * shown. For example, a total of 10
     * with 4 loaded and 4 visible shows 6 more.
     */
    private void updateMoreView() {
        if (null != moreView) {
            removeView(moreView);
            moreView = null;
        }
        if (showAll || null == comments || comments.size() == 0) {
            return;
        }
        int size = comments.size();
        if (size < visibleCount && size >= totalCount) {
            return; //”查看更多“不显示
        }
        int restCount = totalCount - Math.min(size, visibleCount);
        if (restCount <= 0) {
        }
        else {
            moreView = new TextView(context);
            int margin = DensityUtils.dip2px(context, 6.0f);
            int color = ThemeUtil.resolveColor(context, R.attr.t_5);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, margin, 0, 0);
            moreView.setLayoutParams(params);
            moreView.setTextColor(color);
            String moreComment = String.format(context.getResources().getString(R.string.secondary_comment_more),
                    restCount);
            moreView.setText(moreComment);
            moreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap, while the limit is 4, only widens the limit to 14 and
                    // re-renders locally. Later taps ask the callback to load more from outside.
                    if (visibleCount > COLLAPSED_COUNT) {
                        if (null != commentListener) {
                            commentListener.onLoadingChanged(parentId, false);
                        }
                    }
                    else {
                        visibleCount = EXPANDED_COUNT;
                        renderComments();
                    }
                }
            });
            this.addView(moreView);
        }
    }

    /**
     * An empty or null list is ignored and the current rows stay. The list is kept by reference,
     * so addComments later grows the caller's list.
     */
    public void setComments(List<SecondaryCommentBean> comments) {
        if (null == comments || comments.size() == 0) {
            return;
        }
        removeAllViews();
        this.comments = comments;
        renderComments();
    }

    /**
     * A non-empty batch is added to the stored list and appended as rows. An empty batch only
     * rewrites the "more" label.
     */
    public void addComments(List<SecondaryCommentBean> list) {
        if (null == list || list.size() == 0) {
            moreView.setText("更多" + EXPANDED_COUNT + "条评论");
        }
        else {
            comments.addAll(list);
            appendComments(list);
        }

    }

    /**
     * Works in either order with setComments, because updateMoreView waits until comments are
     * present.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        updateMoreView();
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        renderComments();
    }

    /**
     * Span taps call commentListener without a null check, so it must be set before rows can be
     * tapped.
     */
    public void setCommentListener(DynamicViewCallback listener, int parentId) {
        this.commentListener = listener;
        this.parentId = parentId;
        renderComments();
    }

    /**
     * Removes only the views; the stored comments, counts and limit are kept.
     */
    public void clear() {
        removeAllViews();
    }

    class CommentClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Position comes from the tag_first tag, with 0 when it is absent. The view id selects
            // which callback to make.
            Object posTag = v.getTag(R.id.tag_first);
            int position;
            if (null != posTag) {
                position = (Integer) posTag;
            }
            else {
                position = 0;
            }
            switch (v.getId()) {
                case R.id.comment_second_from:
                    commentListener.onRangeInserted(parentId, position, true);
                    break;
                case R.id.comment_second_to:
                    commentListener.onRangeInserted(parentId, position, false);
                    break;
                case R.id.comment_second_content:
                    commentListener.onRangeChanged(parentId, position);
                    break;
                default:
                    break;
            }
        }

    }
}
