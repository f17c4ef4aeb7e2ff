/*
 * Shows a share dialog for one piece of content and, when needed, a third-party login dialog, and
 * wires both dialogs to overridable hooks. Subclasses set the title, URL, content type and owning
 * user id through the protected setters, then call setDialogType or showShareIfOnline. The content
 * provider builds the per-platform ShareContent from the stored title when a platform is picked.
 * The result handler reports the stored URL and content type to the share layer. Each dialog
 * callback maps to a protected on… hook, which by default only dismisses the open dialog.
 */
package com.aldatro.bus.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.evvenix.base.AppContext;
import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ShareResultListener;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.aldatro.bus.R;
import com.aldatro.bus.ui.callback.ActionResultCallback;
import com.aldatro.bus.ui.callback.ShareCallback;
import com.aldatro.bus.ui.callback.ShareResultHandler;
import com.aldatro.bus.ui.dialog.ShareDialog;
import com.aldatro.bus.ui.dialog.ThirdLoginDialog;

public class ShareController {

    protected final int loginRequestCode = 1001;
    protected final int shareRequestCode = 1002;
    protected final int authRequestCode = 1003;
    protected final int shareSuccessCode = 2001;
    protected final int shareFailureCode = 2002;

    private ShareResultListener shareContentProvider;

    private ShareCallback shareDialogListener;
    private ShareResultHandler shareDialogCallback;
    private ThirdLoginDialog loginDialog;
    private ActionResultCallback loginDialogListener;
    private ShareDialog shareDialog;

    // 当前帖子id
    private String shareUrl;
    // 当前帖子标题
    private String shareTitle;
    // 分享内容类型
    private int contentType;
    // 用户id
    private String loginUserId;

    protected int dialogType;

    protected FragmentActivity activity;
    protected ShareCallback listener;

    public ShareController(FragmentActivity activity) {
        // activity must be assigned before the init calls, because initShareDialogCallback passes
        // it to the ShareResultHandler constructor and getShareData reads its resources.
        this.activity = activity;
        initLoginListener();
        initShareContent();
        initShareDialogListener();
        initShareDialogCallback();
    }

    public ShareController() {
    }

