/*
 * Shares to QQ through the ShareSDK flow in BasePlatform, supplying the QQ platform and
 * QQ-specific parameters.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum;

public class QQPlatform extends BasePlatform {


    public QQPlatform(Context context) {
        super(context);
    }

    @Override
    protected Platform createPlatform(Context context) {
        return ShareSDK.getPlatform(context, QQ.NAME);
    }

    @Override
    protected Platform.ShareParams createShareParams(ShareContent shareContent) {
        Platform.ShareParams params = new QQ.ShareParams();
        //分享的标题
        params.setTitle(shareContent.getTitleUrl());
        // The title link falls back to getSite when getSiteUrl is empty, and is set even when both
        // are empty.
        if (!TextUtils.isEmpty(shareContent.getSiteUrl())) {
            params.setTitleUrl(shareContent.getSiteUrl());
        } else {
            params.setTitleUrl(shareContent.getSite());
        }
        //分享的文字
        params.setText(shareContent.getText());
        // The image follows applyImage's non-compat rule: a Bitmap or a local URL gives an image
        // path, otherwise getTitle is sent as the image URL.
        applyImage(params, shareContent, false);
        return params;
    }

    @Override
    public ShareEnum.PlatformType getPlatformType() {
        return ShareEnum.PlatformType.QQ;
    }
}
