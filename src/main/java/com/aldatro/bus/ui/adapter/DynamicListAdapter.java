/*
 * Shows a feed of posts in a RecyclerView, with an optional divider row whose click calls
 * OnLoadMoreListener. When the divider is shown, adapter positions past it map to list index minus
 * one; getItem, positionOf, removeItem and getItemCount all apply this mapping. A full bind fills
 * the author, text, media, god comment and counts, and attaches click listeners that forward to
 * DynamicItemCallback. A bind whose payload is a DataBean only refreshes the counts and vote
 * state. Up and down votes are applied to the bean and the row right away and reported through
 * onLike or onDislike; users who are not logged in get the login dialog first.
 */
package com.aldatro.bus.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.base.AppContext;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.AppConfig;
import com.evvenix.support.component.util.StringUtils;
import com.aldatro.bus.R;
import com.aldatro.bus.bean.DynamicListBean;
import com.aldatro.bus.tools.GifPlayHelper;
import com.aldatro.bus.ui.callback.ActionResultCallback;
import com.aldatro.bus.ui.callback.DynamicItemCallback;
import com.aldatro.bus.ui.dialog.ThirdLoginDialog;
import com.aldatro.bus.ui.view.DynamicMediaView;
import com.nostra13.universalimageloader.core.ImageLoaderHelper;

import java.util.List;

/**
 * Adapter for dynamic list
 */

