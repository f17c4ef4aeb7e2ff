/*
 * Static helpers that pass a tag and message to android.util.Log at five levels (error, info,
 * warn, debug and verbose), each returning Log's result. Each level has three forms: a plain
 * message, a message with a Throwable, and a format string with arguments. Two extra helpers print
 * a throwable's stack trace, or the trace of its direct cause, to standard error.
 */
package com.evvenix.anzoplayer.widget;

import android.util.Log;

import java.util.Locale;

public class AppLog {
    public static final boolean ENABLE_ERROR = true;
    public static final boolean ENABLE_INFO = true;
    public static final boolean ENABLE_WARN = true;
    public static final boolean ENABLE_DEBUG = true;
    public static final boolean ENABLE_VERBOSE = true;

    public static int logError(String tag, String msg)
    {
        return Log.e(tag, msg);
    }

    public static int logError(String tag, String msg, Throwable t)
    {
        return Log.e(tag, msg, t);
    }

    /**
     * The arguments are formatted with Locale.US, so digits and separators stay the same whatever
     * the device locale. A format that does not match its arguments makes String.format throw
     * before anything is logged. A call with exactly (tag, msg, throwable) binds to the Throwable
     * overload, not this varargs one.
     */
    public static int logError(String tag, String format, Object... args)
    {
        return Log.e(tag, String.format(Locale.US, format, args));
    }

    public static int logInfo(String tag, String msg)
    {
        return Log.i(tag, msg);
    }

    public static int logInfo(String tag, String msg, Throwable t)
    {
        return Log.i(tag, msg, t);
    }

    public static int logInfo(String tag, String format, Object... args)
    {
        return Log.i(tag, String.format(Locale.US, format, args));
    }

    public static int logWarn(String tag, String msg)
    {
        return Log.w(tag, msg);
    }

    public static int logWarn(String tag, String msg, Throwable t)
    {
        return Log.w(tag, msg, t);
    }

    public static int logWarn(String tag, String format, Object... args)
    {
        return Log.w(tag, String.format(Locale.US, format, args));
    }

    public static int logDebug(String tag, String msg)
    {
        return Log.d(tag, msg);
    }

    public static int logDebug(String tag, String msg, Throwable t)
    {
        return Log.d(tag, msg, t);
    }

    public static int logDebug(String tag, String format, Object... args)
    {
        return Log.d(tag, String.format(Locale.US, format, args));
    }

    public static int logVerbose(String tag, String msg)
    {
        return Log.v(tag, msg);
    }

    public static int logVerbose(String tag, String msg, Throwable t)
    {
        return Log.v(tag, msg, t);
    }

    public static int logVerbose(String tag, String format, Object... args)
    {
        return Log.v(tag, String.format(Locale.US, format, args));
    }

    public static void printStackTrace(Throwable t)
    {
        t.printStackTrace();
    }

    /**
     * Prints the direct cause's trace when there is one, otherwise the throwable's own trace.
     * Deeper causes still appear through printStackTrace's own "Caused by" sections. A null
     * argument throws NullPointerException at getCause.
     */
    public static void printCause(Throwable t)
    {
        final Throwable cause = t.getCause();

        printStackTrace(cause != null ? cause : t);
    }
}
