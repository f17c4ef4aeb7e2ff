package com.mirono;

/**
 * @ClassName LuaError
 * @Description
 */
public class LuaError {
    /**
     * 返回数据为空
     */
    protected static final String CODE_RESULT_EMPTY = "100";

    /**
     * 检查是否有更新网络问题
     */
    protected static final String CODE_CHECK_DATA_NETWORK_ERROR = "101";

    /**
     * 请求数据网络问题
     */
    protected static final String CODE_REQ_DATA_NETWORK_ERROR = "102";

    /**
     * 执行脚本出现异常
     */
    protected static final String CODE_RUN_SCRIPT_ERROR = "103";
}
