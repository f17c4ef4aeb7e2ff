/*
 * Decides whether a video download may start and keeps running downloads in step with network and
 * storage changes. A lazily created singleton holds the application context, and init must run
 * once to register a media-mount receiver and a connectivity receiver; destory unregisters both
 * and drops the singleton. checkNetworkAndDownload calls canDownload, which checks the network
 * first and then calStorageSize, and maps the resulting LIMIT code onto a
 * CheckFileDownloadListener callback. The connectivity receiver pauses every DownloadTaskManager
 * task and stores paused states when the device leaves Wi-Fi or loses the network, and starts all
 * tasks again on Wi-Fi.
 */
package com.evvenix.component.controler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;

import com.evvenix.component.AppContextHolder;
import com.evvenix.component.DownloadProgress;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.download.DownloadTaskManager;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.res.R;
import com.evvenix.support.component.util.ToastUtil;

import java.util.List;

public class VideoDownloadManager{
	private static final String TAG = "VideoDownloadManager";	
	/**
	 * Codes returned by canDownload and calStorageSize; checkNetworkAndDownload switches on them,
	 * and a code with no case there leaves its result true.
	 */
	public static final int LIMIT_CAN_DOWNLOAD=0;//可以开始下载
	public static final int LIMIT_NOT_WIFI=1;//不是WIFI环境
	public static final int LIMIT_NETWORK_DISCONNECT=3;//网络不可用
	public static final int LIMIT_STORAGE_PHONE_LOW=6;//手机存储空间不足
	public static final int LIMIT_STORAGE_SDCARD_LOW=7;//sdcard存储空间不足
	public   static final int LIMIT_SDCARD_UNMOUNTED = 8;//没有找到sdcard
	public  static final int LIMIT_UNKNOW=1001;
	private Context mContext=null;
	private static volatile VideoDownloadManager mInstance = null;
	/**
	 * Set by init from the external storage state at start-up.
	 */
	private boolean mFirstSdCardMount = true;
	/**
	 * Checked and cleared by unregisterSdCardMountReceiver so that a repeated call does not
	 * unregister again; being static, it is shared by every instance.
	 */
	private static boolean mIsRegisterSdcardReceiver=false;//是否注册了sd卡广播 
	private ConnectivityManager mConnectivityManager;
	private NetworkInfo netInfo;
	
