/*
 * Share controller for one dynamic (post) that also handles favoriting and deleting it. The
 * constructor fills in the share title, URL, content type and user from the bean. It then builds
 * the network callback and the share-result handler and attaches them. A completed share leads,
 * after a login check, to toggleFavorite: it flips is_fav at once and sends a collect (1001) or
 * uncollect (1002) request, and onFailure flips the flag back. A failed share opens a delete
 * dialog, and confirming it sends a delete request (1003).
 */
package com.aldatro.bus.tools;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.evvenix.bean.BaseBean;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.aldatro.bus.bean.DynamicListBean;
import com.aldatro.bus.dao.DynamicDao;
import com.aldatro.bus.ui.callback.ShareResultHandler;
import com.aldatro.bus.ui.dialog.DeleteDialog;

public class DynamicShareHelper extends ShareController {

    private final String TAG = "DynamicShareHelper";

    private DynamicListBean.DataBean dynamic;
    private DynamicDao dynamicDao;
    private DeleteDialog deleteDialog;

    /**
     * Copy of the bean's id used by every network request and by getShareId.
     */
    private String dynamicId;

    public DynamicShareHelper(FragmentActivity activity, DynamicListBean.DataBean dynamic) {
        super(activity);

        this.dynamic = dynamic;
        if (this.dynamic == null) {
            throw new IllegalArgumentException("Be shared object content can not be null!");
        }
        // dynamicId is taken here and refreshed by setDynamic, so network calls use the current id.
        dynamicId = this.dynamic.getId();
        setShareTitle(this.dynamic.getContent());
        // The share URL is set from the dynamic's id, not from a full link.
        setShareUrl(this.dynamic.getId());
        setContentType(1);
        setLoginUserId(this.dynamic.getUser_id());

        // Both callbacks must be built before they are passed to setShareDialogCallback and
        // dynamicDao.setListener below; otherwise null would be registered.
        initLoginListener();
        initShareContent();
        setShareDialogCallback(shareCallback);

        dynamicDao = new DynamicDao(activity);
        dynamicDao.setListener(volleyListener);
    }

    /**
     * Only the bean and dynamicId are replaced here; the title, URL and user id set in the
     * constructor stay as they were.
     */
    public void setDynamic(DynamicListBean.DataBean dynamic) {
        this.dynamic = dynamic;
        if (this.dynamic == null) {
            throw new IllegalArgumentException("Be shared object content can not be null!");
        }
        dynamicId = this.dynamic.getId();
    }

    /**
     * volley监听
     */
    private ResponseCallback volleyListener;

    private void initLoginListener() {

        // The request codes match the calls below: 1001 collect, 1002 uncollect, 1003 delete.
        volleyListener = new ResponseCallback() {
            @Override
            public void onBeanResult(int requestCode, BaseBean baseBean) {
                // Skips the toast once the activity is gone or finishing.
                if (activity == null || activity.isFinishing()) return;
                switch (requestCode) {
                    case 1001:
                        ToastUtil.showShort(activity, "收藏成功");
                        break;
                    case 1002:
                        ToastUtil.showShort(activity, "已取消收藏");
                        break;
                    case 1003:
                        ToastUtil.showShort(activity, "动态删除成功");
                        if (deleteDialog != null && deleteDialog.isDialogShowing()) {
                            deleteDialog.dismiss();
                        }
                        if (listener != null) {
                            // A finished deletion is reported to the listener as a cancel with the
                            // current dialog type.
                            listener.onShareCancel(dialogType);
                        }
                        break;
                }
            }

            @Override
            public void onStatusCode(int requestCode) {
                switch (requestCode) {
                    case 1003:
                        // A status code for the delete request switches the open dialog to its
                        // loading state through dismissDeleteDialog; it does not close it.
                        dismissDeleteDialog();
                        break;
                }
            }

            @Override
            public void onFailure(VolleyError volleyError, int requestCode) {
                if (activity == null || activity.isFinishing()) return;
                switch (requestCode) {
                    case 1001:
                    case 1002:
                        // Undoes the flag flip that toggleFavorite made before sending the
                        // request, so is_fav again matches the server.
                        if (dynamic.getIs_fav() == 1) {
                            dynamic.setIs_fav(0);
                        } else {
                            dynamic.setIs_fav(1);
                        }
                        // Toasts appear only when checkNetwork returns true. Error code "603" is
                        // shown as the dynamic no longer existing, and any other error shows the
                        // server's message.
                        if (checkNetwork()) {
                            if (volleyError != null && "603".equals(volleyError.getmErrorCode())) {
                                ToastUtil.showShort(activity, "该动态已不存在");
                            } else {
                                ToastUtil.showShort(activity, volleyError.getmErrorMsg());
                            }
                        }
                        break;
                    case 1003:
                        // A failed delete closes the dialog before any message is shown.
                        if (deleteDialog != null && deleteDialog.isDialogShowing()) {
                            deleteDialog.dismiss();
                        }
                        if (checkNetwork()) {
                            if (volleyError != null && "603".equals(volleyError.getmErrorCode())) {
                                ToastUtil.showShort(activity, "该动态已不存在");
                            } else {
                                ToastUtil.showShort(activity, volleyError.getmErrorMsg());
                            }
                        }
                        break;
                }
            }

        };

    }

