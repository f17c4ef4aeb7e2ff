/*
 * Reports a promotion download confirmation to the report endpoint. It adds type, api and module
 * entries to the caller's params map, changing it in place, and relays start, the parsed
 * BooleanBean (or null for an empty response) and errors to the listener held by BaseDao, logging
 * the response and errors.
 */
package com.evvenix.report.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.base.ApiMethods;
import com.evvenix.report.bean.BooleanBean;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.RequestParamsUtil;
import com.evvenix.support.component.volley.ResponseResult;

import java.util.Map;

public class PromotionReportDao extends BaseDao {
	/**
	 * Only set through setContext; no method here reads it.
	 */
	private Context context; //上下文

	public static final String moduleAd = "ad";
    public static final String promotionDownloadType = "promotionDownloadConfirm";

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 上报推广下载确认
	 * 
	 * @param requestCode
	 * @param params
	 */
	public void reportPromotionDownload(final int requestCode,
										Map<String, String> params) {
		// These put calls overwrite any caller values for the same three keys.
		params.put("params[type]", promotionDownloadType);
		params.put("api", "report.add");
		params.put("params[module]", moduleAd);
		RequestParamsUtil.postApiAt(params, "app_report", new ResponseResult.ResponseListener<String>() {
			@Override
			public void onStart() {
				mIRequestStatusListener.onStatusCode(requestCode);
			}

			@Override
			public void onResponse(String response) {
				Log.e("report", response);
				if (!TextUtils.isEmpty(response)) {
					BooleanBean bean = (BooleanBean) parseJsonObject(response, BooleanBean.class);
					// The request code is echoed back so the listener can match the reply.
					mIRequestStatusListener.onBeanResult(requestCode, bean);
				} else {
					mIRequestStatusListener.onBeanResult(requestCode, null);
				}
			}

		}, new ResponseResult.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mIRequestStatusListener.onFailure(error, requestCode);
				Log.e("report", "error");
			}
		}, false, ApiMethods.REPORT_URL, new String[0]);
	}
}
