/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent). The served SDK lacks
 * updateOnlineConfig, which the app calls, and analytics is an outside service that is not rebuilt
 * here: this class offers the members the app calls and only writes them to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void openActivityDurationTrack(boolean enabled) {
        Log.d(TAG, "openActivityDurationTrack " + enabled);
    }

    public static void updateOnlineConfig(Context context) {
        Log.d(TAG, "updateOnlineConfig");
    }

    public static void reportError(Context context, String error) {
        Log.e(TAG, "reportError " + error);
    }
}