public class DynamicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_DIVIDER = 1;
    private List<DynamicListBean.DataBean> items;
    protected int offset;
    /**
     * -1 means no divider, and 0 is treated the same way. A value above 0 is both the divider's
     * adapter position and the number of list entries above it.
     */
    private int dividerPosition = -1;
    private Context context;
    private DynamicItemCallback actionListener;
    /**
     * A single helper is handed to every media view and exposed through getHelper.
     */
    private GifPlayHelper helper;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Gates only the tap on the author info that opens the user center.
     */
    private boolean actionEnabled = true;
    /**
     * One dialog instance is reused by every vote click.
     */
    protected ThirdLoginDialog loginDialog;

    public DynamicListAdapter(Context context) {
        this.context = context;
        helper = new GifPlayHelper(context);
        loginDialog = new ThirdLoginDialog();
    }

    public void setItems(List<DynamicListBean.DataBean> items) {
        // Keeps the given list, which addItems and removeItem later change in place.
        // dividerPosition is not reset, so a divider shown earlier stays at its old index.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<DynamicListBean.DataBean> newList) {
        if(newList != null) {
            // Requires a mutable list from setItems. Because dividerPosition does not move, new
            // entries appear below the divider. For example, with 10 entries and the divider at
            // 10, adding 5 gives 16 rows, and rows 11 to 15 are the new ones.
            items.addAll(newList);
            notifyDataSetChanged();
        }
    }

    /**
     * Puts the divider after the current entries; with 10 entries it sits at position 10. A null
     * or empty list leaves the value unchanged. There is no notify here, so the caller has to
     * refresh.
     */
    public void setDividerShown(boolean shown) {
        if(shown) {
            if(items != null && items.size() > 0)
                dividerPosition = items.size();
        } else {
            dividerPosition = -1;
        }
    }

    /**
     * The position is an adapter position. Rows past the divider are mapped back to their list
     * index, and the divider row itself is not removed.
     */
    public void removeItem(int position) {
        if(position >= 0 && position < getItemCount() && getItemViewType(position) == TYPE_ITEM) {
            // With the divider at 10, row 12 removes list index 11, while row 3 removes index 3.
            items.remove(dividerPosition > 0 && position > dividerPosition ? position - 1 : position);
        } else {
            return;
        }
        // The divider moves up by one only when the removed entry was above it. When it reaches 0
        // it is hidden.
        boolean dividerHidden = false;
        if(dividerPosition > 0 && position < dividerPosition && (--dividerPosition) == 0) {
            dividerPosition = -1;
            dividerHidden = true;
        }
        if(!dividerHidden) {
            notifyItemRemoved(position);
        } else {
            // The last entry above the divider and the divider itself were the first two rows.
            notifyItemRangeRemoved(0, 2);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setActionListener(DynamicItemCallback listener) {
        this.actionListener = listener;
    }

    public void setActionEnabled(boolean enabled) {
        this.actionEnabled = enabled;
    }

    public GifPlayHelper getHelper() {
        return helper;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the row exactly at dividerPosition is the divider.
        return dividerPosition > 0 && position == dividerPosition ? TYPE_DIVIDER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_ITEM)
            return new DynamicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dynamic_list, parent, false));
        else if(viewType == TYPE_DIVIDER)
            return new DividerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dynamic_list_divider, parent, false));
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The first payload must be a DataBean, and that bean, not the list entry, drives the
        // count refresh.
        if (payloads.isEmpty())
            onBindViewHolder(holder, position);
        else {
            final DynamicListBean.DataBean bean = (DynamicListBean.DataBean) payloads.get(0);
            final DynamicViewHolder viewHolder = (DynamicViewHolder) holder;
            if (bean != null && viewHolder != null) {
                bindCounts(viewHolder, bean);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if(viewType == TYPE_DIVIDER) {
            // A divider row does nothing but request more data when tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(loadMoreListener != null)
                        loadMoreListener.onLoadMore();
                }
            });
        } else {
            final DynamicViewHolder viewHolder = (DynamicViewHolder) holder;
            final DynamicListBean.DataBean bean = getItem(position);
            if(bean != null) {
                ImageLoaderHelper.getInstance().displayImage(context, bean.getAvatar(), viewHolder.avatar, AppConfig.AVATAR_OPTIONS);
                viewHolder.nickname.setText(bean.getNickname());
                // Sex 1 and 2 pick an icon, and any other value clears it so a recycled holder
                // shows no stale icon.
                if(bean.getSex() == 1)
                    viewHolder.gender.setImageResource(R.drawable.gender_man);
                else if(bean.getSex() == 2)
                    viewHolder.gender.setImageResource(R.drawable.gender_woman);
                else
                    viewHolder.gender.setImageDrawable(null);
                // 内容
                if(!TextUtils.isEmpty(bean.getContent())) {
                    viewHolder.content.setVisibility(View.VISIBLE);
                    viewHolder.content.setText(bean.getContent());
                } else {
                    viewHolder.content.setVisibility(View.GONE);
                }
                // 图片/gif
                if(bean.getType() == 0) {
                    viewHolder.mediaView.setVisibility(View.GONE);
                } else {
                    viewHolder.mediaView.setVisibility(View.VISIBLE);
                    viewHolder.mediaView.bind(bean, position, helper);
                    viewHolder.mediaView.setClickListener(actionListener);
                }
                // 神评论
                DynamicListBean.DataBean.GodCommentBean godComment = bean.getGod_comment();
                if(godComment != null) {
                    viewHolder.godCommentLayout.setVisibility(View.VISIBLE);
                    viewHolder.godCommentUser.setText(godComment.getNickname() != null ? godComment.getNickname() : "");
                    viewHolder.godCommentCount.setText(StringUtils.formatCountWan(godComment.getGood_count()));
                    viewHolder.godCommentContent.setText(godComment.getContent());
                } else {
                    viewHolder.godCommentLayout.setVisibility(View.GONE);
                }
                // 底部分享评论赞踩
                bindCounts(viewHolder, bean);
                // The listeners capture the bean and look up its current position on click, since
                // removeItem shifts rows without a rebind.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(actionListener != null)
                            actionListener.openDetail(positionOf(bean), bean);
                    }
                });
                viewHolder.infoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(actionEnabled && actionListener != null)
                            actionListener.openUserCenter(bean);
                    }
                });
                viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(actionListener != null)
                            actionListener.share(positionOf(bean), bean);
                    }
                });
                viewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(actionListener != null)
                            actionListener.openComment(positionOf(bean), bean);
                    }
                });
                // A vote is accepted only while user_action is 0. When logged in, it is applied at
                // once at the bean's current position. Otherwise the login dialog is shown, and on
                // success the vote uses the position captured when this row was bound.
                viewHolder.upLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(bean.getUser_action() == 0) {
                            if(AppContext.getInstance().getUserManager().isLoggedIn()) {
                                applyUserAction(bean, 1, viewHolder, positionOf(bean));
                            } else {
                                loginDialog.showIn((FragmentActivity) context);
                                loginDialog.setLoginCallback(new ActionResultCallback() {
                                    @Override
                                    public void onActionSuccess(int code, String message) {
                                        applyUserAction(bean, 1, viewHolder, position);
                                    }

                                    @Override
                                    public void onActionFailed(int code, String message) {

                                    }
                                }, 1);
                            }
                        }
                    }
                });
                // Mirrors the up vote with action 2.
                viewHolder.downLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(bean.getUser_action() == 0) {
                            if(AppContext.getInstance().getUserManager().isLoggedIn()) {
                                applyUserAction(bean, 2, viewHolder, positionOf(bean));
                            } else {
                                loginDialog.showIn((FragmentActivity) context);
                                loginDialog.setLoginCallback(new ActionResultCallback() {
                                    @Override
                                    public void onActionSuccess(int code, String message) {
                                        applyUserAction(bean, 2, viewHolder, position);
                                    }

                                    @Override
                                    public void onActionFailed(int code, String message) {

                                    }
                                }, 1);
                            }
                        }
                    }
                });
                viewHolder.godCommentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(actionListener != null)
                            actionListener.openComment(positionOf(bean), bean);
                    }
                });
            }
        }
    }

    /**
     * The middle number is good minus bad; for example, 120 and 20 show 100. Both vote controls
     * are first reset to unselected and not clickable, then action 1 selects up, action 2 selects
     * down, and only with no action are both made clickable. Each case also sets its own text
     * color.
     */
    private void bindCounts(DynamicViewHolder viewHolder, DynamicListBean.DataBean bean) {
        viewHolder.shareButton.setText(StringUtils.formatCountWan(bean.getShare_count()));
        viewHolder.commentButton.setText(StringUtils.formatCountWan(bean.getPost_count()));
        viewHolder.operatorCount.setText(StringUtils.formatCountWan(bean.getGood_count() - bean.getBad_count()));
        viewHolder.upLayout.setClickable(false);
        viewHolder.upImage.setSelected(false);
        viewHolder.downLayout.setClickable(false);
        viewHolder.downImage.setSelected(false);
        if(bean.getUser_action() == 1) {
            viewHolder.upImage.setSelected(true);
            ThemeUtil.applyTextColorOrAttr(R.attr.t_7, viewHolder.operatorCount);
        } else if(bean.getUser_action() == 2) {
            viewHolder.downImage.setSelected(true);
            ThemeUtil.applyTextColorOrAttr(R.attr.t_19_1, viewHolder.operatorCount);
        } else {
            viewHolder.upLayout.setClickable(true);
            viewHolder.downLayout.setClickable(true);
            ThemeUtil.applyTextColorOrAttr(R.attr.t_1, viewHolder.operatorCount);
        }
    }

    /**
     * Updates the bean before the row, so a later rebind or a payload refresh shows the same
     * state. For example, good 120 and bad 20 become 121 and 20 after a like, showing 101. Only
     * the opposite control is disabled, because the user_action check in the click handlers
     * already blocks a second vote on the same one.
     */
    private void applyUserAction(DynamicListBean.DataBean bean, int action, DynamicViewHolder viewHolder, int position) {
        if(action == 1) {
            bean.setUser_action(1);
            viewHolder.downLayout.setClickable(false);
            bean.setGood_count(bean.getGood_count() + 1);
            viewHolder.operatorCount.setText(StringUtils.formatCountWan(bean.getGood_count() - bean.getBad_count()));
            ThemeUtil.applyTextColorOrAttr(R.attr.t_7, viewHolder.operatorCount);
            if(actionListener != null) {
                actionListener.onLike(viewHolder.upImage, position, bean.getId());
            }
        } else if(action == 2) {
            bean.setUser_action(2);
            viewHolder.upLayout.setClickable(false);
            bean.setBad_count(bean.getBad_count() + 1);
            viewHolder.operatorCount.setText(StringUtils.formatCountWan(bean.getGood_count() - bean.getBad_count()));
            ThemeUtil.applyTextColorOrAttr(R.attr.t_19_1, viewHolder.operatorCount);
            if(actionListener != null) {
                actionListener.onDislike(viewHolder.downImage, position, bean.getId());
            }
        }
    }

    @Override
    public int getItemCount() {
        // The divider adds one row to the count.
        return items != null ? (dividerPosition > 0 ? items.size() + 1 : items.size()) : 0;
    }

    /**
     * The adapter position the bean is shown at now, or -1 once it is gone.
     */
    private int positionOf(DynamicListBean.DataBean bean) {
        // Matches with equals and returns -1 once the bean is removed. With the divider at 10,
        // index 12 maps to row 13.
        int index = items.indexOf(bean);
        return dividerPosition > 0 && index >= dividerPosition ? index + 1 : index;
    }

    /**
     * With the divider at 10, row 9 is index 9 and row 11 is index 10. Both the divider row and
     * out-of-range positions return null.
     */
    public DynamicListBean.DataBean getItem(int position) {
        if(position >= 0 && position < getItemCount()) {
            if(dividerPosition < 0 || position < dividerPosition)
                return items.get(position);
            else if(position > dividerPosition)
                return items.get(position - 1);
        }
        return null;
    }

    public static class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class DynamicViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView nickname;
        public ImageView gender;
        public TextView content;
        public DynamicMediaView mediaView;

        public View godCommentLayout;
        public TextView godCommentUser;
        public TextView godCommentCount;
        public TextView godCommentContent;

        public View bottomLayout;
        public TextView shareButton;
        public TextView commentButton;
        public TextView operatorCount;
        public View upLayout;
        public ImageView upImage;
        public View downLayout;
        public ImageView downImage;
        public View infoLayout;

        public DynamicViewHolder(View itemView) {
            super(itemView);
            infoLayout = itemView.findViewById(R.id.user_info_layout);
            avatar = (CircleImageView) itemView.findViewById(R.id.user_avatar);
            nickname = (TextView) itemView.findViewById(R.id.user_name);
            gender = (ImageView) itemView.findViewById(R.id.user_gender);
            content = (TextView) itemView.findViewById(R.id.content_text);
            mediaView = (DynamicMediaView) itemView.findViewById(R.id.mediaview);

            godCommentLayout = itemView.findViewById(R.id.god_comment_layout);
            godCommentUser = (TextView) itemView.findViewById(R.id.god_comment_user);
            godCommentCount = (TextView) itemView.findViewById(R.id.god_comment_count);
            godCommentContent = (TextView) itemView.findViewById(R.id.god_comment_content);

            bottomLayout = itemView.findViewById(R.id.bottom_layout);
            shareButton = (TextView) itemView.findViewById(R.id.share_btn);
            commentButton = (TextView) itemView.findViewById(R.id.comment_btn);
            operatorCount = (TextView) itemView.findViewById(R.id.operator_count);
            upLayout = itemView.findViewById(R.id.up_layout);
            downLayout = itemView.findViewById(R.id.down_layout);
            upImage = (ImageView) itemView.findViewById(R.id.up_image);
            downImage = (ImageView) itemView.findViewById(R.id.down_image);

            // Because this layout takes the tap, a tap on the empty parts of the bar does not
            // reach itemView and open the detail.
            bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 消耗底部栏的点击事件
                }
            });
        }
    }

    /**
     * Called when the divider row is tapped.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
