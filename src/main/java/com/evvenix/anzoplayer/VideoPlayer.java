/*
 * Plays one video, identified by the "itemid" intent extra, in an ijk-based video view. It asks
 * the server for play info, then gets the sd, hd and shd addresses either from the response or
 * from a Lua parser run in a background ParseTask. It picks a quality from the saved preference
 * and starts playback. Player callbacks drive the loading UI, step quality down on errors, and
 * walk a fallback chain in which parseMode moves from "0" to "100" to "101"; server parse results
 * come back through onBeanResult. Resume positions live in the PLAY_SETTING preferences per item
 * id and are applied by SeekHandler, while PollHandler watches for playback to begin.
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
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirono.LuaParserManage;
import com.evvenix.anzoplayer.exception.ParseException;
import com.evvenix.anzoplayer.http.HttpClient2;
import com.evvenix.anzoplayer.http.HttpResponseHandler;
import com.evvenix.anzoplayer.http.RequestParams;
import com.evvenix.support.component.util.LogUtils;
import com.evvenix.anzoplayer.parser.JsonParser;
import com.evvenix.anzoplayer.type.VideoInfoModel;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.anzoplayer.widget.EposideSettingController;
import com.evvenix.anzoplayer.widget.ErrorReportController;
import com.evvenix.anzoplayer.widget.GestureListener;
import com.evvenix.anzoplayer.widget.IjkVideoView;
import com.evvenix.anzoplayer.widget.PlayerManager;
import com.evvenix.anzoplayer.widget.VideoControllerView;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.report.net.VideoReportDao;
import com.evvenix.support.component.util.AndroidDeviceUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.RequestParamsUtil;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Implements ResponseCallback so the VideoReportDao created in onCreate can deliver parse results
 * to onBeanResult and onFailure. Implements the player listener interfaces so initVideoView can
 * register this activity itself on the video view.
 */
