/*
 * Reads and flips one boolean in a private SharedPreferences file that marks traffic-saving mode
 * as on or off, defaulting to off when it was never written. The read can be limited to non-Wi-Fi
 * networks, and an overload without a Context uses the top activity instead.
 */
package com.evvenix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvenix.support.component.util.AndroidDeviceUtils;
import com.evvenix.ui.BaseActivity;

public class SaveTrafficPrefs {
	// 节流模式设置所用的SharedPreferences名称和键
	private static String PREF_NAME = "SAVENETWORK_SP_NAME";
	private static String KEY_ENABLED = "SAVENETWORK_ENABLE_SP_KEY";

	public static boolean isSaveTrafficEnabled(Context context, boolean onlyMobileMode) {
		boolean isSaveTraffic = false;
		if (onlyMobileMode) {
			// On Wi-Fi the stored flag is ignored and the result stays false; any other network
			// type reads the flag.
			if (!"WIFI".equals(AndroidDeviceUtils.getNetworkType(context))) {
				isSaveTraffic = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(
						KEY_ENABLED, false);
			}
		} else {
			isSaveTraffic = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED,
					false);
		}

		return isSaveTraffic;
	}

	/**
	 * 是否开启了节流模式
	 * 
	 * @param onlyMobileMode
	 *            是否是2/3/4G模式,true的话2/3/4G上时才进行节流
	 * @return
	 */
	public static boolean isSaveTrafficEnabled(boolean onlyMobileMode) {
		boolean isSaveTraffic = false;
		// With no top activity the result is false and preferences are not read.
		if (BaseActivity.getTopActivity() != null) {
			isSaveTraffic = isSaveTrafficEnabled(BaseActivity.getTopActivity(), onlyMobileMode);
		}
		return isSaveTraffic;
	}

	/**
	 * 切换节流模式开关
	 * 
	 * @return
	 */
	public static boolean toggleSaveTraffic(Context context) {
		// Reads the current value, inverts it and writes it back with apply(), which returns
		// before the disk write finishes; the new value is returned.
		boolean isSaveTraffic = !context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED,
				false);
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_ENABLED, isSaveTraffic);
		editor.apply();
		return isSaveTraffic;
	}
}
