/*
 * Turns a chosen platform into a share. When a PlatformListener is set, the choice is handed to
 * it; otherwise a new wrapper for that platform is built from the panel's data provider and result
 * listener and its share() is started. A sharing flag, cleared each time the dialog is shown and
 * set once a share begins, decides whether a cancel is passed on to the OtherListener, so closing
 * the panel after a share has begun is not reported as a user cancel.
 */
package com.evvenix.share;

import android.content.Context;

import com.evvenix.share.interfaces.ShareEnum.Other;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;
import com.evvenix.share.platform.CopyPlatform;
import com.evvenix.share.platform.MorePlatform;
import com.evvenix.share.platform.QQPlatform;
import com.evvenix.share.platform.QZonePlatform;
import com.evvenix.share.platform.WXFriendPlatform;
import com.evvenix.share.platform.WXMomentsPlatform;
import com.evvenix.share.platform.WeiBoPlatform;

/**
 * 分享的选择菜单类，提供至各个平台，有监听器
 */
public final class ShareMenu extends SharePanel {

    /**
     * Null by default; when set, it takes every platform choice and no share is started here.
     */
    private PlatformListener platformListener = null;

    /**
     * Receives CANCEL only while no share has begun since the dialog was last shown.
     */
    private OtherListener otherListener = null;

    /**
     * Tells a user's cancel apart from the panel closing after a share has started.
     */
    private boolean sharing = false;

    public ShareMenu(Context context) {
        super(context);
    }

    /**
     * 设置其它操作的监听器
     */
    public void setOtherListener(OtherListener listener) {
        this.otherListener = listener;
    }

    /**
     * 设置平台选择的监听器
     */
    public void setPlatformListener(PlatformListener listener) {
        this.platformListener = listener;
    }

    @Override
    protected void showDialog() {
        // Cleared before showing, so each opening of the menu starts out not sharing.
        sharing = false;
        super.showDialog();
    }

    @Override
    protected void onPlatformSelected(PlatformType platform) {
        // A panel click goes through shareToPlatform, which checks the listener again; the panel
        // is dismissed on either path.
        if (platformListener != null) {
            platformListener.onPlatformSelected(platform);
        } else {
            shareToPlatform(platform);
        }
        dismiss();
    }

    @Override
    protected void onOtherAction(Other other) {
        switch (other) {
            case CANCEL:
                dismiss();
                // After a share has begun, a CANCEL only dismisses the panel and does not reach
                // otherListener.
                if (otherListener != null && !sharing) {
                    otherListener.onOtherAction(Other.CANCEL);
                    break;
                }
                // Otherwise falls through and dismisses again
            default:
                dismiss();
                break;
        }
    }

    @Override
    public void shareToPlatform(PlatformType platform) {
        // With a listener set, shareViaMenu also only reports the choice, and the flag stays
        // unchanged.
        if (platformListener != null) {
            platformListener.onPlatformSelected(platform);
        } else {
            // A null platform starts nothing and leaves the flag unchanged; the switch below would
            // fail on null.
            if (platform == null) {
                return;
            }
            // Set before the share starts, so a cancel that arrives while the share is running is
            // not passed on.
            sharing = true;
            switch (platform) {
                case WX_FRIEND:
                    WXFriendPlatform wxFriendPlatform = new WXFriendPlatform(getContext());
                    wxFriendPlatform.setDataProvider(resultListener);
                    wxFriendPlatform.setShareListener(dataProvider);
                    wxFriendPlatform.share();
                    break;
                case WX_MOMENTS:
                    WXMomentsPlatform wxMomentsPlatform = new WXMomentsPlatform(getContext());
                    wxMomentsPlatform.setDataProvider(resultListener);
                    wxMomentsPlatform.setShareListener(dataProvider);
                    wxMomentsPlatform.share();
                    break;
                case Q_ZONE:
                    QZonePlatform qzonePlatform = new QZonePlatform(getContext());
                    qzonePlatform.setDataProvider(resultListener);
                    qzonePlatform.setShareListener(dataProvider);
                    qzonePlatform.share();
                    break;
                case QQ:
                    QQPlatform qqPlatform = new QQPlatform(getContext());
                    qqPlatform.setDataProvider(resultListener);
                    qqPlatform.setShareListener(dataProvider);
                    qqPlatform.share();
                    break;
                case SINA_WEIBO:
                    WeiBoPlatform weiBoPlatform = new WeiBoPlatform(getContext());
                    weiBoPlatform.setDataProvider(resultListener);
                    weiBoPlatform.setShareListener(dataProvider);
                    weiBoPlatform.share();
                    break;
                // MORE and COPY_LINK take setActionListener where the social platforms take
                // setShareListener.
                case MORE:
                    MorePlatform morePlatform = new MorePlatform(getContext());
                    morePlatform.setDataProvider(resultListener);
                    morePlatform.setActionListener(dataProvider);
                    morePlatform.share();
                    break;
                case COPY_LINK:
                    CopyPlatform copyPlatform = new CopyPlatform(getContext());
                    copyPlatform.setDataProvider(resultListener);
                    copyPlatform.setActionListener(dataProvider);
                    copyPlatform.share();
                    break;
                // Any other platform type marks sharing as started but shares nothing.
                default:
                    break;
            }
        }
    }

    /**
     * Lets a caller take over handling of each platform choice instead of the built-in share.
     */
    public interface PlatformListener {
        void onPlatformSelected(PlatformType platform);
    }

    /**
     * Receives actions that are not tied to a platform; ShareMenu sends only CANCEL.
     */
    public interface OtherListener {
        void onOtherAction(Other action);
    }

}
