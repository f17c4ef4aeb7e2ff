package com.evvenix;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.Map;

/**
 * Process-wide values that the request layer and the emoji code read: the Application, the decoded
 * default emoji bitmaps, and the session slots. The slots keep the meanings their writers give them:
 * channel holds the user id ("0" when logged out), userId holds the user token, token holds the id
 * sent as deviceId (push id, or the id from DeviceIdManager), sessionId holds the user's emoji list.
 */
public class AppGlobals {

    private static AppGlobals instance;

    private Application application;
    private Map<String, Bitmap> imageCache;
    private String channel;
    private String userId;
    private String token;
    private String sessionId;

    public static synchronized AppGlobals getInstance() {
        if (instance == null) {
            instance = new AppGlobals();
        }
        return instance;
    }

    private AppGlobals() {
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Context getContext() {
        return application;
    }

    public void setImageCache(Map<String, Bitmap> imageCache) {
        this.imageCache = imageCache;
    }

    public Map<String, Bitmap> getImageCache() {
        return imageCache;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * The device id is what requests send as deviceId, which they read through getToken.
     */
    public void setDeviceId(String deviceId) {
        this.token = deviceId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
