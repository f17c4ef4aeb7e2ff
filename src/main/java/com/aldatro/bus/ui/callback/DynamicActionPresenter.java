/*
 * Handles taps on items in a list of posts. Detail and comment taps open the same detail screen
 * for a result. An author tap opens the user center. Likes and dislikes mark and animate the
 * tapped view, then post an action through DynamicDao. Video taps go to the shared
 * VideoFullScreenHelper, and only when the network is up. Sharing runs through a
 * DynamicShareHelper whose callbacks are forwarded, with the item's position, to an optional
 * DynamicActionListener. The two animations are loaded once in the constructor and reused for
 * every item.
 */
package com.aldatro.bus.ui.callback;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.evvenix.bean.VideoBean;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.aldatro.bus.Constants;
import com.aldatro.bus.R;
import com.aldatro.bus.bean.DynamicListBean;
import com.aldatro.bus.bean.UserCenterBean;
import com.aldatro.bus.dao.DynamicDao;
import com.aldatro.bus.tools.DynamicShareHelper;
import com.aldatro.bus.tools.VideoFullScreenHelper;
import com.aldatro.bus.ui.activity.DynamicDetailActivity;
import com.aldatro.bus.ui.activity.UserCenterActivity;
import com.aldatro.bus.ui.dialog.ShareDialog;

import java.util.HashMap;

/**
 * Description:    动态列表公用响应 Presenter
 */
public class DynamicActionPresenter implements DynamicItemCallback {

    /**
     * Simple class name, passed as the request tag for every action sent through dynamicDao.
     */
    private static final String TAG = DynamicActionPresenter.class.getSimpleName();
    /**
     * Serves as the context for animations, navigation and toasts; share() casts it to
     * FragmentActivity, so it must be one whenever sharing is used.
     */
    protected Activity activity;

    protected DynamicDao dynamicDao;
    protected VideoFullScreenHelper videoPlayer;
    protected DynamicActionListener listener;
    /**
     * Loaded once and reused on every like tap; downAnimation plays the same role for dislikes.
     */
    protected Animation upAnimation;
    protected Animation downAnimation;
    protected ShareDialog shareDialog;

    /**
     * Receives the list position of the shared item at each share stage; onShareResult fires only
     * for a successful share, after share_count has been bumped.
     */
    public interface DynamicActionListener {
        void onShareStart(int position);

        void onShareCancel(int position);

        void onShareResult(int position);
    }

