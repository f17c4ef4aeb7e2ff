/*
 * Embeds a video player in a list or topic screen and runs each play request from tap to picture.
 * The constructor inflates the player frame and wires the replay and full-screen taps. setVideo
 * then fills the sd, hd and shd URL fields, and playAt (after a confirm dialog when not on wifi)
 * builds the IjkVideoView and controller through setupPlayer. From there it either plays the
 * bean's URLs at once or asks the server for fresh video info. onBeanResult, loadVideo,
 * ClientParseTask and onError share the URL fields with currentUrl, currentQuality, parseType and
 * parseState to pick a parse route and, after errors, a lower quality. Saved positions and the
 * preferred quality live in the PLAY_SETTING preferences, and three main-thread handlers drive
 * seek-resume, replay and buffer polling.
 */
package com.aldatro.bus.tools;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mirono.LuaParserManage;
import com.evvenix.AppConfig;
import com.evvenix.anzoplayer.parser.JsonParser;
import com.evvenix.anzoplayer.type.VideoInfoModel;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.anzoplayer.widget.EposideSettingController;
import com.evvenix.anzoplayer.widget.ErrorReportController;
import com.evvenix.anzoplayer.widget.GestureListener;
import com.evvenix.anzoplayer.widget.IjkVideoView;
import com.evvenix.anzoplayer.widget.MediaControllerView;
import com.evvenix.anzoplayer.widget.RenderView;
import com.evvenix.anzoplayer.widget.TextureRenderView;
import com.evvenix.base.ApiMethods;
import com.evvenix.base.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.bean.VideoBean;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.report.net.VideoReportDao;
import com.evvenix.support.component.util.AndroidDeviceUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LogUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.chatwidget.ScreenUtils;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.dialogs.ResultListener;
import com.aldatro.bus.R;
import com.aldatro.bus.dao.DynamicDao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * One instance is the player's listener, the controller's info provider, the dialog listener and
 * the result callback for both network daos. Player events, dialog answers and server responses
 * all come back to these same methods and fields.
 */
