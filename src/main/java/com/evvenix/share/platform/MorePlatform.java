/*
 * Opens the system share chooser with a plain-text message built from the content's text and a
 * link, using the BaseFunctionPlatform pipeline.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum;

public class MorePlatform extends BaseFunctionPlatform {
    private Intent shareIntent;

    public MorePlatform(Context context) {
        super(context);
    }

    @Override
    protected boolean doShare(ShareContent shareContent) {
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // The link falls back in the order site URL, site, image path, and is appended to the text
        // with no separator, so text "Hi " and site "u" give "Hi u".
        String temp = "";
        if (!TextUtils.isEmpty(shareContent.getSiteUrl())) {
            temp = shareContent.getSiteUrl();
        } else if (!TextUtils.isEmpty(shareContent.getSite())) {
            temp = shareContent.getSite();
        } else if (!TextUtils.isEmpty(shareContent.getImagePath())) {
            temp = shareContent.getImagePath();
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent.getText() + temp);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent chooserIntent = Intent.createChooser(shareIntent, "分享");
        getContext().startActivity(chooserIntent);
        // Success here means the chooser was launched, not that the user actually shared anything.
        return true;
    }

    @Override
    public ShareEnum.PlatformType getPlatformType() {
        return ShareEnum.PlatformType.MORE;
    }

}
