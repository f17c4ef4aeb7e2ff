/*
 * Coordinates video downloads by sending list and state operations to VideoDownloadInfoDataManager
 * and task operations to DownloadTaskManager. The static download instance exposes these
 * operations, and its construction initializes VideoDownloadManager once, when the class loads. A
 * start request either goes straight to realDownloadTask or first runs CheckVideoParseTask. That
 * task probes the video URL off the main thread, may re-resolve it by client parsing or a server
 * API call, and sets mFlag. Back on the main thread, checkNetworkAndDownload may be consulted
 * before the task is created or toggled. realDownloadTask reports state changes through the data
 * manager's notifyEvent with MSG_DOWNLOAD_STATE_CHANGE.
 */
package com.evvenix.component.controler;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evvenix.AppConfig;
import com.evvenix.anzoplayer.VideoParserManager;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.base.ApiMethods;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.utils.DebugLog;
import com.evvenix.component.utils.HttpUtil;
import com.evvenix.download.DownloadTaskManager;
import com.evvenix.download.core.DownloadTask;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LogUtils;
import com.evvenix.support.component.volley.RequestParamsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DownLoadLogicCtrl {
	public static final String TAG = "DownLoadLogicCtrl";
	/**
	 * Values compared with the type string from HttpUtil.getVideoType: "1" maps to mFlag 0 and "2"
	 * to mFlag 1; checkVideoUrlStatus treats "0" as an invalid address. MODE_VIDEO_MP4 is also the
	 * mode passed to the client parser.
	 */
	private static final String MODE_VIDEO_NONE = "0";
	private static final String MODE_VIDEO_MP4 = "1";
	private static final String MODE_VIDEO_M3U8= "2";
	
	/**
	 * Compared with mParseType in checkVideoUrlStatus; only BOTH and CLIENT lead to a probe, while
	 * SERVER or any other value leaves the URL and mFlag as they are.
	 */
	public static final String MODE_VIDEO_BOTH ="0";
	public static final String MODE_VIDEO_SERVER ="1";
	public static final String MODE_VIDEO_CLIENT ="2";

	/**
	 * Quality keys matched against getQuality() to choose a URL from parse results; any other
	 * quality value selects none.
	 */
	public	static final String QUALITY_HD = "hd";
	public	static final String QUALITY_SHD ="shd";
	public	static final String QUALITY_SD ="sd";

	//NOTE 任务更新消息
	public static final int MSG_UPDATE_PROGRESS = 1100;	//进度
	public static final int MSG_DOWNLOAD_STATE_CHANGE = 1101; //状态改变
	public static final int MSG_DOWNLOAD_RESTART = 1102; //下载重启

	/**
	 * Built when the class loads, so VideoDownloadManager.init has run before any operation on it.
	 */
	public static final DownloadOperations download = new DownloadOperations();

	public static class DownloadOperations {
		private DownloadOperations() {
			VideoDownloadManager.getInstance().init();
		}
		
		/**
		 * The handler is kept by the data manager until removeHandler passes the same handler.
		 */
		public void addHandler(Handler handler) {
			VideoDownloadInfoDataManager.getInstance().regHandler(handler);
		}
		
		public void removeHandler(Handler handler) {
			VideoDownloadInfoDataManager.getInstance().unRegHandler(handler);
		}
		
		/**
		 * Always returns true; the outcome of addDownloadInfo2 is not reported.
		 */
		public boolean addDownload(VideoDownloadInfo downloadInfo) {
			VideoDownloadInfoDataManager.getInstance().addDownloadInfo2(downloadInfo);
			return true;
		}

		public List<VideoDownloadInfo> getAllDownloads() {
			return VideoDownloadInfoDataManager.getInstance().getAllDownload();
		}

		public List<VideoDownloadInfo> getDownloadedList() {
			return VideoDownloadInfoDataManager.getInstance().getDownloaded();
		}

		public List<VideoDownloadInfo> getDownloadingList() {
			return VideoDownloadInfoDataManager.getInstance().getDownloading();
		}
		public int getDownloadingCount() {
			return VideoDownloadInfoDataManager.getInstance().getDownloading().size();
		}
		   /**
		    * Uses the data manager's own task count, while getDownloadingCount measures the size
		    * of the downloading list.
		    */
		   public int getDownloadingTaskCount2() {
           return VideoDownloadInfoDataManager.getInstance().getDownloadingTaskCount();
		  }
		   public VideoDownloadInfo getDownloadingInfo(){
			   return VideoDownloadInfoDataManager.getInstance().getDownloadingInfo();
		   }

		/**
		 * With wifiOn every task starts at once; otherwise checkNetworkAndDownload decides with no
		 * specific video (null), and tasks start only when it returns true.
		 */
		public void startAllDownloads(CheckFileDownloadListener checkFileDownloadListener, boolean wifiOn) {
			if (wifiOn) {
				DownloadTaskManager.startAllTasks();
			} else {
				boolean result = VideoDownloadManager.getInstance().checkNetworkAndDownload(null, checkFileDownloadListener);
				if (result) {
					DownloadTaskManager.startAllTasks();
				}
			}
		}

		public void stopDownload(VideoDownloadInfo videoDownloadInfo, int mode) {
				      // The mode argument is unused; the task is toggled only when toggling would stop it
				      // (task states 0-2), and nothing is done when there is no task.
				      DownloadTask task = DownloadTaskManager.getTaskByVideoId(videoDownloadInfo.mVideoId);
				      if (task != null && task.getState() <= 2) {
				      	DownloadTaskManager.toggleTask(task,null);	
				      }
		}

		/**
		 * Stops the task before deleting it, then drops the record; the method is synchronized
		 * with the other list-changing operations of this instance.
		 */
		public synchronized void deleteDownload(VideoDownloadInfo videoDownloadInfo) {
			stopDownload(videoDownloadInfo, 0);
			DownloadTaskManager.deleteTask(videoDownloadInfo.mVideoId);
			VideoDownloadInfoDataManager.getInstance().removeDownloadInfo(videoDownloadInfo);
		}

		/**
		 * The record is removed and the old task deleted before a new task is created from the
		 * same info, so the download starts over; the info is not re-added to the list here.
		 */
		public synchronized void restartDownload(VideoDownloadInfo videoDownloadInfo) {
			VideoDownloadInfoDataManager.getInstance().removeDownloadInfo(videoDownloadInfo);
			DownloadTaskManager.deleteTask(videoDownloadInfo.mVideoId);
			DownloadTaskManager.createTask(videoDownloadInfo);
		}

		/**
		 * 批量删除
		 */
		public synchronized void deleteDownloads(ArrayList<VideoDownloadInfo> videoList){ 
			// A null or empty list returns before anything is paused.
			if(videoList==null || videoList.isEmpty()){
				return;
			}
			// Pauses every task, not only the listed ones, and waits half a second before
			// deleting; this method does not start them again.
			pauseAllDownloadingTask();
			try{ 
				  Thread.sleep(500);
			}catch(Exception e){
				
			}
			ArrayList<Integer> downloadTaskIdlist = new ArrayList<Integer>();
			VideoDownloadInfo videoDownLoadInfo;

			for (int i = 0; i < videoList.size(); i++) { 
				VideoDownloadInfoDataManager.getInstance().removeDownloadInfo(videoList.get(i));
				// Looks up the stored record by id, which can be a different object from the list
				// entry, so that record is removed as well.
				videoDownLoadInfo = VideoDownloadInfoDataManager.getInstance().getDownloadInfoByVideoId(videoList.get(i).getmVideoId());
				
				DownloadTask downLoadTask=DownloadTaskManager.getTaskByVideoId(videoList.get(i).mVideoId);
				if(downLoadTask!=null){					 
					downloadTaskIdlist.add(downLoadTask.getTaskId()); 
				}
				VideoDownloadInfoDataManager.getInstance().removeDownloadInfo(videoDownLoadInfo); 
			}
			// All collected task ids are deleted in one call after the loop; videos without a task
			// add no id.
			DownloadTaskManager.getTaskManager().deleteTasks(downloadTaskIdlist, true,null);
		}


		public void updateState2(String videoId, int state) {
			VideoDownloadInfoDataManager.getInstance().updateState(videoId, state);
		}

		/**
		 * Unlike deleteDownload, this does not stop the task first, and it always returns true.
		 */
		public boolean removeDownload(VideoDownloadInfo videoDownloadInfo) {
			VideoDownloadInfoDataManager.getInstance().removeDownloadInfo(videoDownloadInfo);
			DownloadTaskManager.deleteTask(videoDownloadInfo.mVideoId);
			return true;
		}
		
		
		public VideoDownloadInfo getDownloadInfoByVideoId(String videoId) {
			return VideoDownloadInfoDataManager.getInstance().getDownloadInfoByVideoId(videoId);
		}
		   
		/**
		 * 开始下载，notWifiDownload为true时不经过网络检测直接下载
		 */
		public synchronized int startDownload(VideoDownloadInfo videoDownloadInfo,CheckFileDownloadListener checkFileDownloadListener,boolean notWifiDownload){
			// Stays 0 when the info is null or the network check refuses, and realDownloadTask
			// also returns 0, so the result is 0 in every case.
			int flag = 0;
			DebugLog.e(TAG, "开始下载");
			if(videoDownloadInfo != null){
				if(notWifiDownload){
					flag = realDownloadTask(videoDownloadInfo);
				}else{
					boolean result = VideoDownloadManager.getInstance().checkNetworkAndDownload(videoDownloadInfo, checkFileDownloadListener);
					if(result){
						flag = realDownloadTask(videoDownloadInfo);
					}
				}
			}
			return flag;
		}

		/**
		 * 开始下载，先在工作线程检测视频地址，再进行下载
		 */
		public synchronized int startDownloadAsync(VideoDownloadInfo videoDownloadInfo, 
				CheckFileDownloadListener checkFileDownloadListener, boolean notWifiDownload) {
			DebugLog.e(TAG, "开始下载");
			if(videoDownloadInfo != null) { 
				FileUtils.writeLog("开始下载 url:" + videoDownloadInfo.mVideoUrl, videoDownloadInfo.mVideoId);
				// The record is listed before the check, so it shows in the list while the URL is
				// probed off the main thread.
				download.addDownload(videoDownloadInfo);
				CheckVideoParseTask task = new CheckVideoParseTask(videoDownloadInfo, checkFileDownloadListener, notWifiDownload); 
				// From API 11, executeOnExecutor with THREAD_POOL_EXECUTOR lets several checks run
				// in parallel; older platforms use execute.
				if(Build.VERSION.SDK_INT >= 11) { 
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else { 
					task.execute();
				}
			}
			// Returns at once; the download itself is queued later from onPostExecute.
			return 0;
		}
		
	}
	public int getAllDownloadCount() {
		return VideoDownloadInfoDataManager.getInstance().getAllDownloadTaskCount();
	}
	public static  void  pauseAllDownloadingTask(){
		DownloadTaskManager.pauseAllTasks();
	}

	/**
	 * 开始下载，先在工作线程检测视频地址，不经过网络检测直接下载
	 */
	public synchronized int startDownloadTaskWithCheck(VideoDownloadInfo videoDownloadInfo) {
		DebugLog.e(TAG, "开始下载");
		if(videoDownloadInfo != null) {
			FileUtils.writeLog("开始下载 url:" + videoDownloadInfo.mVideoUrl, videoDownloadInfo.mVideoId);
			download.addDownload(videoDownloadInfo);
			// A null listener and true make onPostExecute skip the network check and go straight
			// to realDownloadTask.
			CheckVideoParseTask task = new CheckVideoParseTask(videoDownloadInfo, null, true);
			if(Build.VERSION.SDK_INT >= 11) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				task.execute();
			}
		}
		return 0;
	}

	/**
	 * 
	 * 进行下载任务前检测
	 * 
	 * 1.	进行地址有效性检测
	 * 2.	地址失效时候客户端进行解析
	 * 3.	网络类型检测，如果type活动中传递则直接跳过
	 * 4.	进行实际的下载任务添加
	 */
	public static class CheckVideoParseTask extends AsyncTask<Void, String, String>{
		private VideoDownloadInfo mVideoDownloadInfo;
		/**
		 * When true, onPostExecute calls realDownloadTask without asking checkNetworkAndDownload.
		 */
		private boolean notWifiDownload;
		private CheckFileDownloadListener mICheckFileDownloadListener;


		//构造函数
		public CheckVideoParseTask(VideoDownloadInfo videoDownloadInfo, CheckFileDownloadListener checkFileDownloadListener, boolean notWifiDownload) {
			mVideoDownloadInfo= videoDownloadInfo;
			mICheckFileDownloadListener = checkFileDownloadListener;
			this.notWifiDownload = notWifiDownload;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... params) {
			// Any exception from probing or parsing is swallowed, so the download still goes ahead
			// with the URL and mFlag as they stood when it was thrown.
			try { 
				checkVideoUrlStatus(mVideoDownloadInfo);
			} catch (Exception e) {

			}
			// The result is unused; onPostExecute reads only the fields set at construction.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread after the background check, so the info now carries the
			// refreshed URL and mFlag.
			if(notWifiDownload){
				realDownloadTask(mVideoDownloadInfo);
			}else{  
				boolean resultDownload = VideoDownloadManager.getInstance().checkNetworkAndDownload(mVideoDownloadInfo, mICheckFileDownloadListener);
				if(resultDownload){ 
					realDownloadTask(mVideoDownloadInfo);
				} 
			}

		}
	}
	
	/**
	 * 
	 * 进行真正的下载任务添加
	 */
	private static int realDownloadTask(VideoDownloadInfo videoDownloadInfo) {
		FileUtils.writeLog("开始正式下载  URL:" + videoDownloadInfo.mVideoUrl, videoDownloadInfo.mVideoId);
		DownloadTask downloadTask = DownloadTaskManager.getTaskByVideoId(videoDownloadInfo.mVideoId);
		DebugLog.e(TAG, "获取到 task" + downloadTask);
		// No task yet: state 0 is announced, then a folder named id_quality under
		// AppConfig.videoDir is used; for example, id 42 with quality hd gives videoDir + "42_hd",
		// stored with a trailing "/". The record is added and the task started with the mFlag set
		// by the check.
		if(downloadTask == null) {
			videoDownloadInfo.mState = 0;
			VideoDownloadInfoDataManager.getInstance().notifyEvent(DownLoadLogicCtrl.MSG_DOWNLOAD_STATE_CHANGE, videoDownloadInfo.mTotalSize, videoDownloadInfo.mDownloadSize, videoDownloadInfo);
			//创建下载任务
			String downloadPath = AppConfig.videoDir + videoDownloadInfo.mVideoId + "_" + videoDownloadInfo.mQuality;
			videoDownloadInfo.setPath(downloadPath + "/");
			FileUtils.writeLog("下载存储路径  PATH:" + downloadPath, videoDownloadInfo.mVideoId);
			addDownloadInfo(videoDownloadInfo);
			DebugLog.e(TAG, "初始化下载路径 downloadPath=" + downloadPath);
			DownloadTaskManager.startDownload(videoDownloadInfo.mVideoUrl,
					downloadPath, videoDownloadInfo.mVideoId,
					videoDownloadInfo.mTotalSize, videoDownloadInfo.mFlag,
					videoDownloadInfo, VideoDownloadInfoDataManager.getInstance());
		} else {
			// Existing task: the current info is attached, and when the task is in state 0 or 2
			// the info is set to state 2 and announced before the task is toggled.
			downloadTask.setDownloadInfo(videoDownloadInfo);
			if( downloadTask.getState() == 2 
					||  downloadTask.getState() == 0 ) {
				videoDownloadInfo.mState = 2;
				VideoDownloadInfoDataManager.getInstance().notifyEvent(DownLoadLogicCtrl.MSG_DOWNLOAD_STATE_CHANGE, videoDownloadInfo.mTotalSize, videoDownloadInfo.mDownloadSize, videoDownloadInfo);
			}
			DownloadTaskManager.toggleTask(downloadTask, VideoDownloadInfoDataManager.getInstance());
		} 
		// Always 0, whichever branch ran.
		return 0;
	}

	
	/**
	 * 添加下载任务到列表中
	 * @param videoDownloadInfo		下载信息
	 * @return	boolean		添加状态
	 */
	public static boolean addDownloadInfo(VideoDownloadInfo videoDownloadInfo) {
        // Uses addDownloadInfo, while addDownload goes through addDownloadInfo2.
        VideoDownloadInfoDataManager.getInstance().addDownloadInfo(videoDownloadInfo);
        return true;  
	}
	
	
	
	/**
	 * 
	 * 验证地址是否有效，如果无效进行解析，进行动态刷新该地址
	 * 1.	进行类型判断
	 * 2.	服务器端解析类型进行验证
	 * 3.	客户端解析模式， 先查找url否有效
	 * @param videoDownloadInfo
	 */
	private static  void checkVideoUrlStatus(VideoDownloadInfo videoDownloadInfo) {
		FileUtils.writeLog("解析模式 type " + videoDownloadInfo.mParseType,videoDownloadInfo.mVideoId);
		//只有类型相同都时候进行地址检测验证
		if(MODE_VIDEO_BOTH.equals(videoDownloadInfo.mParseType)){
			
			FileUtils.writeLog("检测地址是否有效 " + videoDownloadInfo.mVideoUrl, videoDownloadInfo.mVideoId);
			
			// Blocking network probe; it runs here only from doInBackground, off the main thread.
			String  result = HttpUtil.getVideoType(videoDownloadInfo.getURL());
			
			FileUtils.writeLog("检测地址结果 result " + result, videoDownloadInfo.mVideoId);
			LogUtils.log("result=" + result + ",url=" + videoDownloadInfo.getURL());
			 //URL地址无效
			if("0".equals(result)){
				  //下载地址中带有index.concat时直接设置标记，否则进行客户端解析
				  if(videoDownloadInfo.getURL().contains("index.concat")){
					  // URLs containing index.concat skip client parsing and get flag 2 directly.
					  videoDownloadInfo.mFlag = 2; 
				  }else{ 
					  FileUtils.writeLog("开始客户端解析  ",videoDownloadInfo.mVideoId);
					  // The parser is asked for the current quality, and only that quality's URL
					  // is taken, with an empty value stored as "" so the API fallback below runs;
					  // a null model leaves the URL and mFlag unchanged.
					  VideoLuaParserModel parseModel = VideoParserManager.getInstance().getVideoUrlModel(videoDownloadInfo.mSourceUrl,videoDownloadInfo.mVideoId,MODE_VIDEO_MP4,videoDownloadInfo.getQuality(), true);
					  if(parseModel!=null){
						  if(QUALITY_SD.equals(videoDownloadInfo.getQuality())){
							  videoDownloadInfo.setURL( TextUtils.isEmpty(parseModel.getSd_url())?"":parseModel.getSd_url() );
						  }else if(QUALITY_HD.equals(videoDownloadInfo.getQuality())){
							  videoDownloadInfo.setURL( TextUtils.isEmpty(parseModel.getHd_url())?"":parseModel.getHd_url() );
						  }else if(QUALITY_SHD.equals(videoDownloadInfo.getQuality())){
							  videoDownloadInfo.setURL( (TextUtils.isEmpty(parseModel.getShd_url())?"":parseModel.getShd_url()) );
						  }
						  
						  // An empty URL for the quality falls back to the video.report API
						  // through getVideoWorkerUrl.
						  if(TextUtils.isEmpty(videoDownloadInfo.getURL())){
							  videoDownloadInfo.setURL(getVideoWorkerUrl(videoDownloadInfo)); 
						  }
						  
						  // The new URL is probed again; an empty or unrecognized type leaves
						  // mFlag at its previous value.
						  String checkType= HttpUtil.getVideoType(videoDownloadInfo.getURL());
						  if(!TextUtils.isEmpty(checkType)){
							  if( MODE_VIDEO_MP4.equals(checkType) ){
								  videoDownloadInfo.mFlag = 0;
							  }else if( MODE_VIDEO_M3U8.equals(checkType) ){
								  videoDownloadInfo.mFlag = 1; 
							  }
						  } 
					  } 
				  }
			//URL地址有效
			} else{
				// Valid address: only the media type sets mFlag, and the URL is kept.
				if( MODE_VIDEO_MP4.equals(result) ){
					videoDownloadInfo.mFlag = 0;
				}else if( MODE_VIDEO_M3U8.equals(result) ){
					videoDownloadInfo.mFlag = 1; 
				}
			}
			  
		}else if(MODE_VIDEO_CLIENT.equals(videoDownloadInfo.mParseType)){
			
			// Client mode has no invalid-address branch; the probe only sets mFlag, and an empty
			// result changes nothing.
			if(videoDownloadInfo.getURL().contains("index.concat")){
				videoDownloadInfo.mFlag = 2;
			}else{
				String  result = HttpUtil.getVideoType(videoDownloadInfo.getURL());
				if(!TextUtils.isEmpty(result)){
					if( MODE_VIDEO_MP4.equals(result) ){
						videoDownloadInfo.mFlag = 0;
					}else if( MODE_VIDEO_M3U8.equals(result) ){
						videoDownloadInfo.mFlag = 1; 
					}
				} 
			}
		}
		FileUtils.writeLog("检测视频类型为 flag" + (videoDownloadInfo.mFlag == 0 ? "MP4" : "m3u8"), videoDownloadInfo.mVideoId);
	}

	
	
	/**
	 * 进行客户端解析Api获取视频地址
	 */
	public static String getVideoWorkerUrl(VideoDownloadInfo videoDownloadInfo) {
		// The same four parameters go both into the query string built on API_BASE_URL and into
		// the POST body; the response is reduced to one URL by handParserResult.
		ArrayList<BasicNameValuePair> namevaluepairs = new ArrayList<BasicNameValuePair>();
		namevaluepairs.add(new BasicNameValuePair("params[id]", videoDownloadInfo.getmVideoId()));
		namevaluepairs.add(new BasicNameValuePair("api","video.report"));
		namevaluepairs.add(new BasicNameValuePair("params[quality]",videoDownloadInfo.getQuality()));
		namevaluepairs.add(new BasicNameValuePair("params[game]", ""));

		HashMap<String, String> urlParames = new HashMap<String, String>();
		urlParames.put("params[id]", videoDownloadInfo.getmVideoId());
		urlParames.put("params[quality]", videoDownloadInfo.getQuality());
		urlParames.put("api", "video.report");
		urlParames.put("params[game]", "");
		
		String url = RequestParamsUtil.buildBaseUrl(urlParames,
				ApiMethods.API_BASE_URL);
		 
		// Blocking POST; within this code it is reached only from the background check.
		String resultString = HttpUtil.postRequest( url ,namevaluepairs);
		return handParserResult(resultString,videoDownloadInfo);
	}
	
	/**
	 * 解析VideoParseBean类型，解析出来到地址
	 */
	protected static String handParserResult(String resultString ,VideoDownloadInfo videoDownloadInfo) {
		// Stays "" when the JSON does not parse, has no data, or the quality is none of sd, shd
		// and hd.
		String url= "";
		VideoParseBean bean = parseJsonObject(resultString, VideoParseBean.class);
		if (bean != null && bean.getData() != null) {
			if (QUALITY_SD.equals(videoDownloadInfo.getQuality())) {
				url = bean.getData().getVideoInfo().getVideo_urls().getSd();
			} else if (QUALITY_SHD.equals(videoDownloadInfo.getQuality())) {
				// shd falls back to hd and then sd, and hd falls back to sd, while sd has no
				// fallback.
				url = bean.getData().getVideoInfo().getVideo_urls().getShd();
				if(TextUtils.isEmpty(url)){
					url = bean.getData().getVideoInfo().getVideo_urls().getHd();
					if(TextUtils.isEmpty(url)){
						url = bean.getData().getVideoInfo().getVideo_urls().getSd();
					}
				} 
			} else if (QUALITY_HD.equals(videoDownloadInfo.getQuality())) {
				url = bean.getData().getVideoInfo().getVideo_urls().getHd();
				if(TextUtils.isEmpty(url)){
					url = bean.getData().getVideoInfo().getVideo_urls().getSd();
				}
			}
		}
		return url;
	}


	/**
	 * 解析服务器到json字符串成对象
	 */
	protected static VideoParseBean parseJsonObject(String json, Class<?> clazz) {
		// Any parse error, including a clazz that yields another type and fails the cast, is
		// printed and gives null.
		VideoParseBean bean = null;
		try {
			bean = (VideoParseBean) JSON.parseObject(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	

}
