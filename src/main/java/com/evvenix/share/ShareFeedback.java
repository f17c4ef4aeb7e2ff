/*
 * Turns a share action and platform into a short toast and, after a successful share through a
 * social platform, notifies an optional FeedbackListener when a user id is present. It only shows
 * messages and calls the listener; it does not close any screen. ERROR_NO_QZONE_CLIENT has its own
 * message here.
 */
package com.evvenix.share;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.AppGlobals;
import com.evvenix.R;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;
import com.evvenix.support.component.util.ToastUtil;

public class ShareFeedback {

    /**
     * Optional; while it is null, completions show their toast but notify no one.
     */
    private FeedbackListener manager;

    public void setManager(FeedbackListener listener) {
        this.manager = listener;
    }

    public void showResult(final Context context, ShareEnum.ActionType action,
                           ShareEnum.PlatformType type) {
        // Actions without a case, such as CANCEL, show nothing.
        switch (action) {
            case START:
                ToastUtil.showShort(context, context.getString(R.string.share_start));
                break;
            case COMPLETE:
                showCompleteFeedback(context, type);
                break;
            case ERROR:
                ToastUtil.showShort(context, context.getString(R.string.share_error));
                break;
            case ERROR_EMPTY_SHARE_DATA:
                ToastUtil.showShort(context, context.getString(R.string.share_empty_data));

                break;
            case ERROR_EMPYT_PLATFORM:
                ToastUtil.showShort(context, context.getString(R.string.share_empty_platform));
                break;
            case ERROR_NO_WX_CLIENT:
                ToastUtil.showShort(context, context.getString(R.string.share_error_no_wx_client));
                break;
            case ERROR_NO_QZONE_CLIENT:
                ToastUtil
                        .showShort(context, context.getString(R.string.share_error_no_qzone_client));
                break;
            default:
                break;
        }
    }

    /**
     * COPY_LINK gets a fixed copy message and MORE gets no message; neither of them reaches the
     * listener.
     */
    private void showCompleteFeedback(Context context, PlatformType platformType) {
        switch (platformType) {
            case COPY_LINK:
                ToastUtil.showShort(context, "已复制");
                break;
            case MORE:
                break;
            default:
                // The comparison is by enum name, so QQ completions show no success toast but
                // still go on to the listener check.
                if (!PlatformType.QQ.name().equals(platformType.name())) {
                    ToastUtil.showShort(context, context.getString(R.string.share_success));
                }
                if (manager != null) {
                    if (platformType != PlatformType.COPY_LINK) {
                        String channel = AppGlobals.getInstance().getUserId();
                        // The listener is called only for a real user id: an empty id or "0" skips
                        // onDone, while an id such as "123" triggers it.
                        if (!TextUtils.isEmpty(channel) && !"0".equals(channel)) {
                            manager.onDone();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Receives a callback after each qualifying completion that passes the user id check.
     */
    public interface FeedbackListener {
        void onDone();
    }
}
