package com.mirono.bean;

import com.evvenix.bean.BaseBean;

/**
 * 服务端下发的lua数据：order "0" 使用服务端数据（为空时执行lua），"1" 执行lua的method处理数据
 */
public class LuaDataBean extends BaseBean {

    private String order;
    private String data;
    private String method;
    private String server_params;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getServer_params() {
        return server_params;
    }

    public void setServer_params(String server_params) {
        this.server_params = server_params;
    }
}
