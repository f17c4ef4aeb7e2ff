package com.evvenix.support.component.util;

import android.content.Context;

/**
 * Reads the version JSON packed with the app (assets/version.json), which holds the data and Lua
 * versions the APK ships with, e.g. {"packdata_version":"1","lua_version":"1"}.
 */
public class VersionUtils {

    private static final String LOCAL_VERSION_FILE = "version.json";

    private VersionUtils() {
    }

    /**
     * The JSON text, or null when the asset is missing.
     */
    public static String getLocalVersionJson(Context context) {
        return AssetUtils.readAsset(context, LOCAL_VERSION_FILE);
    }
}
