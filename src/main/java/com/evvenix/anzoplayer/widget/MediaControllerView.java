/*
 * Builds and drives an on-screen playback control panel inside a host FrameLayout. The constructor
 * inflates a top bar (definition, subtitle, error report, episode name, back and share) and two
 * bottom bars, and wires their clicks either to the MediaPlayerControl given through
 * setMediaPlayer or to host listeners and popup controllers registered by key. show attaches the
 * top bar and the regular bottom bar only while the controller is unlocked, starts a progress loop
 * on uiHandler and schedules an automatic hide. hide detaches them, stops the loop and dismisses
 * the popups. The seek bar works on a 0–1000 scale mapped onto the duration cached by the progress
 * loop.
 */
package com.evvenix.anzoplayer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvenix.anzoplayer.R;
import com.evvenix.support.component.util.LogUtils;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.component.util.StringUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MediaControllerView implements VideoController {

	private static final String TAG = MediaControllerView2.class.getName();
	private Context context;
	private ImageView refreshIcon ;
	/**
	 * Current subtitle switch state, true meaning on. The subtitle button flips it, and
	 * setSubtitleEnabled and setSubtitleVisible set it.
	 */
	public boolean subtitleOpen = true;
	private TextView audienceText;
	private TextView rightAudienceText ;
	private ImageView livePauseIcon ;
	private ImageView liveFullScreenIcon;
	private View liveBottomView ;
	private TextView tvDefinition;		//清晰度
	private TextView tvSubtitle;		//字幕
	/**
	 * Preferences file that getDefaultDefinition reads the DEFAULT_TYPE key from.
	 */
	protected static final String PREFS_NAME="PLAY_SETTING"; //默认清晰度
	private TextView tv_errorreport;		//错误报告
	private TextView tvEpisodeName;  //视频分集名
	private LinearLayout llTitleleft;		
	private ImageView shareBtn;   //分享按钮
	private LinearLayout llTitleright;
	
	private InfoProvider mInfoProvider;
	/**
	 * Popup controllers by key: setSettingPopup stores under "setting_controller" and
	 * setErrorReportPopup under "error_report_controller". The top-bar clicks look them up by
	 * those keys, and hide dismisses every entry.
	 */
	private Map<String,APopupController> mPopupViewControllerMap = new HashMap<>();
	private ControlActionListener mControlActionListener = null;
	
	private PlaybackControlCallback mPlaybackControlCallback = null;
	
	/**
	 * Until this is set, icon updates and progress ticks do nothing, while togglePlayPause needs
	 * it to be present.
	 */
	private MediaController.MediaPlayerControl mediaPlayer = null;
    private View bottomView ;
    private View topView ;
    private ImageView playPauseButton ;
    private ImageView fullScreenButton ;
    private SeekBar seekBar ;
    private TextView timeText;
    private FrameLayout parentLayout ;
    private String mAudienceCount ;
    
    
    /**
     * While false, a drag only updates the time text and the seek happens in onStopTrackingTouch.
     * While true, each user progress change seeks at once and the music stream is muted for the
     * drag.
     */
    private boolean canSeek = false;
    private boolean isShowing = false;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, updateProgress
     * returns 0 and the progress loop does not repost, so the thumb follows the finger.
     */
    private boolean seeking = false;
    /**
     * Total length in ms, cached only by updateProgress. Seek-bar drags and resetProgress use it,
     * so before the first progress tick it is 0 and a drag maps to position 0.
     */
    private long duration;
    private AudioManager audioManager;
    private static final int STATE_DEFAULT = 0;
    /**
     * show sets this to MATCH_PARENT before using it as the width of both bars.
     */
    private int panelWidth = 0;
    private int panelHeight = 0;
    private boolean showTopPanel = true;
    /**
     * When true, show hides the seek bar and time text, and togglePlayPause updates the live pause
     * icon instead of the regular play/pause button.
     */
    private boolean isSeekBarHidden = false;
    private boolean isFullScreenMode;
    private static final int DEFAULT_HIDE_DELAY_MS = 3000;
	private static final int MSG_HIDE = 1;
	private static final int MSG_PROGRESS = 2;
    private boolean isPaused;
    private String mDefaultDefinition;
	/**
	 * Starts true, so show does nothing until the host calls setLocked(false). release acts only
	 * while it is true.
	 */
	private boolean locked = true;

    /**
     * Created with the thread of the constructing code. MSG_HIDE hides the panel, and MSG_PROGRESS
     * refreshes progress and reposts itself.
     */
    @SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case MSG_HIDE:
                    hide();
                    break;
                case MSG_PROGRESS:
                	long pos = updateProgress();
                    // The loop stops itself while the user drags the seek bar or while the panel
                    // is hidden. show or the end of a drag has to start it again.
                    if (!seeking && isShowing) {
                        msg = obtainMessage(MSG_PROGRESS);
                        // The delay aligns the next tick to the next whole second of playback: at
                        // 12345 ms the delay is 1000 - 345 = 655 ms, so the next update lands near
                        // 13000 ms. A return of 0 gives a 1000 ms delay.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePausePlay();
                    }
                    break;
            }
        }
    };
    						    
    /**
     * 委托：视频分集/清晰度/信息提供者
     * 目的：通过委托模式，让设置框能拥有正确的数据
     */
    public interface InfoProvider{
    	//获取当前分集
    	String getEpisodeTitle();
    	
    	//获取视频源名称
    	String getSourceName();
    }
    
    public static interface ControlActionListener{
    	void onLeftClick();
    	
    	void onFullScreenClick(View v);
    	
    	void onShareClick();
    	
    	void onRefreshClick();
    }
    
    /**
     * rootView is the layout that show adds the bars to and hide removes them from. All views are
     * inflated and wired here, so the controller can be used right after construction.
     */
    public MediaControllerView(Context context ,FrameLayout rootView){
        super();
        this.context = context;
        parentLayout = rootView;
        audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        initViews();
    }
    
    public View getTopView(){
    	return topView;
    }
    
    /**
     * A replacement view is what show and hide attach and detach next. It does not get the touch
     * listener or the top-bar wiring done in initViews.
     */
    public void setTopView(View pView){
    	topView= pView;
    }
    public TextView getSettingText() {
		return tvDefinition;
	}
    
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; show supplies layout params when it adds the view to
        // parentLayout.
        topView = (View) inflater.inflate(R.layout.esports_mediacontroller_top, null);
        topView.setOnTouchListener(touchListener);
        //top
        llTitleleft =  (LinearLayout)topView.findViewById(R.id.layout_left);
        shareBtn = (ImageView) topView.findViewById(R.id.share_btn);
        llTitleright =  (LinearLayout)topView.findViewById(R.id.layout_right);
        tvDefinition = (TextView)topView.findViewById(R.id.episode_setting);
        
        // 从SharedPreferences读取默认清晰度
        mDefaultDefinition = getDefaultDefinition();
        tvDefinition.setText(mDefaultDefinition);
        tvDefinition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label takes the t_7 color while the settings popup is open. Both the
				// selection callback and the hide callback restore white and a right padding of 3.
				tvDefinition.setTextColor(context.getResources().getColor(R.color.t_7));
				//构造setting内容
				EposideSettingController epsController = (EposideSettingController)mPopupViewControllerMap.get("setting_controller"); 
				// Nothing opens unless setSettingPopup registered a controller, and that
				// controller must be an EposideSettingController for the cast.
				if(epsController == null){
					return ;
				}
				epsController.setDefinitionListener(new EposideSettingController.OnDefinitionSelectedListener() {
					@Override
					public void onDefinitionSelected(String type) {
						// Any type other than "hd" or "shd", for example "sd", shows the
						// standard-definition string. The comparison is case-sensitive.
						if(type.equals("hd")){
							tvDefinition.setText(context.getString(R.string.definition_hd));
						}
						else if(type.equals("shd")){
							tvDefinition.setText(context.getString(R.string.definition_shd));
						}
						else{
							tvDefinition.setText(context.getString(R.string.definition_sd));
						}
						tvDefinition.setPadding(0, 0, 3, 0);
						tvDefinition.setTextColor(context.getResources().getColor(R.color.white));
					}
				});
				epsController.setOnHideListener(
						new APopupController.OnHideListener() {
							@Override
							public void onHide() {
								tvDefinition.setPadding(0, 0, 3, 0);
								tvDefinition.setTextColor(context.getResources().getColor(R.color.white));
							}
						}
				);
				if(epsController != null){
					// The episode title and source name are read from mInfoProvider here, so
					// setInfoProvider must be called before this click.
					epsController.showWithSelection(mInfoProvider.getEpisodeTitle(),
							mInfoProvider.getSourceName(),
							tvDefinition);
				}
			}
		});
        tvSubtitle= (TextView)topView.findViewById(R.id.esports_Subtitle);
        tvSubtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The listener receives the new subtitleOpen value, so true means subtitles were
				// just turned on.
				subtitleOpen = !subtitleOpen ;
				if(subtitleOpen) {
					tvSubtitle.setBackgroundResource(R.drawable.subtitle_on);
				}
				else {
					tvSubtitle.setBackgroundResource(R.drawable.subtitle_off);
				}
				if(mSubtitleToggleListener != null) {
					mSubtitleToggleListener.onSubtitleToggled(subtitleOpen);
				}
			}
		});
        
        tv_errorreport = (TextView)topView.findViewById(R.id.error_report);
        tv_errorreport.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ErrorReportController erController = (ErrorReportController)mPopupViewControllerMap.get("error_report_controller");
				if(erController == null){
					return ;
				}
				erController.showPopup();
			}
        }
        );

        tvEpisodeName = (TextView)topView.findViewById(R.id.episode_name);
        
        llTitleleft.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
		        if(mControlActionListener != null){
		        	mControlActionListener.onLeftClick();
		        }
			}
        });
        shareBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
		        if(mControlActionListener != null){
		        	mControlActionListener.onShareClick();
		        }
			}
        });
        //bottom
        bottomView = (View) inflater.inflate(R.layout.small_mediacontroller_bottom, null);
        bottomView.setOnTouchListener(touchListener);
        playPauseButton = (ImageView) bottomView
                .findViewById(R.id.mediacontroller_play_pause);

        if (playPauseButton != null) {
            playPauseButton.requestFocus();
            playPauseButton.setOnClickListener(playPauseClickListener);
        }

        fullScreenButton = (ImageView) bottomView
                .findViewById(R.id.mediacontroller_all_screen);
        if(fullScreenButton != null){
            fullScreenButton.requestFocus();
            fullScreenButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mControlActionListener != null){
						mControlActionListener.onFullScreenClick(v);
					}
				}
            });
        }
        seekBar = (SeekBar) bottomView.findViewById(R.id.mediacontroller_seekbar);

        if (seekBar != null) {
            if (seekBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) seekBar;
                seeker.setOnSeekBarChangeListener(seekBarListener);
            }
            // Fixed 0–1000 scale: progress is the playback fraction in thousandths and secondary
            // progress is the buffer percentage times 10.
            seekBar.setMax(1000);
        }

        timeText = (TextView) bottomView.findViewById(R.id.mediacontroller_time);
        
        // The live bar shares playPauseClickListener with the regular bar. setLiveControlsVisible
        // sets which of its views appear.
        liveBottomView = (View)inflater.inflate(R.layout.video_live_mediacontroller_bottom, null);
        refreshIcon=(ImageView)liveBottomView.findViewById(R.id.video_live_controller_refresh);
        rightAudienceText=(TextView)liveBottomView.findViewById(R.id.video_live_right_audience);
        audienceText=(TextView)liveBottomView.findViewById(R.id.video_live_controller_audience);
        livePauseIcon=(ImageView)liveBottomView.findViewById(R.id.video_live_controller_pause);
        liveFullScreenIcon=(ImageView)liveBottomView.findViewById(R.id.video_live_controller_all);
        livePauseIcon.setOnClickListener(playPauseClickListener);
        liveFullScreenIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mControlActionListener != null){
					mControlActionListener.onFullScreenClick(v);
				}
			}
		});
        
        refreshIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mControlActionListener != null){
					mControlActionListener.onRefreshClick();
				}
			}
		});
    }
    
    public void showSeekBar(){
    	if(seekBar != null){
    		seekBar.setVisibility(View.VISIBLE);
    	}
    }
    
    public void hideSeekBar(){
    	if(seekBar != null){
    		seekBar.setVisibility(View.GONE);
    	}
    }
    
	//设置直播控件
	public void setLiveControlsVisible(boolean isLiveMode) {
		// The seek bar is hidden in both modes.
		hideSeekBar();

		// Live mode shows the right-hand audience count and the refresh button on a colored
		// background. The other mode shows pause, full screen and the left audience count on a
		// transparent background.
		if (isLiveMode){
			rightAudienceText.setVisibility(View.VISIBLE);
			refreshIcon.setVisibility(View.VISIBLE);
			livePauseIcon.setVisibility(View.GONE);
			liveFullScreenIcon.setVisibility(View.GONE);
			audienceText.setVisibility(View.GONE);
			liveBottomView.setBackgroundColor(context.getResources().getColor(
					R.color.video_live_controller_bottom));
		}else{
			rightAudienceText.setVisibility(View.GONE);
			refreshIcon.setVisibility(View.GONE);
			livePauseIcon.setVisibility(View.VISIBLE);
			liveFullScreenIcon.setVisibility(View.VISIBLE);
			audienceText.setVisibility(View.VISIBLE);
			liveBottomView.setBackgroundColor(context
					.getResources().getColor(R.color.transparent));
		}
	}
    
    public void setSeekBarHidden(boolean hide){
    	isSeekBarHidden = hide;
    }
    public void setAudienceCount(String audience){
		if (audienceText!= null){
			audienceText.setText(formatCount(audience));
		}
		if(rightAudienceText!=null){
			rightAudienceText.setText(formatCount(audience));
		}
		// Both labels get the formatted text, while mAudienceCount keeps the raw string.
		mAudienceCount = audience;
	}
	private String formatCount(String audienceCount2) {
		// Counts above 10000 are shown in units of 10000 with one decimal and a W suffix: "12345"
		// gives 1.2345, formatted as "1.2W". Exactly "10000", non-numeric text (the parse
		// exception is caught) and empty or null input come back unchanged.
		if(!TextUtils.isEmpty(audienceCount2)){
			Float f;
			DecimalFormat df = new DecimalFormat("0.0");
			try {
				f= Float.valueOf(audienceCount2);
				if(f>10000){
					audienceCount2=df.format(f/10000)+"W";
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
			return audienceCount2;
	}
	private void updateLivePlayIcon(){
		if(livePauseIcon == null||mediaPlayer ==null){
			return;
		}
		// Playing maps to video_play here, the reverse of updatePausePlay. togglePlayPause calls
		// this before switching state, so after a pause the live icon shows video_play.
		if (mediaPlayer.isPlaying()){
			livePauseIcon.setImageResource(R.drawable.video_play);
		}else{
			livePauseIcon.setImageResource(R.drawable.video_suspend);
		}
	}
    public void setSettingPopup(APopupController pPopupController){
    	if(pPopupController != null){
    		// A null controller is ignored, leaving any earlier one under the same key.
    		mPopupViewControllerMap.put("setting_controller",pPopupController);
    	}
    }
    
    public void setErrorReportPopup(APopupController pPopupController){
    	if(pPopupController != null){
    		mPopupViewControllerMap.put("error_report_controller",pPopupController);
    	}
    }
    
    public void setControlActionListener(ControlActionListener pControlActionListener){
    	mControlActionListener = pControlActionListener;
    }
    public void setPlaybackControlCallback(PlaybackControlCallback pPlaybackControlCallback) {
    	mPlaybackControlCallback = pPlaybackControlCallback;
	}
    
    /**
     * 显示分集名
     */
    public void setEpisodeName(String pTitle){
    	// A null or empty title leaves the current text unchanged.
    	if(pTitle != null && !"".equals(pTitle)){
    		tvEpisodeName.setText(pTitle);
    	}
    }
    
    public void setDefinition(String type){
    	// Labels begin with a space. Null, or any type other than "shd" or "hd", gives standard
    	// definition, and unlike getDefaultDefinition the match here is case-sensitive.
    	String data = " 标清";
    	if(type!=null && type.equals("shd")){
    		data = " 超清";
    	}
    	else if(type!= null && type.equals("hd")){
    		data = " 高清";
    	}
    	tvDefinition.setText(data);
    }
    
    /**
     * Full screen (or a host that plays full screen only) shows the top bar's back and right
     * groups; inline hides them.
     */
    public void setFullScreen(boolean fullScreen, boolean fullScreenOnly) {
    	isFullScreenMode = fullScreen || fullScreenOnly;
    	// isShare is false, so inline mode also hides the share button, while full screen leaves
    	// it as it was.
    	setLeftRightVisible(isFullScreenMode, false);
    }

    public void setFullScreenButtonVisible(boolean visible) {
    	if (fullScreenButton != null) {
    		fullScreenButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    	}
    }

    public void resetProgress() {
    	if(timeText != null){
    		// The position resets to 00:00, while the total comes from the duration cached by the
    		// last progress tick.
    		timeText.setText("00:00/" + DateUtils.formatDuration((int) (this.duration / 1000)));
    	}
    	if(seekBar != null){
    		seekBar.setProgress(0);
    	}
	}
    
    @Override
	public void showIfNeeded(){
    	show(DEFAULT_HIDE_DELAY_MS);
    }
    
    @Override
	public void show(int timeout){
		// The panel is attached and updated only while the controller is not locked. Otherwise
		// this call does nothing.
		if (!locked) {
			if (mVisiableChangedListener != null){
				mVisiableChangedListener.onVisibilityChanged(true);
			}
			this.panelWidth = FrameLayout.LayoutParams.MATCH_PARENT;
			// Bars are added once per showing. Repeated calls while visible only refresh seek-bar
			// visibility, icons and the hide timer.
			if (!isShowing && parentLayout != null) {
				if (playPauseButton != null) {
					playPauseButton.requestFocus();
				}
				FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(panelWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
				tlp.gravity = Gravity.TOP;
				// showTopPanel is read only here, so hideTopPanel and showTopPanel take effect on
				// the next attach.
				if (showTopPanel) {
					topView.setVisibility(View.VISIBLE);
				} else {
					topView.setVisibility(View.GONE);
				}
				parentLayout.addView(topView, tlp);

				FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(panelWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
				blp.gravity = Gravity.BOTTOM;
				isShowing = true;
				parentLayout.addView(bottomView, blp);
			}
			if (isSeekBarHidden){
				if (seekBar != null) {
					seekBar.setVisibility(View.GONE);
					timeText.setVisibility(View.GONE);
				}
			} else {
				if (seekBar != null) {
					seekBar.setVisibility(View.VISIBLE);
					timeText.setVisibility(View.VISIBLE);
				}
			}
			updatePausePlay();
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				// 开启任务更新进度条(在updateProgress又发再次开启自己)
				uiHandler.sendEmptyMessage(MSG_PROGRESS);
			} else if (duration > 0 && seekBar != null &&  mediaPlayer != null) {
				// 更新显示缓冲信息
				int percent = mediaPlayer.getBufferPercentage();
				// Buffer percentage times 10 fits the 0–1000 scale: 40% becomes 400.
				seekBar.setSecondaryProgress(percent * 10);
			}

			// 消息：安排几秒后自动隐藏
			if (timeout != 0) {
				// A timeout of 0 schedules nothing, and a hide queued by an earlier call is still
				// left to fire. Any other value replaces the pending hide, so each call restarts
				// the countdown.
				uiHandler.removeMessages(MSG_HIDE);
				uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_HIDE), timeout);
			}
		}
    }
    @Override
	public void hide() {
		// The listener is told false on every call, even when the panel is not attached.
		if(mVisiableChangedListener != null){
			mVisiableChangedListener.onVisibilityChanged(false);
		}
        if (isShowing && parentLayout != null) {
            // Removing MSG_PROGRESS stops the loop; show restarts it when playback is running.
            uiHandler.removeMessages(MSG_PROGRESS);
            parentLayout.removeView(topView);
            parentLayout.removeView(bottomView);
			parentLayout.removeView(liveBottomView);
            this.dismissPopups();
            isShowing = false;
        }

    }
    
    
    public void hideTopPanel(){
    	this.showTopPanel = false;
    }
    public void showTopPanel(){
    	this.showTopPanel = true;
    }
    /**
     * 设置左分享按键显示控制
     */
    public void setLeftRightVisible(boolean isShowLR,boolean isShare){
    	if(isShowLR){
    		llTitleleft.setVisibility(View.VISIBLE);
    		llTitleright.setVisibility(View.VISIBLE);
    		if(isShare)
    		shareBtn.setVisibility(View.GONE);
    	}
	else{
		
		if(isShare)
		{
			llTitleleft.setVisibility(View.VISIBLE); 
			shareBtn.setVisibility(View.VISIBLE);
		}else{
			llTitleleft.setVisibility(View.GONE); 
			shareBtn.setVisibility(View.GONE);
		}
		llTitleright.setVisibility(View.GONE);
	}
    }
    
    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.mediaPlayer = player;
        updatePausePlay();
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }
    
    public void setLocked(boolean locked){
	    this.locked = locked;
    }

    private long updateProgress() {
        // Returns 0 without updating anything when there is no player or a drag is in progress.
        if (mediaPlayer == null || seeking) {
            return 0;
        }
        long position = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
              
                LogUtils.debug("pos="+pos);
                seekBar.setProgress( (int) pos);
                int percent = mediaPlayer.getBufferPercentage();
                seekBar.setSecondaryProgress(percent * 10);
            }
        }

       // The cached value feeds seek-bar drags and resetProgress.
       this.duration = duration;

        if (timeText != null)
            timeText.setText(DateUtils.formatDuration((int) (position / 1000))+"/"+DateUtils.formatDuration((int) (this.duration / 1000)));
        LogUtils.debug(DateUtils.formatDuration((int) (position / 1000)));
        // The handler uses the raw position to align the next tick.
        return position;
    }

    /**
     * 显示所有弹窗
     */
    @Override
    public void showPopups(View anchor){
    	// Gives every registered popup the anchor view with a wrap-content size; the keys play no
    	// role here.
    	Set<Map.Entry<String,APopupController>> info  = mPopupViewControllerMap.entrySet();
    	Iterator<Map.Entry<String,APopupController>> itor = info.iterator();
    	while(itor.hasNext()){
    		Map.Entry<String,APopupController> entry = itor.next();
    		APopupController popup = entry.getValue();
    		if(popup != null){
    			popup.setContent(anchor, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    		}
    	}
    }
    
    @Override
	public void hideErrorReport(){
    }
    
    @Override
	public void hideDefinition(){
    }
    
    @Override
	public void dismissPopups(){
    	// hide calls this, so closing the panel closes any open setting or error-report popup.
    	Set<Map.Entry<String,APopupController>> info  = mPopupViewControllerMap.entrySet();
    	Iterator<Map.Entry<String,APopupController>> itor = info.iterator();
    	while(itor.hasNext()){
    		Map.Entry<String,APopupController> entry = itor.next();
    		APopupController popup = entry.getValue();
    		if(popup != null){
    			popup.dismiss();
    		}
    	}
    }
    
    @Override
    public void updatePausePlay() {
        if (playPauseButton == null || mediaPlayer == null)
            return;

        // Playing shows video_suspend, the pause action; any other state shows video_play.
        if (mediaPlayer.isPlaying())
            playPauseButton.setImageResource(R.drawable.video_suspend);
        else
            playPauseButton.setImageResource(R.drawable.video_play);

    }
    
    @Override
	public void showPauseIcon(){
    	if(playPauseButton != null){
    		playPauseButton.setImageResource(R.drawable.video_suspend);
    	}
    	
    }
    
    @Override
	public void showPlayIcon(){
    	
    }
    
    public boolean isPaused(){
    	return this.isPaused;
    }
    
    @Override
    public void togglePlayPause() {
    	if(isSeekBarHidden){
    		updateLivePlayIcon();
    	}
        // isPaused records only what this method last did, not state changes made elsewhere.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPaused = true;
        } else {
            mediaPlayer.start();
            isPaused = false;
        }
        // In live mode only the live icon is updated, before the toggle. Otherwise the regular
        // button is refreshed after it.
        if(!isSeekBarHidden){
        	updatePausePlay();
        }
        
    }

    private View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (parentLayout != null) {
                // The parent's child at index 1 is hidden on every play/pause click, so the parent
                // must hold at least two children.
                parentLayout.getChildAt(1).setVisibility(View.GONE);
            }
            togglePlayPause();
            // Showing again restarts the auto-hide countdown and, if playback now runs, the
            // progress loop.
            show(DEFAULT_HIDE_DELAY_MS);
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

            seeking = true;
            show(60 * 60 * 1000);// 在seeking期间取消show的默认时间控制
            // Stopping the loop keeps progress ticks from moving the thumb under the finger.
            uiHandler.removeMessages(MSG_PROGRESS);
           
            if(canSeek){
	            // 中断背景音乐, pause music in onStartTracking
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
            LogUtils.debug("onStartTrackingTouch");
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }
            // Maps the thumb to ms using the cached duration: progress 250 of 120000 ms gives
            // 30000 ms.
            long newposition = (duration * progress) / 1000L;
            String time = DateUtils.formatDuration((int) (newposition / 1000));
            LogUtils.debug("onProgressChanged-time="+time+"newposition"+newposition+"mDuration="+duration);
            if(canSeek){
            	// A full-scale drag lands exactly on the duration, so the seek goes one second
            	// earlier: progress 1000 of 120000 ms seeks to 119000 ms.
            	if(newposition == duration){
            		mediaPlayer.seekTo((int)(newposition - 1000));
            	}
            	else{
            	    mediaPlayer.seekTo((int) newposition);
            	}
            }
            if (timeText != null){
                timeText.setText(time+"/"+ DateUtils.formatDuration((int) (duration / 1000)));}
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // When canSeek is false the seek happens only here, with the same mapping and
            // end-of-track rule as onProgressChanged.
            if(!canSeek){
            	long newposition = (duration * seekBar.getProgress()) / 1000L;
            	if(mediaPlayer != null){
            	if( newposition == duration){
            		mediaPlayer.seekTo((int) (newposition  - 1000));
            	}
            	else{
            	    mediaPlayer.seekTo((int) newposition);
            	}
            	}
            	LogUtils.debug("onStopTrackingTouch-seekTo"+((duration*seekBar.getProgress())/1000L)+"mDuration"+duration);
            }
            // show below queues a fresh MSG_PROGRESS if playing. The handler runs it only after
            // this callback returns, so seeking is already false by then.
            uiHandler.removeMessages(MSG_PROGRESS);
            show(DEFAULT_HIDE_DELAY_MS);
            // The music stream is unmuted on every drag end, whether or not it was muted at the
            // start.
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            seeking = false;
        }
    };

    @Override
	public void setControlsEnabled(boolean enabled) {
    	if(playPauseButton != null)
        	playPauseButton.setEnabled(enabled);
        if(seekBar != null)
        	seekBar.setEnabled(enabled);
    }
    
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 触摸控制面板时重新计时自动隐藏，并消费该事件
            show(DEFAULT_HIDE_DELAY_MS);
            return true;
        }
    };
    
    
    private OnSubtitleToggleListener mSubtitleToggleListener;
    private OnControllerVisibilityChangedLitener mVisiableChangedListener;
    
    public interface OnSubtitleToggleListener{
    	void onSubtitleToggled(boolean isStop);
    }
    
    public interface OnControllerVisibilityChangedLitener{
    	void onVisibilityChanged(boolean isMediaControllerShowing);
    }
    
    public void setInfoProvider(final InfoProvider pChapterProvider){
    	this.mInfoProvider = pChapterProvider;
    }
    
    public void setSubtitleListener(OnSubtitleToggleListener listener){
    	mSubtitleToggleListener = listener;
    }
    public void setVisibilityListener(OnControllerVisibilityChangedLitener listener){
    	mVisiableChangedListener = listener;
    }

    @Override
    public void setPlayerState(int state){
        this.panelWidth = state;
    }

    @Override
    public void setPlayerMode(int mode){
        this.panelHeight = mode;
    }

    @Override
    public void hideWebPlay(){
    }
	
	@Override
	public void release(){
		// Only acts while the controller is locked, and passes a null view to the full-screen
		// callback.
		if(locked && mControlActionListener != null){
			mControlActionListener.onFullScreenClick(null);
		}
	}
	
	/**
	 * 读取默认分辨率
	 */
	public String getDefaultDefinition(){
		// Comparison ignores case, and a missing or unknown value gives standard definition.
		SharedPreferences sharePreferences = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String definitionType = sharePreferences.getString("DEFAULT_TYPE", "");
		if(!StringUtils.isNullOrEmpty(definitionType) && "shd".equalsIgnoreCase(definitionType)){
			return " 超清";
		}
		else if(!StringUtils.isNullOrEmpty(definitionType) && "hd".equalsIgnoreCase(definitionType)){
			return " 高清";
		}
		else{
			return " 标清";
		}
	}
	
	public void setSubtitleEnabled(boolean subtitleEnabled){
		this.subtitleOpen = subtitleEnabled;
		if(subtitleOpen) {
			tvSubtitle.setBackgroundResource(R.drawable.subtitle_on);
		}
		else {
			tvSubtitle.setBackgroundResource(R.drawable.subtitle_off);
		}
	}

	public void setSubtitleVisible(boolean isHidden) {
		// When hidden, subtitles are forced off.
		if (isHidden) {
			subtitleOpen = false;
			tvSubtitle.setVisibility(View.GONE);
		}
		else {
			// In landscape the Subtitle preference IsOpen (default 1) decides. A value of 0 turns
			// subtitles off with the off image, and any other value sets subtitleOpen true without
			// changing the image. Portrait keeps the current state.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				int isopen = context.getSharedPreferences("Subtitle",0).getInt("IsOpen", 1);
				if(isopen == 0){
					subtitleOpen = false;
					tvSubtitle.setBackgroundResource(R.drawable.subtitle_off);
				}
				else{
					subtitleOpen = true;
				}
			}
			tvSubtitle.setVisibility(View.VISIBLE);
		}
	}
}
