/*
 * Shares to WeChat friends through BasePlatform, choosing an image, text or webpage share type
 * from the content.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum;

public class WXFriendPlatform extends BasePlatform {

    public WXFriendPlatform(Context context) {
        super(context);
    }

    @Override
    protected Platform createPlatform(Context context) {
        return ShareSDK.getPlatform(context, Wechat.NAME);
    }

    @Override
    protected Platform.ShareParams createShareParams(ShareContent shareContent) {
        Wechat.ShareParams params = new Wechat.ShareParams();
        // The share starts as an image share; the image source is the first present of a Bitmap, a
        // local path from getUrl and a URL from getTitle. When none exists, it falls back to a
        // text share.
        params.setShareType(Platform.SHARE_IMAGE);
        if (shareContent.getImage() != null) {
            //分享图片，Bitmap
            params.setImageData(shareContent.getImage());
        } else if (!TextUtils.isEmpty(shareContent.getUrl())) {
            //分享图片，本地地址
            params.setImagePath(shareContent.getUrl());
        } else if (!TextUtils.isEmpty(shareContent.getTitle())) {
            //分享图片，URL地址
            params.setImageUrl(shareContent.getTitle());
        } else {
            params.setShareType(Platform.SHARE_TEXT);
        }

        // A content type of -1 means unspecified: with a non-empty site URL it becomes a webpage
        // share, overriding the image choice, while any other value is used directly. For example,
        // -1 with no image and no site URL stays SHARE_TEXT.
        if (shareContent.getContentType() == -1 && !TextUtils.isEmpty(shareContent.getSiteUrl())) {
            //未指定分享类型且有链接时按网页分享
            params.setShareType(Platform.SHARE_WEBPAGE);
        } else if (shareContent.getContentType() != -1) {
            params.setShareType(shareContent.getContentType());
        }

        // Title, text and link are set whatever the share type is.
        params.setTitle(shareContent.getTitleUrl());
        params.setText(shareContent.getText());
        params.setUrl(shareContent.getSiteUrl());
        return params;
    }

    @Override
    public ShareEnum.PlatformType getPlatformType() {
        return ShareEnum.PlatformType.WX_FRIEND;
    }
}
