/*
 * Decides per version kind whether an update is due by comparing the number saved in
 * SharedPreferences with the number in a local version JSON from VersionUtils. Both values are
 * parsed as longs, and an absent value counts as 0. hasUpdate caches its last answer for one enum
 * and recomputes when asked about a different one. setVersion stores a new local number and clears
 * that cache.
 */
package com.evvenix.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evvenix.AppGlobals;
import com.evvenix.support.component.util.VersionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *          版本控制（比较本地保存的版本号与版本配置中的版本号）
 *
 */
public class VersionManager {

	private static final String PREFS_NAME = "version_manager";
	private static final String TRUE_VALUE = "1";
	private static final String FALSE_VALUE = "0";
	private static final String VALUE_KEY = "version_value";

	/**
	 * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile VersionManager instance = null;
	private Context context;
	/**
	 * Cached result of hasUpdate for cachedEnum; empty means not yet computed,
	 * and setVersion clears it.
	 */
	private String cachedValue = "";
	private VersionEnum cachedEnum = null;

	/**
	 * Reads its context from AppGlobals, so that must be set up before the first getInstance call.
	 */
	public VersionManager() {
		context = AppGlobals.getInstance().getContext();
	}

	public static VersionManager getInstance() {
		if (instance == null) {
			synchronized (VersionManager.class) {
				if (instance == null) {
					instance = new VersionManager();
				}
			}
		}
		return instance;
	}

	public void setVersion(VersionEnum versionEnum, String value) {
		cachedValue = "";
		try {
			SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			// apply() writes in the background, but the in-memory preferences already hold the
			// value, so an immediate getVersion sees it.
			editor.putString(getPrefKey(versionEnum), value);
			editor.apply();
		} catch (Exception ex) {

		}
	}

	/**
	 * 返回本地版本
	 *
	 * @param versionEnum
	 * @return
	 */
	public String getVersion(VersionEnum versionEnum) {
		String version = "";
		try {
			SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			version = pref.getString(getPrefKey(versionEnum), "");
		} catch (Exception ex) {

		}
		return version;
	}

	/**
	 * 获取最新版本
	 *
	 * @param versionEnum
	 * @return
	 */
	public String getLatestVersion(VersionEnum versionEnum) {
		return compareVersion(versionEnum, VALUE_KEY);
	}

	/**
	 * 检查某一项是否需要更新
	 */
	public boolean hasUpdate(VersionEnum versionEnum) {
		// A cached "" also triggers recomputation. That happens when parsing fails, and because ""
		// is not "0", hasUpdate then returns true.
		if (TextUtils.isEmpty(cachedValue) || cachedEnum != versionEnum) {
			cachedValue = compareVersion(versionEnum, "");
			cachedEnum = versionEnum;
		}

		return !FALSE_VALUE.equals(cachedValue);
	}

	/**
	 * With key VALUE_KEY, returns the larger of the two numbers as a string. With any other key,
	 * returns "1" if the JSON value is larger and "0" otherwise. For example, stored 3 and JSON 5
	 * give "5" or "1", while stored 3 and JSON 2 give "3" or "0". A non-numeric value returns "".
	 */
	public String compareVersion(VersionEnum versionEnum, String key) {
		String version = getVersion(versionEnum);
		String jsonString = VersionUtils.getLocalVersionJson(context);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String result = "";
		try {
			String customValue = "";
			if (jsonObject != null) {
				// optString returns "" for a missing key, which is then treated as 0.
				customValue = jsonObject.optString(getPrefKey(versionEnum));
			}
			if (TextUtils.isEmpty(customValue)) {
				customValue = FALSE_VALUE;
			}
			if (TextUtils.isEmpty(version)) {
				version = FALSE_VALUE;
			}

			long value = Long.parseLong(customValue);
			long originalValue = Long.parseLong(version);
			// Equal values take the first branch, so a matching version reports "0".
			if (value <= originalValue) {
				if (VALUE_KEY.equals(key)) {
					result = originalValue + "";
				} else {
					result = FALSE_VALUE;
				}
			} else {
				if (VALUE_KEY.equals(key)) {
					result += value;
				} else {
					result = TRUE_VALUE;
				}
			}
		} catch (Exception ex) {

		}
		return result;
	}

	/**
	 * Gives the shared key used both for the saved preference and for the JSON field.
	 * VIDEO_VERSION maps to the empty string.
	 */
	public String getPrefKey(VersionEnum versionEnum) {
		String prefKey = "";
		switch (versionEnum) {
			case VIDEO_VERSION:
				prefKey = "";
				break;
			case DATA_VERSION:
				prefKey = "packdata_version";
				break;
			case LUA_VERSION:
				prefKey = "lua_version";
				break;
			default:

				break;
		}
		return prefKey;
	}
}
