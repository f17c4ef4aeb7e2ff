/*
 * Callback pair that reports an action's success or failure, each with an int code and a string
 * tag.
 */
package com.aldatro.bus.ui.callback;

/**
 * Description:    操作成功或失败的通用回调
 */

public interface ActionResultCallback {

    void onActionSuccess(int code, String tag);

    void onActionFailed(int code, String tag);
}
