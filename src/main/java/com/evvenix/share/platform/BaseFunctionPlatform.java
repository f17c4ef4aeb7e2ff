/*
 * Runs a synchronous share for platforms handled inside the app rather than through ShareSDK.
 * share() reports START, asks the data provider for content keyed by the subclass's platform type,
 * passes it to doShare, and then reports COMPLETE or an error. Everything happens on the calling
 * thread, and no CANCEL event is ever sent.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.util.Log;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareDataProvider;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ShareResultListener;

public abstract class BaseFunctionPlatform extends SharePlatformBase {
    /**
     * Subclasses reach it through getContext to copy text or start activities.
     */
    private Context context;
    protected ShareResultListener dataProvider;
    protected ShareDataProvider actionListener;

    public BaseFunctionPlatform(Context context) {
        this.context = context;
    }

    public void setDataProvider(ShareResultListener dataProvider) {
        this.dataProvider = dataProvider;
    }

    public void setActionListener(ShareDataProvider actionListener) {
        this.actionListener = actionListener;
    }


    public void share() {
        notifyStart();

        ShareContent data = getShareData();
        if (data == null) {
            notifyError(-1000, null);
        } else {
            if (doShare(data)) {
                notifyComplete();
            } else {
                notifyError(2, null);
            }
        }
    }

    /**
     * Returns whether the platform action succeeded; share() only calls it with non-null content.
     */
    protected abstract boolean doShare(ShareContent shareContent);

    protected void notifyStart() {
        if (actionListener != null) {
            actionListener.onAction(ShareEnum.ActionType.START, getPlatformType());
        }
    }

    /**
     * Returns null when no provider is set, which share() reports as empty data.
     */
    protected ShareContent getShareData() {
        if (dataProvider == null) {
            return null;
        }
        return dataProvider.getShareData(getPlatformType());
    }

    protected void notifyComplete() {
        if (actionListener != null) {
            actionListener.onAction(ShareEnum.ActionType.COMPLETE, getPlatformType());
        }
    }

    public abstract ShareEnum.PlatformType getPlatformType();


    public Context getContext() {
        return context;
    }

    /**
     * Logs only when a listener is set. -1000 becomes ERROR_EMPTY_SHARE_DATA and -1001 becomes
     * ERROR_EMPYT_PLATFORM; any other code, such as the 2 that share() sends when doShare fails,
     * becomes ERROR.
     */
    protected void notifyError(int code, Throwable throwable) {
        if (actionListener != null) {
            Log.e("TAG", "BaseFunctionPlatform:_onError()", throwable);
            switch (code) {
                case -1000:
                    actionListener.onAction(ShareEnum.ActionType.ERROR_EMPTY_SHARE_DATA, getPlatformType());
                    break;
                case -1001:
                    actionListener.onAction(ShareEnum.ActionType.ERROR_EMPYT_PLATFORM, getPlatformType());
                    break;
                default:
                    actionListener.onAction(ShareEnum.ActionType.ERROR, getPlatformType());
                    break;
            }
        }
    }
}
