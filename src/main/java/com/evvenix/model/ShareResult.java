package com.evvenix.model;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

/**
 * One SDK result (platform, status, data or error) handed from the SDK callback to the share layer's
 * handler.
 */
public class ShareResult {
    private Platform platform;
    private int status;
    private HashMap<String, Object> data;
    private Throwable throwable;

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public void setData(HashMap<String, Object> data) {
        this.data = data;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
