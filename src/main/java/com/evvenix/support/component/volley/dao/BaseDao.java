/*
 * Shared base for request DAOs: it holds one ResponseCallback that subclasses call from their
 * request listeners, parses JSON into beans with fastjson, and cancels in-flight requests by tag
 * through RequestParamsUtil.
 */
package com.evvenix.support.component.volley.dao;

import com.alibaba.fastjson.JSON;
import com.evvenix.support.component.volley.RequestParamsUtil;
import com.evvenix.support.component.volley.ResponseCallback;

/**
 * 基本请求类
 */
public class BaseDao {
    protected ResponseCallback mIRequestStatusListener;

    /**
     * 解析数据
     */
    public static <T> T parseJsonObject(String str, Class<T> cls) {
        // Any parse exception is printed and swallowed, so callers get null instead of a thrown
        // error.
        T bean = null;
        try {
            bean = JSON.parseObject(str, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * 注册请求回掉监听
     *
     * @param listener 回掉监听
     */
    public void setListener(ResponseCallback listener) {
        mIRequestStatusListener = listener;
    }

    /**
     * 取消该TAG的请求并移除回掉监听
     */
    public void onDestroy(String tag) {
        RequestParamsUtil.cancelByTag(tag);
        mIRequestStatusListener = null;
    }

    /**
     * 取消该TAG的请求，保留回掉监听
     */
    public void cancelRequest(String tag) {
        RequestParamsUtil.cancelByTag(tag);
    }
}
