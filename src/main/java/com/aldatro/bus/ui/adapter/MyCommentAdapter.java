/*
 * Lists the user's own comments. Each row shows the author's avatar and name, a friendly publish
 * time and the comment text. It can also show the parent comment and the original post content,
 * and each of these gets its author's name as a prefix when its status is not "0". Each holder
 * builds one click listener when it is created and attaches it to six views. onBindViewHolder only
 * refreshes the position tags that listener reads. Taps are routed by view id to the
 * DynamicViewCallback given at construction.
 */
package com.aldatro.bus.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.AppConfig;
import com.evvenix.support.component.util.DateUtils;
import com.aldatro.bus.R;
import com.aldatro.bus.bean.MyCommentBean;
import com.aldatro.bus.ui.callback.DynamicViewCallback;

import java.util.List;

public class MyCommentAdapter extends RecyclerView.Adapter<MyCommentAdapter.MyCommentViewHolder> {
    private List<MyCommentBean> comments;
    /**
     * Captured from the parent in onCreateViewHolder, so binding relies on at least one row having
     * been created first.
     */
    private Context context;
    private DynamicViewCallback listener;

    public MyCommentAdapter(DynamicViewCallback listener) {
        this.listener = listener;
    }

    /**
     * Only swaps the reference; the caller has to notify the adapter for the new list to appear.
     */
    public void setComments(List<MyCommentBean> comments) {
        this.comments = comments;
    }

    @Override
    public int getItemCount() {
        return comments != null ? comments.size() : 0;
    }

    @Override
    public void onBindViewHolder(MyCommentViewHolder holder, int position) {
        // comments is non-null here because getItemCount returns 0 while it is null.
        MyCommentBean bean = comments.get(position);
        if (bean == null) {
            return;
        }

        com.nostra13.universalimageloader.core.ImageLoaderHelper.getInstance().displayImage(context, bean.getAvatar(), holder.header, AppConfig.AVATAR_OPTIONS);
        holder.name.setText(bean.getNickname());

        String time_str = bean.getPublish_time();
        // Defaults to 0, so a null or non-numeric publish_time still gives formatFriendlyTime a
        // value and the time view is always rewritten.
        long time = 0;
        try {
            time = Long.valueOf(time_str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String content = bean.getTrend_content();
        String other_content = bean.getParent_content();
        String parent_status = bean.getParent_status();
        String trend_status = bean.getTrend_status();
        holder.time.setText(DateUtils.formatFriendlyTime(time));
        holder.myReplay.setText(bean.getContent());

        // An empty parent content hides the other-reply line. Otherwise status "0" shows the bare
        // text, and any other status, null included, prefixes the parent user name, as in
        // Bob:Nice.
        if (TextUtils.isEmpty(other_content)) {
            holder.otherReplay.setVisibility(View.GONE);
        } else {
            holder.otherReplay.setVisibility(View.VISIBLE);
            if ("0".equals(parent_status)) {
                holder.otherReplay.setText(other_content);
            } else {
                holder.otherReplay.setText(bean.getParent_user_name() + ":" + other_content);
            }
        }

        // Same rule for the original post: empty content hides the line, status "0" shows it bare,
        // and any other status prefixes the post author's name.
        if (TextUtils.isEmpty(content)) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);

            if ("0".equals(trend_status)) {
                holder.content.setText(content);
            } else {
                holder.content.setText(bean.getTrend_user_name() + ":" + content);
            }
        }

        // Tags are refreshed on every bind because the listeners were attached once in the holder
        // constructor and learn the current position only from these tags.
        holder.header.setTag(R.id.tag_first, position);
        holder.name.setTag(R.id.tag_first, position);
        holder.root.setTag(R.id.tag_first, position);
        holder.myReplay.setTag(R.id.tag_first, position);
        holder.otherReplay.setTag(R.id.tag_first, position);
        holder.content.setTag(R.id.tag_first, position);
    }

    @Override
    public MyCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        View view = LayoutInflater.from(context).inflate(R.layout.item_my_comment, parent, false);

        return new MyCommentViewHolder(view);
    }

    class MyCommentViewHolder extends RecyclerView.ViewHolder {
        CircleImageView header;
        TextView name;
        TextView time;
        TextView content;
        TextView myReplay;
        TextView otherReplay;
        LinearLayout root;
        /**
         * Built once per holder by createClickListener and shared by all six clickable views.
         */
        View.OnClickListener clickListener;

        public MyCommentViewHolder(View itemView) {
            super(itemView);
            header = (CircleImageView) itemView.findViewById(R.id.message_header);
            name = (TextView) itemView.findViewById(R.id.message_name);
            time = (TextView) itemView.findViewById(R.id.message_time);
            content = (TextView) itemView.findViewById(R.id.message_content);
            myReplay = (TextView) itemView.findViewById(R.id.message_my_replay);
            otherReplay = (TextView) itemView.findViewById(R.id.message_other_replay);
            root = (LinearLayout) itemView.findViewById(R.id.message_item_root);

            // Must run before the setOnClickListener calls below, which would otherwise register
            // null.
            createClickListener();

            header.setOnClickListener(clickListener);
            name.setOnClickListener(clickListener);
            content.setOnClickListener(clickListener);
            myReplay.setOnClickListener(clickListener);
            otherReplay.setOnClickListener(clickListener);
            root.setOnClickListener(clickListener);
        }

        private void createClickListener() {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Catches a missing tag (null unboxing before any bind) or a failing callback,
                    // and prints it instead of crashing.
                    try {
                        int position = (Integer) v.getTag(R.id.tag_first);
                        // The other-reply and time views have no case here, so a tap on the
                        // other-reply line does nothing.
                        switch (v.getId()) {
                            case R.id.message_header:
                            case R.id.message_name:
                                listener.onItemChanged(position);
                                break;

                            case R.id.message_content:
                                listener.onItemUpdated(position);
                                break;

                            // Taps on the user's own reply and on the row root both go to
                            // onItemInserted.
                            case R.id.message_my_replay:
                                listener.onItemInserted(position);
                                break;

                            case R.id.message_item_root:
                                listener.onItemInserted(position);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }
}