    public DynamicActionPresenter(Activity activity, DynamicDao dynamicDao, VideoFullScreenHelper videoPlayer) {
        this.activity = activity;
        this.dynamicDao = dynamicDao;
        this.videoPlayer = videoPlayer;
        // Animations are loaded from the activity's resources here, so the activity must be usable
        // at construction time.
        upAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.up_animate);
        downAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.down_animate);
        shareDialog = new ShareDialog();
    }

    /**
     * Optional; while it is null, share events update the bean but notify no one.
     */
    public void setListener(DynamicActionListener listener) {
        this.listener = listener;
    }

    /**
     * 查看详情
     */
    @Override
    public void openDetail(int position, DynamicListBean.DataBean dynamicInfo) {
        // Opens the detail screen with from_comment set to false; openComment opens the same
        // screen with it set to true.
        openDetailActivity(dynamicInfo, position, false);

    }

    /**
     * 打开用户中心
     */
    @Override
    public void openUserCenter(DynamicListBean.DataBean dynamicInfo) {
        try {
            // Nothing opens without an author id, because the id is what both extras below carry.
            if (dynamicInfo == null || dynamicInfo.getUser_id() == null) {
                return;
            }
            // The user center gets the author's id, nickname, avatar and sex as a serialized
            // UserCenterBean, plus the id again as a plain string under KEY_USER_ID.
            Bundle bd = new Bundle();
            UserCenterBean userInfo = new UserCenterBean();
            userInfo.setUser_id(dynamicInfo.getUser_id());
            userInfo.setNickname(dynamicInfo.getNickname());
            userInfo.setAvatar(dynamicInfo.getAvatar());
            userInfo.setSex(dynamicInfo.getSex());
            bd.putSerializable(Constants.KEY_USER_INFO, userInfo);
            bd.putString(Constants.KEY_USER_ID, dynamicInfo.getUser_id());
            ActivityNavigator.startActivity(activity, UserCenterActivity.class, bd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享
     */
    @Override
    public void share(final int position, final DynamicListBean.DataBean dynamicInfo) {
        // The cast is outside any try block, so a non-FragmentActivity host throws here.
        DynamicShareHelper shareHelper = new DynamicShareHelper((FragmentActivity) activity,
                dynamicInfo);
        // Each callback ignores the share type and maps the event to the listener method of the
        // same name, using the position captured from this call.
        shareHelper.setListener(new ShareCallback() {
            @Override
            public void onShareStart(int type) {
                try {
                    if (listener != null) {
                        listener.onShareStart(position);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onShareCancel(int type) {
                try {
                    if (listener != null) {
                        listener.onShareCancel(position);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onShareResult(int type, boolean success) {
                // Failed results are dropped. On success the passed bean is changed in place, e.g.
                // a share_count of 4 becomes 5, before the listener is told, so the listener sees
                // the new count.
                if (success) {
                    try {
                        dynamicInfo.setShare_count(dynamicInfo.getShare_count() + 1);
                        if (listener != null) {
                            listener.onShareResult(position);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

        });
        // The listener is attached before this final call on the helper.
        shareHelper.setDialogType(0);
    }

    /**
     * 打开评论
     */
    @Override
    public void openComment(int position, DynamicListBean.DataBean dynamicInfo) {
        // Same screen as openDetail, but with from_comment true.
        openDetailActivity(dynamicInfo, position, true);
    }

    /**
     * 点赞
     */
    @Override
    public void onLike(View likeLayout, int position, String extraInfo) {
        try {
            // The view is only ever set selected here, never cleared, and the animation restarts
            // on each tap.
            likeLayout.setSelected(true);
            likeLayout.startAnimation(upAnimation);
            // Action code 0 means like, 1 means dislike; extraInfo is sent as the target id, and
            // the position is not sent.
            sendAction(extraInfo, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 点踩/不喜欢
     */

    @Override
    public void onDislike(View hateLayout, int position, String extraInfo) {
        try {
            hateLayout.setSelected(true);
            hateLayout.startAnimation(downAnimation);
            sendAction(extraInfo, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示视频
     */
    @Override
    public void playVideo(DynamicListBean.DataBean.VideoInfoBean videoInfo, int position, LinearLayout container, Drawable cover, boolean fullScreen) {
        try {
            // Without a network nothing plays; a toast appears only when full screen was asked
            // for, so an inline play fails without a message.
            if (NetworkUtil.isNetworkAvailable(activity)) {
                // Needs a non-null video with id 0 or greater; an id of 0 is accepted.
                if (videoInfo != null && videoInfo.getId() >= 0) {
                    VideoBean videoBean = videoPlayer.convertToVideoBean(videoInfo);
                    videoPlayer.playVideo(videoBean, position, container, cover);
                    // Full screen is switched on only after playback has been started in the
                    // container.
                    if (fullScreen) {
                        videoPlayer.setFullScreen(true);
                    }
                }
            } else {
                if (fullScreen) {
                    ToastUtil.showShort(activity, activity.getString(R.string.network_error_tip));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds form fields keyed params[action], params[target_id] and params[target_type], with
     * target_type fixed to "1", and sends them with request id 0.
     */
    protected void sendAction(String id, int action) {
        HashMap<String, String> params = new HashMap<>();
        params.put("params[action]", String.valueOf(action));
        params.put("params[target_id]", id);
        params.put("params[target_type]", "1");
        dynamicDao.userActionDynamic(params, 0, false, TAG);
    }

    /**
     * Starts the detail screen with request code 201, so the result comes back to this activity's
     * onActivityResult with list_position to find the item.
     */
    private void openDetailActivity(DynamicListBean.DataBean dynamicInfo, int position, boolean fromComment) {
        Bundle extras = new Bundle();
        extras.putInt("list_position", position);
        extras.putSerializable("dynamic_info", dynamicInfo);
        extras.putBoolean("from_comment", fromComment);
        ActivityNavigator.startActivityForResult(activity, DynamicDetailActivity.class, extras, 201);
    }
}
