/*
 * Lists reply messages. Each row shows the sender's avatar, a friendly creation time, a reply
 * heading, the quoted original content and the reply text, plus an unread dot on the leading rows.
 * setMessages and setUnreadFrom supply the data and the unread boundary. onBindViewHolder fills a
 * row, and bindClickListeners tags the avatar, the name and the row root with the position.
 * MessageClickListener reads that tag back and forwards avatar and name taps to onItemChanged, and
 * row taps to onItemUpdated, on the DynamicViewCallback given at construction.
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
import com.aldatro.bus.bean.MessageDetailBean;
import com.aldatro.bus.ui.callback.DynamicViewCallback;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    private List<MessageDetailBean> messages;
    /**
     * Captured from the parent when rows are created, and reused during binding for image loading
     * and string lookup.
     */
    private Context context;
    private DynamicViewCallback listener;
    // Items at positions below this index show the unread dot
    private int unreadFrom = -1;

    public MessageAdapter(DynamicViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        View view = LayoutInflater.from(context).inflate(R.layout.item_new_message, parent, false);

        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        if (messages == null) {
            return;
        }

        MessageDetailBean bean = messages.get(position);
        // A null entry returns early, which leaves the recycled row showing its previous contents.
        if (bean == null) {
            return;
        }

        com.nostra13.universalimageloader.core.ImageLoaderHelper.getInstance().displayImage(context, bean.getFrom_user_avatar(), holder.header, AppConfig.AVATAR_OPTIONS);
        String date = bean.getCreate_time();

        try {
            // create_time is parsed as a long; a null or non-numeric string throws
            // NumberFormatException, which is printed, and the time view keeps the recycled row's
            // earlier text.
            long time = Long.valueOf(date);
            holder.time.setText(DateUtils.formatFriendlyTime(time));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The reply heading format string takes the sender's name as its argument.
        holder.name.setText(String.format(context.getString(R.string.new_message_replay), bean.getFrom_username()));

        String to_content = bean.getTo_content();
        String to_username = bean.getTo_username();

        String content = to_content;
        // When the target user name is present it prefixes the content with a full-width colon, so
        // Ann and Hi give Ann：Hi; otherwise the content appears alone.
        if (!TextUtils.isEmpty(to_username)) {
            content = to_username + "：" + to_content;
        }

        holder.content.setText(content);

        holder.replayContent.setText(bean.getFrom_content());

        // Both branches set the drawable because rows are recycled; with unreadFrom 2, position 1
        // gets the red dot on its right and position 2 gets none.
        if (position >= unreadFrom) {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_dot, 0);
        }

        // Runs on every bind, so the tags always hold the position the view was last bound to.
        bindClickListeners(holder, position);
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    /**
     * Only swaps the reference; the caller has to notify the adapter for the change to appear.
     */
    public void setMessages(List<MessageDetailBean> messages) {
        this.messages = messages;
    }

    /**
     * Takes effect on the next bind, so the caller refreshes the list for the dots to change.
     */
    public void setUnreadFrom(int unreadFrom) {
        this.unreadFrom = unreadFrom;
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        CircleImageView header;
        TextView name;
        TextView time;
        TextView content;
        TextView replayContent;
        LinearLayout itemRoot;

        public MessageViewHolder(View itemView) {
            super(itemView);
            header = (CircleImageView) itemView.findViewById(R.id.message_header);
            name = (TextView) itemView.findViewById(R.id.message_name);
            time = (TextView) itemView.findViewById(R.id.message_time);
            content = (TextView) itemView.findViewById(R.id.message_content);
            replayContent = (TextView) itemView.findViewById(R.id.message_replay_content);
            itemRoot = (LinearLayout) itemView.findViewById(R.id.message_item_root);
        }
    }

    private void bindClickListeners(MessageViewHolder holder, int position) {
        // Creates a new listener per bind; the listener itself holds no position, only the view
        // tags do.
        MessageClickListener listener = new MessageClickListener();

        holder.header.setOnClickListener(listener);
        holder.name.setOnClickListener(listener);
        holder.itemRoot.setOnClickListener(listener);

        holder.header.setTag(R.id.tag_first, position);
        holder.name.setTag(R.id.tag_first, position);
        holder.itemRoot.setTag(R.id.tag_first, position);
    }

    class MessageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Every view that gets this listener was also tagged in bindClickListeners, so the
            // unboxing finds a value.
            int position = (Integer) v.getTag(R.id.tag_first);
            // Avatar and name share the onItemChanged path, while the row root goes to
            // onItemUpdated; other ids are ignored.
            switch (v.getId()) {
                case R.id.message_header:
                case R.id.message_name:
                    listener.onItemChanged(position);
                    break;

                case R.id.message_item_root:
                    listener.onItemUpdated(position);
                    break;
            }
        }
    }
}
