/*
 * Carries one ParamsBean under data, null until setData is called.
 */
package com.evvenix.bean;

public class BaseObjectBean extends BaseBean {
	private ParamsBean data;

	public ParamsBean getData() {
		return data;
	}

	public void setData(ParamsBean data) {
		this.data = data;
	}
	
}
