package com.aldatro.bus.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * Extends BaseBean with a data field holding a list of FirstCommentBean, read and replaced through
 * its accessors.
 */
public class FirstCommentListBean extends BaseBean {
    private List<FirstCommentBean> data;

    public List<FirstCommentBean> getData() {
        return data;
    }

    public void setData(List<FirstCommentBean> data) {
        this.data = data;
    }
}
