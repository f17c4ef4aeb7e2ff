/*
 * Shows one first-level comment as the only row of a RecyclerView, together with its secondary
 * comments, and reports taps through a DynamicViewCallback. setFirstComment stores the comment.
 * onCreateViewHolder inflates the row and remembers the Context, and onBindViewHolder then fills
 * the row's views from the stored comment. One shared DetailClickListener is attached to five
 * views in each holder, and bindHolder tags those views with the row position so the listener can
 * pass it on. Each tapped view leads to a specific callback method.
 */
package com.aldatro.bus.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
public class CommentDetailAdapter extends RecyclerView.Adapter {
    private final int itemType = 2;
    /**
     * Captured in inflateHolder and used by bindHolder for image loading and theme colours, so
     * binding depends on a holder having been created first.
     */
    private Context context;
    private DynamicViewCallback listener;
    private DetailClickListener clickListener;

    /**
     * Stays null until setFirstComment is called; while it is null, bindHolder leaves the row's
     * views unfilled.
     */
    private FirstCommentBean firstComment;

    @Override
    public int getItemCount() {
        // Always exactly one row, even before a comment is set.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DetailViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * The callback may be null; the click listener checks for null before each call.
     */
    public CommentDetailAdapter(DynamicViewCallback listener) {
        this.listener = listener;
        this.clickListener = new DetailClickListener();
    }

    public void setFirstComment(FirstCommentBean firstComment) {
        this.firstComment = firstComment;
    }

    /**
     * Each holder's views are looked up once in its constructor, and bindHolder only updates their
     * content.
     */
    public DetailViewHolder inflateHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.item_comment_detail,
                parent, false);
        return new DetailViewHolder(v);
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nameText;
        TextView timeText;
        ImageView upIcon;
        TextView countText;
        ImageView shareIcon;
        ImageView excellentIcon;
        TextView firstText;
        SecondaryCommentView secondComment;

        ViewStub headerStub;
        ViewStub footerStub;

        View secondLine;

        public DetailViewHolder(View itemView) {
            super(itemView);
            headerStub = itemView.findViewById(R.id.comment_header_stub);
            footerStub = itemView.findViewById(R.id.comment_footer_stub);
            secondComment = itemView.findViewById(R.id.comment_second);

            avatar = itemView.findViewById(R.id.comment_avater);
            nameText = itemView.findViewById(R.id.comment_name);
            timeText = itemView.findViewById(R.id.comment_time);
            upIcon = itemView.findViewById(R.id.comment_up);
            countText = itemView.findViewById(R.id.comment_count);
            shareIcon = itemView.findViewById(R.id.comment_share);
            excellentIcon = itemView.findViewById(R.id.comment_excellent);
            firstText = itemView.findViewById(R.id.comment_first);
            secondLine = itemView.findViewById(R.id.first_second_line);

            // Listeners are attached once per holder rather than on every bind, because the same
            // DetailClickListener instance serves every view.
            avatar.setOnClickListener(clickListener);
            nameText.setOnClickListener(clickListener);
            upIcon.setOnClickListener(clickListener);
            shareIcon.setOnClickListener(clickListener);
            firstText.setOnClickListener(clickListener);
        }

    }

    /**
     * Called with the row position, which is always 0 because getItemCount returns 1.
     */
    public void bindHolder(DetailViewHolder holder, int position) {
        if (firstComment == null) {
            return;
        }
        // The position stored under tag_first is what DetailClickListener reads back to identify
        // the row.
        holder.avatar.setTag(R.id.tag_first, position);
        holder.nameText.setTag(R.id.tag_first, position);
        holder.upIcon.setTag(R.id.tag_first, position);
        holder.shareIcon.setTag(R.id.tag_first, position);
        holder.firstText.setTag(R.id.tag_first, position);

        com.nostra13.universalimageloader.core.ImageLoaderHelper.getInstance().displayImage(context, firstComment.getAvatar(), holder.avatar, AppConfig.AVATAR_OPTIONS);
        holder.nameText.setText(firstComment.getNickname());
        // An is_lz value of 1 adds the siji drawable to the right of the name, and any other value
        // clears all compound drawables. Both branches are needed because a rebound holder keeps
        // the drawables from its previous bind.
        if (1 == firstComment.getIs_lz()) {
            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.siji, 0);
        } else {
            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        holder.countText.setText(StringUtils.formatCountWan(firstComment.getGood_count()));
        holder.timeText.setText(DateUtils.formatFriendlyTime(firstComment
                .getCreate_time()));
        // Only level 2 shows the excellent icon, and every other level hides it completely with
        // GONE.
        if (firstComment.getLevel() == 2) {
            holder.excellentIcon.setVisibility(View.VISIBLE);
        } else {
            holder.excellentIcon.setVisibility(View.GONE);
        }
        holder.firstText.setText(firstComment.getContent());
        // A user_action of 1 marks the up icon as selected and makes it unclickable, and the count
        // is coloured with the theme attribute t_7. Any other value restores the selected,
        // clickable and colour state using t_1.
        if (firstComment.getUser_action() == 1) {
            holder.upIcon.setSelected(true);
            holder.upIcon.setClickable(false);
            holder.countText.setTextColor(ThemeUtil.resolveColor(context,
                    R.attr.t_7));
        } else {
            holder.upIcon.setSelected(false);
            holder.upIcon.setClickable(true);
            holder.countText.setTextColor(ThemeUtil.resolveColor(context,
                    R.attr.t_1));
        }
        //根据有无讨论设置第一条评论和二级评论之间的间隔
        List<SecondaryCommentBean> discussBeanList = firstComment.getChild_post_list();
        // The separator line between the comment and its replies is shown only when at least one
        // secondary comment exists.
        if (discussBeanList != null && discussBeanList.size() != 0) {
            holder.secondLine.setVisibility(View.VISIBLE);
        } else {
            holder.secondLine.setVisibility(View.GONE);
        }
        // The callback and position are set before the comments are supplied. setShowAll(true) is
        // then called, so the child view receives its display mode after it has the list.
        holder.secondComment.setCommentListener(listener, position);
        holder.secondComment.setComments(discussBeanList);
        holder.secondComment.setShowAll(true);
    }

    /**
     * An inner class, so it reads the adapter's current listener field at the moment of the tap.
     */
    class DetailClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The position comes from the tag set in bindHolder, not from the holder.
            int position = (Integer) (v.getTag(R.id.tag_first));
            // A content tap calls onItemInserted, an up tap calls onItemMoved, an avatar or name
            // tap calls onItemChanged, and a share tap calls onItemRemoved. Any other id does
            // nothing.
            switch (v.getId()) {
                case R.id.comment_first:
                    if (listener != null) {
                        listener.onItemInserted(position);
                    }
                    break;
                case R.id.comment_up:
                    if (listener != null) {
                        listener.onItemMoved(position);
                    }
                    break;
                case R.id.comment_avater:
                case R.id.comment_name:
                    if (listener != null) {
                        listener.onItemChanged(position);
                    }
                    break;
                case R.id.comment_share:
                    if (listener != null) {
                        listener.onItemRemoved(position);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
