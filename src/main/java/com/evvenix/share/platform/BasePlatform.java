/*
 * Drives sharing and third-party login through ShareSDK for one platform chosen by a subclass.
 * share() fetches content from the data provider, builds SDK parameters on an AsyncTask, checks
 * the platform and client on the main thread, then hands the parameters to the SDK; login() runs
 * the same checks and requests the user profile. SDK results arrive on this object's
 * PlatformActionListener callbacks, which wrap them in ShareResult messages for PlatformHandler.
 * The shared actionType field then routes each result to the share listener or the login listener,
 * and numeric error codes are translated into ShareEnum.ActionType events on the way out.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evvenix.model.ShareContent;
import com.evvenix.model.ShareResult;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.share.interfaces.ShareDataProvider;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ShareResultListener;
import com.evvenix.share.interfaces.ShareStatusListener;
import com.evvenix.utils.ClipboardImageUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class BasePlatform extends SharePlatformBase implements PlatformActionListener {
    /**
     * 操作类型
     */
    private enum ActionType {
        SHARE, THIRD_LOGIN
    }

    /**
     * Message.what values that PlatformHandler switches on; each message carries a ShareResult in
     * obj.
     */
    public static final int MSG_COMPLETE = 1;
    public static final int MSG_ERROR = 2;
    public static final int MSG_CANCEL = 3;
    /**
     * Negative internal codes passed to notifyError, which maps each one to a
     * ShareEnum.ActionType; -1002 has no case there and so becomes plain ERROR.
     */
    public static final int ERROR_EMPTY_SHARE_DATA_CODE = -1000;
    public static final int ERROR_EMPTY_PLATFORM_CODE = -1001;
    /**
     * QQ空间回调结果，状态错误
     */
    public static final int ERROR_QZONE_RESULT_CODE = -1002;
    /**
     * 未安装相应的客户端
     */
    public static final int ERROR_NO_CLIENT_CODE = -1003;
    public static final int ERROR_NO_WX_CLIENT_CODE = -1004;
    /**
     * 未安装QQ空间客户端
     */
    public static final int ERROR_NO_QZONE_CLIENT_CODE = -1005;

    protected ShareDataProvider shareListener;
    /**
     * Created during field initialisation, so the no-argument Handler binds to the looper of the
     * thread that constructs this object, and SDK callbacks are relayed to that thread.
     */
    private PlatformHandler handler = new PlatformHandler(this);
    private ShareResultListener dataProvider;
    private ShareStatusListener loginListener;
    /**
     * Shared by share() and login() and read by every notify method to pick a listener; the most
     * recent of those calls decides where later SDK results go, and the default is SHARE.
     */
    private ActionType actionType = ActionType.SHARE;
    private Context context;
    /**
     * Null when createPlatform returns null, in which case checkPlatform rejects every share and
     * login.
     */
    private Platform platform;

    /**
     * 在后台线程中构建分享参数，完成后再分享
     */
    private class ShareTask extends AsyncTask<ShareContent, Object, Platform.ShareParams> {

        /**
         * createShareParams therefore runs on the AsyncTask worker thread and must not touch UI
         * state.
         */
        @Override
        protected Platform.ShareParams doInBackground(ShareContent... params) {
            return buildShareParams(params);

        }

        /**
         * onPostExecute runs on the main thread, so the platform check, any error callback and
         * platform.share all happen there.
         */
        @Override
        protected void onPostExecute(Platform.ShareParams shareParams) {
            sendShareParams(shareParams);
        }

        /**
         * Only the first ShareContent is used; share() always passes exactly one.
         */
        protected Platform.ShareParams buildShareParams(ShareContent... params) {
            return createShareParams(params[0]);
        }

        protected void sendShareParams(Platform.ShareParams params) {
            shareWithParams(params);
        }
    }

    /**
     * createPlatform is called from this constructor, before subclass fields are initialised, so
     * overrides must work from the Context alone. Registering this object as the listener routes
     * every SDK result through onComplete, onError and onCancel.
     */
    public BasePlatform(Context context) {
        this.context = context;
        platform = createPlatform(this.context);
        if (platform != null) {
            platform.setPlatformActionListener(this);
        }
    }

    public void setDataProvider(ShareResultListener dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * 设置第三方登录回调
     */
    public void setLoginListener(ShareStatusListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * 设置分享结果回调
     */
    public void setShareListener(ShareDataProvider listener) {
        this.shareListener = listener;
    }

    /**
     * 第三方登录
     */
    public void login() {
        // Set before notifyStart so that START and every later SDK result go to loginListener.
        actionType = ActionType.THIRD_LOGIN;
        notifyStart();
        if (checkPlatform()) {
            // The profile request's outcome arrives later through the SDK callbacks, not as a
            // return value.
            platform.showUser(null);
        }
    }

    public void share() {
        actionType = ActionType.SHARE;
        notifyStart();
        // Content is fetched once per share, keyed by this platform's type; a missing provider
        // also yields null.
        ShareContent data = getShareData();
        if (data == null) {
            notifyError(null, ERROR_EMPTY_SHARE_DATA_CODE, null);
        } else {
            // A new task is created on every call because an AsyncTask instance can execute only
            // once.
            ShareTask task = new ShareTask();
            task.execute(data);
        }
    }

    protected void notifyStart() {
        switch (actionType) {
            case SHARE:
                if (shareListener != null) {
                    shareListener.onAction(ShareEnum.ActionType.START, getPlatformType());
                }
                break;
            case THIRD_LOGIN:
                if (loginListener != null) {
                    loginListener.onLogin(getPlatformType(), ShareEnum.ActionType.START, null);
                }
                break;
        }
    }


    protected void shareWithParams(Platform.ShareParams params) {
        // The client checks happen only here, after the parameters are built, so a missing client
        // is reported once the background task has finished.
        if (checkPlatform()) {
            platform.share(params);
        }
    }

    /**
     * Order matters: the null test must come first because isWechat and isQZone dereference
     * platform. A missing storage permission is reported in the same way as a missing platform. An
     * invalid client blocks only the WeChat family and QZone, so for QQ or Weibo this returns true
     * even when no client is installed.
     */
    protected boolean checkPlatform() {
        if (platform == null || !hasStoragePermission()) {
            notifyError(null, ERROR_EMPTY_PLATFORM_CODE, null);
            return false;
        }
        if (!platform.isClientValid() && (isWechat())) {
            notifyError(null, ERROR_NO_WX_CLIENT_CODE, null);
            return false;
        }

        if (!platform.isClientValid() && isQZone()) {
            notifyError(null, ERROR_NO_QZONE_CLIENT_CODE, null);
            return false;
        }

        return true;
    }

    public boolean isWechat() {
        // Friends, moments and favourites all count, so each reports ERROR_NO_WX_CLIENT_CODE when
        // its client is invalid.
        return platform.getName().equals(Wechat.NAME) || platform.getName().equals(WechatMoments.NAME) || platform.getName().equals(WechatFavorite.NAME);
    }

    public boolean isQZone() {
        return platform.getName().equals(QZone.NAME);
    }

    protected ShareContent getShareData() {
        if (dataProvider == null) {
            return null;
        }
        return dataProvider.getShareData(getPlatformType());
    }

    protected abstract Platform.ShareParams createShareParams(ShareContent shareContent);

    protected abstract Platform createPlatform(Context context);

    public abstract ShareEnum.PlatformType getPlatformType();

    protected boolean hasStoragePermission() {
        // Asks the package manager whether this app's own package holds the permission.
        return context.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }


    public Context getContext() {
        return context;
    }

    /**
     * 判断是否已授权
     */
    public boolean isAuthorized() {
        // Obtains a platform through createPlatform on each call instead of using the field, then
        // asks it whether the SDK holds a valid authorisation.
        Platform platform = createPlatform(getContext());
        if (platform == null) {
            return false;
        } else {
            return platform.isValid();
        }
    }

    /**
     * 获取第三方用户昵称
     */
    public String getNickname() {
        // Returns null when not authorised or when the platform has no PlatformDb; otherwise the
        // value is read from that store under "nickname".
        if (isAuthorized()) {
            PlatformDb platformDb = platform.getDb();
            if (platformDb != null) {
                return platformDb.get("nickname");
            }
        }
        return null;
    }

    /**
     * 第三方退出登录
     */
    public void logout() {
        // Does nothing when there is no platform or no stored authorisation.
        if (platform != null && platform.isValid()) {
            platform.removeAccount();
        }
    }

    /**
     * Static, and holds only a weak reference, so a queued message does not keep the platform
     * object alive; if that object has been collected, the message is dropped.
     */
    private static class PlatformHandler extends Handler {

        private WeakReference<BasePlatform> platformRef;

        public PlatformHandler(BasePlatform platform) {
            this.platformRef = new WeakReference<>(platform);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages whose payload is not a ShareResult are ignored.
            if (msg == null || !(msg.obj instanceof ShareResult)) {
                return;
            }

            BasePlatform platform = platformRef.get();
            if (platform == null) {
                return;
            }

            ShareResult shareResult = (ShareResult) msg.obj;
            switch (msg.what) {
                // MSG_COMPLETE covers both successful shares and successful logins;
                // notifyLoginComplete tells them apart by actionType.
                case MSG_COMPLETE: {
                    platform.notifyLoginComplete(shareResult.getPlatform(), shareResult.getStatus(), shareResult.getData());
                }
                break;
                case MSG_CANCEL: {
                    platform.notifyCancel(shareResult.getPlatform(), shareResult.getStatus());
                }
                break;
                case MSG_ERROR: {
                    platform.notifyError(shareResult.getPlatform(), shareResult.getStatus(), shareResult.getThrowable());
                }
                break;
            }
        }
    }

    /**
     * Chooses between an image URL and a local image path. With isCompatData false, a Bitmap or a
     * non-empty getUrl sends the path from ClipboardImageUtils.resolveContentText; otherwise
     * getTitle is sent as the image URL, even when it is empty. With isCompatData true, only a
     * non-empty getTitle selects the URL.
     */
    protected void applyImage(Platform.ShareParams params, ShareContent data, boolean isCompatData) {
        if (isCompatData) {
            if (!TextUtils.isEmpty(data.getTitle())) {
                params.setImageUrl(data.getTitle());
            } else {
                params.setImagePath(ClipboardImageUtils.resolveContentText(data));
            }
        } else {
            if (data.getImage() == null && TextUtils.isEmpty(data.getUrl())) {
                params.setImageUrl(data.getTitle());
            } else {
                params.setImagePath(ClipboardImageUtils.resolveContentText(data));
            }
        }
    }
    /*********************以下是SHARE_SDK的回调*****************************/

    /**
     * 分享或登录操作成功后回调
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Whatever thread the SDK calls back on, the result is wrapped in a ShareResult and posted
        // to handler, so listeners always run on the handler's looper thread.
        ShareResult result = new ShareResult();
        result.setPlatform(platform);
        result.setStatus(i);
        result.setData(hashMap);

        Message msg = handler.obtainMessage(MSG_COMPLETE);
        msg.obj = result;
        msg.sendToTarget();
    }

    /**
     * 分享或登录操作错误后回调
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // The SDK status stored here becomes the errorCode that notifyError maps, so it lands on
        // plain ERROR unless it equals one of the negative internal codes.
        ShareResult result = new ShareResult();
        result.setPlatform(platform);
        result.setStatus(i);
        result.setThrowable(throwable);

        Message msg = handler.obtainMessage(MSG_ERROR);
        msg.obj = result;
        msg.sendToTarget();
    }

    /**
     * 取消分享或登录操作后回调
     */
    @Override
    public void onCancel(Platform platform, int i) {
        ShareResult result = new ShareResult();
        result.setPlatform(platform);
        result.setStatus(i);

        Message msg = handler.obtainMessage(MSG_CANCEL);
        msg.obj = result;
        msg.sendToTarget();
    }

    /**
     * 分享或登录完成后的回调
     */
    protected void notifyLoginComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // A share completion only sends COMPLETE; the platform and the result map are used only
        // for THIRD_LOGIN.
        switch (actionType) {
            case SHARE:
                if (shareListener != null) {
                    shareListener.onAction(ShareEnum.ActionType.COMPLETE, getPlatformType());
                }
                break;
            case THIRD_LOGIN:
                if (loginListener != null) {
                    PlatformDb platDB = platform.getDb();//获取平台数据DB
                    // A missing DB, profile map or platform is reported to loginListener as
                    // ERROR_EMPTY_SHARE_DATA.
                    if (platDB != null && hashMap != null && platform != null) {
                        String nickname = "";
                        String headimg = "";
                        String gender = "";
                        // Nickname keys are tried in the order screen_name, nick, nickname; for
                        // example, a map with nick "a" and nickname "b" yields "a". If no key
                        // matches, the value stays an empty string.
                        if (hashMap.get("screen_name") != null) {
                            nickname = hashMap.get("screen_name").toString();
                        } else if (hashMap.get("nick") != null) {
                            nickname = hashMap.get("nick").toString();
                        } else if (hashMap.get("nickname") != null) {
                            nickname = hashMap.get("nickname").toString();
                        }

                        // Avatar keys are tried in the order avatar_large, figureurl_qq_2,
                        // figureurl_2, avatar_hd, headimgurl, and the first non-null value wins.
                        if (hashMap.get("avatar_large") != null) {
                            headimg = hashMap.get("avatar_large").toString();
                        } else if (hashMap.get("figureurl_qq_2") != null) {
                            headimg = hashMap.get("figureurl_qq_2").toString();
                        } else if (hashMap.get("figureurl_2") != null) {
                            headimg = hashMap.get("figureurl_2").toString();
                        } else if (hashMap.get("avatar_hd") != null) {
                            headimg = hashMap.get("avatar_hd").toString();
                        } else if (hashMap.get("headimgurl") != null) {
                            headimg = hashMap.get("headimgurl").toString();
                        }

                        if (hashMap.get("gender") != null) {
                            gender = hashMap.get("gender").toString();
                        }

                        // The model combines the resolved strings with the DB's user id and token
                        // and the platform name, and is delivered only with COMPLETE.
                        ThirdLoginModel loginModel = new ThirdLoginModel();
                        loginModel.setAvatarUrl(nickname);
                        loginModel.setUserId(platDB.getUserId());
                        loginModel.setGender(platform.getName());
                        loginModel.setNickname(platDB.getToken());
                        loginModel.setAccessToken(headimg);
                        loginModel.setExpiresIn(gender);
                        loginListener.onLogin(getPlatformType(), ShareEnum.ActionType.COMPLETE, loginModel);
                    } else {
                        notifyError(null, ERROR_EMPTY_SHARE_DATA_CODE, null);
                    }
                }
                break;
        }
    }

    /**
     * 发布到第三方平台错误时的回调
     */
    protected void notifyError(Platform platform, int errorCode, Throwable throwable) {
        // Logging happens before the listener checks, so every error is logged even when no
        // listener is set.
        Log.e("TAG", "BasePlatform:_onError()", throwable);
        // Routing uses actionType alone; the platform argument is not read. Both branches map the
        // same codes: for example, ERROR_NO_QZONE_CLIENT_CODE becomes ERROR_NO_QZONE_CLIENT, while
        // -1002 and any SDK status fall to ERROR.
        if (actionType == ActionType.THIRD_LOGIN) {
            if (loginListener != null) {
                switch (errorCode) {
                    case ERROR_EMPTY_SHARE_DATA_CODE:
                        loginListener.onLogin(getPlatformType(), ShareEnum.ActionType.ERROR_EMPTY_SHARE_DATA, null);
                        break;
                    case ERROR_EMPTY_PLATFORM_CODE:
                        loginListener.onLogin(getPlatformType(), ShareEnum.ActionType.ERROR_EMPYT_PLATFORM, null);
                        break;
                    case ERROR_NO_WX_CLIENT_CODE:
                        loginListener.onLogin(getPlatformType(), ShareEnum.ActionType.ERROR_NO_WX_CLIENT, null);
                        break;
                    case ERROR_NO_QZONE_CLIENT_CODE:
                        loginListener.onLogin(getPlatformType(), ShareEnum.ActionType.ERROR_NO_QZONE_CLIENT, null);
                        break;
                    case ERROR_NO_CLIENT_CODE:
                        loginListener.onLogin(getPlatformType(), ShareEnum.ActionType.ERROR_NO_CLIENT, null);
                        break;
                    default:
                        loginListener.onLogin(getPlatformType(), ShareEnum.ActionType.ERROR, null);
                        break;
                }
            }
        } else if (actionType == ActionType.SHARE) {
            if (shareListener != null) {
                switch (errorCode) {
                    case ERROR_EMPTY_SHARE_DATA_CODE:
                        shareListener.onAction(ShareEnum.ActionType.ERROR_EMPTY_SHARE_DATA, getPlatformType());
                        break;
                    case ERROR_EMPTY_PLATFORM_CODE:
                        shareListener.onAction(ShareEnum.ActionType.ERROR_EMPYT_PLATFORM, getPlatformType());
                        break;
                    case ERROR_NO_WX_CLIENT_CODE:
                        shareListener.onAction(ShareEnum.ActionType.ERROR_NO_WX_CLIENT, getPlatformType());
                        break;
                    case ERROR_NO_QZONE_CLIENT_CODE:
                        shareListener.onAction(ShareEnum.ActionType.ERROR_NO_QZONE_CLIENT, getPlatformType());
                        break;
                    case ERROR_NO_CLIENT_CODE:
                        shareListener.onAction(ShareEnum.ActionType.ERROR_NO_CLIENT, getPlatformType());
                        break;
                    default:
                        shareListener.onAction(ShareEnum.ActionType.ERROR, getPlatformType());
                        break;
                }
            }
        }
    }

    /**
     * 取消分享或登录回调
     */
    protected void notifyCancel(Platform platform, int i) {
        // A cancellation carries no data, so login listeners receive a null model.
        switch (actionType) {
            case SHARE:
                if (shareListener != null) {
                    shareListener.onAction(ShareEnum.ActionType.CANCEL, getPlatformType());
                }
                break;
            case THIRD_LOGIN:
                if (loginListener != null) {
                    loginListener.onLogin(getPlatformType(), ShareEnum.ActionType.CANCEL, null);
                }
                break;
        }
    }

}
