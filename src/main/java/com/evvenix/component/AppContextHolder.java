/*
 * Keeps one process-wide application Context in a static field, set through setAppContext or else
 * taken from BaseApplication on the first read.
 */
package com.evvenix.component;

import android.content.Context;

import com.evvenix.ui.BaseApplication;

/**
 * Gets application context for using everywhere
 */
public class AppContextHolder {

    private static Context appContext;

    private AppContextHolder() {
    }

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        if (appContext == null) {
            // Lazy fallback used when setAppContext was never called.
            appContext = BaseApplication.appContext;
        }
        return appContext;
    }

    /**
     * 获取PackageName
     */
    public static final String getPackageName() {
        return getAppContext().getPackageName();
    }
}
