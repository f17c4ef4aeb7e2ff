/*
 * Shares to QZone through BasePlatform and treats a completion result that carries an errCode
 * entry as an error. The parameters follow the QQ layout, with site fields added.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum;

import java.util.HashMap;

public class QZonePlatform extends BasePlatform {

    public QZonePlatform(Context context) {
        super(context);
    }

    @Override
    protected Platform createPlatform(Context context) {
        return ShareSDK.getPlatform(context, QZone.NAME);
    }

    @Override
    protected Platform.ShareParams createShareParams(ShareContent shareContent) {
        QZone.ShareParams params = new QZone.ShareParams();
        //分享的标题
        params.setTitle(shareContent.getTitleUrl());
        // The title link prefers getSiteUrl and otherwise uses getSite, even when that is empty.
        if (!TextUtils.isEmpty(shareContent.getSiteUrl())) {
            params.setTitleUrl(shareContent.getSiteUrl());
        } else {
            params.setTitleUrl(shareContent.getSite());
        }
        //分享的文字
        params.setText(shareContent.getText());

        // The image is chosen by applyImage in non-compat mode.
        applyImage(params, shareContent, false);
        params.setSite(shareContent.getImageUrl());
        params.setSiteUrl(shareContent.getImagePath());
        return params;
    }

    @Override
    public ShareEnum.PlatformType getPlatformType() {
        return ShareEnum.PlatformType.Q_ZONE;
    }

    @Override
    protected void notifyLoginComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // notifyLoginComplete handles both share and login completions, so either one with errCode
        // present becomes ERROR_QZONE_RESULT_CODE, which BasePlatform reports to the active
        // listener as plain ERROR. Without errCode, the normal completion handling runs.
        if (hashMap != null && hashMap.get("errCode") != null) {
            notifyError(null, ERROR_QZONE_RESULT_CODE, null);
        } else {
            super.notifyLoginComplete(platform, i, hashMap);
        }
    }
}
