package com.evvenix.support.component.volley;

/**
 * 管理返回响应结果
 */
public interface ResponseDelivery {

    /**
     * Delivers a response for the given request.
     */
    public void postResponse(Request<?> request, ResponseResult<?> response);

    /**
     * Delivers a response for the given request together with a Runnable.
     */
    public void postResponse(Request<?> request, ResponseResult<?> response, Runnable runnable);

    /**
     * Posts an error for the given request.
     */
    public void postError(Request<?> request, VolleyError error);
}
