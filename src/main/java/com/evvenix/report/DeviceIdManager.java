/*
 * Resolves a device id and shares it through the user manager and the app globals. init first
 * reads the id cached in default shared preferences and, if there is one, publishes it at once. If
 * there is none, requestDeviceId asks the server through DeviceIdDao with request code 1000, and
 * the callback publishes and caches the returned id. This lets later starts skip the network. init
 * must run first, because both the request parameter and the callback use the context it stores.
 */
package com.evvenix.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.evvenix.base.AppContext;
import com.evvenix.AppGlobals;
import com.evvenix.bean.BaseBean;
import com.evvenix.report.bean.DeviceBean;
import com.evvenix.report.net.DeviceIdDao;
import com.evvenix.support.component.util.AndroidDeviceUtils;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class DeviceIdManager {

	private static final String DEVICE_ID_KEY = "device_id";
	private static final String WIFI_NETWORK = "WIFI";
	
	private Context context;
	
	/**
	 * volatile keeps the double-checked locking in getInstance from handing out a partly built
	 * instance to another thread.
	 */
	private static volatile DeviceIdManager instance;

	public static DeviceIdManager getInstance() {
		if (instance == null) {
			synchronized (DeviceIdManager.class) {
				if (instance == null) {
					instance = new DeviceIdManager();
				}
			}
		}
		return instance;
	}
	
	public void init(Context context) {
		this.context = context;
		String deviceId = PreferenceManager.getDefaultSharedPreferences(context)
				.getString(DEVICE_ID_KEY, null);
		// A missing key (null default) and an empty stored value both lead to a network request.
		if (TextUtils.isEmpty(deviceId)) {
			this.requestDeviceId();
		} else {			
			AppContext.getInstance().getUserManager().setDeviceId(deviceId);
			AppGlobals.getInstance().setDeviceId(deviceId);
		}
	}
	
	public void requestDeviceId() {
		DeviceIdDao dao = new DeviceIdDao();
		dao.setListener(new ResponseCallback() {

			@Override
			public void onStatusCode(int requestCode) {

			}

			@Override
			public void onBeanResult(int requestCode, BaseBean data) {
				// Only code 1000 is handled, which is the code requestDeviceId sends; a bean with
				// any other code is ignored.
				if (requestCode == 1000 ) {
					try {
						DeviceBean bean = (DeviceBean) data;
						if (bean == null || TextUtils.isEmpty(bean.getData())) {
							return;
						}
						String deviceId = bean.getData();
						if (!TextUtils.isEmpty(deviceId)) {
							AppContext.getInstance().getUserManager().setDeviceId(deviceId);
							AppGlobals.getInstance().setDeviceId(deviceId);
							SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
									context).edit();
							editor.putString(DEVICE_ID_KEY, deviceId);
							// commit writes synchronously, so the id is on disk before the
							// callback returns.
							editor.commit();

						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(VolleyError error, int requestCode) {

			}
		});
		Map<String, String> params = new HashMap<String, String>();
		// The server gets the value from getDeviceIdentifier, not from getUniqueIdentifier below.
		params.put("params[unique]", AndroidDeviceUtils.getDeviceIdentifier(context));
		dao.requestDeviceId(1000,params);
	}
	
	/**
	 * Picks the id by network type: the Wi-Fi MAC address when the type equals "WIFI", the
	 * getDeviceId2 value for any other non-empty type, and "" when the type is empty.
	 */
	private String getUniqueIdentifier() {
		String network = AndroidDeviceUtils.getNetworkType(context);
		String id = "";
		if (TextUtils.isEmpty(network)) {
			id = "";
		} else if (WIFI_NETWORK.equals(network)) {
			id = AndroidDeviceUtils.getWifiMacAddress(context);
		} else {
			id = AndroidDeviceUtils.getDeviceId2(context);
		}
		return id;
	}
	
}
