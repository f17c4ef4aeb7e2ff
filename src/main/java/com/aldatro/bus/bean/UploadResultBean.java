package com.aldatro.bus.bean;

import com.evvenix.bean.BaseBean;

/**
 * Reply of attachment.upload (a picture uploaded for a dynamic).
 */
public class UploadResultBean extends BaseBean {
}
