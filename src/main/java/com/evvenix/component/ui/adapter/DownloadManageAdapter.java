/*
 * Backs the download-manager list: each row shows one VideoDownloadInfo with its title, quality,
 * size, progress bar and state button, and a tap on the row pauses, resumes, retries or
 * re-resolves that download. Progress and state messages arrive on the public handler, which
 * routes them to updateProgress or refreshItem. Those methods find the row through viewHolders, a
 * map from video id to the holder last bound in getView, and copy the new state into the matching
 * entry of downloadList. When a link has expired, fresh addresses come either from the server
 * (reParse) or from a local Lua parser (ParseTask), and a dialog of the available qualities
 * restarts the download with the chosen URL. The URL fields sdUrl, hdUrl and shdUrl are shared by
 * those paths and their dialog click handlers, so they hold whatever the latest resolution wrote.
 */
package com.evvenix.component.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mirono.LuaParserManage;
import com.evvenix.AppConfig;
import com.evvenix.anzoplayer.parser.JsonParser;
import com.evvenix.anzoplayer.exception.ParseException;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.base.ApiMethods;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.VideoBean;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.component.AppContextHolder;
import com.evvenix.component.DownloadProgress;
import com.evvenix.component.controler.CheckFileDownloadListener;
import com.evvenix.component.controler.DownLoadLogicCtrl;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.ui.activity.GameManagerActivity;
import com.evvenix.component.utils.DebugLog;
import com.evvenix.component.utils.DeviceUtils.FormatUtils;
import com.evvenix.component.widget.PopupContextMenu;
import com.evvenix.res.R;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.RequestParamsUtil;
import com.evvenix.support.component.volley.ResponseResult;
import com.evvenix.support.component.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载管理
 */
public class DownloadManageAdapter extends BaseAdapter {
	private static final String TAG = DownloadManageAdapter.class.getName();

	private LayoutInflater inflater = null;
	private GameManagerActivity activity = null;
	PopupContextMenu contextMenu = null;
	List<VideoDownloadInfo> downloadList = new ArrayList<VideoDownloadInfo>();
	/**
	 * Filled only in getView outside edit mode and keyed by video id. Rows are recycled, so a
	 * holder may later show another video; readers therefore also compare the holder's videoId
	 * before updating it.
	 */
	Map<String, ViewHolder> viewHolders = new ConcurrentHashMap<String, ViewHolder>();
	/**
	 * Time of the last accepted row tap in milliseconds, read and advanced by isClickAllowed.
	 */
	public long lastClickTime;
	private boolean parseSuccess;

	LoadingDialog progressDialog;
	/**
	 * Resolved addresses per quality, written by showQualityDialog and ParseTask and read later by
	 * the dialog click handlers when the user picks an item.
	 */
	private String sdUrl;
	private String hdUrl;
	private String shdUrl;
	public boolean enabled = true;

	/**
	 * Last Lua parse started from a row tap; cancelParse cancels it.
	 */
	private ParseTask parseTask;
	/**
	 * 存放任务下载错误次数
	 */
	private Map<String, Integer> failCounts = new ConcurrentHashMap<String, Integer>();
	/**
	 * 出错后允许重试的次数
	 */
	private int maxRetryCount = 2;

	/**
	 * Keeps the listener that is handed to every startDownload call this adapter makes, and
	 * creates the inflater up front from the activity.
	 */
	public DownloadManageAdapter(GameManagerActivity activity, CheckFileDownloadListener downloadListener) {
		this.activity = activity;
		this.downloadListener = downloadListener;
		getInflater();
	}

	/**
	 * Handles state-change messages. It copies the new state into the list entry, then redraws
	 * only the row bound to this video. It does nothing when the URL is empty, when no row is
	 * registered, or when the registered holder has since been rebound to another video.
	 */
	private void refreshItem(VideoDownloadInfo info) {
		if (info == null || TextUtils.isEmpty(info.mVideoUrl))
			return;
		syncDownloadInfo(info);
		ViewHolder viewHolder = viewHolders.get(info.mVideoId);
		if (viewHolder == null || !info.mVideoId.equals(viewHolder.videoId)) {
			return;
		}

		final int state = info.getState();
		// The speed view is passed as both the label and the speed view, so the state text
		// replaces any speed shown.
		changeLoadState(info, viewHolder.speedView, viewHolder.progressBar, viewHolder.speedView, state, info.mVideoUrl);
	}

