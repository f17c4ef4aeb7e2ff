package com.mirono.listener;

/**
 * @ClassName: ILuaScriptStateListener
 * @Description: LuaDao的回调：lua更新检查结果、lua处理后的数据、出错
 */
public interface ILuaScriptStateListener {

    void updateLuaResult(String result);

    /**
     * @param result      lua脚本文本
     * @param requestCode 请求码
     */
    void checkLuaUpdateResult(String result, String requestCode);

    void resultLuaData(String data, String requestCode);

    void runLuaDataError(String errorCode, String requestCode);
}
