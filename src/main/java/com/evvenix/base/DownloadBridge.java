/*
 * Reaches download classes by fully qualified name through reflection, with no compile-time
 * dependency on them. An int type code selects a class name, which is loaded with Class.forName
 * and then used to open an activity or call a method on a new instance. addDownloadTask builds a
 * download-info object field by field and hands it to the logic controller on the UI thread. Every
 * reflective failure is caught and printed or ignored, so callers get no exception.
 */
package com.evvenix.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvenix.bean.VideoBean;
import com.evvenix.support.component.util.ActivityNavigator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class DownloadBridge {

	public static final int TYPE_FOLDER_ACTIVITY = 0;
	public static final int TYPE_LOGIC_CTRL = 1;
	public static final int TYPE_DATA_MANAGER = 2;
	public static final int TYPE_DOWNLOAD_INFO = 3;

	public static final String CLASS_FOLDER_ACTIVITY = "com.evvenix.component.ui.activity.VideoDownloadManagerFolderActivity";
	public static final String CLASS_LOGIC_CTRL = "com.evvenix.component.controler.DownLoadLogicCtrl";
	public static final String CLASS_DATA_MANAGER = "com.evvenix.component.controler.VideoDownloadInfoDataManager";
	public static final String CLASS_DOWNLOAD_INFO = "com.evvenix.component.data.VideoDownloadInfo";

	public static final String KEY_INDEX_CONCAT = "index.concat";

	/**
	 * Maps each TYPE_ code to its class name. An unknown code yields null, which the callers treat
	 * as nothing to do.
	 */
	private HashMap<Integer, String> classNames = new HashMap<>();

	public DownloadBridge() {
		try {
			classNames.put(TYPE_FOLDER_ACTIVITY, CLASS_FOLDER_ACTIVITY);
			classNames.put(TYPE_LOGIC_CTRL, CLASS_LOGIC_CTRL);
			classNames.put(TYPE_DATA_MANAGER, CLASS_DATA_MANAGER);
			classNames.put(TYPE_DOWNLOAD_INFO, CLASS_DOWNLOAD_INFO);
		} catch (Exception ex) {
			//  ignore
		}
	}

	/**
	 * Does nothing if the type is unknown or the class cannot be loaded.
	 */
	public void startActivityByType(Activity from, int type, Bundle extra) {
		String className = classNames.get(type);
		if (!TextUtils.isEmpty(className)) {
			Class<?> target = null;
			try {
				target = Class.forName(className);
			} catch (Exception ex) {
				//  ignore
			}
			if (target != null) {
				ActivityNavigator.startActivity(from, target, extra);
			}
		}
	}

	public Object invokeMethod(String name, int type, Object[] values, Class<?>[] parameterTypes) {
		// Returned unchanged when the type is unknown, the class or method is missing, or the call
		// fails. A void target method also produces null through Method.invoke.
		Object result = "";
		String className = classNames.get(type);
		if (!TextUtils.isEmpty(className)) {
			Class<?> cls = null;
			try {
				cls = Class.forName(className);
			} catch (Exception ex) {
				//  ignore
			}
			try {
				// Needs a public no-argument constructor and makes a fresh instance on each call,
				// so no state is kept between invocations.
				Object obj = cls.getConstructor().newInstance();
				if (cls != null && obj != null) {
					// getDeclaredMethod finds only methods declared on that class itself, not
					// inherited ones, and parameterTypes must match exactly.
					Method m = cls.getDeclaredMethod(name, parameterTypes);
					m.setAccessible(true);
					result = m.invoke(obj, values);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Fills fields of a new download-info instance by private field name, so a renamed field
	 * throws and aborts the whole task. videoInfo and mUrl must be non-null.
	 */
	public void addDownloadTask(final Activity activity, String mUrl, String type, String state, String videoQuality, String videoName, VideoBean videoInfo) {
		try {
			final Class<?> cls = Class.forName(CLASS_DOWNLOAD_INFO);
			final Object videoDownloadInfo = cls.getConstructor().newInstance();
			Field mName = cls.getDeclaredField("mName");
			mName.setAccessible(true);
			mName.set(videoDownloadInfo, videoName);

			Field mVideoId;
			mVideoId = cls.getDeclaredField("mVideoId");
			mVideoId.setAccessible(true);
			mVideoId.set(videoDownloadInfo, videoInfo.getId());

			Field mQuality = cls.getDeclaredField("mQuality");
			mQuality.setAccessible(true);
			mQuality.set(videoDownloadInfo, videoQuality);

			Field mFlag;
			mFlag = cls.getDeclaredField("mFlag");
			mFlag.setAccessible(true);
			// Checked in order, so the first match wins. For example, "x/index.concat.mp4"
			// contains "mp4" and gets flag 0 before the index.concat test is reached.
			if (mUrl.contains("m3u8")) {
				mFlag.set(videoDownloadInfo, 1);
			} else if (mUrl.contains("mp4")) {
				mFlag.set(videoDownloadInfo, 0);
			} else if (mUrl.contains(KEY_INDEX_CONCAT)) {
				mFlag.set(videoDownloadInfo, 2);
			} else {
				mFlag.set(videoDownloadInfo, 0);
			}

			// A non-numeric state is logged and leaves size at 0. The total-size field is then
			// left at its default.
			int size = 0;
			try {
				if (!TextUtils.isEmpty(state)) {
					size = Integer.parseInt(state);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (size != 0) {
				Field mTotalSize;
				mTotalSize = cls.getDeclaredField("mTotalSize");
				mTotalSize.setAccessible(true);
				mTotalSize.set(videoDownloadInfo, size);
			}

			Field mVideoUrl = cls.getDeclaredField("mVideoUrl");
			mVideoUrl.setAccessible(true);
			mVideoUrl.set(videoDownloadInfo, mUrl);

			Field mImageUrl = cls.getDeclaredField("mImageUrl");
			mImageUrl.setAccessible(true);
			mImageUrl.set(videoDownloadInfo, videoInfo.getImage_url());

			Field mSourceUrl = cls.getDeclaredField("mSourceUrl");
			mSourceUrl.setAccessible(true);
			mSourceUrl.set(videoDownloadInfo, videoInfo.getSource_url());

			Field mParseType = cls.getDeclaredField("mParseType");
			mParseType.setAccessible(true);
			mParseType.set(videoDownloadInfo, videoInfo.getSource_url());
			// An empty parse type is stored as "0".
			if (TextUtils.isEmpty(videoInfo.getParse_type())) {
				mParseType.set(videoDownloadInfo, "0");
			} else {
				mParseType.set(videoDownloadInfo, videoInfo.getParse_type());
			}

			Field mState = cls.getDeclaredField("mState");
			mState.setAccessible(true);
			// The new task starts with state 0.
			mState.set(videoDownloadInfo, 0);

			// The controller call is posted to the activity's UI thread; the field setup above
			// runs on the caller's thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Class<?> ctrlClass = Class.forName(CLASS_LOGIC_CTRL);
						Object obj = ctrlClass.getConstructor().newInstance();
						// The method is looked up with the download-info class as its single
						// parameter type, matching the object built above.
						Method method = ctrlClass.getDeclaredMethod("startDownloadTaskWithCheck", cls);
						method.setAccessible(true);
						method.invoke(obj, videoDownloadInfo);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
