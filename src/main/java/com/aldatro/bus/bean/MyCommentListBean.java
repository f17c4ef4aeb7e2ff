/*
 * Extends BaseBean with a data field holding a list of MyCommentBean, read and replaced through
 * its plain accessors.
 */
package com.aldatro.bus.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

public class MyCommentListBean extends BaseBean {
    private List<MyCommentBean> data;

    public List<MyCommentBean> getData() {
        return data;
    }

    public void setData(List<MyCommentBean> data) {
        this.data = data;
    }
}
