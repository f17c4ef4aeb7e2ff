/*
 * Shares to WeChat Moments through BasePlatform, using the same share-type selection as the WeChat
 * friends platform.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum;

public class WXMomentsPlatform extends BasePlatform {

    public WXMomentsPlatform(Context context) {
        super(context);
    }

    @Override
    protected Platform createPlatform(Context context) {
        return ShareSDK.getPlatform(context, WechatMoments.NAME);
    }

    @Override
    protected Platform.ShareParams createShareParams(ShareContent shareContent) {
        WechatMoments.ShareParams params = new WechatMoments.ShareParams();
        // An image share is the default; a Bitmap wins over a local path in getUrl, which wins
        // over a URL in getTitle, and with none of them the type drops to text.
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

        // Content type -1 plus a non-empty site URL forces a webpage share even when an image was
        // found; for example, a Bitmap with type -1 and a site URL shares a webpage. Any explicit
        // type replaces the computed one.
        if (shareContent.getContentType() == -1 && !TextUtils.isEmpty(shareContent.getSiteUrl())) {
            //未指定分享类型且有链接时按网页分享
            params.setShareType(Platform.SHARE_WEBPAGE);
        } else if (shareContent.getContentType() != -1) {
            params.setShareType(shareContent.getContentType());
        }

        // These fields are always filled, even for image-only shares.
        params.setTitle(shareContent.getTitleUrl());
        params.setText(shareContent.getText());
        params.setUrl(shareContent.getSiteUrl());
        return params;
    }

    @Override
    public ShareEnum.PlatformType getPlatformType() {
        return ShareEnum.PlatformType.WX_MOMENTS;
    }
}
