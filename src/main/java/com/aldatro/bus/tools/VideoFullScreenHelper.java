/*
 * Moves one shared player view, owned by TopicVideoPlayHelper, between list items and a
 * full-screen layout. playingPosition records which list item holds the player, or -1 for none.
 * playVideo stops any current video, moves the view into the item's container and starts loading,
 * while onVideoItemShown stops the old item and clicks a new video item. setFullScreen, reached
 * through the listener shared by the controller and the full-screen layout, toggles window flags
 * and the action bar and calls switchLayout to move the view while keeping the playback position.
 */
package com.aldatro.bus.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evvenix.AppConfig;
import com.evvenix.bean.UrlsBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.GameApplication;
import com.aldatro.bus.bean.DynamicListBean;
import com.aldatro.bus.ui.view.VideoFullScreenLayout;

public class VideoFullScreenHelper implements GameApplication.NetworkListener {
    private Activity activity;
    private TopicVideoPlayHelper playerController;

    private int savedPosition;
    /**
     * Container of the item that now holds the player; it is emptied and hidden before another
     * item takes the player.
     */
    private LinearLayout videoContainer;

    private VideoFullScreenLayout fullScreenLayout;

    /**
     * List position of the item holding the player, or -1; setFullScreen, isPaused and
     * isOutOfRange treat -1 as nothing playing.
     */
    private int playingPosition = -1;
    private boolean fullScreen = false;
    /**
     * Shared by the controller and the full-screen layout, so requests from both reach
     * setFullScreen.
     */
    private FullScreenListener fullScreenListener = new FullScreenListener() {
        @Override
        public void onFullScreenChanged(boolean isFullScreen) {
            setFullScreen(isFullScreen);
        }
    };

    public VideoFullScreenHelper(Activity activity, TopicVideoPlayHelper controller) {
        this.activity = activity;
        this.playerController = controller;
        this.playerController.setReplayListener(this.fullScreenListener);
        ((GameApplication) GameApplication.getInstance()).addNetworkListener(this);
    }

    /**
     * 设置全屏播放时容器控件
     */
    public void setFullScreenLayout(VideoFullScreenLayout fullScreenLayout) {
        if (fullScreenLayout != null) {
            this.fullScreenLayout = fullScreenLayout;
            this.fullScreenLayout.setFullScreenCallback(this.fullScreenListener);
        }
    }

    // bean data转成video bean
    public VideoBean convertToVideoBean(DynamicListBean.DataBean.VideoInfoBean bean) {
        // Only id, source_url (from source_site) and image_url carry item data; the title, the sd,
        // hd and shd URLs and is_live get fixed empty or "0" values.
        UrlsBean urls = new UrlsBean();
        urls.setSd("");
        urls.setHd("");
        urls.setShd("");

        VideoBean video = new VideoBean();
        video.setId(String.valueOf(bean.getId()));
        video.setTitle("");
        video.setSource_url(bean.getSource_site());
        video.setIs_live("0");
        video.setVideo_urls(urls);
        video.setImage_url(bean.getImage_url());
        return video;
    }

