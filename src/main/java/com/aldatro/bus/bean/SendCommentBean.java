package com.aldatro.bus.bean;

import com.evvenix.bean.BaseBean;

/**
 * Reply of trendspost.add: data is the new comment's id, list_size the comment count after it.
 */
public class SendCommentBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
