package com.evvenix.component.utils;

import android.util.Log;

/**
 * Log wrapper of the component utilities: log writes an info line, d a debug line with its
 * throwable.
 */
public class AppLog {

    private AppLog() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }
}