    private ShareResultHandler shareCallback;

    private void initShareContent() {
        shareCallback = new ShareResultHandler(activity) {

            @Override
            public String getShareId() {
                // Reads dynamicId at call time, so a later setDynamic changes the id that is
                // shared.
                return dynamicId;
            }

            @Override
            public int getShareType() {
                // Share type 1 matches setContentType(1) in the constructor.
                return 1;
            }

            @Override
            public void onAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
                super.onAction(actionType, platformType);
                switch (actionType) {
                    // START is ignored, COMPLETE reports success, and every other action type
                    // reports failure.
                    case START:
                        break;
                    case COMPLETE:
                        listener.onShareResult(dialogType, true);
                        break;
                    default:
                        listener.onShareResult(dialogType, false);
                }
            }
        };
    }

    private void initShareDialogListener() {
        if (TextUtils.isEmpty(dynamicId)) {
            ToastUtil.showShort(activity, "该动态已不存在");
        } else {
            // Despite the method name, this sends the collect (add favorite) request.
            dynamicDao.collectDynamic(1001, TAG, dynamicId, false);
        }
    }

    private void initShareDialogCallback() {
        if (TextUtils.isEmpty(dynamicId)) {
            ToastUtil.showShort(activity, "该动态已不存在");
        } else {
            // Despite the method name, this sends the uncollect (remove favorite) request.
            dynamicDao.deleteCollectDynamic(1002, TAG, dynamicId, false);
        }
    }

    private void showShareDialog() {
        if (TextUtils.isEmpty(dynamicId)) {
            ToastUtil.showShort(activity, "动态已删除");
        } else {
            // Despite the method name, this sends the delete request for the dynamic.
            dynamicDao.deleteDynamic(1003, TAG, dynamicId, false);
        }
    }

    @Override
    protected boolean isCustomShareEnabled() {
        // Enabled only while the dynamic is favorited (is_fav not 0).
        return dynamic != null && dynamic.getIs_fav() != 0;
    }

    @Override
    protected void onShareCompleted(int platformId) {
        super.onShareCompleted(platformId);
        // If the user is not logged in, the login flow later calls onLoginSucceeded with 2001,
        // which runs the toggle then.
        if (checkLoginOrShowDialog(2001)) {
            toggleFavorite();
        }
    }

    @Override
    protected void onShareFailed(int platformId) {
        super.onShareFailed(platformId);
        // A failed share opens the delete confirmation dialog.
        showDeleteDialog();
    }

    @Override
    protected void onShareToggled(boolean success) {
        super.onShareToggled(success);
        listener.onShareResult(dialogType, success);
    }

    @Override
    protected void onLoginSucceeded(int requestCode, String jsonData) {
        super.onLoginSucceeded(requestCode, jsonData);
        switch (requestCode) {
            case 2001:
                //选择了收藏
                toggleFavorite();
                break;
        }
    }

    /**
     * 切换到收藏或者取消收藏
     */
    private void toggleFavorite() {
        // Example: is_fav 1 sends uncollect (1002) and sets the flag to 0 at once. If that request
        // fails, onFailure sets it back to 1.
        if (dynamic.getIs_fav() == 1) {
            initShareDialogCallback();
            dynamic.setIs_fav(0);
        } else {
            initShareDialogListener();
            dynamic.setIs_fav(1);
        }
        if (listener != null) {
            listener.onShareStart(dialogType);
        }

    }

    private void showDeleteDialog() {
        // If a dialog is already showing it is dismissed and reused; otherwise a new one is made.
        if (deleteDialog != null && deleteDialog.isDialogShowing()) {
            deleteDialog.dismiss();
        } else {
            deleteDialog = new DeleteDialog();
        }

        // The click listener is set on every call, so confirming in a reused dialog also sends the
        // delete request.
        deleteDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        deleteDialog.showIn(activity);
    }

    private void dismissDeleteDialog() {
        if (deleteDialog != null && deleteDialog.isDialogShowing()) {
            // Shows the dialog's loading state while the delete is in progress; the dialog stays
            // open.
            deleteDialog.showLoading();
        }
    }

}