public class TopicVideoPlayHelper implements
        MediaControllerView.InfoProvider, ResponseCallback,
        ResultListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener {

    /**
     * Request codes passed to the daos; onBeanResult and onFailure switch on them to tell a
     * video-info response from a parse response.
     */
    public static final int REQUEST_VIDEO_INFO = 2000;
    public static final int REQUEST_VIDEO_PARSE = 2001;
    /**
     * Dialog request codes: 10 comes from playAt's confirm dialog, 11 from the wifi warning, and
     * both are routed in onPositiveResult and onNegativeResult.
     */
    public static final int ACTION_REPLAY_CODE = 10;
    public static final int ACTION_WIFI_CODE = 11;

    protected static final String URL_KEY = "url";
    /**
     * One preferences file holds the preferred quality under "DEFAULT_TYPE", the cache flag, and
     * saved play positions keyed by the raw video id.
     */
    protected static final String PREFS_NAME = "PLAY_SETTING";
    protected static final String DEFAULT_USE_CACHE_KEY = "DEFAULT_USE_CACHE";

    protected static final String SOURCE_KEY = "source";
    /**
     * Besides naming qualities, these three strings are compared against parseType as parse modes
     * "0", "1" and "2" in tryFallbackParse, loadVideo and ClientParseTask.
     */
    protected static final String QUALITY_SD_CODE = "0";
    protected static final String QUALITY_HD_CODE = "1";
    protected static final String QUALITY_SHD_CODE = "2";
    protected static final String URL_TYPE_KEY = "url_type";
    /**
     * Values of parseState. REMOTE is set when a remote server parse is requested or a client
     * parse fails, LOCAL after a successful client parse in mode "2", and NONE just before a new
     * client parse starts.
     */
    protected static final int PARSE_TYPE_NONE = 0;
    protected static final int PARSE_TYPE_LOCAL = 1;
    protected static final int PARSE_TYPE_REMOTE = 2;
    /**
     * Values of requestMode, sent as url_type in error reports to say whether the playing URLs
     * came from the server or from the client parser.
     */
    protected static final String STATE_SERVER = "SERVER";
    protected static final String STATE_CLIENT = "CLIENT";

    /**
     * MSG_SEEK_RESUME and MSG_REPLAY go to replayHandler and MSG_BUFFER_DONE to bufferHandler.
     * MSG_PROGRESS_CHECK is removed from progressHandler when buffering ends or playback is
     * released.
     */
    protected static final int MSG_SEEK_RESUME = 100;
    protected static final int MSG_BUFFER_DONE = 101;
    protected static final int MSG_PROGRESS_CHECK = 102;
    protected static final int MSG_REPLAY = 103;

    public static int defaultDelay = 200;
    /**
     * Sizes in bytes: 512 * 1024 = 524288 and 1024 * 1024 = 1048576. The quality paths copy one of
     * them into bufferSize.
     */
    protected static int SD_BUFFER_SIZE = 512 * 1024;
    protected static int HD_BUFFER_SIZE = 512 * 1024;
    protected static int SHD_BUFFER_SIZE = 1024 * 1024;

    protected static final int MSG_DELAY_LONG = 600;
    /**
     * Interval, in milliseconds, at which bufferHandler checks again whether the player has
     * started playing.
     */
    protected static final int MSG_DELAY_SHORT = 300;

    protected static final int PLAY_TIMEOUT_MS = 20000;

    /**
     * Keys of the map that reportError sends with each player error, together with SOURCE_KEY,
     * URL_KEY and URL_TYPE_KEY.
     */
    protected static final String ERROR_CONTENT_KEY = "error_content";
    protected static final String LUA_VERSION_KEY = "lua_version";
    protected static final String NETWORK_KEY = "network";
    protected static final String PARSE_TYPE_KEY = "parse_type";
    protected static final String QUALITY_KEY = "quality";

    private static final String TAG = TopicVideoPlayHelper.class.getSimpleName();

    /**
     * Null until setupPlayer runs, and null again after release or stopAndClose; most public
     * methods check it before use.
     */
    public IjkVideoView videoView;
    public MediaControllerView controller;
    /**
     * Path handed to setVideoPath. startPlayback turns null into "" before use.
     */
    protected String currentUrl = "";
    /**
     * currentQuality is one of "sd", "hd" or "shd" and names what is playing. defaultQuality holds
     * the last saved preference; the controller reads the two through getEpisodeTitle and
     * getSourceName.
     */
    protected String currentQuality = "sd";
    protected String defaultQuality = "sd";
    protected String titleText = "";
    public VideoBean videoBean = null;
    public String videoId = "";
    /**
     * Counts server "videoInfo" reloads for the current play request. playAt resets it, and
     * onBeanResult stops reloading once it reaches 2.
     */
    protected int parseRetryCount = 0;
    /**
     * Set by onPause and cleared by onResume. While it is set, startPlayback's posted task and
     * endBuffering do not start the player.
     */
    private boolean paused = false;
    public ProgressBar progressBar;
    public TextView loadRateText;
    public LinearLayout rateLayout;
    protected FrameLayout videoFrameLayout;
    public ImageView closeButton;
    public ImageView coverImage;
    public View replayLayout;
    /**
     * started marks that startPlayback has run, so onResume knows to resume. completed is set at
     * the end of the video and blocks savePosition.
     */
    private boolean started = false;
    private boolean completed = false;
    public boolean isPlayRequestedFlag = false;
    protected int bufferSize = SD_BUFFER_SIZE;
    /**
     * Index 0 is sd, 1 is hd, 2 is shd. applyQualitySettings sets an entry true for each usable
     * URL, and the same array instance is handed to the quality popup.
     */
    protected boolean[] qualityAvailable = {false, false, false}; // SD, HD, SHD
    /**
     * Passed as the second argument of every controller.setFullScreen call. isFullscreen tracks
     * whether the player is currently full screen.
     */
    private boolean fullscreenMode = false;
    /**
     * Starts true, so the quality popup refuses a switch until showBuffering or endBuffering first
     * clears it.
     */
    protected boolean switchingQuality = true;
    protected boolean isFullscreen = false;
    /**
     * Lets only the first buffering update after it is cleared notify the callback and flash the
     * controller. setFullScreenFlag writes it.
     */
    private boolean bufferStarted = false;
    /**
     * Filled by the error report popup in setupController.
     */
    protected Integer feedbackType = 101;
    protected String feedbackContent;
    protected boolean seekDone = false;
    private String requestMode = "";
    /**
     * Parse mode string copied from the bean by setVideo and loadVideo: "0", "1" or "2".
     */
    private String parseType = "0";
    private int parseState = PARSE_TYPE_NONE;
    /** The video whose failed playback has had its one more client parse (parse type "2"). */
    private String clientRetryVideoId;
    private String tagName = "TopicVideoPlayHelper";
    private PlayCallback playCallback = null;
    /**
     * The tapped y coordinate minus the status bar top and the action bar height, handed to
     * PlayCallback.onPlayStarted.
     */
    private int playPosition = 0;

    private int lastPosition = 0;
    private int savedOffset;
    private Animator animator;
    /**
     * "1" means the bean's own URLs play directly. Any other value first fetches video info from
     * the server.
     */
    private String videoType = "2";
    private DynamicDao dynamicDao;
    private VideoReportDao reportController;
    private SimpleDialogFragment.Builder wifiDialogBuilder;
    private SimpleDialogFragment wifiDialog;
    /**
     * Remembered so that each controller rebuilt by setupPlayer gets the same lock state and, when
     * locked, the hookTitle.
     */
    private boolean controllerLocked;
    private String hookTitle;
    private FragmentActivity activity;
    private View rootView;

    // 处理全屏回调接口
    private VideoFullScreenHelper.FullScreenListener replayListener = null;

    /**
     * Position in milliseconds to seek to once playback starts. It is loaded from preferences and
     * set to 0 on completion.
     */
    protected long seekPosition;

    protected String titlePrefix;

    /**
     * Read from preferences in setupPlayer and written by saveCacheSetting.
     */
    protected boolean cacheEnabled;

    /**
     * Per-quality play addresses filled by setVideo and overwritten by a successful client parse;
     * null or empty means that quality is missing.
     */
    protected String sdUrl;
    protected String hdUrl;
    protected String shdUrl;

    /**
     * The frame is inflated without being attached, so the caller adds getView() to its own
     * layout. Both daos report to this object, so info, parse and error-report responses all
     * arrive in onBeanResult and onFailure.
     */
    public TopicVideoPlayHelper(FragmentActivity activity, ViewGroup container) {
        this.activity = activity;
        this.rootView = LayoutInflater.from(this.activity).inflate(R.layout.view_video_frame, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.probar);
        loadRateText = (TextView) rootView.findViewById(R.id.load_rate);
        rateLayout = (LinearLayout) rootView.findViewById(R.id.rate_layout);
        videoFrameLayout = (FrameLayout) rootView.findViewById(R.id.video_frame_layout);
        closeButton = (ImageView) rootView.findViewById(R.id.close_video);
        coverImage = (ImageView) rootView.findViewById(R.id.video_bg);
        replayLayout = rootView.findViewById(R.id.replay_layout);

        dynamicDao = new DynamicDao(this.activity);
        reportController = new VideoReportDao();

        dynamicDao.setListener(this);
        reportController.setListener(this);

        // Outside full screen it first asks the listener to go full screen. MSG_REPLAY then seeks
        // to seekPosition, which is 0 after completion, and starts again.
        rootView.findViewById(R.id.replay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFullscreen && null != replayListener) {
                    replayListener.onFullScreenChanged(true);
                }
                replayHandler.sendEmptyMessage(MSG_REPLAY);
            }
        });

        // In full screen a tap toggles the controller. In the list a tap only asks the listener to
        // enter full screen.
        videoFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFullscreen) {
                    if (controller != null) {
                        if (controller.isShowing()) {
                            controller.hide();
                        } else {
                            controller.showIfNeeded();
                        }
                    }
                } else {
                    if (replayListener != null) {
                        replayListener.onFullScreenChanged(true);
                    }
                }
            }
        });
    }

    public void setPlayCallback(PlayCallback callback) {
        this.playCallback = callback;
    }

    public void setReplayListener(VideoFullScreenHelper.FullScreenListener replayListener) {
        this.replayListener = replayListener;
    }

    public void setFullscreenMode(boolean fullscreen) {
        this.fullscreenMode = fullscreen;
    }

    public View getView() {
        return rootView;
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    /**
     * Writes titleText, which onBeanResult puts in front of the fetched title before setVideo
     * stores the result as titlePrefix. A null title keeps the previous text.
     */
    public void setTitlePrefix(String title) {
        if (null != title) {
            titleText = title;
        }
    }

    /**
     * Only a TextureRenderView can hand back a frame. Any other render view, or no player at all,
     * gives null.
     */
    public Bitmap getCurrentBitmap() {
        if (videoView != null) {
            RenderView rv = videoView.getRenderView();
            if (rv != null && rv instanceof TextureRenderView) {
                return ((TextureRenderView) rv).getBitmap();
            }
        }
        return null;
    }

    public void onPause() {
        paused = true;

        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Resumes only when playback had started and a video is set. A prepared or buffering player
     * just starts again. Otherwise the player is rebuilt, the preferred quality is chosen again,
     * and playback restarts from the saved position; exceptions are printed and swallowed.
     */
    public void onResume() {
        paused = false;

        if (started && videoBean != null) {
            if (videoView != null && (videoView.isPrepared() || bufferingFlag)) {
                videoView.start();
            } else {
                try {
                    setupPlayer(controllerLocked);
                    applyQualitySettings(false);
                    startPlayback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void start() {
        if (videoView != null) {
            videoView.start();
        }
    }

    public void pausePlayback() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Shows or hides the controller's full screen button (VideoFullScreenHelper hides it in full
     * screen and shows it again back in the list).
     */
    public void togglePlay(boolean showFullScreenButton) {
        // Null controller (before setupPlayer) makes this a no-op.
        if (controller != null) {
            controller.setFullScreenButtonVisible(showFullScreenButton);
        }
    }

    public void seekTo(int position) {
        if (videoView != null) {
            videoView.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return videoView != null ? videoView.isPlaying() : false;
    }

    public boolean isPlayable() {
        return videoView != null ? videoView.isPrepared() : false;
    }

    public boolean isControllerVisible() {
        return controller != null ? controller.isShowing() : false;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * The network check toasts and returns before anything changes. seekPosition is read now, and
     * loadPosition gives 0 while videoView is null. The rest is posted to replayHandler, so it
     * runs later on that handler's thread.
     */
    public void startPlayback() {
        if (checkNetworkError()) {
            return;
        }
        seekPosition = loadPosition(videoId);
        replayHandler.post(new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    // started is set even when paused, so that onResume later rebuilds or restarts
                    // playback.
                    started = true;

                    if (!paused) {
                        if (null == currentUrl) {
                            currentUrl = "";
                        }

                        videoView.setVideoPath(currentUrl, false);
                        videoView.start();
                        videoView.refreshState();

                        // The saved-position seek is delayed 500 ms so the new path has been set
                        // before seekTo runs.
                        replayHandler.sendEmptyMessageDelayed(MSG_SEEK_RESUME, 500);

                        // Removing first keeps a single polling chain. bufferHandler then checks
                        // every 300 ms until the player is playing and calls endBuffering.
                        bufferHandler.removeMessages(MSG_BUFFER_DONE);
                        bufferHandler.sendEmptyMessageDelayed(MSG_BUFFER_DONE, MSG_DELAY_SHORT);

                        // Scale type 0 in the list; setupPlayer and the quality switch use 2.
                        if (!isFullscreen) {
                            videoView.setScaleType(0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns true, after a long toast, when no network is available; callers stop on true.
     */
    private boolean checkNetworkError() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "网络连接异常，请检查您的网络连接", Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /**
     * A null bean is ignored and leaves the previous video fully in place. Otherwise id, parse
     * mode, video type and title prefix are replaced before the URLs.
     */
    public void setVideo(VideoBean videoBean, String title) {
        if (videoBean != null) {
            this.videoBean = videoBean;
            parseType = this.videoBean.getParse_type();
            this.videoId = videoBean.getId();
            videoType = videoBean.getVideo_type();
            this.titlePrefix = title;
            // A quality the new video lacks must not keep the previous video's address.
            sdUrl = hdUrl = shdUrl = null;
            if (videoBean != null && videoBean.getVideo_urls() != null) {
                // A direct URL wins. Without one, the multi-part mp4 list is written to an
                // "index.concat" file under the quality name and video id, and that file path is
                // used if it is non-empty.
                if (!TextUtils.isEmpty(videoBean.getVideo_urls().getSd())) {
                    sdUrl = videoBean.getVideo_urls().getSd();
                } else {
                    String copyPath = FileUtils.writeConcatFile(videoBean.getVideo_urls().getMulti_mp4_sd(), "sd", videoId, "index.concat");
                    if (!TextUtils.isEmpty(copyPath)) {
                        sdUrl = copyPath;
                    }
                }

                if (!TextUtils.isEmpty(videoBean.getVideo_urls().getHd())) {
                    hdUrl = videoBean.getVideo_urls().getHd();
                } else {
                    String copyPath = FileUtils.writeConcatFile(videoBean.getVideo_urls().getMulti_mp4_hd(), "hd", videoId, "index.concat");
                    if (!TextUtils.isEmpty(copyPath)) {
                        hdUrl = copyPath;
                    }
                }

                if (!TextUtils.isEmpty(videoBean.getVideo_urls().getShd())) {
                    shdUrl = videoBean.getVideo_urls().getShd();
                } else {
                    String copyPath = FileUtils.writeConcatFile(videoBean.getVideo_urls().getMulti_mp4_shd(), "shd", videoId, "index.concat");
                    if (!TextUtils.isEmpty(copyPath)) {
                        shdUrl = copyPath;
                    }
                }
            }
            // Starts on sd, which may be null. applyQualitySettings later swaps in the preferred
            // quality.
            currentUrl = sdUrl;

            if (closeButton != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopAndClose();
                    }
                });
            }
        }
    }

    /**
     * Example: y = 800, visible frame top = 50 and action bar height = 150 give playPosition =
     * 600.
     */
    public void playAt(int y) {
        if (videoBean == null) {
            return;
        }
        // Each video the user starts gets its own two server-driven reloads.
        parseRetryCount = 0;
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtil.showShort(activity, activity.getString(R.string.NETWORK_NOT_CONNECTED));
            return;
        }
        Rect outRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int top = outRect.top;
        int h = ScreenUtils.getActionBarHeight(activity);
        playPosition = y;
        playPosition -= top;
        playPosition -= h;
        Log.i(tagName, "mVideoBean.getVideo_type():" + videoBean.getVideo_type());

        // On any network other than wifi, playback waits for the confirm dialog. Its positive
        // button arrives in onPositiveResult with ACTION_REPLAY_CODE.
        if (!NetworkUtils.isWifi(activity)) {
            SimpleDialogFragment.Builder builder = (SimpleDialogFragment.Builder) SimpleDialogFragment
                    .createBuilder(activity, activity.getSupportFragmentManager())
                    .setTitle(R.string.dialog_tip_title)
                    .setMessage((CharSequence) "在非wifi环境下观看视频，可能会耗费您一定流量，是否继续？")
                    .setPositiveButtonText(R.string.positive_button)
                    .setNegativeButtonText(R.string.negative_button).setRequestCode(ACTION_REPLAY_CODE);
            SimpleDialogFragment fragment = builder.build();
            fragment.setCancelable(false);
            fragment.setDialogListener(this);
            builder.show(fragment);
        } else {
            // Same steps as onPositiveResult for ACTION_REPLAY_CODE: a live video gets a locked
            // controller, then the play callback fires before the URLs are resolved.
            setupPlayer("1".equals(videoBean.getIs_live()));
            if (playCallback != null) {
                playCallback.onPlayStarted(playPosition);
            }
            // Video type "1" plays the URLs from setVideo. Other types ask the server first, and
            // the answer continues in onBeanResult under REQUEST_VIDEO_INFO.
            if ("1".equals(videoType)) {
                applyQualitySettings(false);
                startPlayback();
            } else {
                fetchVideoUrl();
            }
        }

    }

    /**
     * The dialog is built once, and the player is paused only on that first build. Later calls
     * reuse it and show it only when it is not already added, so repeated calls do not stack
     * dialogs. The answer arrives with ACTION_WIFI_CODE.
     */
    public synchronized void showWifiWarning() {
        if (wifiDialogBuilder == null) {
            wifiDialogBuilder = (SimpleDialogFragment.Builder) SimpleDialogFragment
                    .createBuilder(activity, activity.getSupportFragmentManager())
                    .setTitle(R.string.dialog_tip_title)
                    .setMessage((CharSequence) "在非wifi环境下观看视频，可能会耗费您一定流量，是否继续？")
                    .setPositiveButtonText(R.string.positive_button)
                    .setNegativeButtonText(R.string.negative_button).setRequestCode(ACTION_WIFI_CODE);
            wifiDialog = wifiDialogBuilder.build();
            wifiDialog.setCancelable(false);
            wifiDialog.setDialogListener(this);
            pausePlayback();
        }

        if (wifiDialog != null && !wifiDialog.isAdded()) {
            wifiDialogBuilder.show(wifiDialog);
        }
    }

    /**
     * Same rebuild as the fallback in onResume, without its started check; exceptions are printed
     * and swallowed.
     */
    public void retryPlay() {
        try {
            setupPlayer(controllerLocked);
            applyQualitySettings(false);
            startPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasVideoView() {
        return videoView != null;
    }

    /**
     * Opens secondary route 2 with the video's source URL, but only when that URL is non-empty.
     */
    protected void sendPlayStat(VideoBean bean) {
        if (null != bean) {
            if (null == bean || !TextUtils.isEmpty(bean.getSource_url())) {
                Bundle bundle = new Bundle();
                bundle.putString(URL_KEY, bean.getSource_url());
                AppContext.getInstance().getActivityRouter().startSecondaryRoute(activity, 2, bundle);
            }
        }
    }

    /**
     * The controller shows these two values: the saved preferred quality and the quality now
     * playing.
     */
    @Override
    public String getSourceName() {
        return defaultQuality;
    }

    @Override
    public String getEpisodeTitle() {
        return currentQuality;
    }

    /**
     * A requested quality whose URL is null falls back to sd, not to the next level. For example
     * "shd" with shdUrl null plays sdUrl and sets currentQuality to "sd". controller must already
     * exist.
     */
    protected String switchQuality(String quality) {
        String url;
        if (hdUrl != null && "hd".equals(quality)) {
            controller.setEpisodeName(titlePrefix + getQualityLabel("hd"));
            currentQuality = "hd";
            url = hdUrl;
        } else if (shdUrl != null && "shd".equals(quality)) {
            controller.setEpisodeName(titlePrefix + getQualityLabel("shd"));
            currentQuality = "shd";
            url = shdUrl;
        } else {
            controller.setEpisodeName(titlePrefix + getQualityLabel("sd"));
            currentQuality = "sd";
            url = sdUrl;
        }
        return url;
    }

    /**
     * An empty preference keeps sd. Example: preference "shd", shdUrl empty and hdUrl set give
     * hdUrl, quality "hd" and the hd buffer size. When no branch matches, currentUrl stays sd
     * while currentQuality and bufferSize keep their previous values.
     */
    public void applyQualitySettings(boolean forceSd) {
        SharedPreferences preference = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String quality = preference.getString("DEFAULT_TYPE", "");
        currentUrl = sdUrl;
        if (!"".equals(quality)) {
            defaultQuality = quality;
            // The text "null" counts as a missing URL in these checks, as do null and the empty
            // string.
            if (defaultQuality.equals("hd") && hdUrl != null && !"".equals(hdUrl) && !"null".equals(hdUrl)) {
                currentUrl = hdUrl;
                currentQuality = defaultQuality;
                bufferSize = HD_BUFFER_SIZE;
            } else if (defaultQuality.equals("shd") && shdUrl != null && !"".equals(shdUrl) && !"null".equals(shdUrl)) {
                currentUrl = shdUrl;
                currentQuality = defaultQuality;
                bufferSize = SHD_BUFFER_SIZE;
            } else if (defaultQuality.equals("shd") && TextUtils.isEmpty(shdUrl)) {
                if (!TextUtils.isEmpty(hdUrl)) {
                    currentUrl = hdUrl;
                    currentQuality = "hd";
                }
                bufferSize = HD_BUFFER_SIZE;
            }
        }
        // forceSd plays sd, whatever was chosen above, and names it.
        if (forceSd) {
            currentUrl = sdUrl;
            currentQuality = "sd";
        }

        // Entries are only ever set to true here, one per usable URL.
        if ((sdUrl != null && !"".equals(sdUrl) && !"null".equals(sdUrl))) {
            qualityAvailable[0] = true;
        }

        if (hdUrl != null && !"".equals(hdUrl) && !"null".equals(hdUrl)) {
            qualityAvailable[1] = true;
        }

        if (shdUrl != null && !"".equals(shdUrl) && !"null".equals(shdUrl)) {
            qualityAvailable[2] = true;
        }

        // Labels are refreshed only when a controller exists, so setupPlayer must come first for
        // them to show.
        if (controller != null) {
            controller.setEpisodeName(titlePrefix + getQualityLabel(currentQuality));
            controller.setDefinition(currentQuality);
        }
    }

    /**
     * Returns an empty label here, so controller labels are just titlePrefix.
     */
    protected String getQualityLabel(String q) {
        return "";
    }

    protected void saveCacheSetting(boolean cache) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(DEFAULT_USE_CACHE_KEY, cache);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Looks up the same IjkVideoView inside rootView on every call but builds a new controller
     * each time. It must run before applyQualitySettings, so labels reach the controller, and
     * before startPlayback, which needs videoView. No prepared listener is registered here.
     */
    public void setupPlayer(boolean lockScreen) {
        videoView = (IjkVideoView) rootView.findViewById(R.id.buffer);
        videoView.setFullScreen(false);
        setupController(lockScreen);
        SharedPreferences preference = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        cacheEnabled = preference.getBoolean(DEFAULT_USE_CACHE_KEY, false);

        videoView.setOnInfoListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnSeekCompleteListener(this);
        videoView.setScaleType(2);
    }

    private void setupController(boolean lockScreen) {
        EposideSettingController episodeController = new EposideSettingController(activity, qualityAvailable);
        episodeController.setEpisodeListener(new EposideSettingController.OnEpisodeSelectedListener() {

            @Override
            public void onSourceSelected(String quality, String url) {
                Log.i(tagName, "视频切换调用");
                // While a switch or the first load is still pending, the choice is refused with a
                // toast and the preference is not saved.
                if (switchingQuality) {
                    Toast.makeText(activity, "当前正在切换清晰度，请稍候在操作",
                            Toast.LENGTH_LONG).show();
                } else {
                    // Choosing the quality already playing restarts nothing but still saves it as
                    // the preference below.
                    if (quality != null && !quality.equals(currentQuality)) {
                        currentQuality = quality;
                        currentUrl = switchQuality(currentQuality);
                        Log.i(tagName, "url:" + currentUrl);
                        replayLayout.setVisibility(View.GONE);
                        loadRateText.setVisibility(View.VISIBLE);
                        rateLayout.setVisibility(View.VISIBLE);
                        loadRateText.setText("正在加载，请稍候");
                        controller.setEpisodeName(titlePrefix + getQualityLabel(currentQuality));
                        // Saved before the restart so that startPlayback reads it back through
                        // loadPosition and resumes at the same point.
                        savePosition(videoBean.getId());
                        switchingQuality = true;
                        if ("hd".equals(quality)) {
                            bufferSize = HD_BUFFER_SIZE;
                        } else if ("shd".equals(quality)) {
                            bufferSize = SHD_BUFFER_SIZE;
                        } else {
                            bufferSize = SD_BUFFER_SIZE;
                        }
                        startPlayback();
                        // Scale type 2 is set again 200 ms later, after startPlayback's posted
                        // task may have set 0 in list mode.
                        videoView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                videoView.setScaleType(2);
                            }
                        }, 200);
                    }

                    // Every accepted choice becomes the default quality read by
                    // applyQualitySettings.
                    SharedPreferences.Editor editor = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
                    editor.putString("DEFAULT_TYPE", currentQuality);
                    editor.commit();
                }
            }
        });

        ErrorReportController errorReport = new ErrorReportController(activity);
        errorReport.setReportListener(new ErrorReportController.ReportListener() {
            @Override
            public void onReport(Integer type, String content) {
                // The report is only kept in these two fields and confirmed with a toast.
                feedbackContent = content;
                feedbackType = type;
                ToastUtil.showShort(activity, "提交成功");
            }
        });

        // A fresh controller attached to the frame layout. Lock state and hook title are applied
        // again below because the old controller held them.
        controller = new MediaControllerView(activity, videoFrameLayout);

        setControllerLocked(lockScreen);

        if (controllerLocked) {
            setHookTitle(hookTitle);
        }

        controller.setInfoProvider(this);
        controller.setErrorReportPopup(errorReport);
        controller.setSettingPopup(episodeController);
        if (isFullscreen) {
            controller.showTopPanel();
            controller.setFullScreen(true, fullscreenMode);
        } else {
            controller.hideTopPanel();
            controller.setFullScreen(false, fullscreenMode);
        }
        // Share triggers PlayCallback.onPlayClicked. Back leaves full screen or, in the list,
        // backs out of the activity. Refresh calls startPlayback again.
        controller.setControlActionListener(new MediaControllerView.ControlActionListener() {

            @Override
            public void onShareClick() {
                if (playCallback != null) {
                    playCallback.onPlayClicked();
                }
            }

            @Override
            public void onLeftClick() {
                if (isFullscreen) {
                    if (replayListener != null) {
                        replayListener.onFullScreenChanged(false);
                    }
                } else {
                    activity.onBackPressed();
                }
            }

            @Override
            public void onFullScreenClick(View view) {
                if (replayListener != null) {
                    replayListener.onFullScreenChanged(!isFullscreen);
                }
            }

            @Override
            public void onRefreshClick() {
                startPlayback();
            }
        });

        // Live videos show live controls, and the player is told whether the stream is live.
        if (videoBean != null && "1".equals(videoBean.getIs_live())) {
            controller.setLiveControlsVisible(true);
        }
        videoView.setMediaController(controller);
        GestureListener gestureListener = new GestureListener(activity);
        if (videoBean != null && "1".equals(videoBean.getIs_live())) {
            videoView.setLive(true);
        } else {
            videoView.setLive(false);
        }
        videoView.setGestureListener(gestureListener);
    }

    @Override
    public void onSeekComplete(IMediaPlayer player) {
        seekDone = true;
    }

    /**
     * Each error is reported, then tryFallbackParse may take over. Otherwise quality steps down:
     * shd to hd (or to sd when hdUrl is null, since switchQuality falls back), hd to sd, and sd
     * only requests a non-remote server parse. Returning true tells the player the error was
     * handled.
     */
    @Override
    public boolean onError(IMediaPlayer player, int what, int extra) {

        if (reportController != null) {
            reportError(what);
        }

        if (!tryFallbackParse()) {
            if (currentQuality.equals("shd")) {
                currentUrl = switchQuality("hd");
                startPlayback();
                if (TextUtils.equals(currentUrl, sdUrl)) {
                    Toast.makeText(activity, "该视频的超清源失效，正在为您切换标清源", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, "该视频的超清源失效，正在为您切换高清源", Toast.LENGTH_LONG).show();
                }
                parseServerSide(false);
                // The label and currentQuality follow the URL actually chosen, so an shd failure
                // without hd shows sd.
                controller.getSettingText().setText(TextUtils.equals(currentUrl, sdUrl) ? "标清" : "高清");
                currentQuality = TextUtils.equals(currentUrl, sdUrl) ? "sd" : "hd";
            } else if (currentQuality.equals("hd")) {
                currentUrl = switchQuality("sd");
                startPlayback();
                Toast.makeText(activity, "该视频的高清源失效，正在为您切换标清源", Toast.LENGTH_LONG).show();
                parseServerSide(false);
                controller.getSettingText().setText("标清");
                currentQuality = "sd";
            } else {
                parseServerSide(false);
            }
        }
        return true;
    }

    /**
     * Picks the next parse route when playback fails, based on parseType. The quality code
     * constants double as parse mode strings here. Mode "0" escalates to a remote parse if the
     * last attempt was already remote; otherwise it reports a non-remote parse and retries on the
     * client. Mode "1" always goes remote. Mode "2" reparses on the client once per video. Returns
     * false after that retry and for any other mode, so that onError steps the quality down instead.
     */
    private boolean tryFallbackParse() {
        if (QUALITY_SD_CODE.equals(parseType)) {
            if (videoBean != null) {
                if (PARSE_TYPE_REMOTE == parseState) {
                    parseServerSide(true);
                } else {
                    parseServerSide(false);
                    parseState = PARSE_TYPE_NONE;
                    new ClientParseTask(videoBean.getSource_url(), videoBean).execute();
                }
                return true;
            }
        } else if (QUALITY_HD_CODE.equals(parseType)) {
            parseServerSide(true);
            return true;
        } else if (QUALITY_SHD_CODE.equals(parseType)) {
            // The client parse is tried again once per video; after that the quality steps down.
            if (videoId.equals(clientRetryVideoId)) {
                return false;
            }
            clientRetryVideoId = videoId;
            parseState = PARSE_TYPE_NONE;
            new ClientParseTask(videoBean.getSource_url(), videoBean).execute();
            return true;
        } else {
            return false;
        }
        return false;
    }

    /**
     * Saved position is reset to 0 and seekPosition cleared, so replay and the next start begin at
     * the beginning. videoBean must be set.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (controller != null) {
            controller.resetProgress();
        }
        replayLayout.setVisibility(View.VISIBLE);
        seekPosition = 0;
        completed = true;
        clearSavedPosition(videoBean.getId());
    }

    /**
     * Acts once, until bufferStarted is cleared again through setFullScreenFlag(false). It fires
     * the buffering callback and shows the controller, then hides it after 5000 ms.
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (!bufferStarted) {
            bufferStarted = true;
            if (playCallback != null) {
                playCallback.onBufferingStart();
            }
            if (controller != null && videoView != null) {
                controller.showIfNeeded();
                videoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        controller.hide();
                    }
                }, 5000);
            }
        }
    }

    /**
     * Buffering start and end drive the loading views. Code -110 shows a network toast, and every
     * code returns true.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            // 缓冲开始
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                LogUtils.debug("MEDIA_INFO_BUFFERING_START");
                showBuffering();
                break;
            // 缓冲结束
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                endBuffering();
                LogUtils.debug("MEDIA_INFO_BUFFERING_END");
                break;
            case -110:
                ToastUtil.showShort(activity, "您的网络设置有问题，请稍后重试！");
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Pauses a playing video while data loads and clears switchingQuality, so a new quality choice
     * is accepted. bufferingFlag makes onResume start the player instead of rebuilding it.
     */
    private void showBuffering() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            switchingQuality = false;
        }
        if (playCallback != null) {
            playCallback.onBufferingStart();
        }
        progressBar.setVisibility(View.VISIBLE);
        loadRateText.setVisibility(View.VISIBLE);
        rateLayout.setVisibility(View.VISIBLE);
        replayLayout.setVisibility(View.GONE);
        bufferingFlag = true;
    }

    public boolean isBuffering() {
        return bufferingFlag;
    }
    private boolean bufferingFlag;

    public void setBuffering(boolean b) {
        bufferingFlag = b;
    }

    /**
     * Passes the mode straight to the player's scale type; ignored when no player exists.
     */
    public void setDisplayMode(int mode) {
        if (videoView != null) {
            videoView.setScaleType(mode);
        }
    }

    /**
     * Called on the buffering-end event and by bufferHandler once playback runs, and both need
     * videoView non-null. It restores immersive mode in full screen, restarts the player unless
     * paused, hides loading views and cover, and allows quality switches again.
     */
    private void endBuffering() {
        LogUtils.debug("endMediaBuffer");
        if (isFullscreen && controller != null) {
            AndroidDeviceUtils.enableImmersiveMode(activity);
        }
        if (!paused) {
            videoView.start();
        }
        progressBar.setVisibility(View.GONE);
        loadRateText.setVisibility(View.GONE);
        rateLayout.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        switchingQuality = false;
        if (controller != null) {
            controller.updatePausePlay();
        }
        if (progressHandler != null) {
            progressHandler.removeMessages(MSG_PROGRESS_CHECK);
        }
        bufferingFlag = false;
    }

    /**
     * Saves the position and frees the player but keeps videoBean and videoId, so a later start
     * can resume the same video. Pending buffer and progress messages are removed, which ends the
     * polling loop.
     */
    public void release() {
        if (videoBean != null) {
            savePosition(videoBean.getId());
        }

        started = false;
        completed = false;

        if (videoView != null) {
            videoView.release(true);
            videoView = null;
        }

        if (bufferHandler != null) {
            bufferHandler.removeMessages(MSG_BUFFER_DONE);
        }

        if (progressHandler != null) {
            progressHandler.removeMessages(MSG_PROGRESS_CHECK);
        }
    }

    /**
     * Like release, but also clears videoId. Late info responses and client parses compare against
     * it and are then dropped. resetPlayback notifies the callback and clears the cover.
     */
    public void stopAndClose() {
        if (videoBean != null) {
            savePosition(videoBean.getId());
        }
        started = false;

        completed = false;

        videoId = "";

        resetPlayback();

        if (videoView != null) {
            videoView.release(true);
            videoView = null;
        }

        if (bufferHandler != null) {
            bufferHandler.removeMessages(MSG_BUFFER_DONE);
        }

        if (progressHandler != null) {
            progressHandler.removeMessages(MSG_PROGRESS_CHECK);
        }
    }

    /**
     * Despite its name, this writes bufferStarted; passing false arms the first-buffer callback
     * again.
     */
    public void setFullScreenFlag(boolean flag) {
        bufferStarted = flag;
    }

    /**
     * Removes a pending seek-resume so it cannot act after the close.
     */
    private void resetPlayback() {
        if (playCallback != null) {
            playCallback.onReset();
        }

        if (replayHandler != null) {
            replayHandler.removeMessages(MSG_SEEK_RESUME);
        }

        coverImage.setImageDrawable(null);
        replayLayout.setVisibility(View.GONE);
    }

    /**
     * Writes 0 instead of removing the key; loadPosition and the seek-resume both treat 0 as no
     * saved position.
     */
    private void clearSavedPosition(String id) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(PREFS_NAME, activity.MODE_PRIVATE).edit();
        editor.putLong(id, 0);
        editor.commit();
    }

    /**
     * Saves only for non-live videos ("0"), when not completed and not at the exact end. Example:
     * position 30000 of 60000 is stored, while 60000 of 60000 is skipped.
     */
    public void savePosition(String id) {
        if (!completed && videoView != null && videoView.getCurrentPosition() != videoView.getDuration() && videoBean != null
                && "0".equals(videoBean.getIs_live())) {
            SharedPreferences.Editor editor = activity.getSharedPreferences(PREFS_NAME, activity.MODE_PRIVATE).edit();
            editor.putLong(id, videoView.getCurrentPosition());
            editor.commit();
        }
    }

    /**
     * Gives 0 when no player exists or nothing was saved for this id.
     */
    private long loadPosition(String id) {
        return videoView != null ? activity.getSharedPreferences(PREFS_NAME, activity.MODE_PRIVATE).getLong(id, 0) : 0;
    }

    /**
     * Root and cover go back to match-parent, the top panel and controller are hidden, and system
     * UI flags are cleared. Any exception is printed and swallowed.
     */
    public void exitFullScreen() {
        try {
            isFullscreen = false;
            if (videoView != null) {
                videoView.setFullScreen(false);
            }
            ViewGroup.LayoutParams rootParams = rootView.getLayoutParams();
            if (rootParams == null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rootView.setLayoutParams(params);
            } else {
                rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                rootParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            ViewGroup.LayoutParams coverParams = coverImage.getLayoutParams();
            if (coverParams == null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                coverImage.setLayoutParams(params);
            } else {
                coverParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                coverParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (controller != null) {
                controller.hideTopPanel();
                controller.hide();
                controller.setFullScreen(false, fullscreenMode);
            }
            AndroidDeviceUtils.clearSystemUiFlags(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cover keeps full width but wraps its height, and immersive mode is turned on again after
     * the controller switch.
     */
    public void enterFullScreen() {
        try {
            isFullscreen = true;
            if (videoView != null) {
                videoView.setFullScreen(true);
            }
            ViewGroup.LayoutParams rootParams = rootView.getLayoutParams();
            if (rootParams == null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rootView.setLayoutParams(params);
            } else {
                rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                rootParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            ViewGroup.LayoutParams coverParams = coverImage.getLayoutParams();
            if (coverParams == null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                coverImage.setLayoutParams(params);
            } else {
                coverParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                coverParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (controller != null) {
                controller.showTopPanel();
                AndroidDeviceUtils.enableImmersiveMode(activity);
                controller.hide();
                controller.setFullScreen(true, fullscreenMode);
            }
            AndroidDeviceUtils.enableImmersiveMode(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the cover is hidden. A given bitmap is shown directly; otherwise the bean's
     * image URL is loaded, so videoBean must be set in that case.
     */
    public void showCover(Bitmap bitmap) {
        if (coverImage.getVisibility() == View.GONE) {
            coverImage.setVisibility(View.VISIBLE);
            if (bitmap != null) {
                coverImage.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
            } else {
                ImageLoader.getInstance().displayImage(videoBean.getImage_url(), coverImage,
                        AppConfig.DEFAULT_IMAGE_OPTIONS);
            }
        }
    }

    /**
     * Changes system UI only once a controller exists.
     */
    public void setSystemUiHidden(boolean hidden) {
        if (controller != null) {
            if (hidden) {
                AndroidDeviceUtils.enableImmersiveMode(activity);
            } else {
                AndroidDeviceUtils.clearSystemUiFlags(activity);
            }
        }
    }

    @Override
    public void onPositiveResult(int action, Params params) {
        // Confirm from playAt builds the player with the live lock. Confirm from the wifi warning
        // shows the cover and keeps the remembered lock. Code 1004 closes the player and opens the
        // source page.
        switch (action) {
            case ACTION_REPLAY_CODE:
                setupPlayer("1".equals(videoBean.getIs_live()));
                if (playCallback != null) {
                    playCallback.onPlayStarted(playPosition);
                }
                if ("1".equals(videoType)) {
                    applyQualitySettings(false);
                    startPlayback();
                } else {
                    fetchVideoUrl();
                }
                break;
            case ACTION_WIFI_CODE:
                coverImage.setVisibility(View.VISIBLE);
                setupPlayer(controllerLocked);
                if (playCallback != null) {
                    playCallback.onPlayStarted(playPosition);
                }
                if ("1".equals(videoType)) {
                    applyQualitySettings(false);
                    startPlayback();
                } else {
                    fetchVideoUrl();
                }
                break;
            case 1004:
                stopAndClose();
                sendPlayStat(videoBean);
                break;
        }
    }

    @Override
    public void onNegativeResult(int action, Params params) {
        // Declining either play dialog first leaves full screen so the list layout returns, then
        // stops and clears the video.
        switch (action) {
            case ACTION_REPLAY_CODE:
                if (isFullscreen && replayListener != null) {
                    replayListener.onFullScreenChanged(false);
                }
                stopAndClose();
                break;
            case ACTION_WIFI_CODE:
                if (isFullscreen && replayListener != null) {
                    replayListener.onFullScreenChanged(false);
                }
                stopAndClose();
                break;
            case 1004:
                stopAndClose();
                break;
        }
    }

    @Override
    public void onNeutralResult(int action, Params params) {

    }

    @Override
    public void onPrepared(IMediaPlayer mp) {

    }

    /**
     * Runs on the AsyncTask worker. If videoId changed meanwhile, for example to "" through
     * stopAndClose, it returns false before touching the URL fields. Per quality, a parsed URL
     * wins and an empty one falls back to the bean's direct URL. Any exception gives false.
     */
    private boolean parseClientSide(String sourceUrl, VideoBean vb) {
        try {
            requestMode = STATE_CLIENT;
            String clientParse = LuaParserManage.getInstance()
                    .parseVideo(sourceUrl, vb.getId());
            // The check follows the blocking parse call, because the user may have closed or
            // changed the video while it ran.
            if (!videoId.equals(vb.getId())) {
                return false;
            }
            FileUtils.logHookA("客户端解析结果 :" + clientParse, videoId);
            if (!TextUtils.isEmpty(clientParse)) {
                JsonParser parser = new JsonParser();
                VideoLuaParserModel parseModel = (VideoLuaParserModel) parser.parse(clientParse);
                if (null != parseModel) {
                    if (!TextUtils.isEmpty(parseModel.getSd_url())) {
                        sdUrl = parseModel.getSd_url();
                    } else {
                        sdUrl = vb.getVideo_urls().getSd();
                    }

                    if (!TextUtils.isEmpty(parseModel.getHd_url())) {
                        hdUrl = parseModel.getHd_url();
                    } else {
                        hdUrl = vb.getVideo_urls().getHd();
                    }

                    if (!TextUtils.isEmpty(parseModel.getShd_url())) {
                        shdUrl = parseModel.getShd_url();
                    } else {
                        shdUrl = vb.getVideo_urls().getShd();
                    }

                }
                // True when at least one of the three URLs is non-empty; with none, a toast
                // reports an empty address.
                boolean hasUrl;
                if (TextUtils.isEmpty(shdUrl) && TextUtils.isEmpty(hdUrl) && TextUtils.isEmpty(sdUrl)) {
                    ToastUtil.showShort(activity, "该视频地址为空");
                    hasUrl = false;
                } else {
                    hasUrl = true;
                }
                // A saved position also becomes seekPosition here, so the restart after the parse
                // resumes it.
                if (loadPosition(videoId) != 0) {
                    seekPosition = loadPosition(videoId);
                }
                return hasUrl;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null result goes straight to onParseFailed. For video info, only a response for the
     * current videoId replaces the bean, with title = titleText + " " + fetched title, before
     * loadVideo(false). A failed cast or null data goes to onParseFailed.
     */
    @Override
    public void onBeanResult(int requestCode, BaseBean result) {
        if (result == null) {
            onParseFailed();
            return;
        }
        switch (requestCode) {
            case REQUEST_VIDEO_INFO:
                try {
                    VideoBean vb = ((VideoInfoModel) result).getData();
                    Log.e("vplay","TopicVideoPlayHelper onSuccess videoBean id="+vb.getId()+" mVideoId="+videoId);
                    if (videoId.equals(vb.getId())) {
                        requestMode = STATE_SERVER;
                        videoBean = vb;
                        setVideo(videoBean,titleText + " " + videoBean.getTitle());
                        loadVideo(false);
                    }
                } catch (Exception e) {
                    onParseFailed();
                }
                break;
            case REQUEST_VIDEO_PARSE:
                try {
                    requestMode = STATE_SERVER;

                    VideoParseBean videoParseBean = (VideoParseBean) result;
                    if (null == videoParseBean || null == videoParseBean.getData()) {
                        onParseFailed();
                    } else {
                        if (null != videoParseBean.getData().getVideoInfo()) {
                            // A parse answer carrying info for another video is dropped silently.
                            if (!videoId.equals(videoParseBean.getData().getVideoInfo().getId())) {
                                return;
                            }
                        }
                        FileUtils.logHookA("videoworker 获取成功", videoId);
                        // "goweb" fails the parse. "requestDelay" waits delayTime seconds ("3"
                        // gives 3000 ms) before onParseFailed, and only when a player exists and
                        // the delay is positive; non-numeric text throws and is caught.
                        // "videoInfo" reloads the new bean forcing sd.
                        String reTye = videoParseBean.getData().getType();
                        if ("goweb".equals(reTye)) {
                            onParseFailed();
                        } else if ("requestDelay".equals(reTye)) {
                            long delay = Long.parseLong(videoParseBean.getData().getDelayTime());
                            if (videoView != null && delay > 0) {
                                videoView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onParseFailed();
                                    }
                                }, delay * 1000);
                            }
                        } else if ("videoInfo".equals(reTye)) {
                            // parseRetryCount goes 0 to 1 to 2 on the first two reloads, and the
                            // third "videoInfo" answer fails instead.
                            if (parseRetryCount >= 2) {
                                onParseFailed();
                            } else {
                                parseRetryCount += 1;
                                videoBean = videoParseBean.getData().getVideoInfo();
                                setVideo(videoBean,titleText + " " + videoBean.getTitle());
                                loadVideo(true);
                            }
                        } else {
                            onParseFailed();
                        }
                    }
                } catch (Exception e) {
                    onParseFailed();
                }
                break;
        }
    }

    @Override
    public void onStatusCode(int requestCode) {

    }

    /**
     * A failed info request still plays with the URLs from setVideo. A failed parse request goes
     * to onParseFailed.
     */
    @Override
    public void onFailure(VolleyError volleyError, int requestCode) {
        switch (requestCode) {
            case REQUEST_VIDEO_INFO:
                applyQualitySettings(false);
                startPlayback();
                break;
            case REQUEST_VIDEO_PARSE:
                onParseFailed();
                break;
        }
    }

    /**
     * The parser version is optional. If reading it throws, the request is still sent without it,
     * and the answer arrives in onBeanResult as REQUEST_VIDEO_INFO.
     */
    private void fetchVideoUrl() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", videoId);
        try {
            params.put("params[ver]", LuaParserManage.getInstance().getLuaVer());
        } catch (Exception e) {

        }
        dynamicDao.fetchVideoUrl(params, REQUEST_VIDEO_INFO, tagName, ApiMethods.VIDEO_API_URL);
    }

    /**
     * Snapshot of the failure context: player error code, parser version, network type, parse
     * mode, quality, source URL, the URL that failed and whether it came from server or client.
     */
    private void reportError(int type) {
        Map<String, String> extraMap = new HashMap<String, String>();
        extraMap.put(ERROR_CONTENT_KEY, String.valueOf(type));
        extraMap.put(LUA_VERSION_KEY, LuaParserManage.getInstance().getLuaVer());
        extraMap.put(NETWORK_KEY, NetworkUtils.getNetworkTypeName(activity));
        extraMap.put(PARSE_TYPE_KEY, String.valueOf(parseType));
        extraMap.put(QUALITY_KEY, currentQuality);
        if (videoBean != null) {
            extraMap.put(SOURCE_KEY, videoBean.getSource_url());
        }
        extraMap.put(URL_KEY, currentUrl);
        extraMap.put(URL_TYPE_KEY, requestMode);
        reportController.reportVideoError(extraMap);
    }

    /**
     * Sends nothing unless a bean is set and videoId is non-empty.
     */
    private void sendVideoError(String url, Integer type, String content) {
        if (videoBean != null && !TextUtils.isEmpty(videoId)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[id]", videoId);
            params.put("params[type]", String.valueOf(type));
            params.put("params[url]", url);
            params.put("params[reason]", content);
            dynamicDao.sendVideoError(params, TAG);
        }
    }

    /**
     * Skipped for live videos. remote=true marks parseState REMOTE, so in mode "0" the next
     * onError escalates straight to another remote parse. The answer returns as
     * REQUEST_VIDEO_PARSE.
     */
    private void parseServerSide(boolean remote) {
        if (videoBean == null || !"1".equals(videoBean.getIs_live())) {
            if (remote) {
                parseState = PARSE_TYPE_REMOTE;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[id]", videoId);
            params.put("params[parseTime]", videoBean.getLast_parse_time());
            reportController.reportVideoPlay(params, REQUEST_VIDEO_PARSE, TAG, remote);
        }
    }

    public IjkVideoView getVideoView() {
        return videoView;
    }

    /**
     * Keeps the bean it was started with, so parseClientSide can compare that id with the current
     * videoId after the parse.
     */
    private class ClientParseTask extends AsyncTask<Void, Void, Boolean> {

        private String sourceUrl;
        private VideoBean videoBean;

        public ClientParseTask(String url, VideoBean vb) {
            sourceUrl = url;
            videoBean = vb;
        }

        @Override
        protected void onPreExecute() {
            FileUtils.logHookA("开始客户端解析 mode:" + parseType, videoId);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return parseClientSide(sourceUrl, videoBean);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // In client-only mode "2", a failed client parse goes to onParseFailed. In every other
            // mode, playback is attempted anyway with the URLs already known, in sd.
            if (QUALITY_SHD_CODE.equals(parseType)) {
                // A successful client parse in mode "2" plays sd from the new URLs and marks
                // parseState LOCAL.
                if (result) {
                    parseState = PARSE_TYPE_LOCAL;
                    applyQualitySettings(true);
                    startPlayback();
                } else {
                    parseState = PARSE_TYPE_REMOTE;
                    onParseFailed();
                }
            } else {
                if (!result) {
                    parseState = PARSE_TYPE_REMOTE;
                }
                applyQualitySettings(true);
                startPlayback();
            }
        }
    }

    /**
     * is_parse "0" plays at once. Modes "0" and "1" play when any URL exists; with none, they go
     * remote when there is no source URL and otherwise through tryFallbackParse. Mode "2" parses
     * on the client, and any other mode plays directly.
     */
    private void loadVideo(boolean force_sd) {
        parseType = videoBean.getParse_type();
        FileUtils.logHookA("播放地址解析模式:" + parseType, videoId);
        if ("0".equals(videoBean.getIs_parse())) {
            applyQualitySettings(force_sd);
            startPlayback();
        } else if (QUALITY_SD_CODE.equals(parseType) || QUALITY_HD_CODE.equals(parseType)) {
            applyQualitySettings(force_sd);
            if (TextUtils.isEmpty(shdUrl) && TextUtils.isEmpty(hdUrl) && TextUtils.isEmpty(sdUrl)) {
                if (QUALITY_SD_CODE.equals(parseType) || QUALITY_HD_CODE.equals(parseType)) {
                    if (TextUtils.isEmpty(videoBean.getSource_url())) {
                        parseServerSide(true);
                    } else {
                        tryFallbackParse();
                    }
                } else {
                    parseServerSide(true);
                }

            } else {
                startPlayback();
            }
        } else if (QUALITY_SHD_CODE.equals(parseType)) {
            String source = videoBean.getSource_url();
            ClientParseTask task = new ClientParseTask(source, videoBean);
            // On API 11 and above, the thread pool lets this parse run beside other AsyncTasks
            // instead of queuing behind them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        } else {
            applyQualitySettings(force_sd);
            startPlayback();
        }
    }

    /**
     * Stored even without a controller, so setupController applies it to the next controller it
     * builds.
     */
    public void setControllerLocked(boolean locked) {
        if (controller != null) {
            controller.setLocked(locked);
        }
        controllerLocked = locked;
    }

    /**
     * Kept in hookTitle so setupController can show it again on a new controller when locked.
     */
    public void setHookTitle(String titlePrefix) {
        this.hookTitle = titlePrefix;
        if (controller != null) {
            controller.setEpisodeName(titlePrefix);
        }
    }

    /**
     * Failure paths in onBeanResult, onFailure and ClientParseTask end here. In this class it does
     * nothing, so playback stays as it was.
     */
    public void onParseFailed() {

    }

    /**
     * Created with no looper argument, so messages run on the thread that built this helper.
     * MSG_SEEK_RESUME seeks only for non-live videos with a nonzero position, ignores seek
     * exceptions, and hides the replay layer.
     */
    private Handler replayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SEEK_RESUME:
                    if (seekPosition != 0 && videoBean != null && "0".equals(videoBean.getIs_live())) {
                        try {
                            videoView.seekTo((int) seekPosition);
                        } catch (Exception e) {
                        }
                    }
                    if (replayLayout != null) {
                        replayLayout.setVisibility(View.GONE);
                    }
                    break;

                // Hides cover and replay layer, clears completed, and plays again from
                // seekPosition.
                case MSG_REPLAY:
                    if (videoView != null) {
                        coverImage.setVisibility(View.GONE);
                        replayLayout.setVisibility(View.GONE);
                        completed = false;
                        videoView.seekTo((int) seekPosition);
                        videoView.start();
                    }
                    break;
            }
        }
    };

    /**
     * Any message that finds the player not playing asks the server for a remote parse; a playing
     * player just drops pending checks.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (videoView != null && videoView.isPlaying()) {
                progressHandler.removeMessages(MSG_PROGRESS_CHECK);
            } else {
                parseServerSide(true);
            }
        }
    };

    /**
     * Polls every 300 ms until the player is playing, then ends buffering. It also reposts while
     * videoView is null, so release and stopAndClose remove its messages to end the loop.
     */
    private Handler bufferHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (videoView != null && videoView.isPlaying()) {
                endBuffering();
                bufferHandler.removeMessages(MSG_BUFFER_DONE);
            } else {
                bufferHandler.sendEmptyMessageDelayed(MSG_BUFFER_DONE, MSG_DELAY_SHORT);
            }
        }
    };

    /**
     * True only for an active network whose state is CONNECTED. A missing service or any exception
     * gives false.
     */
    public boolean isNetworkConnected() {
        try {
            ConnectivityManager manager = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * When connected and nothing is playing, rebuilds the player and starts the preferred quality.
     * When offline, only showWarning=true produces the network toast.
     */
    public void checkAndPlay(boolean showWarning) {
        if (isNetworkConnected()) {
            if (videoView == null || !videoView.isPlaying()) {
                setupPlayer(controllerLocked);
                applyQualitySettings(false);
                startPlayback();
            }
        } else {
            if (showWarning) {
                if (checkNetworkError()) {
                    return;
                }
            }
        }
    }

    /**
     * onPlayStarted receives playPosition, and onReset is called from resetPlayback when the
     * player closes.
     */
    public interface PlayCallback {
        void onBufferingStart();

        void onPlayStarted(int height);

        void onReset();

        void onPlayClicked();
    }

    /**
     * Same as showWifiWarning but uses the given FragmentManager. The builder is shared, so
     * whichever of the two methods runs first fixes the manager used afterwards.
     */
    public synchronized void showWifiWarningFor(android.support.v4.app.FragmentManager manager) {
        if (wifiDialogBuilder == null) {
            wifiDialogBuilder = (SimpleDialogFragment.Builder) SimpleDialogFragment.createBuilder(activity, manager)
                    .setTitle(R.string.dialog_tip_title)
                    .setMessage((CharSequence) "在非wifi环境下观看视频，可能会耗费您一定流量，是否继续？")
                    .setPositiveButtonText(R.string.positive_button)
                    .setNegativeButtonText(R.string.negative_button).setRequestCode(ACTION_WIFI_CODE);
            wifiDialog = wifiDialogBuilder.build();
            wifiDialog.setCancelable(false);
            wifiDialog.setDialogListener(this);
            pausePlayback();
        }

        if (wifiDialog != null && !wifiDialog.isAdded()) {
            wifiDialogBuilder.show(wifiDialog);
        }
    }

}
