package com.evvenix.component.utils;

import android.content.Context;

/**
 * Decides which throwables ExceptionHandler reports: only OutOfMemoryError, the case its
 * report ("OOM occurs!!!") is about.
 */
public class CrashFilter {

    private CrashFilter() {
    }

    public static boolean shouldReport(Context context, Throwable throwable) {
        return throwable instanceof OutOfMemoryError;
    }
}
