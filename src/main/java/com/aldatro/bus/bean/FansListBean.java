package com.aldatro.bus.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * Extends BaseBean with a data field holding a list of FansDetailBean, read and replaced through
 * its accessors.
 */
public class FansListBean extends BaseBean {
    private List<FansDetailBean> data;

    public List<FansDetailBean> getData() {
        return data;
    }

    public void setData(List<FansDetailBean> data) {
        this.data = data;
    }
}
