package com.evvenix.report.net;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.base.ApiMethods;
import com.evvenix.report.bean.DeviceBean;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.RequestParamsUtil;
import com.evvenix.support.component.volley.Response;

import java.util.Map;

/**
 * Asks the server to issue a device id.
 */
public class DeviceIdDao extends BaseDao {

	private Context context; //上下文
	
	/**
	 * 从服务器获取设备ID
	 *
	 * @param requestCode
	 * @param params
	 */
	public void requestDeviceId(final int requestCode, Map<String, String> params) {
		params.put("api", "device.get");
		RequestParamsUtil.sendRequest(params, "getDeviceIdFromNet", new Response.Listener<String>() {
			@Override
			public void onStart() {
                mIRequestStatusListener.onStart(requestCode);				
			}

			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					DeviceBean bean = (DeviceBean) parseJsonObject(response, DeviceBean.class);
					mIRequestStatusListener.onSuccess(requestCode, bean);
				} else {
					mIRequestStatusListener.onSuccess(requestCode, null);
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onError(error, requestCode);
			}
		}, false, ApiMethods.DEVICE_URL, new String[0]);
	}
}
