/*
 * Plays one video in a full-screen landscape IjkVideoView, using addresses, a title and an item id
 * taken from the launching Intent. Startup reads the Intent extras and stored preferences to
 * choose the starting definition (sd, hd or shd), its address and buffer size. It then wires the
 * controller and player callbacks and starts playback, first downloading an m3u8 playlist through
 * M3u8Task when the play switch asks for it. Player callbacks drive the buffering overlay, a
 * one-time slow-network warning and an automatic fallback from shd to hd to sd when a source
 * fails. The playback position is stored per item id in the PLAY_SETTING preferences and sought to
 * after the next start.
 */
package com.evvenix.anzoplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import com.vallenix.m3u8.task.M3u8Task;
import com.vallenix.m3u8.task.OnFinishedListener;
import com.evvenix.anzoplayer.widget.EposideSettingController;
import com.evvenix.anzoplayer.widget.ErrorReportController;
import com.evvenix.anzoplayer.widget.GestureListener;
import com.evvenix.anzoplayer.widget.IjkVideoView;
import com.evvenix.anzoplayer.widget.VideoControllerView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Registered with the video view as its info, error, buffering, completion and seek-complete
 * listener in initPlayer, so all player events come back into this activity.
 */
public class VideoOldPlayer extends Activity implements
		IMediaPlayer.OnBufferingUpdateListener,
		IMediaPlayer.OnCompletionListener,
		IMediaPlayer.OnErrorListener, 
		IMediaPlayer.OnInfoListener,
		IMediaPlayer.OnSeekCompleteListener {
	//核心播放view
	private IjkVideoView videoView;
	//缓冲动画，右下方下载速度，中间的缓冲速度
	private ProgressBar progressBar;
	/**
	 * loadRateView shows the loading text, the switching text, the buffering text and the
	 * buffering percentage in turn.
	 */
	private TextView downloadRateView, loadRateView;
	//网络异常界面
	private RelativeLayout networkErrorLayout;
	//网络异常界面刷新按钮
	private TextView refreshView;
	//检查当前网络是否有效
	public boolean isNetworkConnected() {
		// Returns true only when an active network exists that is both connected and in the
		// CONNECTED state. A missing service or any exception gives false.
		try {
			ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null && ni.isConnected()
						&& ni.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	//标记节目Id
	private String itemId;
	//标记播发地址
	private String url;
	//高清地址
	private String hdUrl;
	//标记播发地址
	private String fromUrl;
	//标记唅头
	private String title;
	//视频播放样式
	private String videoType;
	//为"1"时m3u8地址先经加载器处理再播放
	private String playSwitch;
	//标记是不是网络播放页进来的
	private String showWebPlayer;
	//当前视频位置
	private long savedPosition;
	//返回码
	private Integer resultCode = 101;
	//报错反馈内容
	private String errorMessage;
	//最后返回时间
	private long lastBackPressTime;
	//超清地址
	private String shdUrl;
	// 当前播放地址
	private String currentUrl = "";
	// 当前用户选择的播放码率
	private String currentType = "sd";
	// 当前用户默认选择的码率
	private String defaultType = "sd";
	//当前需要显示的可选择频率
	private boolean[] definitionAvailable = { false, false, false };
	//是不是在读取异常中途退出
	private boolean finishing = false;
	//控制播放器
	private VideoControllerView videoController;
	//跳过保存播放位置
	private boolean skipSave = false;
	/**
	 * Set when the user picks another definition. While it is set, further picks are refused.
	 * Buffering start or end, or a buffering update while playing, clears it.
	 */
	private boolean switchingDefinition = false;
	private boolean qualityFlag = false;
	/** 码率 */
	private int qualityIndex = 0;
	private String lastUrl;
	//是否允许切换程序暂停
	private boolean resumeAllowed = true;
	/**
	 * Created in initPlayer, before preparePlayback may call download on it. Its listener takes
	 * getLocalPath as the new current address.
	 */
	private M3u8Task m3u8Loader;
	private OnFinishedListener m3u8Listener;
	private ProgressDialog progressDialog;
	/** 标准缓冲 */
	private static int BUFFER_SD = 1024 * 128;
	/** 高清优先缓冲 */
	private static int BUFFER_HD = 1024 * 256;
	/** 超清优先缓冲 */
	private static int BUFFER_SHD = 1024 * 256;
	private static int REQUEST_LOGIN = 102;
	// 返回时重新初始化界面和播放器
	private static int REQUEST_REFRESH = 103;
	/** 缓冲大小 */
	private int bufferSize = BUFFER_SD;
	/**
	 * Set by onSeekComplete so that the next buffering start, caused by the seek, is not counted
	 * as a slow-network stall.
	 */
	private boolean seekCompleted = false;
	/**
	 * Counts buffering starts during playback that did not follow a seek. At 3 the slow-network
	 * toast is shown.
	 */
	private int bufferCount = 0;
	/**
	 * Once set, the slow-network toast is never shown again for this activity.
	 */
	private boolean slowNetworkWarned = false;
	/**
	 * After the user confirms the invalid-source dialog, later sd errors show no dialog.
	 */
	private boolean errorDialogConfirmed = false;
	//存储播放位置和播放清晰度的配置文件
	private static final String PREFS_NAME = "PLAY_SETTING";
	/**
	 * Handler created without a Looper argument, bound to the thread that builds the activity.
	 * Used only to delay the resume seek.
	 */
	private Handler handler = new Handler();
	public static final String TAG = "VideoOldPlayer";
	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "VideoOldPlayer:onCreate");
		// Window features must be requested before setContentView, so these calls come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videobuffer);
		// initViews must run before initPlayer: it fills currentUrl, the type fields and
		// definitionAvailable, which initController and preparePlayback read.
		initViews();
		initPlayer();
		// Unregistered in onDestroy. The receiver tears down playback when connectivity is lost.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(networkReceiver, filter);
	}
	/**
	 * Finds the video view, builds the controller, attaches this activity as listener, creates the
	 * m3u8 loader and starts loading.
	 */
	private void initPlayer() {
		videoView = (IjkVideoView) findViewById(R.id.buffer);
		initController();
		videoView.setOnInfoListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnBufferingUpdateListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnSeekCompleteListener(this);
		// The loader reports completion here. Playback is posted to the UI thread because it
		// touches views.
		m3u8Listener = new OnFinishedListener() {
			@Override
			public void onFinished() {
				currentUrl = m3u8Loader.getLocalPath();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// If finish() has already run while the playlist was downloading, the
						// released player is not restarted.
						if (!finishing) {
							//节目才完全加载完毕，开始播放
							startPlayback();
						}
					}
				});
			}
		};
		m3u8Loader = new M3u8Task(m3u8Listener);
		//加载并开始播放
		preparePlayback();
	}
	/**
	 * Reads the Intent extras and stored settings and decides which address, type and buffer size
	 * playback starts with.
	 */
	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.probar);
		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);
		networkErrorLayout = (RelativeLayout) findViewById(R.id.network_error_layout);
		refreshView = (TextView) findViewById(R.id.refresh);
		loadRateView.setVisibility(View.VISIBLE);
		loadRateView.setText("正在加载,请稍候");
		findViewById(R.id.retry_icon).setVisibility(View.GONE);
		itemId = getIntent().getStringExtra("itemid");
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		hdUrl = getIntent().getStringExtra("hd_url");
		shdUrl = getIntent().getStringExtra("shd_url");
		videoType = getIntent().getStringExtra("video_type");
		playSwitch = getIntent().getStringExtra("play_switch");
		fromUrl = getIntent().getStringExtra("from_url");
		showWebPlayer = getIntent().getStringExtra("isShowWebPlayer");
		currentUrl = url;
		// A stored value of 0 means no position was saved, so savedPosition keeps its default of 0
		// and playback starts at the beginning.
		if (getSavedPosition(itemId) != 0) {
			savedPosition = getSavedPosition(itemId);
		}
		//根据默认码率设置选择播放地址
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
		// An empty DEFAULT_TYPE means no stored preference, so playback stays on the sd address.
		String defaultConfig = prefs.getString("DEFAULT_TYPE", "");
		currentUrl = url;
		if (!"".equals(defaultConfig)) {
			defaultType = defaultConfig;
			// Example: default "shd" with an empty shdUrl and hdUrl "x" plays "x" as "hd" with
			// BUFFER_HD. If hdUrl is also empty, the sd url stays with type "sd" but the buffer
			// becomes BUFFER_HD. Default "hd" with an empty hdUrl matches no branch and stays sd.
			if (defaultType.equals("hd") && hdUrl != null
					&& !"".equals(hdUrl)) {
				currentUrl = hdUrl;
				currentType = defaultType;
				bufferSize = BUFFER_HD;
			} else if (defaultType.equals("shd") && shdUrl != null
					&& !"".equals(shdUrl)) {
				currentUrl = shdUrl;
				currentType = defaultType;
				bufferSize = BUFFER_SHD;
			} else if (defaultType.equals("shd")
					&& TextUtils.isEmpty(shdUrl)) {
				if (!TextUtils.isEmpty(hdUrl)) {
					currentUrl = hdUrl;
					currentType = "hd";
				}
				bufferSize = BUFFER_HD;
			}
		}
		// Index 0 is sd, 1 is hd and 2 is shd. The array is handed to EposideSettingController, so
		// it must be filled before initController.
		if (url!=null&&!"".equals(url)) {
			definitionAvailable[0] = true;
		}
		if (hdUrl != null && !"".equals(hdUrl)) {
			definitionAvailable[1] = true;
		}
		if (shdUrl!=null&&!"".equals(shdUrl)) {
			definitionAvailable[2] = true;
		}
	}
	/**
	 * Builds the definition picker, the error report panel and the on-screen controller, then
	 * attaches the controller to the video view.
	 */
	private void initController() {
		// 视频设置
		EposideSettingController settingController = new EposideSettingController(
				this, definitionAvailable);
		settingController
				.setEpisodeListener(new EposideSettingController.OnEpisodeSelectedListener() {
					@Override
					public void onSourceSelected(String type, String episodeName) {
						Log.e(TAG, TAG);
						System.out.println(TAG);
						// Picks made while a switch is in progress only show a toast.
						if (switchingDefinition) {
							Toast.makeText(VideoOldPlayer.this,
									"当前正在切换清晰度，请稍候在操作", Toast.LENGTH_LONG)
									.show();
						} else if (type != null && !type.equals(currentType)) {
							// 切换码率
							currentType = type;
							// getUrlForType can downgrade currentType: picking "hd" when hdUrl is
							// null yields the sd url and sets currentType back to "sd".
							currentUrl = getUrlForType(currentType);
							loadRateView.setVisibility(View.VISIBLE);
							loadRateView.setText("正在切换清晰度，请稍候");
							videoController.setEpisodeName(title
									+ getDefinitionSuffix(currentType));
							// The position is captured before startPlayback, so the new source
							// resumes at the same point through the delayed seek.
							savedPosition = videoView.getCurrentPosition();
							switchingDefinition = true;
							// The buffer size follows the requested type, not the type
							// getUrlForType may have fallen back to.
							if ("hd".equals(type)) {
								bufferSize = BUFFER_HD;
							} else if ("shd".equals(type)) {
								bufferSize = BUFFER_SHD;
							} else {
								bufferSize = BUFFER_SD;
							}
							startPlayback();
						}
					}
				});
		// 错误反馈
		ErrorReportController errorController = new ErrorReportController(this);
		errorController
				.setReportListener(new ErrorReportController.ReportListener() {
					@Override
					public void onReport(Integer type, String text) {
						// The report type and text are kept only when the network is up.
						// resultCode is later passed to setResult in finish.
						if (!isNetworkConnected()) {
							Toast.makeText(VideoOldPlayer.this, "您的网络异常，请稍候重试",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(VideoOldPlayer.this,
									"已收到您的视频报错反馈，我们会进行核实处理，谢谢",
									Toast.LENGTH_LONG).show();
							errorMessage = text;
							resultCode = type;
						}
					}
				});
		// 控制器
		videoController = new VideoControllerView(this,
				(RelativeLayout) findViewById(R.id.video_layout));
		videoController.setErrorReportController(errorController);
		videoController.setSettingController(settingController);
		// The on-screen back button saves the position unless skipSave is set, then closes at
		// once, with no double-press check.
		videoController.setBackListener(new VideoControllerView.BackListener() {
			@Override
			public void onBack() {
				if (!skipSave) {
					savePosition(itemId);
				}
				finish();
			}
		});
		videoView.setMediaController(videoController);
		videoController.setEpisodeName(title + getDefinitionSuffix(currentType));		 
		videoView.setGestureListener(new GestureListener(this));
		videoController.hideWebPlay();
		videoController.hideDefinition();
		videoController.hideErrorReport();
	}
	/**
	 * Returns an empty suffix for the "offline" video type whatever the definition. Otherwise
	 * "shd" and "hd" get their bracketed labels and anything else, including null, gets "".
	 */
	protected String getDefinitionSuffix(String type) {
		String add = "";
		if (videoType != null && videoType.equals("offline")) {
			add = "";
		} else if (type != null && type.equals("shd")) {
			add = " 【超清】";
		} else if (type != null && type.equals("hd")) {
			add = " 【高清】";
		} else {
			add = "";
		}
		return add;
	}
	/**
	 * Only an address ending in ".m3u8" with play_switch exactly "1" goes through the loader.
	 * Every other address plays directly. Exceptions are only printed, so a failed start leaves
	 * the screen as it is.
	 */
	private void preparePlayback() {
		try {
			if (currentUrl.endsWith(".m3u8")) {
				if (playSwitch != null) {
					if (playSwitch.equals("1")) {
						//在线视频播放的时候要对视频进行缓冲，等待加载完成
						m3u8Loader.download(this, currentUrl);
					} else {
						startPlayback();
					}
				} else {
					startPlayback();
				}
			} else {
				startPlayback();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//开始播放，有记录位置时跳到该位置
	private void startPlayback() {
		videoView.setVideoPath(currentUrl, false);//指定电影路径
		videoView.requestFocus();
		videoView.start();
		// A savedPosition of 0 starts from the beginning. Otherwise the seek is posted 50 ms after
		// start has been called.
		if (savedPosition != 0) {
			try {
				//接着记录位置点播放
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						videoView.seekTo((int) savedPosition);
					}
				}, 50);
			} catch (Exception e) {
				Log.e("VideoOldPlayer",e.getMessage(),e);
			}
		}
		videoController.showIfNeeded();
	}
	public String getDefaultType() {
		return defaultType;
	}
	public String getCurrentType() {
		return currentType;
	}
	/**
	 * Besides returning the address, this rewrites the episode name and currentType. Only null is
	 * checked, so an empty hdUrl or shdUrl is still chosen.
	 */
	private String getUrlForType(String type) {
		String retUrl;
		if (hdUrl != null && "hd".equals(type)) {
			videoController.setEpisodeName(title
					+ getDefinitionSuffix("hd"));
			currentType = "hd";
			retUrl = hdUrl;
		} else if (shdUrl != null && "shd".equals(type)) {
			videoController.setEpisodeName(title
					+ getDefinitionSuffix("shd"));
			currentType = "shd";
			retUrl = shdUrl;
		} else {
			videoController.setEpisodeName(title
					+ getDefinitionSuffix("sd"));
			currentType = "sd";
			retUrl = url;
		}
		return retUrl;
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		super.onDestroy();
		unregisterReceiver(networkReceiver);
	}
	@Override
	public void finish() {
		super.finish();
		// finishing stops a pending m3u8 completion from restarting playback. The player is
		// released, and the result code is 101 unless an error report replaced it.
		finishing = true;
		if (videoView != null) {
			videoView.release();
		}
		setResult(resultCode);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent key) {
		// Two back presses within 2000 ms exit. Example: a press at t and another at t+1500 saves
		// and finishes; a second press at t+2500 instead shows the toast again and restarts the
		// window.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (lastBackPressTime == 0
					|| System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(this, "再次点击返回键退出播放", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				if (!skipSave) {
					savePosition(itemId);
				}
				finish();
			}
			// Back is always consumed here, so the system default never runs.
			return true;
		}
		return super.onKeyDown(keyCode, key);
	}
	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		switch (what) {
		// Buffering start is acted on only while playing: the player pauses and the overlay
		// appears until BUFFERING_END.
		case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
			// 开始缓冲
			if (videoView.isPlaying()) {
				videoView.pause();
				progressBar.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				loadRateView.setText("正在缓冲,请稍候");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);
				switchingDefinition = false;
				if (!slowNetworkWarned) {
					// A stall right after a seek clears the seek flag instead of counting.
					// Example: stall, seek plus stall, stall, stall gives bufferCount 3 on the
					// fourth event.
					if (seekCompleted) {
						seekCompleted = false;
					} else {
						bufferCount++;
					}
					// The hint differs by definition. For non-sd types it also suggests changing
					// the definition. Both branches set the flag, so the toast appears once.
					if (bufferCount >= 3 && !currentType.equals("sd")) {
						Toast.makeText(this,
								"当前网速较慢，建议暂停缓冲或者更改清晰度后进行观看", Toast.LENGTH_LONG)
								.show();
						slowNetworkWarned = true;
					} else if (bufferCount >= 3 && currentType.equals("sd")) {
						Toast.makeText(this, "当前网速较慢，建议暂停缓冲后进行观看",
								Toast.LENGTH_LONG).show();
						slowNetworkWarned = true;
					}
				}
			}
			break;
		case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
			// 缓冲结束
			videoView.start();
			progressBar.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			switchingDefinition = false;
			break;
		case -110:
			// For this code the position is saved and a network toast shown, but playback is not
			// stopped.
			savePosition(itemId);
			Toast.makeText(this, "您的网络设置有问题，请稍后重试！", Toast.LENGTH_LONG)
					.show();
			break;
		}
		return true;
	}
	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		// While playing, the text is hidden. While paused, it shows the percentage, e.g. 45
		// becomes "45%".
		if (mp.isPlaying()) {
			loadRateView.setVisibility(View.GONE);
			switchingDefinition = false;
		} else {
			loadRateView.setText(percent + "%");
		}
	}
	@Override
	public void onCompletion(IMediaPlayer mp) {
		// finish() releases the player before the controller is told that playback completed.
		Toast.makeText(this, "播放结束", Toast.LENGTH_LONG).show();
		finish();
		videoController.onPlayComplete();
	}
	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		// A failing shd source falls back through getUrlForType("hd"). If hdUrl is null this
		// yields the sd url, so the toast and label compare currentUrl with url to name the source
		// really chosen.
		if (currentType.equals("shd")) {
			currentUrl = getUrlForType("hd");
			preparePlayback();
			if (TextUtils.equals(currentUrl, url)) {
				Toast.makeText(this,
						"该视频的超清源失效，正在为您切换标清源", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(this,
						"该视频的超清源失效，正在为您切换高清源", Toast.LENGTH_LONG)
						.show();
			}
			videoController.getDefinitionView().setText(
					(TextUtils.equals(currentUrl, url) ? "标清" : "高清"));

		} else if (currentType.equals("hd")) {
			// A failing hd source drops straight to sd and relabels the definition view.
			currentUrl = getUrlForType("sd");
			preparePlayback();
			Toast.makeText(this, "该视频的高清源失效，正在为您切换标清源",
					Toast.LENGTH_LONG).show();
			videoController.getDefinitionView().setText("标清");

		} else {
			// An sd error has no lower source. A dialog is shown until it is confirmed once, and
			// confirming shows the controller for 60000 ms and hides the spinner.
			if (!errorDialogConfirmed) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示").setMessage("该视频源地址已失效，我们会尽快处理，请您稍后再尝试播放")
						.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								errorDialogConfirmed = true;
								videoController.show(60000);
								progressBar.setVisibility(View.GONE);
							}
						}).setCancelable(false).show();
			}
		}
		// Returning true marks every error as handled by this activity.
		return true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Forces landscape each time the activity resumes.
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		try {
			// resumeAllowed turns false in onStop, so a resume after a stop reinitialises the view
			// and restarts at the savedPosition taken in onPause. Exceptions here are swallowed.
			if (!resumeAllowed) {
				if (videoView != null) {
					videoView.pause();
					progressBar.setVisibility(View.VISIBLE);
					downloadRateView.setText("");
					loadRateView.setText("");
					downloadRateView.setVisibility(View.VISIBLE);
					loadRateView.setVisibility(View.VISIBLE);
					if (videoView != null) {
						videoView.init(this);
						startPlayback();
					}
				}
			}
		} catch (Exception e) {
		}
	}
	//网络断开时显示网络异常界面并停止播放
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) 
						getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager
						.getActiveNetworkInfo();
				// No active network, or an unavailable one, shows the error layout and stops and
				// releases the player.
				if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
					networkErrorLayout.setVisibility(View.VISIBLE);
					if (videoView != null) {
						videoView.stopPlayback();
						videoView.release();
					}
					refreshView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isNetworkConnected()) {
							}
						}
					});
				} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				}
			}
		}
	};
	//读取保存的播放位置
	private long getSavedPosition(String itemid) {
		// Mode 0 is MODE_PRIVATE. Positions are keyed by item id and default to 0.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		return settings.getLong(itemid, 0);
	}
	private void savePosition(String itemid) {
		// A position equal to the duration is not stored, e.g. 120000 of 120000 ms, so a finished
		// video is not resumed at its end.
		if(videoView!=null&&videoView.getCurrentPosition()!=videoView.getDuration()){
			SharedPreferences.Editor spEditor = getSharedPreferences(
					PREFS_NAME, 0).edit();
			spEditor.putLong(itemid, videoView.getCurrentPosition());
			// apply writes the change in the background and does not report failure.
			spEditor.apply();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		/*
		 * If videoView.getCurrentPosition() is zero, video playback has just be
		 * started, so we ignore the persistence
		 */
		if (videoView != null && videoView.getCurrentPosition() != 0) {
			// savedPosition is refreshed here so that onResume can restart at this point after a
			// stop.
			videoView.pause();
			savedPosition = videoView.getCurrentPosition();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Makes the next onResume rebuild and restart the player.
		resumeAllowed = false;
	}
	//按码率序号给地址加后缀
	private String appendQualitySuffix(String sUrl) {
		// Maps qualityIndex 0, 1 and 2 to "_sd", "_hd" and "_shd". Any other value falls back to
		// "_sd".
		String rUrl;
		switch (qualityIndex) {
		case 0:
			rUrl = sUrl + "_sd";
			break;
		case 1:
			rUrl = sUrl + "_hd";
			break;
		case 2:
			rUrl = sUrl + "_shd";
			break;
		default:
			rUrl = sUrl + "_sd";
			break;
		}
		return rUrl;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 重新初始化界面和播放器
		if (REQUEST_REFRESH == requestCode) {
			// For REQUEST_REFRESH the views and the player are rebuilt from the Intent as in
			// onCreate.
			initViews();
			initPlayer();
		}
	}
	@Override
	public void onSeekComplete(IMediaPlayer mp) {
		// Consumed by the next buffering start so that a stall caused by the seek is not counted.
		seekCompleted = true;
	}
}
