/*
 * Thin wrappers over android.util.Log, one per log level, that prefix every message with the
 * calling thread's numeric id and a space. Each wrapper then returns Log's int result unchanged,
 * so callers see the same return value as a direct Log call.
 */
package com.aldatro.bus.tools.visibility_utils.c;

import android.util.Log;

/**
 * <p/>
 * 简化版Logger类, 日志前加上线程id
 */
public class Logger {
    public static int error(String tag, String message) {
        message = addThreadPrefix(message);

        return Log.e(tag, message);
    }

    public static int error(String tag, String message, Throwable throwable) {
        message = addThreadPrefix(message);

        return Log.e(tag, message, throwable);
    }

    public static int warn(String tag, String message) {
        message = addThreadPrefix(message);

        return Log.w(tag, message);
    }

    public static int info(String tag, String message) {
        message = addThreadPrefix(message);

        return Log.i(tag, message);
    }

    public static int debug(String tag, String message) {
        message = addThreadPrefix(message);

        return Log.d(tag, message);
    }

    public static int verbose(String tag, String message) {
        message = addThreadPrefix(message);

        return Log.v(tag, message);
    }

    /**
     * For example, a message "start" logged from thread 1 becomes "1 start". A null message
     * becomes "1 null", because string concatenation turns null into that text.
     */
    private static String addThreadPrefix(final String message) {
        return Thread.currentThread().getId() + " " + message;
    }
}