    /**
     * Setting the type also opens the dialog right away if the network is up.
     */
    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
        showShareIfOnline();
    }

    public void showShareIfOnline() {
        if (checkNetwork()) {
            showShareDialog();
        }
    }

    public void setListener(ShareCallback listener) {
        this.listener = listener;
    }

    private void initLoginListener() {
        loginDialogListener = new ActionResultCallback() {

            @Override
            public void onActionSuccess(int resultCode, String platformType) {
                onLoginSucceeded(resultCode, platformType);
            }

            @Override
            public void onActionFailed(int resultCode, String platformType) {
                onLoginFailed(resultCode, platformType);
            }
        };
    }

    private void initShareContent() {
        shareContentProvider = new ShareResultListener() {

            @Override
            public ShareContent getShareData(ShareEnum.PlatformType type) {
                // The bitmap is decoded on every platform pick, but the SINA_WEIBO branch never
                // attaches it.
                Bitmap bitmap = BitmapFactory.decodeResource(
                        activity.getResources(), R.drawable.ic_launcher);
                ShareContent shareContent = new ShareContent();
                String title = activity.getResources().getString(R.string.share_title);
                // An empty title falls back to a fixed string and is written back to the field, so
                // later shares and subclasses see that fallback.
                if (TextUtils.isEmpty(shareTitle)) {
                    shareTitle = activity.getResources().getString(R.string.about_share_title);
                }
                switch (type) {
                    case WX_FRIEND:
                    case QQ:
                    case Q_ZONE:
                    case COPY_LINK:
                        // Truncation also overwrites the field. Example: a 55-character title
                        // becomes its first 40 characters for this share and for every later one.
                        if (shareTitle.length() > 40) {
                            shareTitle = shareTitle.substring(0, 40);
                        }
                        shareContent.setTitleUrl(title);
                        shareContent.setText(shareTitle);
                        shareContent.setSiteUrl(activity.getResources().getString(R.string.about_share_siteurl));
                        shareContent.setImage(bitmap);
                        break;
                    case WX_MOMENTS:
                        if (shareTitle.length() > 40) {
                            shareTitle = shareTitle.substring(0, 40);
                        }
                        shareContent.setTitleUrl(shareTitle);
                        shareContent.setSiteUrl(activity.getResources().getString(R.string.about_share_titleurl));
                        shareContent.setImage(bitmap);
                        break;
                    case SINA_WEIBO:
                        if (shareTitle.length() > 40) {
                            shareTitle = shareTitle.substring(0, 20);
                        }
                        shareContent.setTitleUrl(title);
                        shareContent.setSiteUrl(activity.getResources().getString(R.string.about_share_titleurl));
                        shareContent.setText(String.format(
                                activity.getResources().getString(R.string.share_sina_content),
                                shareTitle));
                        break;
                    // Platforms not listed get an empty ShareContent.
                    default:
                        break;
                }
                return shareContent;
            }
        };
    }

    private void initShareDialogListener() {
        shareDialogListener = new ShareCallback() {

            @Override
            public void onShareStart(int type) {
                // Each of the three dialog callbacks forwards to a protected hook. Here the start
                // of sharing goes to onShareCompleted.
                onShareCompleted(type);
            }

            @Override
            public void onShareResult(int result, boolean favorite) {
                // Only the favorite flag is passed on; result is ignored.
                onShareToggled(favorite);
            }

            @Override
            public void onShareCancel(int requestCode) {
                onShareFailed(requestCode);
            }


        };
    }

    private void initShareDialogCallback() {
        shareDialogCallback = new ShareResultHandler(activity) {

            @Override
            public String getShareId() {
                // Both values are read when the share layer asks for them, so setters called after
                // construction still take effect.
                return shareUrl;
            }

            @Override
            public int getShareType() {
                return contentType;
            }

            @Override
            public void onAction(ShareEnum.ActionType action, ShareEnum.PlatformType from) {
                super.onAction(action, from);
            }
        };
    }

    protected boolean checkNetwork() {
        // On failure this also shows a short toast, so callers only need to stop on false.
        if (!NetworkUtils.isConnected(activity)) {
            ToastUtil.showShort(activity, "网络连接已断开，请稍候重试");
            return false;
        }
        return true;
    }

    protected boolean checkLoginOrShowDialog(int requestCode) {
        // When no user is logged in, any visible login dialog is replaced by a fresh one bound to
        // requestCode, and false tells the caller to wait. The outcome comes back through
        // loginDialogListener to onLoginSucceeded or onLoginFailed.
        if (!AppContext.getInstance().getUserManager().isLoggedIn()) {
            if (loginDialog != null && loginDialog.isDialogShowing()) {
                loginDialog.dismiss();
            }
            loginDialog = new ThirdLoginDialog();
            loginDialog.showIn(activity);
            loginDialog.setLoginCallback(loginDialogListener, requestCode);
            return false;
        }
        return true;
    }

    protected void setShareDialogCallback(
            ShareResultHandler shareDialogCallback) {
        // Only read when showShareDialog builds a new ShareDialog, so a dialog that already exists
        // keeps its old handler.
        this.shareDialogCallback = shareDialogCallback;
    }

    private void showShareDialog() {
        // A dialog that is already showing is dismissed and shown again with its existing
        // callbacks. Otherwise a new one is built with all three callbacks attached.
        if (shareDialog != null && shareDialog.isDialogShowing()) {
            shareDialog.dismiss();
        } else {
            shareDialog = new ShareDialog();
            shareDialog.setShareCallback(shareDialogCallback);
            shareDialog.setPlatformCallback(shareContentProvider);
            shareDialog.setFavoriteListener(shareDialogListener);
        }
        shareDialog.showWithId(activity, dialogType);
        boolean isSpecialContent = isSpecialContent();
        // Content type 2 hides the share options. In that case the delete and collected settings
        // are not applied.
        shareDialog.setHideShareOptions(isSpecialContent());
        if (!isSpecialContent) {
            // Example: loginUserId "u1" with current user "u1" gives false, so delete stays
            // visible. An empty id or a different user hides it.
            shareDialog.setHideDelete(isLoginUserChanged());
            shareDialog.setCollected(isCustomShareEnabled());
        }
    }

    protected boolean isSpecialContent() {
        switch (contentType) {
            case 2:
                return true;
            default:
                return false;
        }
    }

    protected boolean isLoginUserChanged() {
        // An empty stored id always counts as changed.
        return TextUtils.isEmpty(loginUserId)
                || !loginUserId.equals(AppContext.getInstance().getUserManager().getValidUserId());
    }

    protected boolean isCustomShareEnabled() {
        // Default for the collected state. Subclasses override it to mark content as collected.
        return false;
    }

    protected void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    protected void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    protected void setContentType(int contentType) {
        this.contentType = contentType;
    }

    protected void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    /**
     * The default bodies of these five hooks only dismiss whichever dialog is showing. Subclasses
     * override them to react.
     */
    protected void onShareCompleted(int type) {
        if (shareDialog != null && shareDialog.isDialogShowing()) {
            shareDialog.dismiss();
        }
    }

    protected void onShareFailed(int requestCode) {
        if (shareDialog != null && shareDialog.isDialogShowing()) {
            shareDialog.dismiss();
        }
    }

    protected void onShareToggled(boolean result) {
        if (shareDialog != null && shareDialog.isDialogShowing()) {
            shareDialog.dismiss();
        }
    }

    protected void onLoginSucceeded(int requestCode, String platform) {
        if (loginDialog != null && loginDialog.isDialogShowing()) {
            loginDialog.dismiss();
        }
    }

    protected void onLoginFailed(int requestCode, String error) {
        if (loginDialog != null && loginDialog.isDialogShowing()) {
            loginDialog.dismiss();
        }
    }
}
