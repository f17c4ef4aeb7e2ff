package com.aldatro.bus.bean;

import com.evvenix.bean.BaseBean;

/**
 * Reply of trends.add (publish a dynamic).
 */
public class PublishResultBean extends BaseBean {
}
