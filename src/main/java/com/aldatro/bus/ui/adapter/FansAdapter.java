/*
 * Shows a list of follower entries, each with an avatar, a nickname, a signature and a divider,
 * and opens the user center screen for the tapped entry. setItems supplies the data.
 * onBindViewHolder fills each row and stores the user id as the row's tag, and one shared click
 * listener reads that tag back to build the navigation bundle. The context captured when rows are
 * created is reused for strings, for image loading and as the Activity that starts the next
 * screen.
 */
package com.aldatro.bus.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.AppConfig;
import com.evvenix.support.component.util.ActivityNavigator;
import com.aldatro.bus.R;
import com.aldatro.bus.Constants;
import com.aldatro.bus.bean.FansDetailBean;
import com.aldatro.bus.ui.activity.UserCenterActivity;

import java.util.List;

public class FansAdapter extends RecyclerView.Adapter<FansAdapter.FansViewHolder> {
    private List<FansDetailBean> items;
    /**
     * Taken from the parent in onCreateViewHolder; the click listener casts it to Activity, so the
     * list has to live in an Activity context or the cast throws.
     */
    private Context context;
    /**
     * One instance serves every row, because it needs nothing except the clicked view's tag.
     */
    private FansClickListener clickListener = new FansClickListener();

    @Override
    public FansViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_fans_attention, parent, false);
        return new FansViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FansViewHolder holder, int position) {
        FansDetailBean bean = items.get(position);

        if (bean != null) {
            com.nostra13.universalimageloader.core.ImageLoaderHelper.getInstance().displayImage(context, bean.getAvatar(), holder.avatar, AppConfig.AVATAR_OPTIONS);
            String sign = bean.getSignature();
            // An empty or null signature falls back to the default signature string resource.
            if (TextUtils.isEmpty(sign)) {
                sign = context.getString(R.string.user_info_sign);
            }
            holder.name.setText(bean.getNickname());
            holder.sign.setText(sign);
            // The user id rides on the row view as its tag, so a click always opens the user last
            // bound to that recycled row.
            holder.root.setTag(bean.getUser_id());
            holder.root.setOnClickListener(clickListener);

            // Only the last row hides its divider; with 3 items, position 2 is GONE while 0 and 1
            // are VISIBLE. The else branch matters because recycled rows keep their old
            // visibility.
            if (position == items.size() - 1) {
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is not reached before setItems has
        // supplied a list.
        return items != null ? items.size() : 0;
    }

    /**
     * Only swaps the reference; the caller has to notify the adapter for the new list to appear.
     */
    public void setItems(List<FansDetailBean> items) {
        this.items = items;
    }

    class FansViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView name;
        TextView sign;
        LinearLayout root;
        View bottomLine;

        public FansViewHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView.findViewById(R.id.item_fans_attention_layout);
            avatar = (CircleImageView) itemView.findViewById(R.id.user_header);
            name = (TextView) itemView.findViewById(R.id.user_name);
            sign = (TextView) itemView.findViewById(R.id.user_sign);
            bottomLine = itemView.findViewById(R.id.item_bottom_line);
        }

    }

    class FansClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_fans_attention_layout:
                    // The tag is the String user id set during binding; an empty or null id skips
                    // navigation.
                    String user_id = (String) v.getTag();
                    if (!TextUtils.isEmpty(user_id)) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString(Constants.KEY_USER_ID, user_id);
                        // The id goes under Constants.KEY_USER_ID in the extras bundle for the
                        // user center screen.
                        ActivityNavigator.startActivity((Activity) context, UserCenterActivity.class, mBundle);
                    }
                    break;
            }
        }
    }


}
