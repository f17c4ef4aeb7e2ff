package com.evvenix.support.component.volley;

/***
 * 配置重试策略
 */

public interface RetryPolicy {

    /**
     * 返回当前超时时间(以毫秒为单位)。
     */
    public int getTimeoutMs();

    /**
     * 返回当前重试次数
     */
    public int getRetryCount();

    /**
     * 重试。不能重试时抛出VolleyError。
     */
    public void retry(VolleyError error) throws VolleyError;
}
