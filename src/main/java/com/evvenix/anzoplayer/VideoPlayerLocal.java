/*
 * Full-screen landscape activity that plays one video through IjkVideoView from URLs passed in the
 * launching intent, resuming at a position saved per item. onCreate sets the window flags and
 * loads the native libraries, then calls initViews, which reads the extras, restores the saved
 * position and chooses the starting quality from preferences before initPlayer wires the
 * controller and listeners and starts playback. The activity is its own player listener: on error
 * it steps down from super-high to high to standard quality and retries, and shows a failure
 * dialog only at standard. Positions live in the PLAY_SETTING preferences keyed by item id; they
 * are written on exit and on one info code, and reset to zero on completion.
 */
package com.evvenix.anzoplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.m3u8.task.OnFinishedListener;
import com.evvenix.anzoplayer.widget.EposideSettingController;
import com.evvenix.anzoplayer.widget.ErrorReportController;
import com.evvenix.anzoplayer.widget.GestureListener;
import com.evvenix.anzoplayer.widget.IjkVideoView;
import com.evvenix.anzoplayer.widget.VideoControllerView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayerLocal extends Activity implements
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnSeekCompleteListener {

    public static final String LOG_TAG = VideoPlayer.class.getName();

    /**
     * Byte counts: 524288 for standard and high, 1048576 for super-high; loadPreferences copies
     * the one matching the chosen quality into bufferSize.
     */
    private static int BUFFER_SIZE_SD = 1024 * 512;
    private static int BUFFER_SIZE_HD = 1024 * 512;
    private static int BUFFER_SIZE_SHD = 1024 * 1024;

    /**
     * onActivityResult rebuilds the views and restarts playback when this request code comes back.
     */
    private static int REQUEST_RELOAD = 103;

    private OnFinishedListener m3u8Proxy;

    private String itemId;
    private String title;

    private String fromUrl;

    private String videoType;

    private String videoUrl;
    private String hdUrl;
    private String shdUrl;

    /**
     * The URL handed to the player. It starts as the standard URL; loadPreferences may replace it,
     * and onError replaces it on each step down.
     */
    private String currentUrl = "";

    private String currentQuality = VideoQuality.SD;
    /**
     * Index 0 is standard, 1 high and 2 super-high; an entry is true when the matching intent URL
     * is non-empty. It is passed to the settings controller, so it must be filled before
     * setupController runs.
     */
    private boolean[] qualityAvailable = {false, false, false};


    /**
     * A non-zero value makes startPlayback seek there after starting; it comes from saved
     * preferences and is updated in onPause.
     */
    private long lastPosition;

    private String proxyUrl;

    private IjkVideoView videoView;

    private VideoControllerView controlPanel;

    private ProgressBar loadingBar;

    private TextView downloadRateText;

    /**
     * Time of the last back press that showed the exit hint; 0 means none yet.
     */
    private long lastBackPressTime;

    // 默认播放质量
    private String defaultQuality = VideoQuality.SD;

    // 错误提示框已弹出
    private boolean errorDialogShown = false;

    // 当前activity是否处于活动状态
    private boolean isActive = true;

    // 已结束播放
    private boolean isFinished = false;

    private boolean isCompleted = false;

    private boolean isBuffering = false;

    private boolean hasSeeked = false;

    private int bufferSize = BUFFER_SIZE_SD;

    private int retryCount = 0;

    private RelativeLayout loadingLayout;

    private ProgressDialog progressDialog;

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, and setContentView runs later
        // in initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        IjkMediaPlayer.loadLibrariesOnce(null);
        // Profiling started here is ended in onStop.
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.videobuffer);
        loadingBar = (ProgressBar) findViewById(R.id.probar);
        downloadRateText = (TextView) findViewById(R.id.download_rate);
        loadingLayout = (RelativeLayout) findViewById(R.id.viatmio_loading_layout);
        loadingLayout.setVisibility(View.GONE);
        //获取参数
        Intent intent = getIntent();
        itemId = intent.getStringExtra("itemid");
        title = intent.getStringExtra("title");
        videoUrl = intent.getStringExtra("url");
        hdUrl = intent.getStringExtra("hd_url");
        shdUrl = intent.getStringExtra("shd_url");
        videoType = intent.getStringExtra("video_type");
        fromUrl = intent.getStringExtra("from_url");

        currentUrl = videoUrl;
        // A stored 0, whether missing or reset on completion, leaves lastPosition as it is, so
        // playback starts at the beginning.
        if (getSavedPosition(itemId) != 0) {
            lastPosition = getSavedPosition(itemId);
        }

        // loadPreferences must run before initPlayer: setupController reads qualityAvailable and
        // currentQuality, and startPlayback reads currentUrl.
        loadPreferences();
        initPlayer();
    }

    private void initPlayer() {
        videoView = (IjkVideoView) findViewById(R.id.buffer);
        setupController();
        videoView.setOnInfoListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnSeekCompleteListener(this);
        startPlaybackSafely();
    }

    /**
     * Example: saved "shd" with an empty super-high URL and high URL "x" plays "x" at high quality
     * with the high buffer size. If the high URL is also empty, the standard URL stays in use
     * while bufferSize is still set to the high size. Saved "hd" with no high URL matches no
     * branch and stays at standard.
     */
    private void loadPreferences() {
        SharedPreferences settings = getSharedPreferences("PLAY_SETTING", 0);
        String quality = settings.getString("DEFAULT_TYPE", "");
        currentUrl = videoUrl;
        if (!"".equals(quality)) {
            defaultQuality = quality;
            if (defaultQuality.equals(VideoQuality.HD) && hdUrl != null
                    && !"".equals(hdUrl)) {
                currentUrl = hdUrl;
                currentQuality = defaultQuality;
                bufferSize = BUFFER_SIZE_HD;
            } else if (defaultQuality.equals(VideoQuality.SHD) && shdUrl != null
                    && !"".equals(shdUrl)) {
                currentUrl = shdUrl;
                currentQuality = defaultQuality;
                bufferSize = BUFFER_SIZE_SHD;
            } else if (defaultQuality.equals(VideoQuality.SHD) && TextUtils.isEmpty(shdUrl)) {
                 if (!TextUtils.isEmpty(hdUrl)) {
                     currentUrl = hdUrl;
                     currentQuality = VideoQuality.HD;
                 }
                bufferSize = BUFFER_SIZE_HD;
            }
        }
        // Availability is recorded for every URL, whatever quality was chosen above.
        if (videoUrl != null && !"".equals(videoUrl)) {
            qualityAvailable[0] = true;
        }
        if (hdUrl != null && !"".equals(hdUrl)) {
            qualityAvailable[1] = true;
        }
        if (shdUrl != null && !"".equals(shdUrl)) {
            qualityAvailable[2] = true;
        }
    }

    private void setupController() {
        EposideSettingController settingController = new EposideSettingController(this, qualityAvailable);
        ErrorReportController reportController = new ErrorReportController(this);
        // Reports from the error controller are received and ignored.
        reportController.setReportListener(new ErrorReportController.ReportListener() {
            @Override
            public void onReport(Integer reasonCode, String reasonContent) {


            }
        });
        controlPanel = new VideoControllerView(this, (RelativeLayout) findViewById(R.id.video_layout));
        // The controller is set to live mode and its definition, error-report and web-play options
        // are hidden.
        controlPanel.setLive(true);
        controlPanel.setErrorReportController(reportController);
        controlPanel.setSettingController(settingController);
        controlPanel.hideDefinition();
        controlPanel.hideErrorReport();
        controlPanel.setBackListener(new VideoControllerView.BackListener() {
            @Override
            public void onBack() {
                // The position is saved unless playback has reached completion.
                if (!isCompleted) {
                    savePosition(itemId);
                }
                finish();
            }
        });

        videoView.setMediaController(controlPanel);
        // Example: title "Ep1" at quality "hd" shows "Ep1" followed by the high-quality tag.
        controlPanel.setEpisodeName(title + getQualitySuffix(currentQuality));
        videoView.setGestureListener(new GestureListener(this));
        controlPanel.hideWebPlay();
    }

    /**
     * Offline videos get no suffix. "shd" and "hd" get their own tags, and any other value, null
     * included, gets the standard tag.
     */
    protected String getQualitySuffix(String quality) {
        if (videoType != null && videoType.equals("offline")) {
            return "";
        }
        return quality != null && quality.equals(VideoQuality.SHD) ? " 【超清】" : quality != null && quality.equals(VideoQuality.HD) ? " 【高清】" : " 【标清】";
    }

    /**
     * Exceptions are printed and swallowed, so a failed start inside a player callback such as
     * onError does not escape the callback.
     */
    private void startPlaybackSafely() {
        try {
            startPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPlayback() {
        boolean isprotected = false;
        // A URL containing "index.concat" is passed to setVideoPath with the second argument true.
        if (currentUrl != null && currentUrl.contains("index.concat")) {
            isprotected = true;
        }
        videoView.setVideoPath(currentUrl, isprotected);
        videoView.start();
        videoView.requestFocus();
        if (lastPosition != 0) {
            try {
                // The seek runs after start; if it throws, the error is logged and playback
                // continues from where it is.
                videoView.seekTo((int) lastPosition);
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }
    }

    /*默认清晰度*/
    public String getDefaultQuality() {
        return defaultQuality;
    }
    /*当前播放清晰度*/
    public String getCurrentQuality() {
        return currentQuality;
    }

    /**
     * Only updates currentQuality and the displayed title, then returns the URL; the caller must
     * assign currentUrl and restart playback. A request whose URL is null falls through to
     * standard.
     */
    private String switchQuality(String quality) {
        String tempVideoUrl;
        if (hdUrl != null && VideoQuality.HD.equals(quality)) {
            controlPanel.setEpisodeName(title + getQualitySuffix(VideoQuality.HD));
            currentQuality = VideoQuality.HD;
            tempVideoUrl = hdUrl;
        } else if (shdUrl != null && VideoQuality.SHD.equals(quality)) {
            controlPanel.setEpisodeName(title + getQualitySuffix(VideoQuality.SHD));
            currentQuality = VideoQuality.SHD;
            tempVideoUrl = shdUrl;
        } else {
            controlPanel.setEpisodeName(title + getQualitySuffix(VideoQuality.SD));
            currentQuality = VideoQuality.SD;
            tempVideoUrl = videoUrl;
        }
        return tempVideoUrl;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // Stops the player when the activity is destroyed.
            videoView.stopPlayback();
        }
    }

    @Override
    public void finish() {
        super.finish();
        isFinished = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two presses within 2000 ms exit. Example: a first press at 10000 ms stores that time; a
        // second at 11500 gives 1500 and exits, while one at 12500 gives 2500, shows the hint
        // again and restarts the window. Back is always consumed, so the default back handling
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (lastBackPressTime != 0
                    && System
                    .currentTimeMillis() - lastBackPressTime <= 2000) {
                if (!isCompleted) {
                    savePosition(itemId);
                }
                finish();
            } else {
                Toast.makeText(this, "再次点击返回键退出播放", Toast.LENGTH_SHORT)
                        .show();
                lastBackPressTime = System.currentTimeMillis();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int arg2) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                // The spinner and rate text appear only if the player reports that it is playing
                // at the moment buffering starts.
                if (videoView.isPlaying()) {
                    loadingBar.setVisibility(View.VISIBLE);
                    downloadRateText.setText("");
                    downloadRateText.setVisibility(View.VISIBLE);
                    isBuffering = false;
                }
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                // At the end of buffering the player is started again, the indicators are hidden
                // and the controller shows the pause icon.
                videoView.start();
                loadingBar.setVisibility(View.GONE);
                downloadRateText.setVisibility(View.GONE);
                isBuffering = false;
                controlPanel.showPauseIcon();
                break;
            case -110:
                // This info code saves the current position to preferences.
                savePosition(itemId);
                break;
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Finishing the video notifies the controller, resets the saved position so the next
        // launch starts at zero, and closes the activity.
        controlPanel.onPlayComplete();
        clearSavedPosition(itemId);
        finish();
    }

    private void clearSavedPosition(String itemId) {
        SharedPreferences settings = getSharedPreferences("PLAY_SETTING", 0);
        SharedPreferences.Editor editor = settings.edit();
        // Zero is written instead of removing the key; getSavedPosition reads both the same way.
        editor.putLong(itemId, 0);
        editor.apply();
    }

    /*播放失败回调，依次切换到更低清晰度重试*/
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int arg2) {
        if (currentQuality.equals(VideoQuality.SHD)) {
            currentUrl = switchQuality(VideoQuality.HD);
            startPlaybackSafely();
        } else if (currentQuality.equals(VideoQuality.HD)) {
            currentUrl = switchQuality(VideoQuality.SD);
            startPlaybackSafely();
        } else {
            if (!errorDialogShown) {
                new AlertDialog.Builder(VideoPlayerLocal.this)
                        .setTitle("提示")
                        .setMessage("播放视频失败")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        // The flag is set only when the user taps the button;
                                        // after that, further errors at standard show no dialog.
                                        errorDialogShown = true;
                                        // The controller is shown with 60 * 1000, that is 60000,
                                        // and the spinner is hidden.
                                        controlPanel.show(60 * 1000);
                                        loadingBar.setVisibility(View.GONE);
                                    }
                                }).setCancelable(false).show();
            }
        }
        return true;
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
    }

    private long getSavedPosition(String key) {
        SharedPreferences sp = getSharedPreferences("PLAY_SETTING",
                MODE_PRIVATE);
        // Returns 0 when the item id has no stored entry.
        return sp.getLong(key, 0);
    }

    private void savePosition(String key) {
        // No save happens when the position equals the duration, so a video that reached its end
        // is not resumed there.
        if (videoView != null && videoView.getCurrentPosition() != videoView.getDuration()) {
            SharedPreferences settings = getSharedPreferences("PLAY_SETTING", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(key, videoView.getCurrentPosition());
            editor.apply();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a video that is playing is paused and its position recorded; otherwise lastPosition
        // keeps its earlier value.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            lastPosition = videoView.getCurrentPosition();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Landscape is forced on every resume, not only on the first.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        try {
            // Playback restarts unless the user paused it through the controller; any exception is
            // ignored.
            if (videoView != null && !videoView.isPlaying() && !controlPanel.isPausedByUser()) {
                videoView.start();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the profiling begun in onCreate.
        IjkMediaPlayer.native_profileEnd();
        isActive = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 103 reloads the views and playback, whatever the result code.
        if (REQUEST_RELOAD == requestCode) {
            initViews();
        }
    }

}
