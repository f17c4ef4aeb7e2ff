package com.aldatro.bus.bean;

import com.evvenix.bean.BaseBean;

/**
 * Extends BaseBean with a single FirstCommentBean payload kept in data.
 */
public class FirstCommentBaseBean extends BaseBean{
    private FirstCommentBean data;

    public FirstCommentBean getData() {
        return data;
    }

    public void setData(FirstCommentBean data) {
        this.data = data;
    }
}
