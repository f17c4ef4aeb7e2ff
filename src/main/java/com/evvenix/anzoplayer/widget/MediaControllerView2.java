/*
 * Builds the video player's control overlays inside a host FrameLayout and keeps them in step with
 * a MediaPlayerControl. There are three bars: a top bar (back, title, hardware-decode toggle,
 * quality selector), an on-demand bottom bar (play/pause, seek bar, time) and a live bottom bar
 * (pause, refresh, audience count). show() adds the bars to the parent once, tracked by the
 * attached flag, and queues a delayed MSG_HIDE; hide() removes them. While the video plays and the
 * bars are attached, a MSG_PROGRESS loop updates the seek bar and time text about once a second.
 * Pausing or finishing playback can add an ad view, and the static adShowing flag stops auto-hide
 * while that ad is up.
 */
package com.evvenix.anzoplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.anzoplayer.R;
import com.evvenix.support.component.util.LogUtils;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.base.AppContext;
import com.evvenix.base.ThemeUtil;
import com.evvenix.support.component.util.AndroidDeviceUtils;
import com.evvenix.support.component.util.DensityUtils;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Every method that does work reads context or the inflated views, so only the two-argument
 * constructor gives a usable instance; the no-argument one leaves them null.
 */
public class MediaControllerView2 implements VideoController{
	private static final String TAG = MediaControllerView2.class.getName();

	/**
	 * Holds the P_HARDWARE and DEFAULT_TYPE keys that this class reads and writes.
	 */
	protected static final String PREFS_NAME = "PLAY_SETTING";//新建并初始化Preferences,用于存储清晰度信息
	private FrameLayout parentLayout;
	private ImageButton backButton;
	private ImageView playPauseButton;
	private ImageView fullScreenButton;
	private TextView episodeNameView;

	private ImageView refreshButton;//直播刷新按钮
	private TextView liveAudienceRight;
	private ImageView livePauseButton;
	private TextView liveAudienceView;
	private ImageView liveFullScreenButton;

	private Context context;
	private OnClickListener fullScreenListener = null;
	private TextView qualityButton;

	private TextView subtitleView;
	/**
	 * show() overwrites this with the real screen width every time it runs, before using it as the
	 * bars' width.
	 */
	private int screenWidth = 0;// 屏幕宽
	private int screenHeight = 0;// 屏幕高


	private BackListener backListener;
	/**
	 * Milliseconds before a queued MSG_HIDE removes the bars.
	 */
	private static final int DEFAULT_TIMEOUT = 3000;
	private MediaPlayerControl mediaPlayer;
	private ControllerListener visibilityListener;
	private EpisodeProvider qualityProvider;// 清晰度记录器

	/**
	 * When true, the seek bar seeks on every drag step and mutes music during the drag; when
	 * false, the single seek happens when the thumb is released.
	 */
	private boolean canSeek = false;
	/**
	 * Kept raw here; show() formats it with formatCount each time it attaches the live bar.
	 */
	private String audienceCount;// 观众数

	/**
	 * Only assigned when the quality button is clicked, so updateQuality cannot highlight anything
	 * until the popup has been opened once.
	 */
	private EposideSettingController currentSettingController;
	/**
	 * Read by show(): decides whether the top bar is visible when attached and whether immersive
	 * mode is switched on.
	 */
	private boolean topBarVisible = false;

	private View topBar;
	private View bottomBar;
	private View liveBottomBar;
	private static final int MSG_HIDE = 1;
	private static final int MSG_PROGRESS = 2;
	/**
	 * When locked, show() hides the seek bar and time text, and the quality button ignores clicks.
	 */
	private boolean controlsLocked = false;

	/**
	 * Keyed by the fixed strings "setting_controller" and "error_report_controller", so
	 * registering again replaces the earlier popup.
	 */
	private Map<String, APopupController> controllers = new HashMap<String, APopupController>();
	/**
	 * Chooses which bottom bar show() attaches, and the ad view's bottom margin.
	 */
	private boolean liveMode = false;// 直播、点播切换标志，false表示默认是点播

	public View getTopBar() {
		return topBar;
	}

	public void setTopBar(View topBar) {
		this.topBar = topBar;
	}

	public MediaControllerView2(){}
	/**
	 * Inflates all bars at once but attaches none of them. The context is later cast to Activity
	 * for orientation changes, immersive mode and ads, so it must be an Activity.
	 */
	public MediaControllerView2(Context context, FrameLayout frameLayout) {
		this.context = context;
		this.parentLayout = frameLayout;
		mAudioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		initViews();
	}

