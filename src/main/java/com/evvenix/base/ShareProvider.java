/*
 * Abstract base for a provider of login, payment, sharing, authorization and raw HTTP-style
 * requests, each given an Android Context, plus init and release hooks. The listener and app id
 * are kept in static fields, so every provider instance shares one copy of each.
 */
package com.evvenix.base;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public abstract class ShareProvider {
    /**
     * Compare against this constant rather than a typed literal, because its value is spelled
     * exactly as it stands here.
     */
    public static final String MODE_MOBILE = "moblie_mode";
    public static final String MODE_BOTH = "both";
    public static final String MODE_WIFI = "wifi_mode";
    /**
     * Instance setters write these static fields, so calling them on one provider replaces the
     * listener and app id for all providers.
     */
    public static ProgressCallback shareListener;
    public static String appId;

    public void setShareListener(ProgressCallback listener) {
        shareListener = listener;
    }

    public void setAppId(String id) {
        appId = id;
    }

    public abstract void init(Context context);

    public abstract void login(Context context, String method, String returnParam);

    public abstract void pay(Context context, String method, String type, String params);

    public abstract void sendRequest(Context context, String method, String url, String headers, String body);

    public abstract void share(Context context, JSONObject params);

    /** Shares a link with a text; mode is MODE_MOBILE, MODE_WIFI or MODE_BOTH. */
    public abstract void share(Context context, String url, String content, String mode);

    public abstract void release();

    public abstract void authorize(Context context, String method, String returnParam, boolean flag);
}
