package com.aldatro.bus.bean;

import com.evvenix.bean.BaseBean;

/**
 * Reply of attachment.upload (a picture uploaded for a dynamic): data is the uploaded picture.
 */
public class UploadResultBean extends BaseBean {
    private DynamicListBean.DataBean.ImgUrlsBean data;

    public DynamicListBean.DataBean.ImgUrlsBean getData() {
        return data;
    }

    public void setData(DynamicListBean.DataBean.ImgUrlsBean data) {
        this.data = data;
    }
}
