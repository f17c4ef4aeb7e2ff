package com.aldatro.bus.bean;

import com.evvenix.bean.BaseBean;

/**
 * Reply of trends.add (publish a dynamic): data is the new dynamic's id.
 */
public class PublishResultBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
