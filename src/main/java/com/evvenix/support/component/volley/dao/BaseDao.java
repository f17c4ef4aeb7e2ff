package com.evvenix.support.component.volley.dao;

import com.alibaba.fastjson.JSON;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.ResponseCallback;

/**
 * 基本请求类
 */
public class BaseDao {
    protected ResponseCallback mIRequestStatusListener;

    /**
     * 解析数据
     */
    public static BaseBean parseJsonObject(String str, Class<?> cls) {
        BaseBean bean = null;
        try {
            bean = (BaseBean) JSON.parseObject(str, cls);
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
}
