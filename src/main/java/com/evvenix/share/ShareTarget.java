/*
 * Base for share targets that holds a context and an optional status listener. Subclasses
 * implement sharing, status queries and logout for each platform; SdkShareTarget passes the status
 * listener to each platform login it starts.
 */
package com.evvenix.share;

import android.content.Context;

import com.evvenix.share.interfaces.ShareCountListener;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;
import com.evvenix.share.interfaces.ShareStatusListener;

/**
 * 分享目标，当前只实现了和sdk相关的分享目标
 */
public abstract class ShareTarget {

    /**
     * Null until set; subclasses read it through getStatusListener at the time of each operation.
     */
    private ShareStatusListener statusListener;

    private Context context;

    protected ShareTarget(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * 设置状态的监听器
     */
    public void setStatusListener(ShareStatusListener listener) {
        // A replaced listener applies to operations started after the change.
        this.statusListener = listener;
    }

    public ShareStatusListener getStatusListener() {
        return this.statusListener;
    }

    /**
     * 分享到平台
     */
    public abstract void shareTo(PlatformType target);

    /**
     * 查询平台列表的绑定和登录状态
     */
    public abstract void queryPlatforms(PlatformType[] platform, ShareCountListener callback);

    /**
     * 注销某平台用户
     */
    public abstract void logoutPlatform(PlatformType platform);

    /**
     * 注销所有平台
     */
    public abstract void logoutAll();
}