	private final BroadcastReceiver MsdCardMountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Eject, bad-removal, removed and unmounted broadcasts pause every task; a mounted
			// broadcast changes nothing.
			if (!Intent.ACTION_MEDIA_MOUNTED.equals(action)) {// unmount
				DownloadTaskManager.pauseAllTasks();
			}
		}
	};
	
	/**
	 * On every connectivity change it re-reads the active network and the downloading list from
	 * VideoDownloadInfoDataManager before pausing or resuming. It uses mContext, which destory
	 * nulls only after unregistering this receiver.
	 */
	private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {  
		@Override  
		public void onReceive(Context context, Intent intent) {  
			if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				List<VideoDownloadInfo> videoList = VideoDownloadInfoDataManager.getInstance().getDownloading();
				if(netInfo!= null && netInfo.isAvailable()) {  

					// On mobile data all tasks stop, and records that were downloading or waiting
					// are stored as STATE_PAUSE so the saved state matches the stopped tasks.
					if(!NetworkUtils.isWifi(mContext)){
					 	//切换到非wi-fi网络，停掉正在下载的任务
					 	DownloadTaskManager.pauseAllTasks();
					 	if(videoList != null && videoList.size() > 0){
						 	for (int i = 0; i < videoList.size(); ++i) {
						 		VideoDownloadInfo dlInfo = videoList.get(i);
						 		int state = dlInfo.getState();
						 		if(state == VideoDownloadInfo.STATE_DOWNLOADING 
						 				|| state == VideoDownloadInfo.STATE_WAITTING){
						 			dlInfo.setState(VideoDownloadInfo.STATE_PAUSE);
						 			VideoDownloadInfoDataManager.getInstance().updateDownloadInfo(dlInfo);
						 		}
						 	}
						}
					}else{
						//wifi网络下恢复下载
						if(NetworkUtils.isNetworkAvailable(mContext) && NetworkUtils.isWifi(mContext)){
							// Every task in DownloadTaskManager is started on Wi-Fi; record states
							// are not changed in this branch.
							DownloadTaskManager.startAllTasks();
						}
					} 
				}else {  
					// With no active network, only STATE_DOWNLOADING records become STATE_PAUSE,
					// while STATE_WAITTING records keep their state, unlike the mobile-data
					// branch; a toast then reports the lost connection.
					if(!NetworkUtils.isNetworkAvailable(mContext)) {
						DownloadTaskManager.pauseAllTasks();
						if(videoList != null && videoList.size() > 0){
							for (int i = 0; i < videoList.size(); ++i) {
						 		VideoDownloadInfo dlInfo = videoList.get(i);
						 		int state = dlInfo.getState();
						 		if(state == VideoDownloadInfo.STATE_DOWNLOADING ){
						 			dlInfo.setState(VideoDownloadInfo.STATE_PAUSE);
						 			VideoDownloadInfoDataManager.getInstance().updateDownloadInfo(dlInfo);
						 		}
							 }
						}
						ToastUtil.showShort(mContext,mContext.getString(R.string.NETWORK_NOT_CONNECTED));
					}
				} 
			}
		}  
	};
	
	/**
	 * Private, so instances come only from getInstance; the context is whatever AppContextHolder
	 * holds at that moment.
	 */
	private VideoDownloadManager(){
		mContext = AppContextHolder.getAppContext();
	}

	/**
	 * 初始化函数 
	 */
	public void init() {
		// mContext must be non-null by this point, because regiseterNetworkReceiver calls
		// registerReceiver on it directly.
		loadDownLoadVideoInfo(null);
		mFirstSdCardMount=isSdcardMounted();
		this.registerSdCardMountReceiver();
		regiseterNetworkReceiver();
	}
	
	/**
	 * Double-checked creation that locks on the TAG string constant; the returned instance reacts
	 * to no broadcasts until init is called.
	 */
	public static VideoDownloadManager getInstance() {
		if (mInstance == null) {
			synchronized (TAG) {
				if (mInstance == null) {
					mInstance = new VideoDownloadManager();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Unregisters both receivers and clears the context and the static instance, so the next
	 * getInstance builds a new manager that needs init again; it does nothing when no instance
	 * exists.
	 */
	public void destory() {
		if (mInstance != null) {
			mInstance.unregisterSdCardMountReceiver();
			if(myNetReceiver != null && mContext != null){
				mContext.unregisterReceiver(myNetReceiver);
			}
			mInstance.mContext = null;
			setInstance(null);
		}
	}
	
	/**
	 * 检查网络状态和是否需要下载
	 * 
	 * @param videoInfo
	 * @param cb
	 * @return 如果可以下载或cb为null，返回true;其他：返回false
	 */
	public boolean checkNetworkAndDownload(final VideoDownloadInfo videoInfo,
			final CheckFileDownloadListener cb) {
		// Stays true when cb is null, so a null callback makes the method return true whatever
		// canDownload finds.
		boolean can = true;
		int limit = canDownload(videoInfo);

		if (cb != null) {
			switch (limit) {
			case VideoDownloadManager.LIMIT_CAN_DOWNLOAD: 
				break;
			case VideoDownloadManager.LIMIT_NOT_WIFI:
				can = false;
				// With no video, the not-Wi-Fi case calls onDownloadAllStart instead of
				// onDownloadStart.
				if (videoInfo == null) {
					cb.onDownloadAllStart();
				} else {
					cb.onDownloadStart(videoInfo);
				}
				break;
			case VideoDownloadManager.LIMIT_NETWORK_DISCONNECT:
				can = false;
				cb.onNetworkUnavailable(videoInfo);
				break;
			case VideoDownloadManager.LIMIT_STORAGE_PHONE_LOW:
			case VideoDownloadManager.LIMIT_STORAGE_SDCARD_LOW:
			case VideoDownloadManager.LIMIT_SDCARD_UNMOUNTED:
				can = false;
				cb.onStorageLimited(videoInfo);
				break;
			}
		}
		return can;
	}
	
	
	public void loadDownLoadVideoInfo(Handler handler){	
	}
	
	/**
	 * No network gives LIMIT_NETWORK_DISCONNECT before storage is examined; storage limits come
	 * next, and LIMIT_NOT_WIFI is returned only when storage is fine. For example, on mobile data
	 * with a full SD card the result is LIMIT_STORAGE_SDCARD_LOW.
	 */
	public int canDownload(VideoDownloadInfo videoInfo) {
		int result = LIMIT_CAN_DOWNLOAD;
		// 无网络
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			result = VideoDownloadManager.LIMIT_NETWORK_DISCONNECT;
		} else {
			result = calStorageSize(videoInfo);
			if (result == VideoDownloadManager.LIMIT_CAN_DOWNLOAD) {
				// 非WiFi
				if (!NetworkUtils.isWifi(mContext)) {
					result = VideoDownloadManager.LIMIT_NOT_WIFI;
				} else {
					// WiFi
					if (NetworkUtils.isWifi(mContext)) {
						result = VideoDownloadManager.LIMIT_CAN_DOWNLOAD;
					} else {
						result = VideoDownloadManager.LIMIT_CAN_DOWNLOAD;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 计算下载文件所在分区的剩余空间是否足够 如果videoInfo为null返回LIMIT_CAN_DOWNLOAD
	 */
	public int calStorageSize(VideoDownloadInfo videoInfo) {
		int result = VideoDownloadManager.LIMIT_CAN_DOWNLOAD;
		if (null != videoInfo) {
			int dataDownloadSize = 0;// data分区下载的文件大小
			int sdDownloadSize = 0;// sd分区下载的文件大小
			boolean dataPartition = false;//路径是否在data分区
			boolean sdPartition = false; //路径是否在sd分区
			// The size still to fetch: a total of 500 with 200 downloaded leaves 300.
			// getmTotalSize may return the initial total when nothing has been recorded yet.
			long totalSize =videoInfo.getmTotalSize() - videoInfo.getdlSize();
			// A path under the app's internal files directory counts as the data partition and any
			// other non-empty path as external; a null or empty path sets neither flag, so no
			// space check runs and the result stays LIMIT_CAN_DOWNLOAD.
			if(null != videoInfo.getPath() && videoInfo.getPath().length()>0){
				if(videoInfo.getPath().startsWith(AppContextHolder.getAppContext().getFilesDir().getPath())){
					dataPartition = true;//路径在data分区
					sdPartition =  false;
				}else{
					dataPartition = false;
					sdPartition =  true;
				}
			}
			if(sdPartition){
				dataDownloadSize=0;
				sdDownloadSize=(int)totalSize;
			}else{
				dataDownloadSize=(int)totalSize;
				sdDownloadSize=0;
			}
			//判断剩余空间
			if (dataPartition && DownloadProgress.getDataAvailableSize() < dataDownloadSize) {
				result = VideoDownloadManager.LIMIT_STORAGE_PHONE_LOW;
			}else{
				if (sdPartition) {
					// For external paths an unmounted card takes precedence:
					// LIMIT_SDCARD_UNMOUNTED is returned without getExternalAvailableSize being
					// consulted.
					if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// sdcard未安装
						result = VideoDownloadManager.LIMIT_SDCARD_UNMOUNTED;
					} else if (DownloadProgress.getExternalAvailableSize() < sdDownloadSize) {
						result = VideoDownloadManager.LIMIT_STORAGE_SDCARD_LOW;
					} 
				} 
			}
		}
		return result;
	}

	private static void setInstance(VideoDownloadManager instance) {
		VideoDownloadManager.mInstance = instance;
	}
	
	private void registerSdCardMountReceiver() {
		// 注册sdCard监听
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file URI, and without this data scheme the filter would match
		// none of the actions above.
		iFilter.addDataScheme("file");
		if (AppContextHolder.getAppContext() != null) {
			AppContextHolder.getAppContext().registerReceiver(
					MsdCardMountReceiver, iFilter);
		}
		VideoDownloadManager.mIsRegisterSdcardReceiver = true;
	}

	private void regiseterNetworkReceiver() {
		// 注册网络监听
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(myNetReceiver, mFilter);
	}
	
	/** 注销sd卡监听 */
	private void unregisterSdCardMountReceiver() {
		// Any exception from unregisterReceiver is printed, and the flag is cleared either way.
		if (mIsRegisterSdcardReceiver) {
			try {
				AppContextHolder.getAppContext().unregisterReceiver(MsdCardMountReceiver);
			}catch(Exception e){
				e.printStackTrace();
			}
			mIsRegisterSdcardReceiver = false;
		}
	}

	private boolean isSdcardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
