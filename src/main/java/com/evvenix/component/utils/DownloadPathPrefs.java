/*
 * Lazily created singleton wrapping a private SharedPreferences file. getInstance must run before
 * any other method, since the static prefs is set only there, by the first caller's context.
 */
package com.evvenix.component.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadPathPrefs {

    private static final String prefsName = "download_path_key";
    private static DownloadPathPrefs instance;
    public static SharedPreferences prefs;

    public static DownloadPathPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadPathPrefs();
            prefs = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        String value = prefs.getString(key, null);
        // A stored empty string counts as missing, so both cases return defaultValue.
        return value == null || "".equals(value) ? defaultValue : value;
    }

    public boolean putString2(String key, String value) {
        // commit writes synchronously and returns whether the write succeeded.
        return prefs.edit().putString(key, value).commit();
    }

    public boolean remove2(String key) {
        return prefs.edit().remove(key).commit();
    }
}
