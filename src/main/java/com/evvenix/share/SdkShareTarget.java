/*
 * Carries out account operations for share platforms through per-platform wrapper classes and
 * ShareSDK. shareTo starts a login on a new wrapper wired to the status listener inherited from
 * ShareTarget, logoutAll removes every valid account that ShareSDK lists, queryPlatforms gathers
 * authorization flags and nicknames for the callback, and logoutPlatform logs one platform out. No
 * wrapper is kept between calls; each operation builds its own.
 */
package com.evvenix.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.evvenix.share.interfaces.ShareCountListener;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;
import com.evvenix.share.platform.QQPlatform;
import com.evvenix.share.platform.QZonePlatform;
import com.evvenix.share.platform.WXFriendPlatform;
import com.evvenix.share.platform.WeiBoPlatform;

import java.util.ArrayList;

/**
 * 分享到sdk
 */
public class SdkShareTarget extends ShareTarget {

    public SdkShareTarget(Context context) {
        super(context);
    }

    @Override
    public void shareTo(PlatformType target) {
        // Only WX_FRIEND, QQ, SINA_WEIBO and Q_ZONE start a login; any other type, such as
        // WX_MOMENTS, does nothing and reports nothing.
        switch (target) {
            case WX_FRIEND:
                WXFriendPlatform wxFriendPlatform = new WXFriendPlatform(getContext());
                // The listener is whatever ShareTarget holds at this moment and is null if
                // setStatusListener was never called.
                wxFriendPlatform.setLoginListener(getStatusListener());
                wxFriendPlatform.login();
                break;
            case QQ:
                QQPlatform qqPlatform = new QQPlatform(getContext());
                qqPlatform.setLoginListener(getStatusListener());
                qqPlatform.login();
                break;
            case SINA_WEIBO:
                WeiBoPlatform weiBoPlatform = new WeiBoPlatform(getContext());
                weiBoPlatform.setLoginListener(getStatusListener());
                weiBoPlatform.login();
                break;
            case Q_ZONE:
                QZonePlatform qzonePlatform = new QZonePlatform(getContext());
                qzonePlatform.setLoginListener(getStatusListener());
                qzonePlatform.login();
                break;
            default:
                break;
        }
    }

    @Override
    public void logoutAll() {
        // ShareSDK must already be initialised with this context, which ShareManager does before
        // creating this object.
        Platform[] platforms = ShareSDK.getPlatformList(getContext());
        if (platforms != null) {
            for (Platform platform : platforms) {
                // Only platforms with a valid session have their account removed; the rest are
                // skipped.
                if (platform.isValid()) {
                    platform.removeAccount();
                }
            }
        }
    }

    @Override
    public void queryPlatforms(PlatformType[] platforms, ShareCountListener callback) {
        // Without a callback there is nowhere to report to, so no wrapper is created and nothing
        // is queried.
        if (callback != null) {
            ArrayList<Boolean> authorizeResult = new ArrayList<Boolean>();
            ArrayList<String> userNames = new ArrayList<String>();
            // Entries are added only for Q_ZONE and SINA_WEIBO, so the two lists run parallel to
            // those types alone: for [QQ, Q_ZONE, SINA_WEIBO] each list gets two entries, the
            // Q_ZONE result first.
            for (PlatformType platform : platforms) {
                switch (platform) {
                    case Q_ZONE:
                        QZonePlatform qzonePlatform = new QZonePlatform(getContext());
                        authorizeResult.add(qzonePlatform.isAuthorized());
                        userNames.add(qzonePlatform.getNickname());
                        break;
                    case SINA_WEIBO:
                        WeiBoPlatform weiBoPlatform = new WeiBoPlatform(getContext());
                        authorizeResult.add(weiBoPlatform.isAuthorized());
                        userNames.add(weiBoPlatform.getNickname());
                        break;
                    default:
                        break;
                }
            }
            // The caller receives its own platforms array back alongside the collected lists.
            callback.onPlatformsResult(platforms, authorizeResult, userNames);
        }
    }

    @Override
    public void logoutPlatform(PlatformType platform) {
        // Only Q_ZONE and SINA_WEIBO can be logged out one at a time; other types are ignored.
        switch (platform) {
            case Q_ZONE:
                QZonePlatform qzonePlatform = new QZonePlatform(getContext());
                qzonePlatform.logout();
                break;
            case SINA_WEIBO:
                WeiBoPlatform weibo = new WeiBoPlatform(getContext());
                weibo.logout();
                break;
            default:
                break;
        }
    }

}
