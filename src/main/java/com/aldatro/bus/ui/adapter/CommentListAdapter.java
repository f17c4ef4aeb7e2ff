/*
 * Lists first-level comments in a RecyclerView, one row per entry of the list given to
 * setComments, and reports taps through a DynamicViewCallback set with setListener.
 * onCreateViewHolder inflates a row and remembers the Context. bindHolder fills the comment body,
 * then the secondary comments, then two optional separators that are inflated lazily from
 * ViewStubs, and finally tags the clickable views with the position. ListClickListener maps each
 * tapped view to a callback method. setMoreHotText supplies the label for the more-hot separator.
 */
package com.aldatro.bus.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.base.ThemeUtil;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.DateUtils;
import com.aldatro.bus.R;
import com.aldatro.bus.bean.FirstCommentBean;
import com.aldatro.bus.bean.SecondaryCommentBean;
import com.aldatro.bus.ui.callback.DynamicViewCallback;
import com.aldatro.bus.ui.view.SecondaryCommentView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * <p>讨论-帖子详情页面适配器</p>
 */
public class CommentListAdapter extends RecyclerView.Adapter {
    private final int typeComment = 2;
    private final int typeHeader = 1;
    private final int typeEmpty = 0;
    /**
     * Set in inflateHolder and used in bindHolder, so it refers to the Context of the last parent
     * that created a holder.
     */
    private Context context;
    private DynamicViewCallback listener;
    private ListClickListener clickListener;

    /**
     * When this is null or empty, the more-hot separator uses its built-in label instead.
     */
    private String moreHotLabelText;

    /**
     * A null list gives zero rows, so onBindViewHolder is never reached before setComments.
     */
    private List<FirstCommentBean> comments;

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CommentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public CommentListAdapter() {
        this.clickListener = new ListClickListener();
    }

    /**
     * Only stores the reference and sends no change notification, so the RecyclerView reflects a
     * new list only after the caller notifies it.
     */
    public void setComments(List<FirstCommentBean> comments) {
        this.comments = comments;
    }

    public void setListener(DynamicViewCallback listener) {
        this.listener = listener;
    }

    public void setMoreHotText(String moreHotText) {
        this.moreHotLabelText = moreHotText;
    }

