/*
 * Requests a device id from the server and passes the outcome to the listener held by BaseDao.
 * onStart reports the request code, a non-empty response is parsed into a DeviceBean, an empty one
 * is passed on as null, and errors go to onFailure. The caller's params map is changed in place.
 */
package com.evvenix.report.net;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.base.ApiMethods;
import com.evvenix.report.bean.DeviceBean;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.RequestParamsUtil;
import com.evvenix.support.component.volley.ResponseResult;

import java.util.Map;

public class DeviceIdDao extends BaseDao {

	private Context context; //上下文
	
	/**
	 * 从服务器获取设备ID
	 *
	 * @param requestCode
	 * @param params
	 */
	public void requestDeviceId(final int requestCode, Map<String, String> params) {
		// Sets or overwrites the "api" entry in the caller's map.
		params.put("api", "device.get");
		RequestParamsUtil.postApiAt(params, "getDeviceIdFromNet", new ResponseResult.ResponseListener<String>() {
			@Override
			public void onStart() {
                mIRequestStatusListener.onStatusCode(requestCode);				
			}

			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					// The same request code is passed back, so a caller can tell this reply from
					// others.
					DeviceBean bean = (DeviceBean) parseJsonObject(response, DeviceBean.class);
					mIRequestStatusListener.onBeanResult(requestCode, bean);
				} else {
					mIRequestStatusListener.onBeanResult(requestCode, null);
				}
			}

		}, new ResponseResult.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onFailure(error, requestCode);
			}
		}, false, ApiMethods.DEVICE_URL, new String[0]);
	}
}
