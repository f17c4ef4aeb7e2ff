/*
 * Hosts the share menu without a layout of its own: it reads the share fields from its launching
 * intent, builds a ShareDispatcher and shows the menu at once. Because it implements
 * ShareDataProvider and ShareResultListener, ShareManager registers it on the menu during
 * construction, so the menu later calls getShareData for content and onAction for outcomes. Most
 * outcomes show a toast and finish the activity, a menu cancel finishes it through the
 * other-action listener, and onStop finishes it too, so it never outlives leaving the foreground.
 */
package com.evvenix.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.evvenix.R;
import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareDataProvider;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ShareResultListener;
import com.evvenix.support.component.util.ToastUtil;

public class ShareActivity extends Activity implements ShareDataProvider, ShareResultListener {

    /**
     * Created in onCreate; onAction relies on it being set to reach the menu.
     */
    private ShareDispatcher controller = null;
    /**
     * The empty defaults are replaced in onCreate by getStringExtra, which returns null for a
     * missing extra, so these fields may be null; each later use checks them with
     * TextUtils.isEmpty, which covers both cases.
     */
    private String title = "";
    private String content = "";
    private String titleUrl = "";
    private String url = "";
    private String siteName = "";
    private String siteUrl = "";
    private Bitmap shareBitmap;
    private String imageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only takes effect before any content is added, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getIntent() != null) {
            title = getIntent().getStringExtra("TITLE");
            content = getIntent().getStringExtra("CONTENT");
            titleUrl = getIntent().getStringExtra("TITLE_URL");
            url = getIntent().getStringExtra("URL");
            siteName = getIntent().getStringExtra("SITE");
            siteUrl = getIntent().getStringExtra("SITE_URL");
            // Null when no bitmap was passed; getShareData then falls back to the launcher icon.
            shareBitmap = getIntent().getParcelableExtra("BITMAP");
            imageUrl = getIntent().getStringExtra("IMAGE_URL");
        }
        // The constructor also initialises ShareSDK and creates the menu, which must happen before
        // getMenu() is used below.
        controller = new ShareDispatcher(this);
        // Covers the menu's cancel action; the isFinishing check avoids asking a closing activity
        // to finish a second time.
        controller.getMenu().setOtherListener(new ShareMenu.OtherListener() {
            @Override
            public void onOtherAction(ShareEnum.Other action) {
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        controller.showMenu();
    }

    @Override
    public ShareContent getShareData(ShareEnum.PlatformType name) {
        // A new ShareContent is built for every request, so each platform gets its own object.
        ShareContent content = new ShareContent();
        if (!TextUtils.isEmpty(title)) {
            content.setTitleUrl(title);
        }
        // When no content text was passed, the share_title string is used as the text.
        if (TextUtils.isEmpty(this.content)) {
            content.setText(getResources().getString(R.string.share_title));
        } else {
            content.setText(this.content);
        }
        // This step runs after the title step, so for WX_MOMENTS it replaces whatever was set
        // there with the share_title string.
        switch (name) {
            case WX_MOMENTS:
                content.setTitleUrl(getResources().getString(R.string.share_title));
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(titleUrl)) {
            content.setSite(titleUrl);
        }
        if (!TextUtils.isEmpty(url)) {
            content.setSiteUrl(url);
        }
        content.setImage(shareBitmap != null ? shareBitmap : BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        if (!TextUtils.isEmpty(siteName)) {
            content.setImageUrl(siteName);
        }
        if (!TextUtils.isEmpty(siteUrl)) {
            content.setImagePath(siteUrl);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            content.setTitle(imageUrl);
        }
        return content;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // When another app comes to the front, as a share target usually does, this activity ends
        // instead of staying in the back stack.
        finish();
    }

    @Override
    public void onAction(ShareEnum.ActionType action, ShareEnum.PlatformType type) {
        // START only shows a toast and leaves the activity open; every other listed action ends
        // it.
        switch (action) {
            case START:
                ToastUtil.showShort(getApplicationContext(), getString(R.string.share_start));
                break;
            case COMPLETE:
                // finish() follows even when onPlatformComplete returns without finishing, as it
                // does for MORE.
                onPlatformComplete(type);
                finish();
                break;
            case ERROR:
                ToastUtil.showShort(getApplicationContext(), getString(R.string.share_error));
                finish();
                break;
            case ERROR_EMPTY_SHARE_DATA:
                ToastUtil.showShort(getApplicationContext(),
                        getString(R.string.share_empty_data));
                finish();
                break;
            case ERROR_NO_WX_CLIENT:
                ToastUtil.showShort(getApplicationContext(),
                        getString(R.string.share_error_no_wx_client));
                // The menu is dismissed explicitly here before the activity finishes.
                controller.getMenu().dismiss();
                finish();
                break;
            case ERROR_EMPYT_PLATFORM:
                ToastUtil.showShort(getApplicationContext(),
                        getString(R.string.share_empty_platform));
                finish();
                break;
            case CANCEL:
                finish();
                break;
            // Any other action type shows nothing and leaves the activity open.
            default:
                break;
        }
    }

    /**
     * MORE shows no toast; COPY_LINK shows the copy message and every other platform the success
     * message.
     */
    private void onPlatformComplete(ShareEnum.PlatformType platformType) {
        switch (platformType) {
            case COPY_LINK:
                ToastUtil.showShort(getApplicationContext(), getString(R.string.copy_success));
                finish();
                break;
            case MORE:
                break;
            default:
                ToastUtil.showShort(getApplicationContext(), getString(R.string.share_success));
                finish();
                break;
        }
    }
}
