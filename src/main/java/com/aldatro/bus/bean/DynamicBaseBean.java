/*
 * Response type that extends BaseBean with one DynamicListBean.DataBean payload held in data.
 */
package com.aldatro.bus.bean;

import com.evvenix.bean.BaseBean;

public class DynamicBaseBean extends BaseBean {
    private DynamicListBean.DataBean data;

    public DynamicListBean.DataBean getData() {
        return data;
    }

    public void setData(DynamicListBean.DataBean data) {
        this.data = data;
    }
}
