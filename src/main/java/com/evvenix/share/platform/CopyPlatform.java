/*
 * Copies a share link to the clipboard through the BaseFunctionPlatform pipeline, reporting
 * COMPLETE or ERROR according to the clipboard helper's result.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.utils.ClipboardImageUtils;

public class CopyPlatform extends BaseFunctionPlatform {

    public CopyPlatform(Context context) {
        super(context);
    }

    @Override
    protected boolean doShare(ShareContent shareContent) {
        // Picks the first non-empty value of site URL, site and image path; for example, an empty
        // site URL with site "x" copies "x". When all three are empty, an empty string is copied.
        String temp = "";
        if (!TextUtils.isEmpty(shareContent.getSiteUrl())) {
            temp = shareContent.getSiteUrl();
        } else if (!TextUtils.isEmpty(shareContent.getSite())) {
            temp = shareContent.getSite();
        } else if (!TextUtils.isEmpty(shareContent.getImagePath())) {
            temp = shareContent.getImagePath();
        }

        return ClipboardImageUtils.copyToClipboard(getContext(), temp);
    }

    @Override
    public ShareEnum.PlatformType getPlatformType() {
        return ShareEnum.PlatformType.COPY_LINK;
    }

}
