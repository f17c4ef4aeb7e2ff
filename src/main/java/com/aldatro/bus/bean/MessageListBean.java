/*
 * Extends BaseBean with a data field holding a list of MessageDetailBean, read and replaced
 * through its accessors.
 */
package com.aldatro.bus.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

public class MessageListBean extends BaseBean {
    private List<MessageDetailBean> data;

    public List<MessageDetailBean> getData() {
        return data;
    }

    public void setData(List<MessageDetailBean> data) {
        this.data = data;
    }
}
