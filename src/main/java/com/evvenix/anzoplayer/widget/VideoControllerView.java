/*
 * Builds a playback overlay from two inflated layouts. The top bar holds back, episode name,
 * definition, error report and web play; the bottom bar holds play/pause, a seek bar and time
 * labels. show attaches both bars to the given RelativeLayout and hide removes them. A UiHandler
 * runs two timed actions: MSG_HIDE hides the overlay after a timeout, and MSG_PROGRESS refreshes
 * the bar and labels once per playback second while shown and not dragging. The seek bar runs from
 * 0 to 1000 and is mapped to media time through the duration cached by the last refresh. Popups
 * stored under string keys are sized by showPopups and dismissed on hide.
 */
package com.evvenix.anzoplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.anzoplayer.R;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.base.ThemeUtil;
import com.evvenix.support.component.util.AndroidDeviceUtils;
import com.evvenix.support.component.util.DensityUtils;
import com.evvenix.support.component.util.LogUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class VideoControllerView implements VideoController
{

    private static final int MSG_NONE=0;
    /**
     * These values are the msg.what codes handled by UiHandler. MSG_HIDE hides the overlay, and
     * MSG_PROGRESS refreshes progress and reschedules itself.
     */
    private static final int MSG_HIDE=1;
    private static final int MSG_PROGRESS=2;


    /**
     * Preferences file whose DEFAULT_TYPE key getDefaultDefinition reads to choose the definition
     * label shown at start.
     */
    protected static final String PREFS_NAME = "PLAY_SETTING";




    public static interface BackListener
    {
        public void onBack();
    }

    public static interface PlayPauseListener
    {
        public void onPlay();

        public void onPause();
    }






    public static interface VisibilityListener
    {
        public void onShow();

        public void onHide();
    }

    public static interface WebPlayListener
    {
        public void onWebPlay();
    }
    /**
     * Holds the view only weakly, so a queued message does not keep it reachable; once it is
     * collected, messages are dropped. The no-argument Handler constructor binds to the creating
     * thread's Looper. The view must therefore be built on a looper thread, normally the main
     * thread.
     */
    private static class UiHandler extends Handler
    {
        private final WeakReference<VideoControllerView> viewRef;

        public UiHandler(VideoControllerView view)
        {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg)
        {
            VideoControllerView view = viewRef.get();
            if (view == null)
            {
                return;
            }
            switch (msg.what)
            {
                case MSG_HIDE:
                    view.hide();
                    break;

                case MSG_PROGRESS:
                    // updateProgress returns 0 while dragging or with no player, which would make
                    // the reschedule delay a full 1000 ms.
                    long pos = view.updateProgress();
                    LogUtils.debug("position="+pos);
                    if (!view.seeking && view.showing)
                    {
                        // Reschedules the refresh so it fires on the next whole second of
                        // playback: at pos 4300 ms the delay is 1000 - 300 = 700 ms. Dragging the
                        // bar or hiding the controller ends the loop, and only a new show or end
                        // of a drag starts it again.
                        this.sendMessageDelayed(this.obtainMessage(MSG_PROGRESS), 1000 - (pos % 1000));
                        view.updatePausePlay();
                    }
                    break;

                default:
            }

        }

    }

    /**
     * Tag used only by the Log.i call in showPopups.
     */
    private String TAG="AndroidMediaController";


    private boolean hideProgress=false;
    /**
     * When set, buffered progress is never drawn, and showIfNeeded shows the controls even off
     * Wi-Fi.
     */
    private boolean live=false;

    public View getTopView() {
        return topView;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    public boolean isPausedByUser() {
        return pausedByUser;
    }
    /**
     * Written only by togglePlayPause: true when that call paused playback, false when it started
     * it.
     */
    private boolean pausedByUser;


    public TextView getDefinitionView() {
        return definitionView;
    }

    private Context context;
    private RelativeLayout rootLayout;
    private View topView;
    private View bottomView;
    private TextView totalTimeView;
    private TextView currentTimeView;

    private ImageButton playPauseButton;
    private ImageButton backButton;
    private SeekBar seekBar;
    private TextView definitionView;
    private TextView errorReportView;
    private TextView webPlayView;
    private TextView episodeNameView;

    private BackListener backListener;
    private PlayPauseListener playPauseListener;
    private VisibilityListener visibilityListener;
    private WebPlayListener webPlayListener;


    private MediaController.MediaPlayerControl mediaPlayer;
    /**
     * The keys written here are "setting_controller" and "error_report_controller". The click
     * handlers cast the stored values to EposideSettingController and ErrorReportController, so a
     * controller of another type under those keys throws ClassCastException on click. HashMap
     * gives no fixed order for showPopups or dismissPopups.
     */
    private Map<String, APopupController> popupControllers = new HashMap<>();

    // 拖动进度条时是否实时跳转播放位置
    private boolean seekOnDrag = false;

    // 当前视频总时长
    private long duration;

    /**
     * True from the start to the end of a drag on the seek bar. While true, updateProgress returns
     * early and UiHandler stops rescheduling MSG_PROGRESS.
     */
    private boolean seeking;
    /**
     * True while topView and bottomView are attached to rootLayout. It keeps show from adding them
     * twice and hide from removing them when absent.
     */
    private boolean showing = false;
    private AudioManager audioManager;

    private int playerState =0;
    private int playerMode =0;

    /**
     * A null controller is ignored, leaving any earlier one in place; a non-null one replaces the
     * previous entry under the same key.
     */
    public void setSettingController(APopupController controller)
    {
        if (controller != null)
        {
            popupControllers.put("setting_controller", controller);
        }
    }

    public void setErrorReportController(APopupController controller)
    {
        if (controller != null)
        {
            popupControllers.put("error_report_controller", controller);
        }
    }

    public void setBackListener(BackListener listener)
    {
        this.backListener = listener;
    }

    public void setPlayPauseListener(PlayPauseListener listener)
    {
        this.playPauseListener = listener;
    }

    public void setVisibilityListener(VisibilityListener listener)
    {
        visibilityListener = listener;
    }

    public void setWebPlayListener(WebPlayListener listener)
    {
        webPlayListener = listener;
    }

    @Override
    public void setPlayerState(int playerState) {
        this.playerState = playerState;
    }

    /**
     * initViews runs here, so the layouts and ids it looks up must exist at construction. The
     * context is later cast to Activity in show.
     */
    public VideoControllerView(Context context, RelativeLayout rootLayout)
    {
        this.context = context;
        this.rootLayout = rootLayout;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        initViews();
    }

    public void setEpisodeName(String episodeName) {
        // A null or empty name leaves the previous text in place.
        if(episodeName!=null&&!"".equals(episodeName))
            episodeNameView.setText(episodeName);
    }

    /**
     * Only an exact lowercase "shd" or "hd" picks those labels; anything else, including null,
     * shows the standard label. getDefaultDefinition, by contrast, ignores case.
     */
    public void setDefinition(String definition) {
        String def="";
        if(definition!=null&&definition.equals("shd")){
            def=" 超清";
        }else if (definition!=null&&definition.equals("hd")){
            def=" 高清";
        }else{
            def=" 标清";
        }
        definitionView.setText(def);
    }

    /**
     * Resets only the current-time label and the bar; playback, the cached duration and overlay
     * visibility are left unchanged.
     */
    public void onPlayComplete() {
        //进度回归0
        if(currentTimeView!=null) {
            currentTimeView.setText("00:00");
        }
        if(seekBar!=null){
            seekBar.setProgress(0);
        }
        Toast.makeText(context,"播放结束",Toast.LENGTH_LONG).show();

    }

    /**
     * 设置是否隐藏底部的进度条和时间
     * @param hideProgress
     */
    public void setHideProgress(boolean hideProgress)
    {
        // Takes effect on the next show call, since only show applies the visibility of the bar
        // and time labels.
        this.hideProgress = hideProgress;
    }
    public boolean isHideProgress()
    {
        return hideProgress;
    }

    private void initViews()
    {
        // Both bars are inflated with no parent, so they carry no layout params until show adds
        // them with its own.
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        topView = inflate.inflate(R.layout.mediacontroller_top, null);
        topView.setOnTouchListener(touchListener);
        definitionView = (TextView) topView.findViewById(R.id.episode_setting);
        definitionView.setText(getDefaultDefinition());
        definitionView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Highlights the definition label while the settings popup is open; the onHide
                // listener below restores the normal style.
                ThemeUtil.applyTextColorOrAttr(context.getResources().getColor(R.color.tv_definition), (TextView) definitionView);
                definitionView.setBackgroundResource(R.drawable.definition_selected);
                EposideSettingController controller = (EposideSettingController) popupControllers.get("setting_controller");
                if (controller == null)
                {
                    return;
                }
                //专门为清晰度设置的监听器，不是框架统一的
                controller.setDefinitionListener(new EposideSettingController.OnDefinitionSelectedListener()
                {
                    @Override
                    public void onDefinitionSelected(String def)
                    {
                        String definition;
                        if(def.equals("hd")){
                            definition=context.getString(R.string.definition_hd);
                        }else if(def.equals("shd")){
                            definition =context.getString(R.string.definition_shd);
                        }else{
                            definition =context.getString(R.string.definition_sd);
                        }
                        definitionView.setText(definition);
                        ThemeUtil.applyTextColorOrAttr(context.getResources().getColor(R.color.white), (TextView) definitionView);
                        definitionView.setBackgroundResource(R.drawable.definition_normal);
                        // setPadding takes pixels, so this is a 3 px right padding, not a dp
                        // value.
                        definitionView.setPadding(0, 0, 3, 0);
                    }
                });
                //弹窗消失时恢复原来的样式
                controller.setOnHideListener(new APopupController.OnHideListener()
                {
                    @Override
                    public void onHide()
                    {
                        ThemeUtil.applyTextColorOrAttr(context.getResources().getColor(R.color.white), (TextView) definitionView);
                        definitionView.setBackgroundResource(R.drawable.definition_normal);
                        definitionView.setPadding(0, 0, 3, 0);
                    }
                });
                if (controller != null)
                {
                    controller.showFromPlayer(definitionView);
                }
            }
        });
        errorReportView = (TextView) topView.findViewById(R.id.error_report);
        errorReportView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ErrorReportController controller = (ErrorReportController) popupControllers.get("error_report_controller");
                if (controller != null)
                {
                    controller.showPopup();
                }
            }
        });

        episodeNameView=(TextView) topView.findViewById(R.id.episode_name);

        backButton = (ImageButton) topView.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (backListener != null)
                {
                    backListener.onBack();
                }
            }
        });

        // The id is resolved by name at runtime. If the top layout has no "web_play" id,
        // getIdentifier returns 0, findViewById finds nothing, and the next line throws
        // NullPointerException.
        webPlayView=(TextView) topView.findViewById(context.getResources().getIdentifier("web_play", "id", context.getPackageName()));
        webPlayView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (webPlayListener != null)
                {
                    webPlayListener.onWebPlay();
                }
            }
        });

        bottomView = inflate.inflate(R.layout.mediacontroller_bottom, null);
        bottomView.setOnTouchListener(touchListener);
        playPauseButton = (ImageButton) bottomView.findViewById(R.id.mediacontroller_play_pause);
        // The play/pause button and seek bar are looked up and null-checked, so a layout without
        // them still builds.
        if (playPauseButton != null)
        {
            playPauseButton.requestFocus();
            playPauseButton.setOnClickListener(playPauseClickListener);
        }
        seekBar = (SeekBar) bottomView.findViewById(R.id.mediacontroller_seekbar);
        if (seekBar != null)
        {
            if (seekBar instanceof SeekBar)
            {
                seekBar.setOnSeekBarChangeListener(seekBarListener);
            }
            // With max 1000 the progress is a per-mille of duration. For duration 120000 ms,
            // progress 250 maps to 120000 × 250 / 1000 = 30000 ms, and updateProgress does the
            // reverse.
            seekBar.setMax(1000);
        }
        totalTimeView = (TextView) bottomView.findViewById(R.id.mediacontroller_time_total);
        currentTimeView = (TextView) bottomView.findViewById(R.id.mediacontroller_time_current);
    }

    // 播放按钮被点击的监听器
    private View.OnClickListener playPauseClickListener =  new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Toggling first means isPlaying below reports the new state: a click that pauses
            // calls onPause. When a listener is set, mediaPlayer must already be attached, since
            // it is used here without a null check.
            togglePlayPause();
            show(SHOW_TIMEOUT_MS);
            if (playPauseListener != null)
            {
                if (mediaPlayer.isPlaying())
                {
                    playPauseListener.onPlay();
                }
                else
                {
                    playPauseListener.onPause();
                }
            }
        }
    };
    // 滚动条的滚动条目改变的时候调用的回调接口
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener()
    {

        @Override
        public void onStopTrackingTouch(SeekBar bar)
        {
            if (!seekOnDrag)
            {
                // Seeks once on release. For duration 200000 ms and progress 500, trackPos is
                // 100000 ms. The int cast limits positions to Integer.MAX_VALUE milliseconds.
                long trackPos = duration * bar.getProgress() / 1000L;
                if(trackPos==duration){
                    mediaPlayer.seekTo((int) trackPos);
                }else{
                    mediaPlayer.seekTo((int) trackPos);
                }

                LogUtils.debug("onStopTrackingTouch-seekTo"+ duration * bar.getProgress() / 1000L+"mDuration"+duration+"trackPos="+trackPos);
            }

            // Clears any pending refresh before show queues a new one, so the refresh loop goes
            // on once seeking is cleared below.
            uiHandler.removeMessages(MSG_PROGRESS);
            show(SHOW_TIMEOUT_MS);
            // Unmutes the music stream on every release, whether or not this drag muted it.
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            seeking = false;
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar)
        {
            seeking = true;
            // 停止滚动进度条
            show(3600000);
            uiHandler.removeMessages(MSG_PROGRESS);
            if (seekOnDrag)
            {
                // Muted only when seeking during the drag, so repeated seeks while dragging are
                // silent.
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
            LogUtils.debug("onStartTrackingTouch");
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
        {
            if (fromUser)
            {
                // Only user moves are handled. With duration 120000 ms and progress 250,
                // newposition is 30000 ms and formatDuration gets 30 seconds for the label.
                long newposition = (duration * progress) / 1000L;
                String time = DateUtils.formatDuration((int) (newposition / 1000));
                LogUtils.debug("onProgressChanged-time=" + time+"newposition"+newposition+"mDuration="+duration);
                if (seekOnDrag)
                {
                    if(newposition==duration){
                        mediaPlayer.seekTo((int) newposition);
                    }else{
                        mediaPlayer.seekTo((int) newposition);
                    }


                }

                if (currentTimeView != null)
                {
                    currentTimeView.setText(time);
                }
            }
        }
    };


    /**
     * A touch on either bar restarts the 3-second hide timer. Returning true consumes the event so
     * it does not reach views behind the bars.
     */
    private View.OnTouchListener touchListener =new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            show(SHOW_TIMEOUT_MS);
            return true;
        }
    };

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player)
    {
        // updatePausePlay right after attaching makes the icon match the player at once.
        mediaPlayer = player;
        updatePausePlay();
    }

    public void setLive(boolean isLive)
    {
        live = isLive;
    }

    public boolean isLive()
    {
        return live;
    }

    @Override
    public void hideErrorReport()
    {
        if (errorReportView != null)
        {
            errorReportView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideWebPlay()
    {
        if (webPlayView != null)
        {
            webPlayView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideDefinition()
    {
        if (definitionView != null)
        {
            definitionView.setVisibility(View.GONE);
        }
    }

    /**
     * Auto-hide delay in milliseconds used by clicks, touches and the end of a drag.
     */
    private static final int SHOW_TIMEOUT_MS = 3000;


    @Override
    public void showIfNeeded()
    {
        // On a non-Wi-Fi connection the controls stay hidden unless the stream is live.
        if (NetworkUtils.isWifi(context) || live)
        {
            show(SHOW_TIMEOUT_MS);
        }
    }

    @Override
    public void show(int timeout)
    {
        LogUtils.debug("show");
        // Adding only when not yet showing keeps the same view from being added twice; a view that
        // already has a parent makes addView throw IllegalStateException.
        if (!showing && rootLayout != null)
        {
            if (playPauseButton != null)
            {
                playPauseButton.requestFocus();
            }
            // Both bars get the device's real screen width and wrap their content height, and are
            // pinned to the top and bottom edges respectively.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AndroidDeviceUtils.getRealScreenWidth(context),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rootLayout.addView(topView, layoutParams);

            layoutParams = new RelativeLayout.LayoutParams(AndroidDeviceUtils.getRealScreenWidth(context), RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rootLayout.addView(bottomView, layoutParams);

            showing = true;

        }
        // Runs on every call, shown or not. A context that is not an Activity makes this cast
        // throw ClassCastException.
        AndroidDeviceUtils.enableImmersiveMode(((Activity)context));

        updatePausePlay();

        // Starts the refresh loop only while playing. Otherwise it just draws the buffered amount,
        // scaled from 0–100 to the bar's 0–1000 range: 45 % becomes 450.
        if (mediaPlayer!=null&&mediaPlayer.isPlaying())
        {
            uiHandler.sendEmptyMessage(MSG_PROGRESS);
        }
        else if (seekBar != null && mediaPlayer != null&&!live)
        {
            seekBar.setSecondaryProgress((int) (10 * mediaPlayer.getBufferPercentage()));
        }
        //是否隐藏进度部分
        if (hideProgress)
        {
            if (seekBar != null )
            {
                seekBar.setVisibility(View.GONE);
                totalTimeView.setVisibility(View.GONE);
                currentTimeView.setVisibility(View.GONE);
            }
        }
        else
        {
            seekBar.setVisibility(View.VISIBLE);
            totalTimeView.setVisibility(View.VISIBLE);
            currentTimeView.setVisibility(View.VISIBLE);
        }
        // With a timeout of 0, no hide is queued, and any MSG_HIDE queued by an earlier call is
        // left in place and can still hide the bars.
        if (timeout != 0)
        {
            uiHandler.removeMessages(MSG_HIDE);
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_HIDE), timeout);
        }
        // onShow fires on every call, even when the bars were already showing; onHide in hide
        // behaves the same way.
        if (visibilityListener != null)
        {
            visibilityListener.onShow();
        }
    }

    @Override
    public void hide()
    {
        LogUtils.debug("hide");
        if (showing && rootLayout != null)
        {
            // Stops the refresh loop before detaching the bars; open popups close along with the
            // overlay.
            uiHandler.removeMessages(MSG_PROGRESS);
            rootLayout.removeView(topView);
            rootLayout.removeView(bottomView);
            dismissPopups();
            showing = false;
        }
        if (visibilityListener != null)
        {
            visibilityListener.onHide();
        }
    }

    @Override
    public boolean isShowing()
    {
        return showing;
    }


    // 刷新进度
    private long updateProgress()
    {
        // While dragging, it returns without touching the labels, so the time set by
        // onProgressChanged stays visible.
        if (mediaPlayer == null || seeking)
        {
            return 0;
        }
        long position = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();
        if (seekBar != null)
        {
            // With duration 0 or below, the bar position is left as it was but the labels still
            // update. Position 45000 ms of 180000 ms gives 1000 × 45000 / 180000 = 250.
            if (duration > 0)
            {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                LogUtils.debug("pos=" + pos+",position="+position+",duration="+duration);

                seekBar.setProgress((int) pos);
            }
            if(!live)
                seekBar.setSecondaryProgress((int) (10 * mediaPlayer.getBufferPercentage()));

        }
        // Cached for the seek-bar listener, which maps progress back to milliseconds.
        this.duration = duration;
        if (totalTimeView != null)
        {
            totalTimeView.setText(DateUtils.formatDuration((int) (duration / 1000)));
        }
        if (currentTimeView != null)
        {
            currentTimeView.setText(DateUtils.formatDuration((int) (position / 1000)));
        }
        LogUtils.debug(DateUtils.formatDuration((int) (position / 1000)));

        return position;
    }
    @Override
    public void showPopups(View parent)
    {
        // Sizes each popup by its key: the error report gets 300×200 dp, the small bottom bar gets
        // 300×50 dp, and any other key wraps its content. dip2px converts dp to pixels for the
        // device density.
        for (Map.Entry<String, APopupController> entry : popupControllers.entrySet())
        {
            APopupController controller = entry.getValue();
            Log.i(TAG, "entry.getKey():" + entry.getKey());
            if (controller != null)
            {
                if ("error_report_controller".equals(entry.getKey()))
                {
                    controller.setContent(parent, DensityUtils.dip2px(context, 300), DensityUtils.dip2px(context, 200));
                }
                else if ("small_mediacontroller_bottom".equals(entry.getKey()))
                {
                    controller.setContent(parent, DensityUtils.dip2px(context, 300), DensityUtils.dip2px(context, 50));
                }
                else
                {
                    controller.setContent(parent, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        }

    }
    @Override
    public void dismissPopups()
    {
        for (Map.Entry<String, APopupController> entry : popupControllers.entrySet())
        {
            APopupController controller = entry.getValue();
            if (controller != null)
            {
                controller.dismiss();
            }
        }
    }

    @Override
    public void updatePausePlay()
    {
        // Does nothing when the button or player is absent; otherwise it shows the pause image
        // while playing and the play image when not.
        if (playPauseButton != null)
        {
            if (mediaPlayer != null)
            {
                if (mediaPlayer.isPlaying())
                {
                    playPauseButton.setImageResource(R.drawable.video_suspend);
                }
                else
                {
                    playPauseButton.setImageResource(R.drawable.video_play);
                }
            }
        }
    }

    /**
     * Sets the icon without consulting the player, for callers that already know the state.
     */
    @Override
    public void showPauseIcon()
    {
        if (playPauseButton != null)
        {
            playPauseButton.setImageResource(R.drawable.video_suspend);
        }
    }

    @Override
    public void showPlayIcon()
    {
        if (playPauseButton != null)
        {
            playPauseButton.setImageResource(R.drawable.video_play);
        }
    }

    /**
     * Does nothing without a player. It does not notify playPauseListener; only the button click
     * handler does that.
     */
    @Override
    public void togglePlayPause()
    {
        if (mediaPlayer != null)
        {
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.pause();
                pausedByUser = true;
            }
            else
            {
                mediaPlayer.start();
                pausedByUser = false;
            }
            updatePausePlay();
        }
    }



    /**
     * Affects only the play/pause button and the seek bar; the top-bar views stay enabled.
     */
    @Override
    public void setControlsEnabled(boolean enabled)
    {
        if (playPauseButton != null)
        {
            playPauseButton.setEnabled(enabled);
        }
        if (seekBar != null)
        {
            seekBar.setEnabled(enabled);
        }
    }

    @Override
    public void setPlayerMode(int mode)
    {
        this.playerMode = mode;
    }



    @Override
    public void release()
    {
    }


    /**
     * DEFAULT_TYPE is compared case-insensitively: "SHD" or "shd" gives the ultra-HD label, and
     * "hd" gives the HD label. A missing key reads as "" and falls to the standard label. The
     * leading space matches the labels set by setDefinition.
     */
    public String getDefaultDefinition()
    {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String typeStr = settings.getString("DEFAULT_TYPE", "");
        String def="";
        if (!StringUtils.isNullOrEmpty(typeStr) && "shd".equalsIgnoreCase(typeStr))
        {
            def=" 超清";
        } else if (!StringUtils.isNullOrEmpty(typeStr) && "hd".equalsIgnoreCase(typeStr))
        {
            def=" 高清";
        }
        else
        {
            def=" 标清";
        }
        return def;
    }

    // 静态Handler只持有本类的弱引用，避免内存泄漏
    private Handler uiHandler = new UiHandler(this);
}