    public CommentViewHolder inflateHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(
                        R.layout.item_dynamic_detail_comment,
                        parent, false);
        return new CommentViewHolder(v);
    }


    class CommentViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nameText;
        TextView timeText;
        ImageView upIcon;
        TextView countText;
        ImageView shareIcon;
        ImageView excellentIcon;
        TextView contentText;
        SecondaryCommentView secondComments;

        /**
         * Despite their field names, latestStub is the header stub and moreHotStub is the footer
         * stub.
         */
        ViewStub latestStub;
        ViewStub moreHotStub;

        /**
         * This field and moreHotLabel stay null until the footer stub is first inflated; a
         * non-null value marks the stub as already used.
         */
        View moreHotSeparator;
        TextView moreHotLabel;

        /**
         * This field and latestLabel stay null until the header stub is first inflated.
         */
        View latestSeparator;
        TextView latestLabel;

        public CommentViewHolder(View itemView) {
            super(itemView);
            //分隔符部分
            latestStub = itemView.findViewById(R.id.comment_header_stub);
            moreHotStub = itemView.findViewById(R.id.comment_footer_stub);
            //评论主体部分
            secondComments = itemView.findViewById(R.id.comment_second);
            avatar = itemView.findViewById(R.id.comment_avater);
            nameText = itemView.findViewById(R.id.comment_name);
            timeText = itemView.findViewById(R.id.comment_time);
            upIcon = itemView.findViewById(R.id.comment_up);
            countText = itemView.findViewById(R.id.comment_count);
            shareIcon = itemView.findViewById(R.id.comment_share);
            excellentIcon = itemView.findViewById(R.id.comment_excellent);
            contentText = itemView.findViewById(R.id.comment_first);
        }
    }

    /**
     * A null entry returns before anything is set, so a recycled holder keeps showing whatever it
     * held from its previous bind.
     */
    public void bindHolder(CommentViewHolder holder, int position) {
        FirstCommentBean bean = comments.get(position);
        if (bean == null) {
            return;
        }
        //评论头像
        com.nostra13.universalimageloader.core.ImageLoaderHelper.getInstance().displayImage(context, bean.getAvatar(), holder.avatar, AppConfig.AVATAR_OPTIONS);
        holder.nameText.setText(bean.getNickname());
        if (1 == bean.getIs_lz()) {
            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.siji, 0);
        } else {
            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        holder.countText.setText(StringUtils.formatCountWan(bean.getGood_count()));
        holder.timeText.setText(DateUtils.formatFriendlyTime(bean.getCreate_time()));
        if (2 == bean.getLevel()) {
            holder.excellentIcon.setVisibility(View.VISIBLE);
        } else {
            holder.excellentIcon.setVisibility(View.GONE);
        }
        holder.contentText.setText(bean.getContent());
        // A user_action of 1 marks the up icon as selected and disables it, and the count is
        // coloured with t_7. Otherwise the icon is unselected, enabled and coloured with t_1. Both
        // branches run so that recycled holders are reset.
        if (bean.getUser_action() == 1) {
            holder.upIcon.setSelected(true);
            holder.upIcon.setEnabled(false);
            holder.countText.setTextColor(ThemeUtil.resolveColor(context,
                    R.attr.t_7));
        } else {
            holder.upIcon.setSelected(false);
            holder.upIcon.setEnabled(true);
            holder.countText.setTextColor(ThemeUtil.resolveColor(context,
                    R.attr.t_1));
        }

        // The secondary comments are bound before the separators. Both helpers reset their views
        // on the empty path, which clears state left by an earlier bind.
        bindSecondComments(holder, bean, position);
        bindSeparators(holder, bean);
        //绑定事件
        holder.shareIcon.setTag(R.id.tag_first, position);

        holder.avatar.setTag(R.id.tag_first, position);
        holder.nameText.setTag(R.id.tag_first, position);
        holder.contentText.setTag(R.id.tag_first, position);
        holder.upIcon.setTag(R.id.tag_first, position);

        // Reassigning the single shared listener on each bind is harmless, because it is the same
        // instance every time.
        holder.shareIcon.setOnClickListener(clickListener);
        holder.avatar.setOnClickListener(clickListener);
        holder.nameText.setOnClickListener(clickListener);
        holder.contentText.setOnClickListener(clickListener);
        holder.upIcon.setOnClickListener(clickListener);
    }

    /**
     * bind子评论
     */
    private void bindSecondComments(CommentViewHolder holder, FirstCommentBean bean, int position) {
        List<SecondaryCommentBean> discussBeanList = bean.getChild_post_list();
        if (discussBeanList == null || discussBeanList.size() == 0) {
            holder.secondComments.clear();
            return;
        }
        holder.secondComments.setTotalCount(bean.getChild_post_count());
        holder.secondComments.setCommentListener(listener, position);
        holder.secondComments.setComments(discussBeanList);
    }

    /**
     * A ViewStub can inflate only once, so the holder keeps the inflated view and later shows it
     * directly. Hiding goes through the stub: once inflated, ViewStub.setVisibility applies to the
     * inflated view, and before inflation it only affects the stub.
     */
    private void bindSeparators(CommentViewHolder holder, FirstCommentBean bean) {
        boolean showMore = bean.isShow_more_hot();
        boolean showLatest = bean.isShow_latest();
        if (showMore) {
            if (holder.moreHotSeparator == null) {
                holder.moreHotSeparator = holder.moreHotStub.inflate();
                holder.moreHotLabel = holder.moreHotSeparator.findViewById(R.id
                        .comment_separate_more_hot);
            } else {
                holder.moreHotSeparator.setVisibility(View.VISIBLE);
            }
            // An empty custom text falls back to the built-in "see more hot comments" label.
            if (TextUtils.isEmpty(moreHotLabelText)) {
                holder.moreHotLabel.setText("查看更多热评");
            } else {
                holder.moreHotLabel.setText(moreHotLabelText);
            }
            // A new listener is created on every bind; tapping the separator calls onRefresh on
            // the current callback.
            holder.moreHotSeparator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRefresh();
                }
            });
        } else {
            holder.moreHotStub.setVisibility(View.GONE);
        }
        if (showLatest) {
            if (holder.latestSeparator == null) {
                holder.latestSeparator = holder.latestStub.inflate();
                holder.latestLabel = holder.latestSeparator.findViewById(R.id.comment_separate_new_lab);
            } else {
                holder.latestSeparator.setVisibility(View.VISIBLE);
            }
            // Level 0 shows the latest-comments label, and any other level shows the
            // hottest-comments label.
            if (bean.getLevel() == 0) {
                holder.latestLabel.setText("最新评论");
            } else {
                holder.latestLabel.setText("最热评论");
            }
        } else {
            holder.latestStub.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the position from tag_first and, unlike the detail adapter, calls the callback without
     * a null check. Content maps to onItemInserted, up to onItemMoved, avatar or name to
     * onItemChanged, and share to onItemRemoved.
     */
    class ListClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int position = (Integer) (v.getTag(R.id.tag_first));
            switch (v.getId()) {
                case R.id.comment_first:
                    listener.onItemInserted(position);
                    break;
                case R.id.comment_up:
                    listener.onItemMoved(position);
                    break;
                case R.id.comment_avater:
                case R.id.comment_name:
                    listener.onItemChanged(position);
                    break;
                case R.id.comment_share:
                    listener.onItemRemoved(position);
                    break;
                default:
                    break;
            }
        }
    }

}
