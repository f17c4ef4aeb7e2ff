/*
 * Turns share events into toasts and into a result report to the server. onAction first records
 * the platform as a numeric code in sharePlatform and resets shareSuccess. It then shows a toast
 * for the action and, for most finished actions, calls reportShareResult. The report reads those
 * two fields and the id and type from the abstract getters, so subclasses supply only what is
 * being shared. No report is sent when the share id is empty or "0".
 */
package com.aldatro.bus.ui.callback;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.bean.BaseBean;
import com.evvenix.share.interfaces.ShareDataProvider;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.aldatro.bus.R;
import com.aldatro.bus.dao.ShareReportDao;

/**
 * 分享结果通用处理
 */

public abstract class ShareResultHandler implements ShareDataProvider {
    /**
     * Request id passed to every report call.
     */
    private final int requestCodeBase = 1001; // 请求上报的code
    /**
     * Platform codes 1 to 5, written into sharePlatform by recordPlatform and sent with each
     * report.
     */
    private final int qqCode = 1;// qq平台
    private final int qZoneCode = 2;// qq空间平台
    private final int wxFriendCode = 3;// 微信好友
    private final int wxMomentsCode = 4;// 微信朋友圈
    private final int sinaCode = 5;// 新浪微博
    private final int typeNone = 1;
    private final int typeUnknown = 0;
    /**
     * Keeps the last matched platform code; a platform with no case leaves the earlier value, 0 on
     * a fresh instance.
     */
    private int sharePlatform; // 分享平台
    /**
     * 1 only after a COMPLETE action, otherwise 0.
     */
    private int shareSuccess; // 分享是否成功
    private Context context;

    public ShareResultHandler(Context context) {
        this.context = context;
    }


    /**
     * 分享回调
     *
     * @param action   回调的动作类型
     * @param platform 回调的分享平台
     */
    @Override
    public void onAction(ShareEnum.ActionType action, ShareEnum.PlatformType platform) {
        // The platform is recorded before the switch, so any report made below already carries it.
        recordPlatform(platform);
        // Reset on every call so that an earlier success is not reported for a later cancel or
        // error.
        shareSuccess = 0;
        switch (action) {
            // START only shows a toast and sends no report.
            case START:
                ToastUtil.showShort(context, context.getString(R.string.share_start));
                break;
            case COMPLETE:
                ToastUtil.showShort(context, context.getString(R.string.share_success));
                shareSuccess = 1;
                reportShareResult(); //上报分享结果
                break;
            case CANCEL:
                ToastUtil.showShort(context, "取消分享");
                reportShareResult(); //上报分享结果
                break;
            case ERROR:
                ToastUtil.showShort(context, context.getString(R.string.share_error));
                reportShareResult(); //上报分享结果
                break;
            case ERROR_EMPTY_SHARE_DATA:
                ToastUtil.showShort(context, context.getString(R.string.share_empty_data));
                reportShareResult(); //上报分享结果
                break;
            case ERROR_EMPYT_PLATFORM:
                ToastUtil.showShort(context, context.getString(R.string.share_empty_platform));
                reportShareResult(); //上报分享结果
                break;
            case ERROR_NO_WX_CLIENT:
                ToastUtil.showShort(context, context.getString(R.string.share_error_no_wx_client));
                reportShareResult(); //上报分享结果
                break;
            // This case only shows a toast; unlike the other error cases, it sends no report.
            case ERROR_NO_QZONE_CLIENT:
                ToastUtil.showShort(context, context.getString(R.string.share_error_no_qzone_client));
                break;
            default:
                break;
        }
    }

    public abstract String getShareId();

    public abstract int getShareType();

    /**
     * Creates a new DAO for each report, with a callback whose methods are empty, so the server's
     * reply has no effect here.
     */
    private void reportShareResult() {
        ShareReportDao shareReportDao = new ShareReportDao();
        shareReportDao.setListener(new ResponseCallback() {
            @Override
            public void onFailure(VolleyError error, int requestId) {

            }

            @Override
            public void onBeanResult(int requestId, BaseBean bean) {

            }

            @Override
            public void onStatusCode(int requestId) {

            }
        });
        String refId = getShareId();
        int type = getShareType();
        // Example: getShareId() returning "0" or "" returns here before any request is sent.
        if (TextUtils.isEmpty(refId) || "0".equals(refId)) { //分享id为空或者0时，不上报
            return;
        }
        // Sends the share id and type with the current platform and success values under the tag
        // "ShareCallBackListener".
        shareReportDao.reportShare(requestCodeBase, "ShareCallBackListener", refId,
                type, sharePlatform, shareSuccess, false);
    }

    /**
     * Maps the platform enum to the codes above; unmatched values keep sharePlatform unchanged.
     */
    private void recordPlatform(ShareEnum.PlatformType platformType) {
        switch (platformType) {
            case WX_FRIEND:
                sharePlatform = wxFriendCode;
                break;
            case WX_MOMENTS:
                sharePlatform = wxMomentsCode;
                break;
            case QQ:
                sharePlatform = qqCode;
                break;
            case Q_ZONE:
                sharePlatform = qZoneCode;
                break;
            case SINA_WEIBO:
                sharePlatform = sinaCode;
                break;
            default:
                break;
        }
    }
}
