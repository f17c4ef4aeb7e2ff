package com.evvenix.report.bean;

import com.evvenix.bean.BaseBean;

/**
 * Reply of device.get: data is the device id the server assigned.
 */
public class DeviceBean extends BaseBean {

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