    /**
     * video绑定到list item时，开始播放
     */
    public void onVideoItemShown(final View itemView, int position, DynamicListBean.DataBean data) {
        // Binding the item that already holds the player again changes nothing.
        if (this.playingPosition != position) {
            if (this.playerController != null && this.playingPosition >= 0) {
                // The previous item's video is stopped and its container hidden before the new
                // item is handled, even if the new item has no video.
                this.playerController.stopAndClose();
                this.playerController.setBuffering(false);
                if (this.videoContainer != null) {
                    this.videoContainer.removeAllViews();
                    this.videoContainer.setVisibility(View.GONE);
                }
                this.playingPosition = -1;
            }
            // Only type 2 items with video info are started, by setting the item view's tag to
            // false and performing a click on it; exceptions from that click are only logged.
            if (data.getType() == 2 && data.getVideo_info() != null) {
                if (((GameApplication) GameApplication.getInstance()).initPackageVersion()) {
                    try {
                        itemView.setTag(Boolean.valueOf(false));
                        itemView.performClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 正常播放video
     */
    public void playVideo(VideoBean bean, int position, LinearLayout videoContainer, Drawable coverDrawable) {
        // Beans without an id are ignored, and the current video keeps playing.
        if (bean != null && !TextUtils.isEmpty(bean.getId())) {
            // The previous video is stopped first; the same player is reused, not recreated.
            if (this.playingPosition >= 0) {
                this.playerController.stopAndClose();
                this.playerController.setBuffering(false);
            }
            if (this.videoContainer != null) {
                this.videoContainer.removeAllViews();
                this.videoContainer.setVisibility(View.GONE);
            }
            this.videoContainer = videoContainer;
            this.playingPosition = position;
            this.playerController.getCoverImage().setVisibility(View.VISIBLE);
            // A supplied cover is shown at once; otherwise the bean's image URL is loaded into the
            // cover view.
            if (coverDrawable != null) {
                this.playerController.getCoverImage().setImageDrawable(coverDrawable);
            } else {
                com.nostra13.universalimageloader.core.ImageLoaderHelper.getInstance()
                        .displayImage(bean.getImage_url(), this.playerController.getCoverImage(), AppConfig.PLAIN_OPTIONS);
            }

            // 1、移除videoview容器并添加到videoContainer
            ViewGroup pv = (ViewGroup) this.playerController.getView().getParent();
            // removeAllViews on the old parent detaches the player view and also removes any other
            // children that parent holds.
            if (pv != null) {
                pv.removeAllViews();
            }
            this.videoContainer.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.videoContainer.addView(this.playerController.getView(), params);
            // 2、展示loading进度
            this.playerController.progressBar.setVisibility(View.VISIBLE);
            this.playerController.loadRateText.setVisibility(View.VISIBLE);
            this.playerController.rateLayout.setVisibility(View.VISIBLE);
            // 3、设置播放源
            this.playerController.setVideo(bean, bean.getTitle());
            // Each newly started item plays from position 0, with the loading views shown until
            // playback begins.
            this.playerController.playAt(0);
            this.playerController.togglePlay(false);
        }
    }

    public void showContainer() {
        if (this.videoContainer != null) {
            this.videoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重置videoview
     */
    public void resetPlayer() {
        // Forgets the playing item and hides its container; the controller itself is not stopped
        // here.
        this.playingPosition = -1;
        this.savedPosition = -1;
        if (this.videoContainer != null) {
            this.videoContainer.setVisibility(View.GONE);
        }
    }

    public boolean isFullScreen() {
        return this.fullScreen;
    }

    /**
     * 检查当前播放的item是否超出当前可见item scroll区域
     */
    public boolean isOutOfRange(int minPosition, int maxPosition) {
        // Bounds are inclusive: with playingPosition 5, the range 5..9 gives false and 6..9 gives
        // true; nothing playing gives false.
        boolean result = false;
        if (this.playingPosition >= 0) {
            if (this.playingPosition < minPosition || this.playingPosition > maxPosition) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    public void setFullScreen(boolean fullScreen) {
        // Ignored when the state would not change, when no item holds the player, or when there is
        // no container to return to.
        if (this.fullScreen != fullScreen && this.playingPosition >= 0 && this.videoContainer != null) {
            this.fullScreen = fullScreen;
            Bitmap bitmap = null;
            // The current frame is captured before the view moves, so it can be shown as a cover
            // afterwards.
            if (this.playerController.isPlayable()) {
                bitmap = this.playerController.getCurrentBitmap();
            }
            if (fullScreen) {
                this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (this.activity instanceof BaseActivity) {
                    ((BaseActivity) this.activity).hideActionBar();
                    ((BaseActivity) this.activity).hideKeyboard();
                }
                this.switchLayout(false);
                this.playerController.togglePlay(false);
                this.playerController.enterFullScreen();
                // A playable video hides the cover and resumes; a completed one shows the captured
                // frame instead.
                if (this.playerController.isPlayable()) {
                    this.playerController.getCoverImage().setVisibility(View.GONE);
                    this.playerController.onResume();
                } else if (this.playerController.isCompleted()) {
                    this.playerController.showCover(bitmap);
                }
            } else {
                // Leaving full screen forces portrait whenever any other orientation was
                // requested.
                if (this.activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (this.activity instanceof BaseActivity) {
                    ((BaseActivity) this.activity).showActionBar();
                }
                this.switchLayout(true);
                this.playerController.exitFullScreen();
                this.playerController.togglePlay(true);
                // Back in the list, the captured frame covers the player whenever the video is
                // playable or completed.
                if (this.playerController.isPlayable() || this.playerController.isCompleted()) {
                    this.playerController.showCover(bitmap);
                }
            }
        }
    }

    /**
     * A video is still loaded in the player and stands paused, so resumeVideo can go on with it.
     */
    public boolean isPaused() {
        return this.playingPosition >= 0 && this.playerController.isPlayable() && !this.playerController.isPlaying();
    }

    /**
     * Only a playing video is paused; with nothing playing this does nothing.
     */
    public void pauseVideo() {
        if (this.playerController != null) {
            if (this.playerController.isPlaying()) {
                this.playerController.pausePlayback();
            }
        }
    }

    public void resumeVideo() {
        if (this.playerController != null) {
            // Does nothing while the controller's controls are visible or nothing is playable.
            if (this.playerController.isPlayable() && !this.playerController.isControllerVisible()) {
                this.playerController.start();
            }
        }
    }

    /**
     * In full screen the video is only paused and keeps its item. In the list the player is
     * stopped and playingPosition cleared, so the next onVideoItemShown for that item starts it
     * again.
     */
    public void onHostPause() {
        if (this.fullScreen) {
            pauseVideo();
        } else {
            if (this.playerController != null) {
                if (this.playingPosition >= 0) {
                    this.playingPosition = -1;
                    this.playerController.stopAndClose();
                }
            }
        }
    }

    public void hideFullScreenButton() {
        if (this.playerController != null) {
            this.playerController.togglePlay(false);
        }
    }

    /**
     * Stops the player and unregisters from network changes; the helper gets no further network
     * callbacks after this.
     */
    public void release() {
        if (this.playerController != null) {
            this.playerController.stopAndClose();
        }
        ((GameApplication) GameApplication.getInstance()).removeNetworkListener(this);
    }

    /**
     * Both directions detach the player view through its parent, attach it to the target, then
     * seek to the video view's current position, or to 0 when there is no video view.
     * fromFullScreen true moves it back into the item's container; false moves it into the
     * full-screen layout. Exceptions are only logged.
     */
    private void switchLayout(boolean fromFullScreen) {
        try {
            if (fromFullScreen) {
                // 1、移除videoview容器并添加到videoContainer
                ViewGroup pv = (ViewGroup) this.playerController.getView().getParent();
                if (pv != null) {
                    pv.removeAllViews();
                }

                if (this.fullScreenLayout != null) {
                    this.fullScreenLayout.setVisibility(View.GONE);
                }

                if (this.videoContainer != null) {
                    this.videoContainer.addView(this.playerController.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }

                // The video goes on in the list from where it was in full screen.
                this.playerController.seekTo(this.playerController.hasVideoView() ? this.playerController.getVideoView().getCurrentPosition() : 0);
            } else {
                ViewGroup pv = (ViewGroup) this.playerController.getView().getParent();
                if (pv != null) {
                    pv.removeAllViews();
                }

                if (this.fullScreenLayout != null) {
                    // Every list page shares the activity's layout: Back goes to the one that fills it.
                    this.fullScreenLayout.setFullScreenCallback(this.fullScreenListener);
                    // Cleared so the player view becomes the layout's only child.
                    this.fullScreenLayout.removeAllViews();
                    this.fullScreenLayout.setVisibility(View.VISIBLE);
                    this.fullScreenLayout.addView(this.playerController.getView(), 0);
                }

                // The video goes on from where it was in the list.
                int currentPosition = this.playerController.hasVideoView() ? this.playerController.getVideoView().getCurrentPosition() : 0;
                this.playerController.seekTo(currentPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addWindowOverlay() {
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        windowParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.CENTER;

        WindowManager wm = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
        wm.addView(this.fullScreenLayout, windowParams);
    }

    @Override
    public void onNetworkChanged(int networkType) {
        // Network type 4 resumes a playable video. Any other type acts only when the player is
        // playing or buffering, through onHostPause: full-screen playback is paused and list
        // playback is stopped.
        if (networkType == 4) {
            resumeVideo();
        } else {
            if (this.playerController.isPlaying() || this.playerController.isBuffering()) {
                onHostPause();
            }
        }
    }

    /**
     * Receives true to enter full screen and false to leave it; both the controller and the
     * full-screen layout send it.
     */
    public interface FullScreenListener {
        void onFullScreenChanged(boolean fullScreen);
    }
}
