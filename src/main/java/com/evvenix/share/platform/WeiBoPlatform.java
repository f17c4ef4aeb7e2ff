/*
 * Shares to Sina Weibo through BasePlatform, carrying the link inside the post text rather than in
 * a separate field.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum;

public class WeiBoPlatform extends BasePlatform {

    public WeiBoPlatform(Context context) {
        super(context);
    }

    @Override
    protected Platform createPlatform(Context context) {
        return ShareSDK.getPlatform(context, SinaWeibo.NAME);
    }

    @Override
    protected Platform.ShareParams createShareParams(ShareContent shareContent) {
        SinaWeibo.ShareParams params = new SinaWeibo.ShareParams();
        // The link is the first non-empty value of site URL, site and image path, appended to the
        // text with no separator; when all are empty, only the text is posted.
        String temp = "";
        if (!TextUtils.isEmpty(shareContent.getSiteUrl())) {
            temp = shareContent.getSiteUrl();
        } else if (!TextUtils.isEmpty(shareContent.getSite())) {
            temp = shareContent.getSite();
        } else if (!TextUtils.isEmpty(shareContent.getImagePath())) {
            temp = shareContent.getImagePath();
        }

        params.setText(shareContent.getText() + temp);
        // The image follows applyImage's non-compat rule.
        applyImage(params, shareContent, false);
        return params;
    }

    @Override
    public ShareEnum.PlatformType getPlatformType() {
        return ShareEnum.PlatformType.SINA_WEIBO;
    }
}
