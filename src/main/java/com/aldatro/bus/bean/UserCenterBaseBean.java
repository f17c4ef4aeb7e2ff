/*
 * Extends BaseBean with a single UserCenterBean payload kept in data.
 */
package com.aldatro.bus.bean;

import com.evvenix.bean.BaseBean;

public class UserCenterBaseBean extends BaseBean {
    private UserCenterBean data;
    public UserCenterBean getData() {
        return data;
    }

    public void setData(UserCenterBean data) {
        this.data = data;
    }
}
