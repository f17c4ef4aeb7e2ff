/*
 * Builds and starts a request queue that pairs a disk cache in the app's cache directory with a
 * network layer over either the given HTTP stack or a default one. The queue is already running
 * when it is returned.
 */
package com.evvenix.support.component.volley.toolbox;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evvenix.support.component.volley.HttpStack;
import com.evvenix.support.component.volley.RequestQueue;

import java.io.File;

import org.apache.http.impl.client.HttpClients;

/**
 * Helper class that creates and starts request queues.
 */
public class RequestQueues {
    /**
     * Default on-disk cache directory.
     */
    private static final String DEFAULT_CACHE_DIR = "volley";

    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
        // The cache lives in a "volley" subfolder of the app cache directory.
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

        // Fallback user agent, kept when the package lookup fails. For package a.b with
        // versionCode 7 it becomes a.b/7.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // A null stack is chosen by API level: HurlStack from Gingerbread up, otherwise an
        // HttpClient stack. Only the HttpClient stack receives the user agent built above.
        if (stack == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                stack = new HurlStack();
            } else {
                stack = new HttpClientStack(HttpClients.custom().setUserAgent(userAgent).build());
            }
        }

        BasicNetwork network = new BasicNetwork(stack);

        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        queue.start();

        return queue;
    }

    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, null);
    }
}
