package com.evvenix.support.component.volley;

import com.evvenix.bean.BaseBean;

public interface ResponseCallback {
	/**
	 * 成功返回http/https状态码
	 */
	public void onStatusCode(int statusCode);

	/**
	 * 成功返回
	 */
	public void onBeanResult(int statusCode, BaseBean baseBean);

	/**
	 * 失败
	 *
	 * @param error      volley返回异常码
	 * @param statusCode http/https返回状态码
	 */
	public void onFailure(VolleyError error, int statusCode);
}
