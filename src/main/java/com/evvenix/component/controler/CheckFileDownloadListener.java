/*
 * Callbacks through which VideoDownloadManager.checkNetworkAndDownload reports why a download
 * cannot start immediately; exactly one is called for each blocked check.
 */
package com.evvenix.component.controler;

import com.evvenix.component.data.VideoDownloadInfo;

/*
 * 下载前回调用户选择接口
 * */
public interface CheckFileDownloadListener {
	
	/**
	 * 非wifi网络下开始下载
	 */
	void onDownloadStart(VideoDownloadInfo videoInfo);
	
	/**
	 * 网络不可用，取消下载
	 */
	void onNetworkUnavailable(VideoDownloadInfo videoInfo);
	
	/**
	 * 存储受限，取消下载
	 */
	void onStorageLimited(VideoDownloadInfo videoInfo);
	
	void onDownloadAllStart();

}
