/*
 * Builds and creates per-category storage folders under AppConfig.externalRoot. getDirName maps a
 * category id to a folder name, and getStorePath picks external storage when background is true
 * and storage is mounted and writable, otherwise the app's internal files directory. getRootPath
 * joins the two, makes sure the folder exists and returns a path ending in "/". The one-argument
 * form uses the application context with background true.
 */
package com.evvenix.component.controler;

import android.content.Context;
import android.os.Environment;

import com.evvenix.AppConfig;
import com.evvenix.component.AppContextHolder;
import com.evvenix.component.utils.AppLog;

import java.io.File;

public class DownloadPath {

	private static final String TAG = DownloadPath.class.getSimpleName();
	
	public final static String BASE_ROOT_PATH = "/" + AppConfig.externalRoot;
	

	public static String getRootPath(int subId) {
		return getRootPath(AppContextHolder.getAppContext(), subId, true);
	}

	
	public static String getRootPath(Context ctx, int subId, boolean background) {
		String subPath = getDirName(subId);
		String basePath = getStorePath(ctx, BASE_ROOT_PATH + subPath, background);
		
		// Created here as well because the internal branch of getStorePath does not create the
		// folder.
		File file = new File(basePath);
		if(!file.exists()) {
			file.mkdirs();
		}
		AppLog.log(TAG, "getRootPath:" + subId + " " + basePath);
		return basePath;
	}
	
	private static String getDirName(int subId) {
		String dirName;
		
		// Only id 8 gets its own folder, Video, so 8 yields root + "/Video/"; every other id
		// shares "/default/".
		switch (subId) {
		case 8 :
			dirName = "/Video/";
			break;
		default :
			dirName = "/" + "default" + "/";
			break;
		} 
		return dirName;
		
	}
	
	
	/**
	 * 获取DownloadManager数据存储路径
	 */
	private static String getStorePath(Context ctx, String subPath, boolean background) {
		String rootPath;
		if (background && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite()) {
			rootPath = Environment.getExternalStorageDirectory().getPath() + subPath;
			File file = new File(rootPath);
			if (!file.exists())
				file.mkdirs();
			rootPath = file.getAbsolutePath();
			if (!rootPath.endsWith("/"))
				rootPath += "/";
		} else {
			// Internal fallback: subPath is placed under the files directory, so each subId keeps
			// its own internal directory.
			rootPath = ctx.getFilesDir().getAbsolutePath() + subPath;
			if (!rootPath.endsWith("/"))
				rootPath += "/";
		}
		return rootPath;
	}
	
}
