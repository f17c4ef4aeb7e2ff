package com.evvenix.support.component.volley;

import android.util.Log;

/**
 * Log helper of the request layer.
 */
public class VolleyLog {
    public static final String TAG = "Volley";

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