public class VideoPlayer extends Activity implements ResponseCallback, IMediaPlayer.OnBufferingUpdateListener,
		IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
		IMediaPlayer.OnSeekCompleteListener {

	/**
	 * One preferences file holds the chosen default quality under "DEFAULT_TYPE" and one resume
	 * position per video, keyed by the raw item id.
	 */
	private static final String PLAY_SETTING_PREF_NAME = "PLAY_SETTING";
	private static final String DEFAULT_USE_CACHE_KEY = "DEFAULT_USE_CACHE";

	public static final String LOG_TAG = "VideoPlayer";
	/**
	 * Keys of the map that reportError builds and hands to reportVideoError.
	 */
	private static final String ERROR_CONTENT_KEY = "error_content";
	private static final String LUA_VERSION_KEY = "lua_version";
	private static final String NETWORK_KEY = "network";
	private static final String PARSE_TYPE_KEY = "parse_type";
	private static final String QUALITY_KEY = "quality";
	private static final String SOURCE_KEY = "source";
	private static final String URL_KEY = "url";
	private static final String URL_TYPE_KEY = "url_type";
	/**
	 * Values stored in urlType and sent with error reports: SERVER after a server response or
	 * parse result, CLIENT once parseOnClient starts on a non-empty source url.
	 */
	private static final String SERVER_MODE = "SERVER";
	private static final String CLIENT_MODE = "CLIENT";
	/**
	 * Compared with VideoBean.getIs_live(): "0" means on demand and "1" means live; any other
	 * value leaves the live state unchanged.
	 */
	private static final String FLAG_OFF = "0";
	private static final String FLAG_ON = "1";
	/**
	 * File name passed to FileUtils.writeConcatFile when a list of segment addresses is merged
	 * into one playable concat file.
	 */
	public static final String INDEX_CONCAT = "index.concat";

	// 来电动作的action
	public static final String PHONE_STATE_ACTION = "android.intent.action.PHONE_STATE";

	/**
	 * Result code for every setResult call; the extras differ by path: video_error and
	 * error_reason on back, play_error, web_play_url and title from the web dialog.
	 */
	private static int RESULT_CODE = 102;

	// 当前播放的视频的相关信息。
	private String itemId;

	/**
	 * Read from the "title" extra and shown as the episode name in the controller, followed by
	 * getQualityLabel's text.
	 */
	private String title;

	private String videoType;
	// 当前的播放质量，sd 标清，hd高清
	private String currentQuality = "sd";
	// 默认的播放质量，sd标清，hd高清
	private String defaultQuality = "sd";
	// 当前播放的视频的地址。
	private String currentUrl = "";
	// 三种质量的播放地址。
	private String sdUrl;
	/**
	 * Each address is either a plain URL or the path of a concat file written by FileUtils.
	 * selectQuality treats null, empty and the literal string "null" as absent.
	 */
	private String hdUrl;
	private String shdUrl;

	// 清晰度选择
	private String[] qualityLabels;

	private IjkVideoView videoView;
	private ProgressBar loadingBar;
	private TextView downloadRateView, loadRateView, timeView;
	private RelativeLayout networkErrorLayout;
	private TextView tipView;
	private TextView refreshView;
	private RelativeLayout qualitySettingLayout;
	private RelativeLayout loadingLayout;
	private Button backButton;
	private TextView statusText;
	private ProgressBar retryIcon;

	// 获取视频信息实体类
	private VideoInfoModel videoInfo;
	// 视频解析时供视频细节参考信息实体类
	private VideoBean sourceBean;
	private VideoBean currentData;
	/**
	 * Position that SeekHandler seeks to after playback starts; 0 means no seek. It is loaded from
	 * preferences in resolveUrls and parseOnClient, and taken from the view before a quality
	 * switch or on pause.
	 */
	private long savedPosition;

	private ProgressDialog progressDialog;

	// 是否显示切换清晰度的标志。
	private boolean[] availableQualities = { false, false, false };

	// 显示的控制条
	private VideoControllerView mediaController;
	private PlayerManager playerManager;
	/**
	 * Time of the last back press that showed the exit toast; it stays 0 until the first press.
	 */
	private long lastBackPressTime;

	private VideoReportDao reporter;
	/**
	 * Returned to the caller as "video_error". It starts at 101 and is replaced only through the
	 * error report controller's listener.
	 */
	private Integer errorCode = 101;
	private String errorReason;
	private boolean stalled = false;
	private boolean fallbackTried = false;
	/**
	 * Cleared in onDestroy so that showGoWebDialog does not build a dialog on a destroyed
	 * activity.
	 */
	private boolean activityAlive = true;
	/**
	 * Set in onStop and cleared in onResume; while it is true, startPlayback and showPlayingState
	 * skip videoView.start().
	 */
	private boolean stopped = false;
	private boolean resultSent = false;
	/**
	 * Set when the user picks a new quality, cleared once buffering or playback is seen; while it
	 * is set, a second quality change is refused with a toast.
	 */
	private boolean switchingQuality = false;

	/**
	 * When true, SeekHandler never seeks, so live streams do not jump to a stored position.
	 */
	private boolean isLive = false;

	/**
	 * Accumulated text of the loading screen; appendStatus adds a line and replaceStatus rewrites
	 * the last one.
	 */
	private StringBuilder statusLog = new StringBuilder();

	/**
	 * Set by onCompletion; the controller's pause listener checks it to reload the player.
	 */
	private boolean completed = false;
	private String concatIndexKey = INDEX_CONCAT;

	private final int seekMessageCode = 100;
	/**
	 * Caps how many "videoInfo" parse results may restart handleVideoInfo. With a cap of 2, the
	 * first and second such results replay, and the third shows the web dialog.
	 */
	private int maxFallbackCount = 2;
	private int fallbackCount = 0;
	/**
	 * Only pollHandler uses this code. startPlayback removes pending copies before scheduling one,
	 * so a single poll chain runs at a time.
	 */
	protected final int pollMessageCode = 101;// 轮询查询消息code
	protected final int pollDelayMs = 300;// 延迟查询时间(毫秒)
	/**
	 * Starts as the server's parse_type; tryFallbackParse later rewrites it to "100" and then
	 * "101", and ParseTask and reportError read the current value.
	 */
	private String parseMode = "";
	/**
	 * Starts empty and is set to SERVER_MODE or CLIENT_MODE as addresses arrive.
	 */
	private String urlType = "";
	/**
	 * handleVideoInfo treats "0" and "1" the same way and uses video_urls directly; any value
	 * other than "2" also takes that path.
	 */
	private static String PARSE_MODE_DIRECT = "0";// 直接传递video_urls
	private static String PARSE_MODE_CLIENT = "2";// 用app内的lua进行解析
	private static String PARSE_MODE_PROXY = "1";// 服务器对请求进行代理转发
	private static String PARSE_MODE_WORKER = "100";// 请求videoworker解析
	private static String PARSE_MODE_WORKER_FALLBACK = "101";// 请求WORKER_FALL_BACK解析

	/**
	 * Both handlers are static classes holding a weak reference, so a queued message does not keep
	 * the activity alive; onDestroy nulls the fields.
	 */
	private Handler seekHandler = new SeekHandler(this);
	protected Handler pollHandler = new PollHandler(this);

	/**
	 * connectivity广播接收者
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On each connectivity change the position is saved first. No usable network stops and
			// releases the player and shows the error layout with a refresh link. A mobile network
			// stops playback and asks before continuing. Wifi reloads silently through
			// retryLoad(false).
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				// Saved before any stopPlayback or release below, while the view still reports the
				// real position.
				savePosition(itemId);
				if (info != null && info.isAvailable()) {

					if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
						// 如果是移动网络，则提示用户
						if (NetworkUtils.isConnected(VideoPlayer.this) && !NetworkUtils.isWifi(VideoPlayer.this)) {
							if (videoView != null) {
								videoView.stopPlayback();
								videoView.release();
							}
							if (networkErrorLayout != null) {
								networkErrorLayout.setVisibility(View.VISIBLE);
							}
							refreshView.setText(getString(R.string.contain_play));
							tipView.setText(getString(R.string.no_wifi_play));
						}
					} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						// 如果是wifi网络，则自动进入播放阶段
						retryLoad(false);
					}
				} else {
					if (networkErrorLayout != null) {
						networkErrorLayout.setVisibility(View.VISIBLE);
					}
					tipView.setText(getString(R.string.network_error_tip));
					refreshView.setText(getString(R.string.refresh));

					if (videoView != null) {
						videoView.stopPlayback();
						videoView.release();
					}
				}
				// The listener is set again on every broadcast. Its retryLoad(true) shows the
				// no-network toast if the device is still offline.
				refreshView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						retryLoad(true);
					}
				});
			}
		}

	};

	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(LOG_TAG, "VideoPlayer:onCreate");
		// requestWindowFeature has to run before setContentView, which is why the window is
		// configured ahead of super.onCreate and the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		AndroidDeviceUtils.toggleImmersiveMode(this);
		setContentView(R.layout.videobuffer);

		// Setting this activity as the listener routes the results of requestParse (what = 100)
		// into onBeanResult.
		reporter = new VideoReportDao();
		reporter.setListener(this);

		statusText = (TextView) findViewById(R.id.player_init);
		// This first appendStatus guarantees that statusLog holds a newline, which replaceStatus
		// depends on.
		appendStatus("初始化播放器...");

		parseMode = "";

		// The native ijk libraries must be loaded before the view creates a player;
		// native_profileBegin is paired with native_profileEnd in onStop.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");

		// initViews needs the inflated layout and also starts the first address request.
		initViews();

		playerManager = PlayerManager.getInstance(getApplicationContext());
		// Unregistered in onDestroy; registering happens once per activity instance.
		registerConnectivityReceiver();

	}

	private void registerConnectivityReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		registerReceiver(connectivityReceiver, filter);
	}

	private void initViews() {
		appendStatus("【完毕】");
		// 初始化videoId
		if (getIntent() != null) {
			// These extras come from the starting intent; itemId becomes the request id and the
			// preference key for the resume position.
			itemId = getIntent().getStringExtra("itemid");// 接受用户输入的视频id
			title = getIntent().getStringExtra("title");// 接受用户输入的视频标题 如："标题-选集"
			videoType = getIntent().getStringExtra("type");// 接受视频播放类型
		}

		loadingBar = (ProgressBar) findViewById(R.id.probar);
		loadingBar.setVisibility(View.VISIBLE);
		networkErrorLayout = (RelativeLayout) findViewById(R.id.network_error_layout);
		refreshView = (TextView) findViewById(R.id.refresh);
		tipView = (TextView) findViewById(R.id.tip);

		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePosition(itemId);
				if (videoView != null) {
					videoView.release();
				}
				finish();
			}
		});
		refreshView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		loadingLayout = (RelativeLayout) findViewById(R.id.viatmio_loading_layout);
		qualitySettingLayout = (RelativeLayout) findViewById(R.id.quality_seting_layout);
		downloadRateView = (TextView) findViewById(R.id.download_rate);
		timeView = (TextView) findViewById(R.id.time_show);
		loadRateView = (TextView) findViewById(R.id.load_rate);
		loadRateView.setText("正在加载,请稍候");
		downloadRateView.setVisibility(View.VISIBLE);
		retryIcon = (ProgressBar) findViewById(R.id.retry_icon);

		// The view and its controller must exist before requestPlayUrl, because the success
		// callback sets live state on mediaController and videoView.
		initVideoView();
		requestPlayUrl();
	}

	/**
	 * Restarts from the addresses already held, without asking the server again. initVideoView
	 * builds fresh controllers, selectQuality picks the address and startPlayback plays it.
	 */
	private void reloadPlayer() {
		initVideoView();
		selectQuality();
		startPlayback();
	}

	/**
	 * Each call runs setupControllers again, so every reload replaces the controller and the
	 * listeners attached to the view.
	 */
	private void initVideoView() {
		// 初始化相关属性

		videoView = (IjkVideoView) findViewById(R.id.buffer);
		setupControllers();
		getSharedPreferences(PLAY_SETTING_PREF_NAME, Context.MODE_PRIVATE);
		videoView.setOnInfoListener((IMediaPlayer.OnInfoListener) this);
		videoView.setOnErrorListener((IMediaPlayer.OnErrorListener) this);
		videoView.setOnBufferingUpdateListener((IMediaPlayer.OnBufferingUpdateListener) this);
		videoView.setOnCompletionListener((IMediaPlayer.OnCompletionListener) this);
		videoView.setOnSeekCompleteListener((IMediaPlayer.OnSeekCompleteListener) this);
		videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(IMediaPlayer mp) {
			}
		});

	}

	/**
	 * Sends a GET to PLAY_URL with the id, cache=0 and the Lua parser version. If reading the
	 * version throws, the parameter is left out and the request still goes ahead.
	 */
	public void requestPlayUrl() {
		try {
			FileUtils.writeLog("开始请求播放地址:" + itemId, itemId);
			RequestParams params = new RequestParams();
			params.put("id", itemId);
			params.put("cache", 0);
			try {
				params.put("params[ver]", LuaParserManage.getInstance().getLuaVer());
			} catch (Exception e) {
			}

			HttpClient2.get(this, HttpClient2.PLAY_URL, params, new HttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					FileUtils.writeLog("播放地址获取成功:" + responseString, itemId);
					Log.i(LOG_TAG, "responseString:" + responseString);
					urlType = SERVER_MODE;
					// When is_live is "1", the progress bar is hidden and seeking is disabled
					// through isLive; when it is "0", both are re-enabled.
					videoInfo = (VideoInfoModel) RequestParamsUtil.parseObject(responseString, VideoInfoModel.class);
					if (videoInfo != null) {
						currentData = videoInfo.getData();
						if (currentData != null) {
							if ("0".equals(currentData.getIs_live())) {
								mediaController.setHideProgress(false);
								videoView.setLive(false);
								isLive = false;
							} else if ("1".equals(currentData.getIs_live())) {
								mediaController.setHideProgress(true);
								videoView.setLive(true);
								isLive = true;
							}
						}
					}

					// Called even when parsing failed; handleVideoInfo then just shows the failure
					// text.
					handleVideoInfo();
				}

				@Override
				public void onStart() {
					super.onStart();
					appendStatus("开始获取视频地址...");
				}

				@Override
				public void onFinish() {
					super.onFinish();

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					FileUtils.writeLog("播放地址获取失败：statusCode " + statusCode, itemId);
					appendStatus("获取视频地址失败");
					appendStatus("请检查您的网络连接是否正常");
					// Tapping the retry icon repeats the whole request, including this listener
					// registration.
					retryIcon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							requestPlayUrl();
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends the play info down one of two paths. Parse type "2" runs ParseTask, and its
	 * onPostExecute starts playback. Every other type resolves addresses from video_urls and plays
	 * at once. onBeanResult calls this again with replacement data.
	 */
	private void handleVideoInfo() {
		if (videoInfo != null && videoInfo.getData() != null) {
			sourceBean = videoInfo.getData();
			if (sourceBean != null) {
				parseMode = sourceBean.getParse_type();
				FileUtils.writeLog("播放地址解析模式:" + parseMode, itemId);
				if (PARSE_MODE_DIRECT.equals(parseMode) || PARSE_MODE_PROXY.equals(parseMode)) {
					resolveUrls(sourceBean);
					appendStatus("【完成】");
					selectQuality();
					startPlayback();
				} else if (PARSE_MODE_CLIENT.equals(parseMode)) {
					String source_url = sourceBean.getSource_url();
					ParseTask task = new ParseTask(source_url, sourceBean);
					// From Honeycomb on, execute() runs tasks one at a time, so the thread pool
					// executor lets the parse run without queuing behind other AsyncTasks.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						task.execute();
					}
				} else {
					resolveUrls(sourceBean);
					appendStatus("【完成】");
					selectQuality();
					startPlayback();
				}

			}
		} else {
			appendStatus("获取视频地址失败");
		}
	}

	/**
	 * Runs on the ParseTask worker thread and returns "0" on success, "1" on failure. Each quality
	 * uses the Lua result when it is non-empty, otherwise the server's video_urls. For example, if
	 * Lua yields only sd_url, sd comes from Lua and hd and shd from the server. shd may instead
	 * come from a concat file built from the Lua multi_mp4_shd segments.
	 */
	private String parseOnClient(String source_url, VideoBean bean) {
		String bRet = "1";
		if (!TextUtils.isEmpty(source_url)) {
			urlType = CLIENT_MODE;
			String oldUrl = source_url;
			String resultString = LuaParserManage.getInstance().parseVideo(oldUrl, bean.getId());
			FileUtils.writeLog("客户端解析结果 :" + resultString, itemId);
			if (!TextUtils.isEmpty(resultString)) {
				VideoLuaParserModel urls = null;
				JsonParser jsonParser = new JsonParser();
				try {
					urls = (VideoLuaParserModel) jsonParser.parse(resultString);
					// Success is set right after the JSON parses, but the emptiness check below
					// can still turn it back to "1".
					bRet = "0";
				} catch (ParseException e) {// 解析发生异常，使用服务端地址为备份
					bRet = "1";
				}

				if (urls != null) {
					if (!TextUtils.isEmpty(urls.getSd_url())) {
						sdUrl = urls.getSd_url();
					} else {
						sdUrl = bean.getVideo_urls().getSd();
					}
					if (!TextUtils.isEmpty(urls.getHd_url())) {
						hdUrl = urls.getHd_url();
					} else {
						hdUrl = bean.getVideo_urls().getHd();
					}
					if (!TextUtils.isEmpty(urls.getShd_url())) {
						shdUrl = urls.getShd_url();
					} else {
						if (!urls.getMulti_mp4_shd().isEmpty()) {
							shdUrl = FileUtils.writeConcatFile(urls.getMulti_mp4_shd(), "shd", bean.getId(), "index.concat");
						} else {
							shdUrl = bean.getVideo_urls().getShd();
						}

					}

				}

				// A parse that succeeded but left all three addresses empty counts as a failure,
				// so the caller falls back to a server parse.
				if (TextUtils.isEmpty(shdUrl) && TextUtils.isEmpty(hdUrl) && TextUtils.isEmpty(sdUrl)) {
					bRet = "1";
					ToastUtil.showShort(this, "该视频地址为空");
				}
				// Loads the stored resume point so that SeekHandler can jump to it after
				// startPlayback.
				if (getSavedPosition(itemId) != 0) {
					savedPosition = getSavedPosition(itemId);
				}

			} else {
				bRet = "1";
			}
		} else {
			bRet = "1";
		}
		return bRet;
	}

	/**
	 * For each quality, a direct address wins; otherwise the segment list is merged into a concat
	 * file. A quality whose direct address and concat result are both empty keeps its previous
	 * value, so after a videoInfo retry an old address can survive.
	 */
	private void resolveUrls(VideoBean bean) {
		// 多段式播放 开启多文件服务。
		if (!TextUtils.isEmpty(bean.getVideo_urls().getSd())) {
			sdUrl = bean.getVideo_urls().getSd();
		} else {
			// 服务端多段地址
			String sdConcat = FileUtils.writeConcatFile(bean.getVideo_urls().getMulti_mp4_sd(), "sd", bean.getId(), concatIndexKey);
			if (!TextUtils.isEmpty(sdConcat)) {
				sdUrl = sdConcat;
			}
		}
		if (!TextUtils.isEmpty(bean.getVideo_urls().getHd())) {
			hdUrl = bean.getVideo_urls().getHd();
		} else {
			String hdConcat = FileUtils.writeConcatFile(bean.getVideo_urls().getMulti_mp4_hd(), "hd", bean.getId(), concatIndexKey);
			if (!TextUtils.isEmpty(hdConcat)) {
				hdUrl = hdConcat;
			}
		}
		if (!TextUtils.isEmpty(bean.getVideo_urls().getShd())) {
			shdUrl = bean.getVideo_urls().getShd();
		} else {
			String shdConcat = FileUtils.writeConcatFile(bean.getVideo_urls().getMulti_mp4_shd(), "shd", bean.getId(), concatIndexKey);
			if (!TextUtils.isEmpty(shdConcat)) {
				shdUrl = shdConcat;
			}
		}
		if (TextUtils.isEmpty(shdUrl) && TextUtils.isEmpty(hdUrl) && TextUtils.isEmpty(sdUrl)) {
			// When all three addresses are empty, modes "0" and "1" go to tryFallbackParse if a
			// source url exists; tryFallbackParse acts only on modes "0" and "100". Every other
			// case asks the server to parse with the error flag set.
			if (PARSE_MODE_DIRECT.equals(parseMode) || PARSE_MODE_PROXY.equals(parseMode)) {
				// 地址为空：没有源地址时请求videoworker，否则按模式进行下次解析
				if (TextUtils.isEmpty(bean.getSource_url()))
					requestParse(true);
				else
					tryFallbackParse();
			} else {
				// 其他模式下地址为空，请求videoworker
				requestParse(true);
			}

		}
		if (getSavedPosition(itemId) != 0) {
			savedPosition = getSavedPosition(itemId);
		}
	}

	/**
	 * Each line is prefixed with a newline, so the log always begins with an empty line.
	 */
	private void appendStatus(String txt) {
		statusLog.append("\n");
		statusLog.append(txt);
		statusText.setText(statusLog.toString());
	}

	/**
	 * Cuts everything from the last newline. It needs at least one earlier appendStatus, because
	 * lastIndexOf returns -1 on an empty log.
	 */
	private void replaceStatus(String txt) {
		// 替换最后一行状态
		statusLog.replace(statusLog.lastIndexOf("\n"), statusLog.length(), "");
		statusLog.append("\n");
		statusLog.append(txt);
		statusText.setTextColor(Color.WHITE);
		statusText.setText(statusLog.toString());
	}

	/**
	 * 根据默认选择基础，正式播放前选择默认播放的清晰度。
	 */
	private void selectQuality() {

		// 获取默认设置。并且根据具体的url，确定选择哪个播放地址。
		SharedPreferences setting = getSharedPreferences(PLAY_SETTING_PREF_NAME, Context.MODE_PRIVATE);
		// 默认是标清。
		String defaultType = setting.getString("DEFAULT_TYPE", "");
		// Starts from sd and moves up only if the preferred quality has an address. If the
		// preference is "shd" and shdUrl is empty but hdUrl is set, hd is used. If the preference
		// is "hd" and hdUrl is empty, sd plays and currentQuality keeps its old value.
		currentUrl = sdUrl;
		// 如果存在默认设置，则判断对应的清晰度是否存在，如果不对应，则默认标清。
		if (!"".equals(defaultType)) {
			defaultQuality = defaultType;
			if (defaultQuality.equals("hd") && hdUrl != null && !"".equals(hdUrl) && !"null".equals(hdUrl)) {
				currentUrl = hdUrl;
				currentQuality = defaultQuality;
				appendStatus("清晰度检测：高清");
			} else if (defaultQuality.equals("shd") && shdUrl != null && !"".equals(shdUrl) && !"null".equals(shdUrl)) {
				currentUrl = shdUrl;
				currentQuality = defaultQuality;
				appendStatus("清晰度检测：超清");
			} else if (defaultQuality.equals("shd") && TextUtils.isEmpty(shdUrl)) {
				if (!TextUtils.isEmpty(hdUrl)) {
					currentUrl = hdUrl;
					currentQuality = "hd";
					appendStatus("清晰度检测：高清");
				} else {
					appendStatus("清晰度检测：标清");
				}

			}
		}

		// Flags are only ever set to true. The same array object was passed to
		// EposideSettingController, so it sees these updates.
		if (sdUrl != null && !"".equals(sdUrl) && !"null".equals(sdUrl)) {
			availableQualities[0] = true;
		}
		if (hdUrl != null && !"".equals(hdUrl) && !"null".equals(hdUrl)) {
			availableQualities[1] = true;
		}
		if (shdUrl != null && !"".equals(shdUrl) && !"null".equals(shdUrl)) {
			availableQualities[2] = true;
		}

		if (mediaController != null) {
			mediaController.setEpisodeName(title + getQualityLabel(currentQuality));
			mediaController.setDefinition(currentQuality);
		}

	}

	/**
	 * Builds a new quality picker, an error report controller and a VideoControllerView on
	 * video_layout, connects their listeners to this activity, and attaches the controller and a
	 * gesture listener to videoView.
	 */
	private void setupControllers() {
		final EposideSettingController episodeController = new EposideSettingController(this, availableQualities);
		episodeController.setEpisodeListener(new EposideSettingController.OnEpisodeSelectedListener() {

			@Override
			public void onSourceSelected(String url, String quality) {
				Log.e(LOG_TAG, "VideoPlayer");
				System.out.println("VideoPlayer");
				if (!isNetworkConnected()) {
					Toast.makeText(VideoPlayer.this, "您的网络异常，请稍候重试", Toast.LENGTH_LONG).show();
				} else {
					if (switchingQuality) {
						Toast.makeText(VideoPlayer.this, "当前正在切换清晰度，请稍候在操作", Toast.LENGTH_LONG).show();
					} else {
						// The url argument is compared with currentQuality and handed to
						// switchUrlForQuality, so it carries a quality code. Playback restarts
						// only when that code differs.
						if (url != null && !url.equals(currentQuality)) {

							currentQuality = url;
							currentUrl = switchUrlForQuality(currentQuality);
							qualitySettingLayout.setVisibility(View.VISIBLE);
							loadRateView.setVisibility(View.VISIBLE);
							loadRateView.setText("正在切换清晰度，请稍候");

							mediaController.setEpisodeName(title + getQualityLabel(currentQuality));

							// Captured before restarting so that the seek message queued by
							// startPlayback resumes at the same point in the new stream.
							savedPosition = videoView.getCurrentPosition();
							switchingQuality = true;
							startPlayback();
						}

						// The choice is stored as the default even when it matches the current
						// quality; selectQuality reads it on the next start.
						SharedPreferences setting = getSharedPreferences(PLAY_SETTING_PREF_NAME, Context.MODE_PRIVATE);
						// 保存清晰度选择
						SharedPreferences.Editor editor = setting.edit();
						editor.putString("DEFAULT_TYPE", currentQuality);
						editor.apply();
					}
				}
			}
		});

		// 报错管理。
		final ErrorReportController errorReportController = new ErrorReportController(this);
		errorReportController.setReportListener(new ErrorReportController.ReportListener() {

			@Override
			public void onReport(Integer errCode, String errReason) {
				if (!isNetworkConnected()) {
					Toast.makeText(VideoPlayer.this, "您的网络异常，请稍候重试", Toast.LENGTH_LONG).show();
				} else {

					Toast.makeText(VideoPlayer.this, "已收到您的视频报错反馈，我们会进行核实处理，谢谢", Toast.LENGTH_LONG).show();
					// Kept only for the result intent that onBack and the double back press return
					// to the caller.
					errorReason = errReason;
					errorCode = errCode;
				}
			}
		});

		mediaController = new VideoControllerView(this, (RelativeLayout) findViewById(R.id.video_layout));
		mediaController.setErrorReportController(errorReportController);
		mediaController.setSettingController(episodeController);
		mediaController.setBackListener(new VideoControllerView.BackListener() {

			@Override
			public void onBack() {
				// resultSent is never set in this class, so the position is always saved before
				// the result is returned.
				if (!resultSent) {
					savePosition(itemId);
				}
				Intent it = new Intent();
				it.putExtra("video_error", errorCode);
				it.putExtra("error_reason", errorReason);
				setResult(RESULT_CODE, it);
				finish();

			}
		});
		mediaController.setPlayPauseListener(new VideoControllerView.PlayPauseListener() {
			@Override
			public void onPlay() {
			}

			@Override
			public void onPause() {
				// After playback has completed, pressing the pause control restarts from the held
				// addresses through reloadPlayer.
				downloadRateView.setText("");
				if (completed) {
					reloadPlayer();
					completed = false;
				}
			}
		});

		mediaController.setVisibilityListener(new VideoControllerView.VisibilityListener() {
			@Override
			public void onShow() {
				if (videoView != null && videoView.isPlaying()) {
					downloadRateView.setVisibility(View.VISIBLE);
				}
				// The clock shown with the controls uses the device's current time in 24-hour
				// HH:mm form.
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
				String currentTime = sdf.format(new Date());

				timeView.setText(currentTime);
				timeView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onHide() {
				if (videoView != null) {
					downloadRateView.setVisibility(View.GONE);
				}
				timeView.setVisibility(View.GONE);
			}
		});
		// 绑定控制条
		videoView.setMediaController(mediaController);
		videoView.setGestureListener(new GestureListener(this));
	}

	protected String getQualityLabel(String type) {
		String episodeName = "";
		return episodeName;
	}

	/**
	 * Does nothing without a network; checkNetworkBeforePlay returns true when offline. If
	 * currentUrl is empty, no path is set and no messages are queued. Otherwise it starts playback
	 * unless the activity is finishing or stopped, schedules the resume seek 500 later, and
	 * restarts the poll that hides the loading UI.
	 */
	private void startPlayback() {
		if (!checkNetworkBeforePlay()) {
			replaceStatus("正在加载播放器，即将开始播放...");
			if (networkErrorLayout != null) {
				networkErrorLayout.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(currentUrl)) {
				FileUtils.writeLog("开始播放地址：" + "url = " + currentUrl, itemId);
				videoView.setVideoPath(currentUrl, false);
				if (!isFinishing() && !stopped) {
					videoView.start();
					if (seekHandler != null) {
						seekHandler.sendEmptyMessageDelayed(seekMessageCode, 500);
					}
					// Removing pending polls first keeps repeated calls, such as quality switches,
					// from running several poll chains at once.
					pollHandler.removeMessages(pollMessageCode);
					pollHandler.sendEmptyMessageDelayed(pollMessageCode, pollDelayMs);
				}
			}

		}

	}

	/**
	 * 播放前检查网络
	 * 
	 * @return true表示没有网络
	 */
	private boolean checkNetworkBeforePlay() {
		// The return value is inverted against its name's usual sense: true means no network, and
		// the toast has already been shown.
		boolean result = false;
		if (!isNetworkConnected()) {
			Toast.makeText(VideoPlayer.this, "网络连接异常，请检查您的网络连接", Toast.LENGTH_LONG).show();
			result = true;
		}
		return result;

	}

	/**
	 * Set from the stored preference by selectQuality; it stays "sd" when no preference exists.
	 */
	public String getDefaultQuality() {
		return defaultQuality;
	}

	public String getCurrentQuality() {
		return currentQuality;
	}

	/** 根据清晰度选择播放地址，不存在时退回标清 */
	private String switchUrlForQuality(String quality) {
		// Only null makes a quality fall through to the next branch here, unlike selectQuality,
		// which also rejects empty strings and "null". Also sets currentQuality and the controller
		// title to the quality actually chosen.
		if (this.hdUrl != null && "hd".equals(quality)) {
			mediaController.setEpisodeName(title + getQualityLabel("hd"));
			currentQuality = "hd";
			return this.hdUrl;
		} else if (shdUrl != null && "shd".equals(quality)) {
			mediaController.setEpisodeName(title + getQualityLabel("shd"));
			currentQuality = "shd";
			return shdUrl;
		} else {
			mediaController.setEpisodeName(title + getQualityLabel("sd"));
			currentQuality = "sd";
			return this.sdUrl;
		}
	}

	/**
	 * Clears the queued seek, then nulls both handlers. A pending PollHandler message sees
	 * pollHandler as null and stops rescheduling. It also releases the player, stops
	 * PlayerManager, marks the activity dead for showGoWebDialog, unregisters the receiver and
	 * cancels HTTP requests tied to this context.
	 */
	@Override
	protected void onDestroy() {
		// 当前页面销毁时，清除定时器对象，否则在其他界面仍会调用handler发消息
		super.onDestroy();
		if (seekHandler != null) {
			seekHandler.removeMessages(seekMessageCode);
			seekHandler = null;
		}
		if (pollHandler != null) {
			pollHandler = null;
		}

		if (videoView != null) {
			videoView.release();
		}
		if (playerManager != null) {
			playerManager.stopListening();
		}
		activityAlive = false;
		unregisterReceiver(connectivityReceiver);
		HttpClient2.cancelRequests(this, true);

	}

	@Override
	public void finish() {
		super.finish();

		// Drops any queued poll so showPlayingState is not run on a finishing activity.
		if (pollHandler != null) {
			pollHandler.removeMessages(pollMessageCode);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK: {
			// Exit needs two presses within 2000 ms. A press at 0 shows the toast, and a press at
			// 1500 saves the position, returns the result and finishes. A second press at 2500
			// only shows the toast again and restarts the window.
			if (lastBackPressTime != 0) {
				if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
					savePosition(itemId);
					if (videoView != null) {
						videoView.release();
					}
					Intent it = new Intent();
					it.putExtra("video_error", errorCode);
					it.putExtra("error_reason", errorReason);
					setResult(RESULT_CODE, it);
					finish();
				} else {
					Toast.makeText(VideoPlayer.this, "再次点击返回键退出播放", Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
				}
			} else {
				Toast.makeText(VideoPlayer.this, "再次点击返回键退出播放", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			}
			b = true;
			break;
		}
		// Returning false for the menu key leaves it unhandled, so the system default does not run
		// either.
		case KeyEvent.KEYCODE_MENU: {
			b = false;
			break;
		}
		default:
			b = super.onKeyDown(keyCode, event);
			break;
		}
		return b;
	}

	private void showGoWebDialog(String msg) {

		// The dialog cannot be dismissed by back or outside taps. OK returns the source page url
		// and title so the caller can open it on the web; Cancel finishes without setting a
		// result. Exceptions from building or showing the dialog are swallowed.
		if (activityAlive) {
			try {
				new AlertDialog.Builder(VideoPlayer.this).setTitle("提示").setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent();
						if (videoInfo != null && videoInfo.getData() != null) {
							intent.putExtra("play_error", "true");
							intent.putExtra("web_play_url", videoInfo.getData().getSource_url());
							intent.putExtra("title", videoInfo.getData().getTitle());
						}
						setResult(RESULT_CODE, intent);
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false).show();
			} catch (Exception e) {
			}

		}

	}

	/** 读取上次播放位置 */

	private long getSavedPosition(String itemId) {
		// Returns 0 when no position is stored, and callers read 0 as "start from the beginning".
		SharedPreferences setting = getSharedPreferences(PLAY_SETTING_PREF_NAME, Context.MODE_PRIVATE);
		return setting.getLong(itemId, 0);
	}

	/** 保存当前播放位置 */

	private void savePosition(String itemId) {
		// Nothing is stored when there is no view, when the position is 0, or when the position
		// equals the duration, so an unstarted or finished video leaves the previous value
		// untouched.
		if (videoView == null || videoView.getCurrentPosition() == 0 || videoView.getCurrentPosition() == videoView.getDuration()) {
			return;
		}
		if (videoView.getCurrentPosition() != 0) {
			savedPosition = videoView.getCurrentPosition();
		}
		SharedPreferences setting = getSharedPreferences(PLAY_SETTING_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();

		editor.putLong(itemId, videoView.getCurrentPosition());
		editor.apply();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			// Landscape sets keep-screen-on and fullscreen; portrait clears only fullscreen, so
			// the screen stays on in both. Any exception is ignored.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		} catch (Exception ex) {

		}
	}

	/** 清空上次播放位置 */

	private void clearSavedPosition(String itemId) {
		// Writes 0 instead of removing the key; getSavedPosition treats that the same as no entry.
		SharedPreferences setting = getSharedPreferences(PLAY_SETTING_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putLong(itemId, 0);
		editor.apply();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with stopListening in onStop and onDestroy.
		if (playerManager != null) {
			playerManager.startListening(this);
		}

		registerPhoneStateReceiver();

	}

	/**
	 * 构建来电状态广播的过滤器
	 */
	public void registerPhoneStateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(PHONE_STATE_ACTION);
		filter.setPriority(Integer.MAX_VALUE);
	}

	@Override
	protected void onPause() {

		super.onPause();
		// The position is kept in memory only; onResume calls start() on the same view.
		if (videoView != null) {
			savedPosition = videoView.getCurrentPosition();
			videoView.pause();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Clearing stopped lets later startPlayback and showPlayingState calls start playback
			// again. Exceptions from start() are ignored.
			stopped = false;
			if (videoView != null && !videoView.isPlaying()) {
				videoView.start();
			}

		} catch (Exception e) {

		}

	}

	@Override
	protected void onStop() {
		super.onStop();

		// Removing the queued seek keeps a late seek from firing on a stopped view; setting
		// stopped blocks restarts until onResume.
		if (seekHandler != null) {
			seekHandler.removeMessages(seekMessageCode);
		}
		if (videoView != null) {
			videoView.pause();
		}
		if (playerManager != null) {
			playerManager.stopListening();
		}
		IjkMediaPlayer.native_profileEnd();
		stopped = true;

	}

	/**
	 * 点击加载失败布局时，或者网络由断网变到wifi，重新加载视频
	 * 
	 * @param showDialog
	 *            是否需要提示网络情况
	 */
	private void retryLoad(boolean showDialog) {
		// After reloadPlayer builds a new controller, the live state is applied again, because the
		// new controller starts without the hidden progress bar. When offline, showDialog only
		// decides whether the no-network toast appears.
		if (isNetworkConnected()) {
			reloadPlayer();
			if (currentData != null) {
				if (FLAG_OFF.equals(currentData.getIs_live())) {
					mediaController.setHideProgress(false);
					videoView.setLive(false);
				} else if (FLAG_ON.equals(currentData.getIs_live())) {
					mediaController.setHideProgress(true);
					videoView.setLive(true);
				}
			}
		} else {
			if (showDialog) {
				checkNetworkBeforePlay();

			}

		}
	}

	/**
	 * 判断网络情况
	 * 
	 * @return false表示没有网络 true表示有网络
	 */
	public boolean isNetworkConnected() {

		// True only when an active network exists, reports isConnected, and is in state CONNECTED.
		// Any exception gives false.
		try {
			// 获得网络连接服务
			ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connManager != null) {
				NetworkInfo info = connManager.getActiveNetworkInfo();
				if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return false;

	}

	@Override
	public void onSeekComplete(IMediaPlayer arg0) {
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer mp, final int percent) {
		LogUtils.log("onBufferingUpdate percent=," + percent);
		// While playing, the loading views are hidden and a pending quality switch counts as done.
		// Otherwise the percent goes into the status log while the full loading screen is up, or
		// into the small label. For example, 0 shows the waiting text and 35 shows "35%".
		if (mp.isPlaying()) {

			loadRateView.setVisibility(View.GONE);
			switchingQuality = false;

			loadingLayout.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);

		} else {

			if (loadingLayout.getVisibility() == View.VISIBLE) {
				replaceStatus("开始视频缓冲..." + percent + "%");
			} else {
				if (percent == 0) {
					loadRateView.setText("正在加载,请稍候");
				} else {
					loadRateView.setText(percent + "%");
				}
			}

		}
	}

	@Override
	public boolean onInfo(IMediaPlayer mp, int p1, int p2) {
		// 播放器信息
		LogUtils.log("onInfo, what=" + p1 + ",extra=" + p2);
		// The what code picks the action, and every case returns true to mark the info as handled.
		// For -110 the position is saved and tryFallbackParse is tried; both outcomes just break.
		switch (p1) {
		case -110:
			savePosition(itemId);
			if (tryFallbackParse()) {
				break;
			}
			break;
		case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
			// 显示 下载速度
			if (videoView == null || !videoView.isPlaying()) {
				return true;
			}

			loadingBar.setVisibility(View.VISIBLE);
			downloadRateView.setText("");
			loadRateView.setVisibility(View.VISIBLE);
			qualitySettingLayout.setVisibility(View.VISIBLE);
			loadRateView.setText("正在加载,请稍候");
			switchingQuality = false;
			if (!fallbackTried && stalled) {
				stalled = false;
			}
			break;
		case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
			// 隐藏下载速度
			showPlayingState();
			break;
		}
		return true;
	}

	/**
	 * Shared by BUFFERING_END and PollHandler. It restarts playback unless stopped, hides every
	 * loading and rate view, ends any quality switch and shows the pause icon.
	 */
	private void showPlayingState() {
		if (!stopped) {
			videoView.start();
		}
		loadingBar.setVisibility(View.GONE);
		loadRateView.setVisibility(View.GONE);
		switchingQuality = false;

		downloadRateView.setVisibility(View.GONE);
		timeView.setVisibility(View.GONE);

		loadingLayout.setVisibility(View.GONE);
		videoView.setVisibility(View.VISIBLE);
		// 控制类控制暂停按钮。
		if (mediaController != null) {
			mediaController.showPauseIcon();
		}
	}

	@Override
	public boolean onError(IMediaPlayer mediaPlayer, int errorCode, int arg2) {
		FileUtils.writeLog("播放失败 ：" + "url = " + currentUrl, itemId);
		if (reporter != null) {
			// The errorCode parameter shadows the field of the same name, so the player's code is
			// reported while the code returned to the caller is unchanged.
			reportError(errorCode);
		}
		// When tryFallbackParse does not take over, quality steps down. shd goes to hd, or to sd
		// when hdUrl is null, and hd goes to sd; both also send a parse request without the error
		// flag. An sd failure asks for a parse with the error flag.
		if (!tryFallbackParse()) {
			// 处理播放异常：如果是超清则切换到高清，高清切换到标清
			if (currentQuality.equals("shd")) {
				currentUrl = switchUrlForQuality("hd");
				startPlayback();
				// currentUrl may be null if sdUrl is null; startPlayback has already skipped
				// playback because the path is empty.
				if (TextUtils.equals(currentUrl, sdUrl)) {
					Toast.makeText(this, "该视频的超清源失效，正在为您切换标清源", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "该视频的超清源失效，正在为您切换高清源", Toast.LENGTH_LONG).show();
				}
				mediaController.getDefinitionView().setText(TextUtils.equals(currentUrl, sdUrl) ? "标清" : "高清");
				requestParse(false);
			} else if (currentQuality.equals("hd")) {
				currentUrl = switchUrlForQuality("sd");
				startPlayback();
				Toast.makeText(this, "该视频的高清源失效，正在为您切换标清源", Toast.LENGTH_LONG).show();
				mediaController.getDefinitionView().setText("标清");
				requestParse(false);
			} else {
				requestParse(true);
			}
		}
		return true;
	}

	/**
	 * 按照不同模式，进行下次解析。
	 */
	private boolean tryFallbackParse() {
		// Mode "0": sends a parse request without the error flag, moves to "100" and runs
		// ParseTask on the source url, returning true only if sourceBean exists. Mode "100": moves
		// to "101" and requests a parse with the error flag. Any other mode, including "101",
		// returns false, so the chain runs at most twice.
		if (!TextUtils.isEmpty(parseMode)) {
			if (PARSE_MODE_DIRECT.equals(parseMode)) {
				// 直接短视频源地址失效，调用视频解析接口
				requestParse(false);
				// 如果是video_url方案失效，使用source_url尝试客户端解析
				if (sourceBean != null) {
					parseMode = PARSE_MODE_WORKER;
					String source_url = sourceBean.getSource_url();
					ParseTask task = new ParseTask(source_url, sourceBean);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						task.execute();
					}
					return true;
				}
			} else if (PARSE_MODE_WORKER.equals(parseMode)) {
				// 客户端解析后仍然失效，请求videoworker
				FileUtils.writeLog("开启videoworker 流程 ：mParseMode = " + parseMode, itemId);
				parseMode = PARSE_MODE_WORKER_FALLBACK;
				requestParse(true);
				return true;
			}
		}

		return false;
	}

	private void reportError(int errorCode) {

		// SOURCE_KEY is added only when play info has arrived; the other entries are always sent,
		// even when empty.
		Map<String, String> params = new HashMap<String, String>();
		params.put(ERROR_CONTENT_KEY, errorCode + "");
		params.put(LUA_VERSION_KEY, LuaParserManage.getInstance().getLuaVer());
		params.put(NETWORK_KEY, NetworkUtils.getNetworkTypeName(this));
		params.put(PARSE_TYPE_KEY, parseMode);
		params.put(QUALITY_KEY, this.currentQuality);
		if (sourceBean != null) {
			params.put(SOURCE_KEY, sourceBean.getSource_url());
		}
		params.put(URL_KEY, currentUrl);
		params.put(URL_TYPE_KEY, urlType);
		reporter.reportVideoError(params);
	}

	/**
	 * 请求视频解析
	 * 
	 */
	public void requestParse(boolean isErrorReport) {
		// Runs only after play info has arrived and never for live items. The id falls back to
		// itemId and parseTime to "0". The request code 100 is what onBeanResult switches on, and
		// isErrorReport is passed through unchanged.
		if (videoInfo != null && videoInfo.getData() != null) {
			if (currentData == null || (currentData != null && !FLAG_ON.equals(currentData.getIs_live()))) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("params[id]", videoInfo.getData().getId() == null ? itemId : videoInfo.getData().getId());
				hashMap.put("params[parseTime]", TextUtils.isEmpty(videoInfo.getData().getLast_parse_time()) ? "0" : videoInfo.getData().getLast_parse_time());
				hashMap.put("params[quality]", currentQuality);
				reporter.reportVideoPlay(hashMap, 100, LOG_TAG, isErrorReport);
			}
		}

	}

	@Override
	public void onCompletion(final IMediaPlayer mediaPlayer) {
		LogUtils.log("onCompletion,");

		// 播放完毕，清除播放位置
		if (mediaController != null) {
			// Clearing the position means the next open starts from the beginning; completed is
			// set before finish().
			mediaController.onPlayComplete();
		}
		clearSavedPosition(itemId);
		downloadRateView.setVisibility(View.GONE);
		timeView.setVisibility(View.GONE);
		savedPosition = 0;
		completed = true;
		finish();

	}

	@Override
	public void onBeanResult(int what, BaseBean result) {
		// Only request code 100, from requestParse, is handled. "goweb" and "requestDelay" show
		// the web dialog, and so do a null response and any exception such as missing data.
		// "videoInfo" replaces the play data and reruns handleVideoInfo until fallbackCount
		// reaches maxFallbackCount. Other types do nothing.
		switch (what) {
		case 100:
			try {
				urlType = SERVER_MODE;
				VideoParseBean response = (VideoParseBean) result;
				FileUtils.writeLog("videoworker 获取成功", itemId);
				if (response != null) {
					// getData() is not null-checked here; any exception in this branch is
					// handled by the outer catch, which offers web playback.
					String resultType = response.getData().getType();
					if ("goweb".equals(resultType)) {
						showGoWebDialog("视频源地址已经失效，是否打开网页播放");
					} else if ("requestDelay".equals(resultType)) {
						String delayTime = response.getData().getDelayTime();
						try {
							Long.parseLong(delayTime);
						} catch (Exception e) {
							e.printStackTrace();
						}

						showGoWebDialog("视频源地址已经失效，是否打开网页播放");
					} else if ("videoInfo".equals(resultType)) {
						if (fallbackCount >= maxFallbackCount) {
							showGoWebDialog("视频源地址已经失效，是否打开网页播放");
						} else {
							fallbackCount++;
							if (videoInfo != null) {
								// Reuses the existing model object, so currentData and sourceBean
								// are refreshed by handleVideoInfo.
								videoInfo.setData(response.getData().getVideoInfo());
								handleVideoInfo();
							}

						}

					}
				} else {
					showGoWebDialog("视频源地址已经失效，是否打开网页播放");
				}
			} catch (Exception e) {
				showGoWebDialog("视频源地址已经失效，是否打开网页播放");
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onStatusCode(int what) {

	}

	@Override
	public void onFailure(VolleyError arg0, int what) {
		// Any transport failure of the parse request leads straight to the web dialog.
		FileUtils.writeLog("videoworker 获取失败", itemId);
		showGoWebDialog("视频源地址已经失效，是否打开网页播放");
	}

	/**
	 * Runs parseOnClient off the main thread and turns any exception into "1". Back on the main
	 * thread, mode "2" plays on "0" and requests a server parse on "1". In other modes, such as
	 * "100" set by tryFallbackParse, it plays whatever addresses exist, whatever the result.
	 */
	class ParseTask extends AsyncTask<Void, Integer, String> {
		private String sourceUrl;
		private VideoBean bean;

		public ParseTask(String source_url, VideoBean videoBean) {
			this.sourceUrl = source_url;
			this.bean = videoBean;

		}

		@Override
		protected void onPreExecute() {
			FileUtils.writeLog("开始客户端解析" + " mode:" + parseMode, itemId);

		}

		@Override
		protected String doInBackground(Void... params) {
			String bRet = "1";
			try {
				bRet = parseOnClient(sourceUrl, bean);
			} catch (Exception e) {

			}

			return bRet;
		}

		@Override
		protected void onPostExecute(final String success) {
			if (PARSE_MODE_CLIENT.equals(parseMode)) {
				if ("1".equals(success)) {
					requestParse(true);
				} else if ("0".equals(success)) {
					appendStatus("【完成】");
					selectQuality();
					startPlayback();
				}
			} else {
				appendStatus("【完成】");
				selectQuality();
				startPlayback();
			}

		}

	}

	/**
	 * Every pollDelayMs (300) it checks isPlaying; once playback runs, it calls showPlayingState
	 * and stops. Otherwise it schedules itself again. The chain ends when onDestroy nulls
	 * pollHandler or the activity has been collected.
	 */
	private static class PollHandler extends Handler {
		private final WeakReference<VideoPlayer> playerRef;

		public PollHandler(VideoPlayer player) {
			playerRef = new WeakReference<VideoPlayer>(player);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			VideoPlayer player = playerRef.get();
			if (player != null) {
				if (player.videoView != null && player.pollHandler != null && player.videoView.isPlaying()) {
					player.showPlayingState();
					player.pollHandler.removeMessages(player.pollMessageCode);
				} else if (player.pollHandler != null) {
					// 尚未开始播放，继续轮询
					player.pollHandler.sendEmptyMessageDelayed(player.pollMessageCode, player.pollDelayMs);
				}
			}
		}
	}

	// 使用弱引用避免泄漏
	private static class SeekHandler extends Handler {
		// WeakReference to the outer class's instance.
		private final WeakReference<VideoPlayer> playerRef;

		public SeekHandler(VideoPlayer player) {
			playerRef = new WeakReference<VideoPlayer>(player);
		}

		/**
		 * Focuses the view and calls prepareForSeek, then seeks to savedPosition when it is
		 * non-zero and the item is not live, and hides the loading bar after the seek call. A
		 * failed seek is only logged.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			VideoPlayer player = playerRef.get();
			if (player != null) {
				player.videoView.requestFocus();

				player.videoView.prepareForSeek();
				if (player.savedPosition != 0 && !player.isLive) {
					try {
						player.videoView.seekTo((int) player.savedPosition);
						if (player.loadingBar != null) {
							player.loadingBar.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						Log.e(LOG_TAG, e.getMessage(), e);
					}
				}
			}
		}
	}
}