	public void setVisibilityListener(ControllerListener visibilityListener) {
		this.visibilityListener = visibilityListener;
	}

	public TextView getQualityButton() {
		return qualityButton;
	}
	public interface ControllerListener {
		public void onShow();

		public void onHide();
	}

	public interface EpisodeProvider {
		String getEpisodeTitle();

		String getEpisodeId();
	}

	/**
	 * 获取和设置硬解码标识
	 */
	public String getHardwareDecodeSetting() {
		// Returns the stored string, "false" when it was never set; callers compare it with
		// "true", as initViews does.
		SharedPreferences settings = context.getSharedPreferences(
				PREFS_NAME, 0);
		String hardwareTag = settings.getString("P_HARDWARE", "false");
		return hardwareTag;
	}

	public void setHardwareDecodeSetting(String hardware) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("P_HARDWARE", hardware);
		// commit() writes synchronously, so the value is stored before the toggle's toast is
		// shown.
		editor.commit();
	}

	/**
	 * @功能: 设置是否锁定控制
	 */
	public void setControlsLocked(boolean controlsLocked) {
		this.controlsLocked = controlsLocked;
	}

	public boolean isControlsLocked() {
		return this.controlsLocked;
	}

	/**
	 * @功能:初始化各控件
	 */
	private void initViews() {
		// Bars are inflated with a null parent, so their real layout params come only from show()
		// when they are added to parentLayout.
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 初始化顶部导航栏及上面的控件
		topBar = inflate.inflate(R.layout.small_mediacontroller_top,null);
		topBar.setOnTouchListener(touchListener);
		CheckBox hardwareButton = (CheckBox) topBar.findViewById(R.id.star_hardware);
		if(getHardwareDecodeSetting().equals("true")){
			hardwareButton.setChecked(true);
		}else{
			hardwareButton.setChecked(false);
		}
		//播放设置界面硬解码的开关
		hardwareButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					setHardwareDecodeSetting("true");
					ToastUtil.showShort(context,"已切换至硬解码");
				}else{
					setHardwareDecodeSetting("false");
					ToastUtil.showShort(context,"已取消硬解码");
				}
			}
		});
		qualityButton = (TextView) topBar.findViewById(R.id.episode_setting);
		// The label carries a leading space and comes from the stored default quality.
		currentQuality = getDefaultQualityLabel();
		Log.i(TAG, "mCurrentQuality:"+currentQuality);
		qualityButton.setText(currentQuality);
		qualityButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the controls are locked, the click is dropped and no popup opens.
				if(!controlsLocked) {
					ThemeUtil.applyTextColorOrAttr(MediaControllerView2.this.context.getResources().getColor(R.color.tv_definition), (TextView)qualityButton);
					qualityButton.setBackgroundResource(R.drawable.definition_selected);

					// The registered setting controller is cast to EposideSettingController, so
					// registering any other APopupController type fails here with a
					// ClassCastException.
					currentSettingController = (EposideSettingController) controllers.get("setting_controller");
					currentSettingController.setDefinitionListener(new EposideSettingController.OnDefinitionSelectedListener() {
						@Override
						public void onDefinitionSelected(String definition) {
							// Codes map as "hd" to the high label and "shd" to the super label;
							// any other code gets the standard label.
							if (definition.equals("hd")) {
								qualityButton.setText(context.getString(R.string.definition_hd));
							} else if (definition.equals("shd")) {
								qualityButton.setText(context.getString(R.string.definition_shd));
							} else {
								qualityButton.setText(context.getString(R.string.definition_sd));
							}
							// Restores the normal padding, white text and background that were
							// swapped for the selected style when the button was pressed.
							qualityButton.setPadding(0, 0, 3, 0);
							ThemeUtil.applyTextColorOrAttr(MediaControllerView2.this.context.getResources().getColor(R.color.white), (TextView)qualityButton);
							qualityButton.setBackgroundResource(R.drawable.definition_normal);
						}
					});

					currentSettingController.setOnHideListener(new APopupController.OnHideListener() {
						@Override
						public void onHide() {
							qualityButton.setPadding(0, 0, 3, 0);
							ThemeUtil.applyTextColorOrAttr(MediaControllerView2.this.context.getResources().getColor(R.color.white), (TextView)qualityButton);
							qualityButton.setBackgroundResource(R.drawable.definition_normal);
						}
					});

					if (currentSettingController != null) {
						currentSettingController.showWithSelection(qualityProvider.getEpisodeId(), qualityProvider.getEpisodeTitle(), qualityButton);
					}
				}
			}
		});

		episodeNameView = (TextView) topBar.findViewById(R.id.episode_name);
		backButton = (ImageButton) topBar
				.findViewById(R.id.back_btn);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens without a listener. With one, the landscape layout is undone
				// first, so the top bar flag is cleared before the host handles the back action.
				if(backListener!=null){
					// 去除顶部title部分
					restoreFullScreenLayout();

					// 更新广告
					if(adShowing) {
						// Hiding and re-showing the ad rebuilds it, so its margins match the new
						// orientation; showAdView only re-adds it if playback is paused.
						hideAdView();
						showAdView();
					}

					backListener.onBack();
				}
			}
		});

		// 初始化底部显示栏及相关控件
		bottomBar = inflate.inflate(R.layout.small_mediacontroller_bottom,null);

		bottomBar.setOnTouchListener(touchListener);

		playPauseButton = (ImageView) bottomBar.findViewById(R.id.mediacontroller_play_pause);
		if (playPauseButton != null) {
			playPauseButton.requestFocus();
			playPauseButton.setOnClickListener(playPauseListener);// 播放暂停事件
		}
		fullScreenButton = (ImageView) bottomBar.findViewById(R.id.mediacontroller_all_screen);
		if (fullScreenButton != null) {
			fullScreenButton.requestFocus();
			fullScreenButton.setOnClickListener(new OnClickListener() {
				public void onClick(final View v) {
					if (fullScreenListener != null)
						fullScreenListener.onClick(v);
					// Posting defers the orientation check until after fullScreenListener has
					// returned and the current event is finished.
					v.post(new Runnable() {
						@Override
						public void run() {
							// Landscape goes back to portrait. Otherwise the full-screen button is
							// hidden, the time text is moved right, the top bar is flagged to
							// show, and the activity is asked for landscape.
							if (MediaControllerView2.this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
								((Activity) MediaControllerView2.this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							} else {
								try {
									fullScreenButton.setVisibility(View.GONE);
									// 去掉右栏的那个按钮后，把时间显示往右移
									RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) timeView
											.getLayoutParams();
									// Margins of 2dp top and 10dp right; restoreFullScreenLayout
									// puts the right margin back to 70dp.
									lp1.setMargins(0, DensityUtils.dpToPx(2, context), DensityUtils.dpToPx(10, context), 0);
								} catch (Exception e1) {
								}
								// Only sets the flag; the top bar becomes visible on the next
								// attach in show().
								showTopBar();

								// 更新广告
								if(adShowing) {
									hideAdView();
									showAdView();
								}

								((Activity) MediaControllerView2.this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							}
						}
					});
				}
			});
		}

		seekBar = (SeekBar) bottomBar.findViewById(R.id.mediacontroller_seekbar);
		if (seekBar != null) {
			if (seekBar instanceof SeekBar) {
				SeekBar seeker = (SeekBar) seekBar;
				seeker.setOnSeekBarChangeListener(seekBarListener);
			}
			// Progress is measured in thousandths of the duration, e.g. 30000 ms played of 120000
			// ms gives 250.
			seekBar.setMax(1000);
		}
		timeView = (TextView) bottomBar.findViewById(R.id.mediacontroller_time);


		//初始化直播控制条
		liveBottomBar = inflate.inflate(R.layout.video_live_mediacontroller_bottom,null);
		refreshButton = (ImageView) liveBottomBar.findViewById(R.id.video_live_controller_refresh);
		liveAudienceRight = (TextView) liveBottomBar.findViewById(R.id.video_live_right_audience);//直播播放界面小屏幕切换大屏幕时topbar右边边的文字
		liveAudienceView = (TextView) liveBottomBar.findViewById(R.id.video_live_controller_audience);//直播播放界面小屏幕切换大屏幕时bottombar左边的文字
		livePauseButton = (ImageView) liveBottomBar.findViewById(R.id.video_live_controller_pause);
		liveFullScreenButton = (ImageView) liveBottomBar.findViewById(R.id.video_live_controller_all);
		// The live pause button uses the same toggle-and-show listener as the on-demand play/pause
		// button.
		livePauseButton.setOnClickListener(playPauseListener);
		liveFullScreenButton.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				if (fullScreenListener != null)
					fullScreenListener.onClick(v);
					v.post(new Runnable() {
								@Override
								public void run() {
							if (MediaControllerView2.this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
								((Activity) MediaControllerView2.this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							} else {
								// Unlike the on-demand button, this path does not hide itself or
								// move any time text before going landscape.
								showTopBar();

								// 更新广告
								if(adShowing) {
									hideAdView();
									showAdView();
								}

								((Activity) MediaControllerView2.this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							}

								}
							});
			}
		});

	  //刷新按钮监听器
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshListener.onRefresh();
			}
		});
	}
	/**
	 * Show the seek bar
	 */
	public void showSeekBar() {
		if (seekBar != null) {
			seekBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hide the seek bar
	 */
	public void hideSeekBar() {
		if (seekBar != null) {
			seekBar.setVisibility(View.GONE);
		}
	}

	public void setFullScreenListener(OnClickListener fullScreenListener) {
		this.fullScreenListener = fullScreenListener;
	}

	/**
	 * layout点播直播切换
	 */
	public void setLiveLayout(boolean live) {
		// The seek bar is hidden in both modes.
		hideSeekBar();
		// Live layout shows the audience text on the right and the refresh button, hides the
		// full-screen button and left audience text, and sets a bar background; the other branch
		// reverses each of these.
		if(live) {
			liveAudienceRight.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.VISIBLE);
			liveFullScreenButton.setVisibility(View.GONE);//隐藏直播播放界面小屏幕触摸屏幕出现的全屏按钮
			liveAudienceView.setVisibility(View.GONE);//隐藏直播播放界面小屏幕切换大屏幕时bottombar左边的文字
			ThemeUtil.applyBackgroundAttrWithFallbackNoValue(R.color.video_live_controller_bottom, liveBottomBar);
		} else {
			liveAudienceRight.setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);
			liveFullScreenButton.setVisibility(View.VISIBLE);
			liveAudienceView.setVisibility(View.VISIBLE);
			ThemeUtil.applyBackgroundAttrWithFallbackNoValue(R.color.transparent, liveBottomBar);
		}
	}

	/**
	 * 设置播放器直播、点播标识
	 */
	public void setLiveMode(boolean liveMode) {
		this.liveMode = liveMode;
	}

	/**
	 * 设置直播观众数目
	 */
	public void setAudienceCount(String count) {
		// The right-hand text gets the raw count now; show() later sets both audience texts to the
		// formatted form.
		if(liveAudienceRight != null) {
			liveAudienceRight.setText(count);
		}
		audienceCount = count;
	}
	/**
	 * 格式化观众数量
	 */
	private String formatCount(String count) {
		// Counts above 10000 are divided by 10000 and get a W suffix with one decimal, e.g.
		// "25000" gives "2.5W". Exactly "10000" stays as is, and null, empty or non-numeric input
		// is returned unchanged.
		if (!TextUtils.isEmpty(count)) {
			try {
				Float noUnitCount = Float.valueOf(count);
				DecimalFormat df = new DecimalFormat("0.0");
				if (noUnitCount > 10000) {
					count = df.format(noUnitCount/10000) + "W";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	/**
	 * 设置直播刷新按钮监听器
	 */
	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	/**
	 * 直播刷新按钮监听器
	 */
	private RefreshListener refreshListener;
	/**
	 * 直播时左下角控制器按钮更新
	 */
	private void updateLivePauseIcon() {
		// Called by togglePlayPause before the pause or start, so isPlaying is still the old
		// state. A playing video gets the play icon, which matches the paused state that follows.
		if (livePauseButton != null && mediaPlayer!=null) {
			if (mediaPlayer.isPlaying()) {
				livePauseButton.setImageResource(R.drawable.video_play);
			}else {
				livePauseButton.setImageResource(R.drawable.video_suspend);
			}
		}
	}
	/**
	 * 注册播放设置控制器
	 */
	public void registerSettingController(APopupController controller) {
		// A null controller is ignored and leaves any earlier registration in place.
		if (controller != null) {
			controllers.put("setting_controller", controller);
		}
	}
	/**
	 * 注册播报问题控制器
	 */

	public void registerErrorReportController(APopupController controller) {
		if (controller != null) {
			controllers.put("error_report_controller", controller);
		}
	}
	/**
	 * 返回按钮回调的接口
	 */
	public interface BackListener {
		void onBack();
	}

	/**
	 * 接收返回键的事件
	 */
	public void setBackListener(BackListener backListener) {
		this.backListener = backListener;
	}

	/**
	 * 传入剧集名称
	 */
	public void setEpisodeName(String episodeName) {
		// Null or empty names leave the previous title on screen.
		if(episodeName != null && !"".equals(episodeName)){
			episodeNameView.setText(episodeName);
		}
	}


	/**
	 * @功能:播放完成的处理
	 */
	public void onPlaybackComplete() {
		// Resets the display to zero elapsed over the cached total duration.
		if (timeView != null) {
			timeView.setText("00:00/"+DateUtils.formatDuration((int) (duration / 1000)));
		}

		if (seekBar != null) {
			seekBar.setProgress(0);
		}

		// 播放结束后显示垫片
		showAdView();

		// showAdView sets adShowing only when it actually added an ad, so the end-of-playback
		// toast appears only when no ad is up.
		if (!adShowing) {
			Toast.makeText(context, "播放结束", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 垫片广告是否存在
	 */
	public static boolean adShowing;
	/**
	 * 实时更新进度
	 */
	private long updateProgress() {
		// Returns 0 without touching the views when there is no player or the user is dragging.
		if (mediaPlayer == null || seeking) {
			return 0;
		}
		long position = mediaPlayer.getCurrentPosition();
		// A duration of 0 means unknown, so the player is asked and the answer is cached at the
		// assignment below for later calls.
		long duration = this.duration == 0 ? mediaPlayer.getDuration() : this.duration;
		LogUtils.log("position=" + position + ",duration=" + duration);
		if (seekBar != null) {
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				LogUtils.log("pos=" + pos);
				seekBar.setProgress((int) pos);
				int percent = mediaPlayer.getBufferPercentage();
				// Buffer percentage 0–100 times 10 fits the 0–1000 scale, e.g. 40% gives 400.
				seekBar.setSecondaryProgress(percent * 10);
			}
		}

		this.duration = duration;

		if (timeView != null) {
			timeView.setText(DateUtils.formatDuration((int) (position / 1000)) + "/" + DateUtils.formatDuration((int) (this.duration / 1000)));// 记录总时间
		}
		LogUtils.log(DateUtils.formatDuration((int) (position / 1000)));
		return position;
	}




	@Override
	public void showIfNeeded() {
		// onShow is reported on every call, even when the bars were already attached.
		show(DEFAULT_TIMEOUT);

		if (visibilityListener != null) {
			visibilityListener.onShow();
		}
	}

	@Override
	public void show(int timeout) {
		LogUtils.log("show");
		screenWidth = AndroidDeviceUtils.getRealScreenWidth(context); // 获取屏幕宽度以设定播放暂停控制栏的宽度
		// The attached flag stops the same views from being added twice; adding a view that
		// already has a parent throws.
		if (!attached && parentLayout != null) {
			
					
			if (playPauseButton != null) {
				playPauseButton.requestFocus();
			}
			LayoutParams tlp = new LayoutParams(screenWidth,LayoutParams.WRAP_CONTENT);
			tlp.gravity = Gravity.TOP;
			if (topBarVisible) {
				topBar.setVisibility(View.VISIBLE);
			} else {
				topBar.setVisibility(View.GONE);
			}
			// The top bar is added even when hidden, so hide() can remove all bars in the same
			// way.
			parentLayout.addView(topBar, tlp);

			LayoutParams lp = new LayoutParams(screenWidth,LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.BOTTOM;
			// In live mode the quality button is hidden and both audience texts get the formatted
			// count.
			if (liveMode) {
				parentLayout.addView(liveBottomBar, lp);
				qualityButton.setVisibility(View.GONE);//隐藏直播界面topbar的quality键
				liveAudienceRight.setText(formatCount(audienceCount));
				liveAudienceView.setText(formatCount(audienceCount));
			} else {
				parentLayout.addView(bottomBar, lp);
			}

			attached = true;
		}

		// The lock state is applied again on every show, not only on first attach.
		if (controlsLocked) {
			if (seekBar != null) {
				seekBar.setVisibility(View.GONE);
				timeView.setVisibility(View.GONE);
			}

		} else {
			if (seekBar != null) {
				seekBar.setVisibility(View.VISIBLE);
				timeView.setVisibility(View.VISIBLE);
			}
		}


		if (topBarVisible) {
			// The context is cast to Activity here, and this runs on every show while the top bar
			// flag is set.
			AndroidDeviceUtils.enableImmersiveMode((Activity) context);

		}
		updatePausePlay();

		// While playing, the progress loop starts right away. While paused, only the buffer bar is
		// refreshed, and only if a duration is already cached.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			handler.sendEmptyMessage(MSG_PROGRESS);
		} else {
			if (duration > 0 && seekBar!=null && mediaPlayer!=null) {
				seekBar.setSecondaryProgress((int) (10 * mediaPlayer.getBufferPercentage()));
			}
		}

		// A timeout of 0 keeps the bars up until hide(). Otherwise any pending hide is dropped, so
		// each call restarts the countdown.
		if (timeout != 0) {
			handler.removeMessages(MSG_HIDE);
			handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE), timeout);
		}
	}

	/**
	 * Affects only the next attach in show(); a top bar that is already attached keeps its
	 * visibility.
	 */
	public void showTopBar() {
		topBarVisible = true;
	}

	public void hideTopBar() {
		topBarVisible = false;
	}

	@Override
	public void hide() {
		// Removes all three bars whichever one was added; removing a view that is not a child has
		// no effect.
		if (attached && parentLayout != null) {
			// Stops the progress loop before the bars are gone.
			handler.removeMessages(MSG_PROGRESS);
			parentLayout.removeView(topBar);
			parentLayout.removeView(bottomBar);
			parentLayout.removeView(liveBottomBar);
			dismissPopups();
			attached = false;

			if (visibilityListener != null) {
				visibilityListener.onHide();
			}
		}
	}

	private static final int MODE_NONE = 0;
	@Override
	public boolean isShowing() {
		return attached;
	}

	// // ================================播放控制部分==============================

	// / 暂停时显示的垫片广告
	private View adView;

	// / 声音
	private AudioManager mAudioManager;

	// / 控制滑动条，播放时间，总时长
	private SeekBar seekBar;
	private TextView timeView;

	// / 用于判断是否隐藏或显示
	private boolean seeking;
	private long duration;
	/**
	 * True between a show() that attached the bars and the next hide().
	 */
	private boolean attached;

	/**
	 * A Handler built without a Looper uses the constructing thread's looper, so the controller
	 * must be constructed on the UI thread.
	 */
	private Handler handler = new ControllerHandler(this);

	private String currentQuality;


	private static class ControllerHandler extends Handler {
		/**
		 * A weak reference, so queued delayed messages do not keep a discarded controller alive;
		 * messages that arrive after it is collected are dropped.
		 */
		private final WeakReference<MediaControllerView2> controller;

		public ControllerHandler(MediaControllerView2 controller) {
			this.controller = new WeakReference<MediaControllerView2>(controller);
		}

		@Override
		public void handleMessage(Message msg) {
			MediaControllerView2 mediaController = this.controller.get();
			if (mediaController == null) {
				return;
			}

			long pos;
			switch (msg.what) {
				case MSG_HIDE:
					// While an ad is shown the hide request is dropped, not delayed, so the bars
					// stay until a later show() queues a new one.
					if(!adShowing) {
						mediaController.hide();
					}
					break;
				case MSG_PROGRESS:
					pos = mediaController.updateProgress();
					// The loop stops on its own once the user is dragging or the bars are
					// detached; show() starts it again.
					if (!mediaController.seeking && mediaController.attached) {
						msg = obtainMessage(MSG_PROGRESS);
						// Aligns the next update with the next whole second, e.g. position 2350 ms
						// gives a 650 ms delay and position 0 gives 1000 ms.
						sendMessageDelayed(msg, 1000 - (pos % 1000));
						mediaController.updatePausePlay();
					}
					break;
			}
		}
	}

	/**
	 * 显示暂停图标
	 */
	@Override
	public void showPauseIcon() {
		if (playPauseButton != null) {
			playPauseButton.setImageResource(R.drawable.video_suspend);
		}
	}

	@Override
	public void showPlayIcon() {
	}

	/**
	 * 切换播放或暂停状态
	 */
	@Override
	public void togglePlayPause() {
		if (liveMode) {
			updateLivePauseIcon();
		}
		// mediaPlayer is used without a null check here, so setMediaPlayer must have been called
		// first.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			// 暂停时显示垫片
			showAdView();
		} else {
			mediaPlayer.start();
			try {
				// Reports the start of playback; any exception from the helper is swallowed.
				AppContext.getInstance().getUpdateHelper().onPlayStart();
			}catch (Exception e){
			}
			// Hides whatever view sits at index 1 of the parent layout, if there is one.
			if(parentLayout.getChildAt(1)!=null) {
				parentLayout.getChildAt(1).setVisibility(View.GONE);
			}

			// 点击播放时隐藏垫片
			hideAdView();
		}
		// In live mode the icon was already set by updateLivePauseIcon, so only the on-demand icon
		// is refreshed here.
		if (!liveMode) {
			updatePausePlay();
		}
	}

	// The seekbar listener is triggered when the user drags the seekbar's thumb:
	// onStartTrackingTouch is called followed by a number of onProgressChanged
	// notifications, concluded by onStopTrackingTouch.
	// We're setting the field "seeking" to true while the seekbar is being dragged.
	private OnSeekBarChangeListener seekBarListener = new OnSeekBarChangeListener() {
		// SeekBar在按下时触发
		public void onStartTrackingTouch(SeekBar bar) {
			// Setting seeking makes updateProgress return early and ends the progress loop while
			// dragging.
			seeking = true;
			// A one-hour timeout keeps the bars up for the whole drag.
			show(60 * 60 * 1000);
			handler.removeMessages(MSG_PROGRESS);
			if (canSeek) {// 只有这里为true才调整声音
				mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			}
			LogUtils.log("onStartTrackingTouch");
		}
		/**
		 * SeekBar改变时触发
		 */
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			// setProgress calls from updateProgress also trigger this callback; they are ignored
			// here.
			if (!fromuser) {// 这里应该不处理非用户拖动的情况
				return;
			}
			// The reverse of the progress scale: progress 250 with duration 120000 ms gives 30000
			// ms.
			long newposition = (duration * progress) / 1000L;
			String time = DateUtils.formatDuration((int) (newposition / 1000));
			LogUtils.log("onProgressChanged-time="+time+ "newposition"+newposition + "mDuration=" + duration);
			
			if (canSeek) {// 只有这里为true才拖动图像
				mediaPlayer.seekTo((int) newposition);
			}
			if (timeView != null) {
				timeView.setText(time + "/" + DateUtils.formatDuration((int) (duration / 1000)));// 记录总时间
			}
		}
		// SeekBar停止移动时触发
		public void onStopTrackingTouch(SeekBar bar) {
			// When live seeking is off, the single seek happens here, using the thumb's final
			// position.
			if (!canSeek) {// SeekBar停下后才开始跳转
				long newposition = (duration * bar.getProgress()) / 1000L;
				if (mediaPlayer != null) {
					mediaPlayer.seekTo((int) newposition);
				}
				LogUtils.log("onStopTrackingTouch-seekTo"+ (duration * bar.getProgress()) / 1000L + "mDuration"+ duration);
			}
			show(DEFAULT_TIMEOUT);

			handler.removeMessages(MSG_PROGRESS);
			// Music is always unmuted, even if no drag step muted it.
			mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			seeking = false;
		}
	};


	private OnClickListener playPauseListener = new OnClickListener() {
		public void onClick(View v) {
			togglePlayPause();
			show(DEFAULT_TIMEOUT);
		}
	};
	/**
	 * 控制栏的触摸事件
	 */
	private OnTouchListener touchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Touching a bar restarts the hide timer. Returning true consumes the event, so it
			// does not reach views behind the bar.
			show(DEFAULT_TIMEOUT);
			return true;
		}
	};

	@Override
	public void updatePausePlay() {
		// While playing, the button shows the suspend image; while paused, the play image.
		if (playPauseButton != null && mediaPlayer!=null) {
			if (mediaPlayer.isPlaying()) {
				playPauseButton.setImageResource(R.drawable.video_suspend);
			} else {
				playPauseButton.setImageResource(R.drawable.video_play);
			}
		}
	}

	////	VideoView调用的方法

	@Override
	public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
		// Brings the button icon in line with the new player's state at once.
		updatePausePlay();
	}

	/**
	 * 给所有弹出框设置内容
	 */
	@Override
	public void showPopups(View v) {
		// Passes the same anchor view, sized to wrap its content, to every registered popup.
		for (Map.Entry<String, APopupController> entry : controllers.entrySet()) {
			APopupController popup = entry.getValue(); // 获取实体
			if (popup != null) {
				popup.setContent(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	/**
	 * 
	 * @功能: 关闭所有弹出框
	 */
	@Override
	public void dismissPopups() {
		for (Map.Entry<String, APopupController> entry : controllers.entrySet()) {
			APopupController popup = entry.getValue(); // 获取实体
			if (popup != null) {
				popup.dismiss();
			}
		}
	}

	@Override
	public void hideErrorReport() {
	}

	@Override
	public void hideDefinition() {
	}

	@Override
	public void release() {

	}

	/**
	 * @功能:设置控制器的单击事件是否可用
	 */
	@Override
	public void setControlsEnabled(boolean enabled) {
		// Only the play/pause button and the seek bar are switched; other bar controls stay
		// enabled.
		if (playPauseButton != null) {
			playPauseButton.setEnabled(enabled);
		}
		if (seekBar != null) {
			seekBar.setEnabled(enabled);
		}
	}

	public void setQualityProvider(EpisodeProvider provider) {
		this.qualityProvider = provider;
	}

	@Override
	public void setPlayerState(int playerState) {
		this.screenWidth = playerState;
	}

	@Override
	public void setPlayerMode(int playerMode) {
		this.screenHeight = playerMode;
	}

	@Override
	public void hideWebPlay() {

	}
	/**
	 * 显示广告
	 */
	public void showAdView() {
		// Any exception in building or adding the ad, including a context that is not an Activity,
		// is swallowed.
		try {

			// Any ad already shown is removed first, so at most one ad view is ever attached.
			if (parentLayout != null && adView != null && adShowing) {
				parentLayout.removeView(adView); // 每次销毁旧垫片
				adShowing = false;
			}

			// Clicking the ad removes it. If the helper returns null, nothing is added and
			// adShowing stays false.
			adView = AppContext.getInstance().getUpdateHelper().createUpdateView((Activity) context, new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideAdView();
				}
			});
			if (adView != null) {
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				// Bottom margin is 49dp (52dp in live mode) and top margin is 30dp (50dp in
				// landscape), e.g. live landscape gives 50dp top and 52dp bottom.
				int vDimen = DensityUtils.dpToPx(49, context);
				int vDimen2 = DensityUtils.dpToPx(30, context);
				if(liveMode) {
					vDimen = DensityUtils.dpToPx(52, context);
				}
				if (Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation) {
					vDimen2 = DensityUtils.dpToPx(50, context);
				}
				lp.setMargins(0, vDimen2, 0, vDimen);

				// The ad is attached only while paused. It then brings the bars up, and the set
				// adShowing flag keeps them from auto-hiding.
				if (!mediaPlayer.isPlaying()) {
					adShowing = true;
					parentLayout.addView(adView, lp);
					showIfNeeded();

				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 隐藏广告
	 */
	public void hideAdView() {
		// Does nothing unless an ad is currently shown.
		if (parentLayout != null && adView != null && adShowing) {
			parentLayout.removeView(adView); // 每次销毁旧垫片
			adShowing = false;
		}

	}

	/**
	 * @功能:获取到清晰度标签的值
	 * @return 超清,高清或标清
	 */
	public String getDefaultQualityLabel() {
		// Matching is case-insensitive: "SHD" gives the super label, "hd" the high label, and a
		// missing or unknown value the standard label.
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		String quality = settings.getString("DEFAULT_TYPE", "");
		if (!StringUtils.isNullOrEmpty(quality) && "shd".equalsIgnoreCase(quality)) {
			quality = " 超清";
		} else if (!StringUtils.isNullOrEmpty(quality) && "hd".equalsIgnoreCase(quality)) {
			quality = " 高清";
		} else {
			quality = " 标清";
		}
		return quality;
	}

	/**
	 * Undoes the landscape layout from the full-screen button: clears the top bar flag, shows the
	 * button again and restores the 70dp right margin.
	 */
	public void restoreFullScreenLayout() {
		try {
			hideTopBar();
			fullScreenButton.setVisibility(View.VISIBLE);
			// 重新显示右栏的按钮后，把时间显示往左移动回去
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) timeView.getLayoutParams();
			// Failures such as a non-RelativeLayout params cast are ignored, leaving the previous
			// margin in place.
			lp1.setMargins(0, DensityUtils.dpToPx(2, context), DensityUtils.dpToPx(70, context), 0);
		} catch (Exception e) {
		}// 不管错误不处理
	}

	public void showLivePauseIcon() {
		livePauseButton.setImageResource(R.drawable.video_suspend);
	}

	/**
	 * 更新清晰度
	 */
	public void updateQuality(String quality, String type) {
		// Restores the normal button style whatever the type. An unrecognised type, or a popup
		// that has never been opened, leaves the highlight unchanged.
		qualityButton.setText(quality);
		qualityButton.setPadding(0, 0, 3, 0);
		ThemeUtil.applyTextColorOrAttr(this.context.getResources().getColor(R.color.white), (TextView)qualityButton);
		qualityButton.setBackgroundResource(R.drawable.definition_normal);

		if(currentSettingController != null ) {
			if ("sd".equals(type)) {
				currentSettingController.highlightSd();
			} else if ("hd".equals(type)) {
				currentSettingController.highlightHd();
			} else if ("shd".equals(type)) {
				currentSettingController.highlightShd();
			}
		}


	}

	public void setDuration(long duration) {
		// A non-zero value stops updateProgress from asking the player for the duration; 0 makes
		// it ask again.
		this.duration = duration;
	}


	/**
	 * Returns the same view as getQualityButton.
	 */
	public TextView getEpisodeSettingView() {
		return qualityButton;
	}

	/**
	 * 刷新按钮回调接口
	 */
	public interface RefreshListener {
		void onRefresh();
	}
}
