package com.evvenix;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.Map;

/**
 * Process-wide values that the request layer and the emoji code read: the Application, the decoded
 * default emoji bitmaps, and the session values: the user id ("0" when logged out), the user token,
 * the id sent as deviceId (push id, or the id from DeviceIdManager) and the user's emoji list.
 */
public class AppGlobals {

    private static AppGlobals instance;

    private Application application;
    private Map<String, Bitmap> imageCache;
    private String userId;
    private String userToken;
    private String deviceId;
    private String userEmoji;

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

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * The device id is what requests send as deviceId.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setUserEmoji(String userEmoji) {
        this.userEmoji = userEmoji;
    }

    public String getUserEmoji() {
        return userEmoji;
    }
}
