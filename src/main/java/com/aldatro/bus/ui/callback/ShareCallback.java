package com.aldatro.bus.ui.callback;

/**
 * Share lifecycle; each method gets the platform type of the share.
 */
public interface ShareCallback {

    /**
     * 开始分享
     *
     * @param type 分享的类型
     */
    void onShareStart(int type);

    /**
     * 分享回调
     *
     * @param type    分享的类型
     * @param success true 分享成功，false 分享失败
     */
    void onShareResult(int type, boolean success);

    /**
     * 取消分享
     *
     * @param type 分享的类型
     */
    void onShareCancel(int type);

}
