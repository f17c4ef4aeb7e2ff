/*
 * Concrete ShareManager whose dispatch hooks each forward straight to the menu or the SDK target
 * with no further logic, so every public ShareManager call runs immediately on the object it
 * names. The class is final, so this forwarding cannot be altered by subclassing.
 */
package com.evvenix.share;

import android.content.Context;

import com.evvenix.share.interfaces.ShareCountListener;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;

/**
 * 分享功能的统一入口
 */
public final class ShareDispatcher extends ShareManager {

    public ShareDispatcher(Context context) {
        super(context);
    }

    @Override
    protected void dispatchSdkShare(SdkShareTarget sdkTarget, PlatformType target) {
        sdkTarget.shareTo(target);
    }

    @Override
    public void dispatchMenu(ShareMenu menu) {
        // ShareMenu.showDialog resets its sharing flag before the dialog shows, so each menu
        // opening starts out not sharing.
        menu.showDialog();
    }

    @Override
    protected void dispatchMenuShare(ShareMenu menu, PlatformType target) {
        // Shares at once without showing the panel, unless the menu has a PlatformListener, which
        // then takes the choice.
        menu.shareToPlatform(target);
    }

    @Override
    protected void dispatchSdkLogout(SdkShareTarget shareDispatcher) {
        shareDispatcher.logoutAll();
    }

    @Override
    protected void dispatchSdkRemove(SdkShareTarget shareDispatcher, PlatformType platform) {
        shareDispatcher.logoutPlatform(platform);
    }

    @Override
    protected void dispatchSdkQuery(SdkShareTarget shareDispatcher, PlatformType[] platform,
            ShareCountListener callback) {
        shareDispatcher.queryPlatforms(platform, callback);
    }
}
