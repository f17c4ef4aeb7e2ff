/*
 * Keeps one process-wide receiver for ACTION_DOWNLOAD. register creates and registers it only
 * while none exists, so repeated calls add no duplicate, and unregister releases it and clears the
 * field so register can run again. Received broadcasts are only logged.
 */
package com.evvenix.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evvenix.component.utils.AppLog;

/**
 * 文件下载接收器
 * 
 */
public class DownloadBroadcast {

	public final static String ACTION_DOWNLOAD = "com.evvenix.download";
	
	private static BroadcastReceiver downloadReceiver = null;
	
	private final static String TAG = DownloadBroadcast.class.getSimpleName();
	
	public static void register(Context ctx) {
		if(downloadReceiver == null) {
			downloadReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					if(intent != null) {
						if(ACTION_DOWNLOAD.equals(intent.getAction())) {
							AppLog.log(TAG, intent.getAction()); 
						}
						
					}
				}
			};
			IntentFilter filter = new IntentFilter(ACTION_DOWNLOAD);
			ctx.registerReceiver(downloadReceiver, filter);
		}
	}
	
	public static void unregister(Context ctx) {
		if(downloadReceiver != null) {
			ctx.unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}
}
