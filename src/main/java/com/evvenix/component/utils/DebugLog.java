package com.evvenix.component.utils;

import android.util.Log;

/**
 * Log wrapper of the download component: e/logError go to the error log, debug to the debug log.
 */
public class DebugLog {

    private DebugLog() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
