/*
 * Extends BaseBean with a single UnReadMessageBean payload kept in data.
 */
package com.aldatro.bus.bean;

import com.evvenix.bean.BaseBean;

public class UnReadMessageBaseBean extends BaseBean {
    private UnReadMessageBean data;

    public UnReadMessageBean getData() {
        return data;
    }

    public void setData(UnReadMessageBean data) {
        this.data = data;
    }
}
