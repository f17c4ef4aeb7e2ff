package com.evvenix.support.component.util;

import android.content.Context;

import com.evvenix.support.R;

/**
 * The network checks used before a request: whether a network is up, its type name, and the
 * standard "not connected" toast. The state itself comes from NetworkUtils.
 */
public class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /** "WIFI", "2G", "3G", "4G", the mobile subtype name, or "" when not connected. */
    public static String getNetworkType(Context context) {
        return NetworkUtils.getNetworkTypeName(context);
    }

    public static void showNetworkErrorTip(Context context) {
        ToastUtil.showShort(context, context.getString(R.string.NETWORK_NOT_CONNECTED));
    }
}
