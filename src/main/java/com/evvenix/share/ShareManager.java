/*
 * Base for the share entry point: the constructor initialises ShareSDK and builds one ShareMenu
 * and one SdkShareTarget bound to the same context, and each public method checks its target and
 * hands it to an abstract dispatch hook, so subclasses decide how the operation runs. The status
 * listener goes to the SDK target, while the data provider and result listener go to the menu. A
 * context that already implements those interfaces is wired to the menu automatically, and the
 * setters can replace these later.
 */
package com.evvenix.share;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.evvenix.share.interfaces.ShareCountListener;
import com.evvenix.share.interfaces.ShareDataProvider;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;
import com.evvenix.share.interfaces.ShareResultListener;
import com.evvenix.share.interfaces.ShareStatusListener;

/**
 * 分享功能的统一入口
 */
public abstract class ShareManager {
    protected Context context;
    private ShareMenu menu;
    private SdkShareTarget sdkTarget;

    protected ShareManager(Context context) {
        // initSdk is overridable and runs during construction, before any subclass fields are set,
        // so an override must not depend on them.
        initialize(context);
    }

    /**
     * 初始化ShareManager
     */
    private void initialize(Context context) {
        this.context = context;
        // The SDK is initialised before the menu and target are built, so they find it ready.
        initSdk(this.context);
        menu = new ShareMenu(context);
        sdkTarget = new SdkShareTarget(context);
        // Automatic wiring happens only after the menu exists, since the setters do nothing while
        // the menu is null.
        if (context instanceof ShareDataProvider) setDataProvider((ShareDataProvider) context);
        if (context instanceof ShareResultListener) setResultListener((ShareResultListener) context);
    }

    /**
     * 初始化分享sdk
     */
    public void initSdk(Context context) {
        ShareSDK.initSDK(context);
    }

    /**
     * 终止分享sdk
     */
    public void stopSdk() {
        ShareSDK.stopSDK();
    }

    public Context getContext() {
        return this.context;
    }

    public ShareMenu getMenu() {
        return this.menu;
    }

    /**
     * 设置状态监听器
     */
    public void setStatusListener(ShareStatusListener listener) {
        if (sdkTarget != null) {
            sdkTarget.setStatusListener(listener);
        }
    }

    /**
     * 设置分享内容提供者
     */
    public void setDataProvider(ShareDataProvider provider) {
        if (menu != null) {
            menu.setDataProvider(provider);
        }
    }

    /**
     * 设置回调
     */
    public void setResultListener(ShareResultListener listener) {
        if (menu != null) {
            menu.setResultListener(listener);
        }
    }

    /**
     * 显示分享菜单，由外部调用
     */
    public void showMenu() {
        // Whether a dialog actually appears is up to the subclass hook; ShareDispatcher shows the
        // menu dialog.
        if (menu != null) {
            dispatchMenu(menu);
        }
    }

    /**
     * 通过sdk分享，由外部调用
     */
    public void shareViaSdk(PlatformType target) {
        if (sdkTarget != null) {
            dispatchSdkShare(sdkTarget, target);
        }
    }

    /**
     * Shares through the menu's platform logic without the user picking from the panel.
     */
    public void shareViaMenu(PlatformType target) {
        if (menu != null) {
            dispatchMenuShare(menu, target);
        }
    }

    /**
     * 注销所有的用户，由外部调用
     */
    public void logoutAll() {
        if (sdkTarget != null) {
            dispatchSdkLogout(sdkTarget);
        }
    }

    /**
     * 注销平台用户
     */
    public void logoutPlatform(PlatformType platform) {
        dispatchSdkRemove(sdkTarget, platform);
    }

    /**
     * 查询平台的授权状态和用户名，由外部调用
     */
    public void queryPlatforms(PlatformType[] platforms, ShareCountListener callback) {
        if (sdkTarget != null) {
            dispatchSdkQuery(sdkTarget, platforms, callback);
        }
    }

    /**
     * 弹出菜单
     */
    protected abstract void dispatchMenu(ShareMenu menu);

    /**
     * 从menu分享到平台
     */
    protected abstract void dispatchMenuShare(ShareMenu menu, PlatformType target);

    /**
     * 通过sdk分享到平台
     */
    protected abstract void dispatchSdkShare(SdkShareTarget sdkTarget, PlatformType target);

    /**
     * 注销所有的用户
     */
    protected abstract void dispatchSdkLogout(SdkShareTarget shareDispatcher);

    /**
     * 查询授权状态
     */
    protected abstract void dispatchSdkQuery(SdkShareTarget shareDispatcher,
            PlatformType[] platform, ShareCountListener callback);

    /**
     * 注销平台用户
     */
    protected abstract void dispatchSdkRemove(SdkShareTarget shareDispatcher, PlatformType platform);

}