	/**
	 * 根据下载状态刷新进度条和按钮
	 */
	private void changeLoadState(VideoDownloadInfo info, TextView textView, ProgressBar progressBar, TextView speedTextView, int state, String url) {

		// Progress as computed by DownloadProgress from the downloaded and total sizes.
		int progress = DownloadProgress.computeProgress(info.mDownloadSize, info.getmTotalSize(), info);

		DebugLog.logError(TAG, "[DownloadManager] onProgressUpdate() totalSize= " + info.getmTotalSize() + "dealtSize=" + info.mDownloadSize);
		DebugLog.logError(TAG, "[DownloadManager] changeLoadState() state= " + state);
		if (progressBar != null) {
			// A freshly loaded drawable has empty bounds, so the old bounds are copied over to
			// keep the paused-style bar drawn at the same size.
			Rect bounds = progressBar.getProgressDrawable().getBounds();
			progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_pause));
			progressBar.getProgressDrawable().setBounds(bounds);
			// ProgressBar ignores a setProgress call with an unchanged value, so a different value
			// is set first to make the new drawable pick up the current level.
			progressBar.setProgress(progress + 5);
			progressBar.setProgress(progress);
		}

		syncDownloadInfo(info);

		textView.setEnabled(true);

		// Handled states: 0 shows waiting, 2 shows the pause string, 3 triggers a full list
		// refresh through the activity, 4 shows retry, and 11 shows re-download with the bar reset
		// to zero. Other states leave the label as it was.
		switch (state) {
		case 0:
			ThemeUtil.applyBackgroundAttrNoValue(R.attr.t_2, textView);
			textView.setText(R.string.button_waiting);
			break;
		case 2:
			ThemeUtil.applyBackgroundAttrNoValue(R.attr.t_7, textView);
			textView.setText(R.string.button_pause);
			break;
		case 3:
			activity.refreshList();
			break;
		case 4:
			ThemeUtil.applyBackgroundAttrNoValue(R.attr.t_7, textView);
			textView.setText(R.string.button_retry);
			break;
		case 11:
			ThemeUtil.applyBackgroundAttrNoValue(R.attr.t_7, textView);
			textView.setText(R.string.button_redownload);
			if (progressBar != null) {
				progressBar.setProgress(0);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Handles progress messages; totleSize and dealtSize come from the message's arg1 and arg2.
	 * The row is updated only while it is still bound to this video. The size label shows the
	 * total when it is non-zero, otherwise dealtSize, the amount downloaded so far.
	 */
	private void updateProgress(VideoDownloadInfo downloadInfo, int totleSize, int dealtSize) {
		if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.mVideoUrl))
			return;
		ViewHolder viewHolder = viewHolders.get(downloadInfo.mVideoId);
		syncDownloadInfo(downloadInfo);
		if (viewHolder == null || !downloadInfo.mVideoId.equals(viewHolder.videoId)) {
			return;
		}

		int progress = DownloadProgress.computeProgress(downloadInfo.mDownloadSize, downloadInfo.getmTotalSize(), downloadInfo);

		Log.v("DownloadManageAdapter", "mDownloadSize:" + downloadInfo.mDownloadSize + " totalSize:" + downloadInfo.getmTotalSize());

		// Bounds are carried over to the new drawable for the same reason as in changeLoadState:
		// a fresh drawable has empty bounds.
		Rect bounds = viewHolder.progressBar.getProgressDrawable().getBounds();
		viewHolder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar));
		viewHolder.progressBar.getProgressDrawable().setBounds(bounds);
		viewHolder.progressBar.setProgress(progress + 5);
		// Capped at 99 while progress messages arrive, so a full bar appears only after a state
		// refresh; for example, a computed 100 is drawn as 99.
		viewHolder.progressBar.setProgress(progress > 99 ? 99 : progress);
		ThemeUtil.applyBackgroundAttrNoValue(R.attr.t_7, viewHolder.speedView);
		viewHolder.speedView.setText(FormatUtils.formatFileSizeOneDec(downloadInfo.curSpeed) + "/s");
		if (totleSize == 0) {
			viewHolder.sizeView.setText(FormatUtils.formatFileSize(dealtSize));
		} else {
			viewHolder.sizeView.setText(FormatUtils.formatFileSize(totleSize));
		}
	}

	/**
	 * Copies state, process value and speed from an incoming info onto the first list entry with
	 * the same video id; the downloaded and total sizes of that entry are left as they are. When
	 * the list holds a separate object for the video, this keeps the next getView bind in step
	 * with the latest message.
	 */
	private void syncDownloadInfo(VideoDownloadInfo downloadInfo) {
		for (VideoDownloadInfo downloadInfo2 : downloadList) {
			if (downloadInfo.mVideoId.equals(downloadInfo2.mVideoId)) {
				downloadInfo2.setState(downloadInfo.mState);
				downloadInfo2.mProcess = downloadInfo.mProcess;
				downloadInfo2.curSpeed = downloadInfo.curSpeed;
				break;
			}
		}
	}

	/**
	 * Posts a download report to the report endpoint with the video's name, source URL, quality,
	 * sizes, format flag and current network type. The response and error callbacks do nothing
	 * with the result. It is called from the row click handler once a failed task has used up its
	 * retries.
	 */
	private void reportDownload(VideoDownloadInfo info) {

		Map<String, String> params = new HashMap<String, String>();

		params.put("download_filesize", String.valueOf(info.mDownloadSize));
		if (info != null) {
			params.put("name", info.mName);
			params.put("source_url", info.mSourceUrl);
		}
		params.put("network_type", NetworkUtil.getNetworkType(AppContextHolder.getAppContext()));
		params.put("quality", info.mQuality);
		params.put("source_filesize", String.valueOf(info.mTotalSize));
		params.put("video_id", info.getmVideoId());
		params.put("video_type", String.valueOf(info.mFlag));
		params.put("api", "video.downloadReport");
		RequestParamsUtil.postApiAt(params, "", new ResponseResult.ResponseListener<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			public void handleResponse(String response) {
			};
		}, new ResponseResult.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, false, ApiMethods.DOWNLOAD_REPORT_URL);

	}

	/**
	 * Interrupts the running Lua parse if one is in flight; a cancelled AsyncTask does not reach
	 * onPostExecute, so no quality dialog appears.
	 */
	public void cancelParse() {
		if (parseTask != null) {
			parseTask.cancel(true);
		}
	}

	// 重新请求视频地址，成功后弹出清晰度列表重新下载
	protected boolean reParse(final VideoDownloadInfo info) {
		// Only one loading dialog is kept: an earlier one is closed before the new one is shown,
		// and each callback path below closes it again.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		progressDialog = new LoadingDialog(activity);

		progressDialog.show();

		parseSuccess = false;
		DebugLog.logError(TAG, "[Downloader] video url is failure  and parse again");
		try {
			// Asks the server for fresh addresses of this video at its stored quality.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("params[id]", info.getmVideoId());
			params.put("api", "video.report");
			params.put("params[game]", "");
			params.put("params[quality]", info.mQuality);
			RequestParamsUtil.postApiAt(params, "", new ResponseResult.ResponseListener<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onResponse(String response) {
					handleResponse(response);
				}

				// A response that fails to parse, or parses without data, only closes the dialog;
				// a response with data opens the quality dialog.
				public void handleResponse(String response) {
					VideoParseBean model = null;
					try {
						model = JSON.parseObject(response, VideoParseBean.class);
					} catch (Exception e) {
						parseSuccess = false;
					}
					if (model != null && model.getData() != null) {
						parseSuccess = true;
						showQualityDialog(model, info);
					}
					progressDialog.dismiss();
				};
			}, new ResponseResult.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					parseSuccess = false;
					progressDialog.dismiss();
				}
			}, false, ApiMethods.VIDEO_REPORT_URL);
		} catch (Exception e) {
			parseSuccess = false;
			progressDialog.dismiss();
		}
		return parseSuccess;
	}

	/**
	 * Collects the available qualities from a server response and lists them as super-high, high,
	 * then standard. On selection it deletes the old task and restarts it with the chosen URL,
	 * quality and size. It returns without a dialog when no quality has a URL.
	 */
	public void showQualityDialog(VideoParseBean model, final VideoDownloadInfo info) {
		if (model == null) {
			return;
		}
		final VideoBean video = model.getData().getVideoInfo();
		long sdSize = 0, hdSize = 0, shdSize = 0;
		final List<String> qualities = new ArrayList<String>();
		sdUrl = null;
		hdUrl = null;
		shdUrl = null;
		// For each quality a single URL is used when present; otherwise the list of mp4 parts is
		// written to a local concat file whose path becomes the URL. A part list with no written
		// file leaves the URL field empty.
		if (!TextUtils.isEmpty(video.getVideo_urls().getSd())) {
			sdUrl = video.getVideo_urls().getSd();
			try {
				sdSize = Long.parseLong(video.getVideo_sizes().getSd());
			} catch (Exception e) {
			}
		} else if (video.getVideo_urls().getMulti_mp4_sd().size() > 0) {
			String parseUrl = FileUtils.writeConcatFile(video.getVideo_urls().getMulti_mp4_sd(), "sh", video.getId(), "index.concat");
			if (!TextUtils.isEmpty(parseUrl)) {
				sdUrl = parseUrl;
			}
			try {
				sdSize = Long.parseLong(video.getVideo_sizes().getMulti_mp4_sd());
			} catch (Exception e) {
			}
		}

		if (!TextUtils.isEmpty(video.getVideo_urls().getHd())) {
			hdUrl = video.getVideo_urls().getHd();
			try {
				hdSize = Long.parseLong(video.getVideo_sizes().getHd());
			} catch (Exception e) {
			}
		} else if (video.getVideo_urls().getMulti_mp4_hd().size() > 0) {
			String parseUrl = FileUtils.writeConcatFile(video.getVideo_urls().getMulti_mp4_hd(), "hd", video.getId(), "index.concat");
			if (!TextUtils.isEmpty(parseUrl)) {
				hdUrl = parseUrl;
			}
			try {
				hdSize = Long.parseLong(video.getVideo_sizes().getMulti_mp4_hd());
			} catch (Exception e) {
			}
		}
		if (!TextUtils.isEmpty(video.getVideo_urls().getShd())) {
			shdUrl = video.getVideo_urls().getShd();
			try {
				shdSize = Long.parseLong(video.getVideo_sizes().getShd());
			} catch (Exception e) {
			}
		} else if (video.getVideo_urls().getMulti_mp4_shd().size() > 0) {
			String parseUrl = FileUtils.writeConcatFile(video.getVideo_urls().getMulti_mp4_shd(), "shd", video.getId(), "index.concat");
			if (!TextUtils.isEmpty(parseUrl)) {
				shdUrl = parseUrl;
			}
			try {
				shdSize = Long.parseLong(video.getVideo_sizes().getMulti_mp4_shd());
			} catch (Exception e) {
			}
		}

		// Effectively final copies so the click listener below can read the sizes.
		final long sdSizeCopy = sdSize;
		final long hdSizeCopy = hdSize;
		final long shdSizeCopy = shdSize;

		// Zero-length array used only as the type hint for toArray.
		String[] array = new String[] {};
		// A quality is listed only when it has a URL. A size of zero, for example after parsing
		// the size string failed, shows the label without a size.
		if (shdUrl == null || shdUrl.equals("")) {

		} else {
			if (shdSize == 0) {
				qualities.add("超清下载");
			} else {
				qualities.add("超清下载（" + FormatUtils.formatFileSize(shdSize) + ")");
			}
		}

		if (hdUrl == null || hdUrl.equals("")) {

		} else {
			if (hdSize == 0) {
				qualities.add("高清下载");
			} else {
				qualities.add("高清下载(" + FormatUtils.formatFileSize(hdSize) + ")");
			}
		}

		if (sdUrl == null || sdUrl.equals("")) {

		} else {
			if (sdSize == 0) {
				qualities.add("标清下载");
			} else {
				qualities.add("标清下载(" + FormatUtils.formatFileSize(sdSize) + ") ");
			}
		}
		if (qualities.size() == 0)
			return;
		try {

			if (activity != null) {
				new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.dialog_retry_video_download_tips)).setItems(qualities.toArray(array), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The old task is removed before the same info object is reconfigured and
						// started again.
						DownLoadLogicCtrl.download.deleteDownload(info);
						ViewHolder viewHolder = viewHolders.get(info.mVideoId);
						if (qualities != null && qualities.size() > 0) {
							String url = "";
							String quality = "";
							// The choice is matched by label text rather than by index, because
							// the list holds only the qualities that had a URL.
							if (qualities.get(which).contains("超清下载")) {
								url = shdUrl;
								quality = "shd";
								viewHolder.qualityView.setText("超清");
								info.setmTotalSize((int) shdSizeCopy);
							} else if (qualities.get(which).contains("高清下载")) {
								url = hdUrl;
								quality = "hd";
								viewHolder.qualityView.setText("高清");
								info.setmTotalSize((int) hdSizeCopy);
							} else if (qualities.get(which).contains("标清下载")) {
								url = sdUrl;
								quality = "sd";
								viewHolder.qualityView.setText("标清");
								info.setmTotalSize((int) sdSizeCopy);
							}
							viewHolders.put(info.mVideoId, viewHolder);

							// Downloaded size is reset so progress for the new address starts from
							// zero.
							info.mDownloadSize = 0;

							// The format flag comes from the URL text, checked in order: m3u8
							// gives 1, mp4 gives 0, a local index.concat file gives 2, and
							// anything else gives 0. A URL containing both m3u8 and mp4 therefore
							// gets 1.
							info.setURL(url);
							info.setQuality(quality);
							// 判断下载视频格式是哪种的
							if (url.contains("m3u8")) {
								info.mFlag = 1;
							} else if (url.contains("mp4")) {
								info.mFlag = 0;
							} else if (url.contains("index.concat")) {
								info.mFlag = 2;
							} else {
								info.mFlag = 0;
							}

							info.mDownloadSize = 0;
							DownLoadLogicCtrl.download.startDownload(info, downloadListener, false);

						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Listener passed to each startDownload call, set once in the constructor.
	 */
	private CheckFileDownloadListener downloadListener;

	/**
	 * 通过Lua解析源地址，并弹出清晰度列表重新下载
	 */
	class ParseTask extends AsyncTask<Void, Void, String> {
		private VideoDownloadInfo info;
		private String sourceUrl = "";

		/**
		 * Captures the source URL when the task is created, so the background parse reads that
		 * string rather than the info field.
		 */
		public ParseTask(VideoDownloadInfo info) {
			this.sourceUrl = info.mSourceUrl;
			this.info = info;
		}

		protected void onPreExecute() {
		};

		/**
		 * Runs on a worker thread. The parser returns a JSON string, or the empty initial value
		 * when it throws.
		 */
		protected String doInBackground(Void... params) {
			return runLuaParse(params);
		};

		protected String runLuaParse(Void... params) {
			String parseUrl = "";
			try {
				parseUrl = LuaParserManage.getInstance().parseVideo(sourceUrl, info.getmVideoId());
			} catch (Exception e) {
			}
			return parseUrl;
		}

		@Override
		protected void onPostExecute(String result) {
			handleParseResult(result);

		}

		/**
		 * Runs on the main thread. A successful JSON parse resets this video's fail count, so a
		 * task that fails again gets its retries back. If parsing throws, the model stays null and
		 * no dialog appears.
		 */
		protected void handleParseResult(String result) {
			VideoLuaParserModel model = null;
			try {
				model = (VideoLuaParserModel) new JsonParser().parse(result);
				failCounts.put(info.getmVideoId(), 0);
			} catch (ParseException e) {

			}
			// Only qualities with a URL are added, and the same label matching as in
			// showQualityDialog picks the URL. Unlike there, sizes are not shown and the info's
			// total size is left unchanged.
			if (model != null) {
				final List<String> qualities = new ArrayList<String>();
				if (!TextUtils.isEmpty(model.getSd_url())) {
					qualities.add("超清下载");
					shdUrl = model.getSd_url();
				}
				if (!TextUtils.isEmpty(model.getHd_url())) {
					qualities.add("高清下载");
					hdUrl = model.getHd_url();

				}
				if (!TextUtils.isEmpty(model.getShd_url())) {
					qualities.add("标清下载");
					sdUrl = model.getShd_url();
				}
				String[] array = new String[] {};

				if (activity != null) {
					new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.dialog_retry_video_download_tips)).setItems(qualities.toArray(array), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DownLoadLogicCtrl.download.deleteDownload(info);
							ViewHolder viewHolder = viewHolders.get(info.mVideoId);
							if (qualities != null && qualities.size() > 0) {
								String url = "";
								String quality = "";
								if (qualities.get(which).contains("超清下载")) {
									url = shdUrl;
									quality = "shd";
									viewHolder.qualityView.setText("超清");
								} else if (qualities.get(which).contains("高清下载")) {
									url = hdUrl;
									quality = "hd";
									viewHolder.qualityView.setText("高清");
								} else if (qualities.get(which).contains("标清下载")) {
									url = sdUrl;
									quality = "sd";
									viewHolder.qualityView.setText("标清");
								}
								viewHolders.put(info.mVideoId, viewHolder);
								info.mDownloadSize = 0;
								info.setURL(url);
								info.setQuality(quality);
								// 判断下载视频格式是哪种的
								if (url.contains("m3u8")) {
									info.mFlag = 1;
								} else if (url.contains("mp4")) {
									info.mFlag = 0;
								} else if (url.contains("index.concat")) {
									info.mFlag = 2;
								} else {
									info.mFlag = 0;
								}
								info.mDownloadSize = 0;
								DownLoadLogicCtrl.download.startDownload(info, downloadListener, false);
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create().show();
				}

			}

		}

	}

	/**
	 * 是否可以点击
	 * 
	 * @return
	 */
	public boolean isClickAllowed() {
		// Taps within 600 ms of the last accepted one are refused without moving lastClickTime.
		// For example, with the last tap at 1000, a tap at 1500 is refused (difference 500) and
		// one at 1700 is accepted and becomes the new reference.
		long curClickTime = System.currentTimeMillis();
		if ((curClickTime - lastClickTime) <= 600) {
			return false;
		}
		lastClickTime = curClickTime;
		return true;
	}

	/**
	 * A null list becomes an empty list, so getCount and getView see a list after this call.
	 */
	public void setDownloadList(List<VideoDownloadInfo> downloadList) {
		if (downloadList == null) {
			this.downloadList = new ArrayList<VideoDownloadInfo>();
		} else
			this.downloadList = downloadList;
	}

	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}

	/**
	 * Null-tolerant count, unlike getCount, which reads the list directly.
	 */
	public int getDownloadCount() {
		return downloadList == null ? 0 : downloadList.size();
	}

	/**
	 * Drops the references to the inflater, activity, list and item listener. The handler checks
	 * the activity for null before touching the adapter, so messages arriving later are ignored.
	 */
	public void release() {
		inflater = null;
		activity = null;
		if (downloadList != null) {
			downloadList.clear();
			downloadList = null;
		}
		itemClickListener = null;
		downloadList = null;
	}

	public void hideContextMenu() {
		if (contextMenu != null) {
			contextMenu.dismiss();
		}
	}

	@Override
	public int getCount() {
		return downloadList.size();
	}

	@Override
	public Object getItem(int position) {
		return downloadList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; elsewhere rows are identified by video id.
		return position;
	}

	/**
	 * Inflates a holder on first use and reuses it through the view tag afterwards. In edit mode
	 * the row shows a checkbox with the name and size. Otherwise it shows the info layout,
	 * registers the holder in viewHolders for live updates and sets the state button. Size,
	 * progress, quality label and icon are bound in both modes.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.game_download_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.name);
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.process);
			viewHolder.speedView = (TextView) convertView.findViewById(R.id.speed);
			viewHolder.itemView = convertView.findViewById(R.id.video_item);
			viewHolder.sizeView = (TextView) convertView.findViewById(R.id.filesize);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.download_manager_item_cb);
			viewHolder.editNameView = (TextView) convertView.findViewById(R.id.edit_name);
			viewHolder.editSizeView = (TextView) convertView.findViewById(R.id.edit_size);
			viewHolder.qualityView = (TextView) convertView.findViewById(R.id.download_manager_item_quality);
			viewHolder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.down_manager_info_rl);
			viewHolder.editLayout = (RelativeLayout) convertView.findViewById(R.id.down_manager_edit_rl);

			// The holder is also tagged on the clickable item view, because the click listener
			// reads it from the view it receives.
			viewHolder.itemView.setTag(viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		VideoDownloadInfo info = downloadList.get(position);
		if (info == null) {
			return convertView;
		}
		try {
			// Numeric video ids become the item view's id; a non-numeric id leaves the id
			// unchanged.
			viewHolder.itemView.setId(Integer.parseInt(info.mVideoId));
		} catch (Exception e) {
		}
		String totalSize = "";
		// Without a known total, the size is taken from getdlSize.
		if (info.getmTotalSize() == 0) {
			totalSize = FormatUtils.formatFileSize((long) (info.getdlSize()));
		} else {
			totalSize = FormatUtils.formatFileSize((long) (info.getmTotalSize()));
		}
		if (editMode) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.infoLayout.setVisibility(View.GONE);
			viewHolder.editLayout.setVisibility(View.VISIBLE);
			viewHolder.checkBox.setChecked(info.getIsChecked());
			viewHolder.editNameView.setText(info.mName);
			if (info.getmTotalSize() != 0) {
				viewHolder.editSizeView.setText(totalSize);
			} else {
				viewHolder.editSizeView.setText(FormatUtils.formatFileSize(info.getdlSize()));
			}
			viewHolder.videoId = info.mVideoId;
		} else {
			viewHolder.checkBox.setVisibility(View.GONE);
			viewHolder.infoLayout.setVisibility(View.VISIBLE);
			viewHolder.editLayout.setVisibility(View.GONE);
			viewHolder.checkBox.setChecked(false);
			// Edit-mode binds do not register holders here; only this branch puts the holder into
			// the map used by progress and state messages.
			viewHolders.put(info.mVideoId, viewHolder);
			viewHolder.videoId = info.mVideoId;
			viewHolder.titleView.setText(info.mName);
			updateButtonState(info, viewHolder.speedView);
		}
		int progress = DownloadProgress.computeProgress(info.mDownloadSize, info.getmTotalSize(), info);

		// Quality codes hd and shd pick their own labels; any other value, including null, falls
		// back to the standard label.
		String qualityStrs;
		final String quality = info.getQuality();
		if ("hd".equals(quality)) {
			qualityStrs = activity.getResources().getString(R.string.download_quality_hd);
		} else if ("shd".equals(quality)) {
			qualityStrs = activity.getResources().getString(R.string.download_quality_shd);
		} else {
			qualityStrs = activity.getResources().getString(R.string.download_quality_sd);
		}
		// With no total size, the bar follows the count of m3u8 segments instead. For example,
		// segment index 3 of 12 gives 3*100/12 = 25. The long multiplication keeps index*100 from
		// overflowing int.
		if (info.getmTotalSize() == 0) {
			viewHolder.sizeView.setText(FormatUtils.formatFileSize(info.mDownloadSize));
			if (info.downloadM3u8FileCount > 0) {
				int process = (int) (info.currentDownloadM3u8Index * 100L / info.downloadM3u8FileCount);
				viewHolder.progressBar.setProgress(process);
			}
		} else {
			viewHolder.sizeView.setText(totalSize);
			viewHolder.progressBar.setProgress(progress);
		}
		viewHolder.qualityView.setText(qualityStrs);
		ImageLoader.getInstance().displayImage(info.mImageUrl, viewHolder.iconView, AppConfig.DEFAULT_OPTIONS);
		viewHolder.position = position;
		// The same listener serves every row; it tells rows apart by the holder stored in the tag.
		viewHolder.itemView.setOnClickListener(itemClickListener);
		return convertView;
	}

	/**
	 * Views of one row plus the video id and position the row is currently bound to. videoId is
	 * what updates compare against to detect a recycled row.
	 */
	static class ViewHolder {
		TextView titleView = null;
		ProgressBar progressBar = null;
		TextView speedView = null;
		TextView sizeView = null;
		CheckBox checkBox = null;
		ImageView iconView = null;
		RelativeLayout infoLayout = null;
		RelativeLayout editLayout = null;
		TextView editNameView = null;
		TextView editSizeView = null;
		TextView qualityView = null;
		View itemView = null;
		String videoId = "";
		int position = 0;

		/**
		 * Detaches the click listener and tag and clears the bound id, so an id comparison in
		 * refreshItem or updateProgress no longer matches this holder.
		 */
		public void reset() {
			if (null != itemView) {
				itemView.setOnClickListener(null);
				itemView.setTag(null);
			}
			videoId = null;
		}
	}

	/**
	 * In edit mode a tap toggles the row's checked state through the activity. Otherwise the
	 * current info is fetched from the download controller by video id, taps within 600 ms are
	 * dropped, and the action depends on state: 0 or 1 stop, 2 start, 4 retry with a limit, and 11
	 * re-resolve the address.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Object tag = view.getTag();
			if (editMode) {

				if (tag instanceof ViewHolder) {
					int position = ((ViewHolder) tag).position;
					activity.toggleItemChecked(position);
					activity.updateSelectionState();

				}
			} else {
				if (tag instanceof ViewHolder) {
					String videoId = ((ViewHolder) tag).videoId;
					VideoDownloadInfo info = DownLoadLogicCtrl.download.getDownloadInfoByVideoId(videoId);
					if (null != info) {
						int state = info.getmState();
						if (!isClickAllowed()) {
							return;
						}
						switch (state) {
						case 0:
						case 1:
							DownLoadLogicCtrl.download.stopDownload(info, 1);

							break;
						case 2:

							DownLoadLogicCtrl.download.startDownload(info, downloadListener, false);
							break;
						case 4:
							// The count is read before it is incremented, so with maxRetryCount 2
							// the first two taps (counts 0 and 1) restart the download and the
							// third (count 2) shows the expired-source toast and sends a report
							// instead.
							int failCount = 0;
							try {
								if (TextUtils.isEmpty(videoId) || failCounts.isEmpty()) {
									failCount = 0;
								} else {
									Integer count = failCounts.get(videoId);
									failCount = count == null ? 0 : count;
								}
								failCounts.put(videoId, failCount + 1);
							} catch (Exception e) {

							}
							if (failCount >= maxRetryCount) {
								ToastUtil.showShort(activity, "视频源地址已失效");
								try {
									reportDownload(info);
								} catch (Exception e) {

								}
							} else
								DownLoadLogicCtrl.download.startDownload(info, downloadListener, false);
							break;
						case 11:
							// 解析类型为"2"时在本地用Lua解析，否则向服务器重新请求地址
							if ("2".equals(info.mParseType)) {
								parseTask = new ParseTask(info);
								// executeOnExecutor exists from API 11; the thread pool lets the
								// parse run alongside other AsyncTasks instead of waiting on the
								// serial executor.
								if (Build.VERSION.SDK_INT >= 11) {
									parseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								} else {
									parseTask.execute();
								}
							} else
								reParse(info);
							break;
						default:
							break;
						}
					}
				}
			}
		}
	};
	private boolean editMode;

	/**
	 * Receives progress and state messages for this adapter and holds the adapter only weakly.
	 */
	public Handler handler = new AdapterHandler(this);

	public void setEditMode(boolean edit) {
		this.editMode = edit;
	}

	/**
	 * Sets the button text and background while binding a row. State 4 shows retry only while the
	 * network is available and waiting otherwise. State 1 shows the speed, or waiting when the
	 * speed formats as 0B. Other states leave the view unchanged.
	 */
	public void updateButtonState(VideoDownloadInfo info, TextView view) {
		Resources resources = activity.getResources();
		if (2 == info.mState) {
			ThemeUtil.applyBackgroundAttrNoValue(R.attr.t_7, view);
			view.setText(resources.getString(R.string.button_pause));
		} else if (info.mState == 0) {
			ThemeUtil.applyBackgroundAttrNoValue(R.attr.t_2, view);
			view.setText(resources.getString(R.string.button_waiting));
		} else if (4 == info.mState) {
			ThemeUtil.applyBackgroundAttrNoValue(R.attr.t_7, view);
			if (NetworkUtil.isNetworkAvailable(activity)) {
				view.setText(R.string.button_retry);
			} else {
				view.setText(R.string.button_waiting);
			}
		} else if (11 == info.mState) {
			ThemeUtil.applyBackgroundAttrNoValue(R.attr.t_7, view);
			view.setText(resources.getString(R.string.button_redownload));
		} else if (info.mState == 1) {
			ThemeUtil.applyBackgroundAttrNoValue(R.attr.t_7, view);
			if ("0B".equals(FormatUtils.formatFileSizeOneDec(info.curSpeed))) {
				view.setText(resources.getString(R.string.button_waiting));
			} else {
				view.setText(FormatUtils.formatFileSizeOneDec(info.curSpeed) + "/s");
			}
		}
	}

	/**
	 * The WeakReference lets the adapter be collected while messages are still queued. Messages
	 * are dropped once the adapter is gone, released, or its activity is finishing.
	 */
	private static class AdapterHandler extends Handler {
		private final WeakReference<DownloadManageAdapter> adapterRef;

		public AdapterHandler(DownloadManageAdapter adapter) {
			adapterRef = new WeakReference<DownloadManageAdapter>(adapter);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			DownloadManageAdapter adapter = adapterRef.get();
			if (adapter == null || adapter.activity == null || adapter.activity.isFinishing()) {
				return;
			}

			// msg.what selects the action: 1100 reports progress with the total and downloaded
			// sizes in arg1 and arg2, while 1101 and 1102 both redraw the row from the info in
			// msg.obj.
			VideoDownloadInfo downloadInfo = (VideoDownloadInfo) msg.obj;
			switch (msg.what) {
			case 1100:
				adapter.updateProgress(downloadInfo, msg.arg1, msg.arg2);
				break;

			case 1101:
				adapter.refreshItem(downloadInfo);
				break;
			case 1102:
				adapter.refreshItem(downloadInfo);
				break;
			default:
				break;
			}
		}
	}
}
