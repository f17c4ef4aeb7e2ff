/*
 * Reports a share event to the REPORT_SHARE endpoint through RequestParamsUtil.postApiWithCache.
 * It hands the parsed BaseBean or the VolleyError back to the inherited mIRequestStatusListener
 * under the caller's requestId.
 */
package com.aldatro.bus.dao;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.RequestParamsUtil;
import com.evvenix.support.component.volley.ResponseResult;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.aldatro.bus.ApiEndpoints;

import java.util.HashMap;

/**
 * 分享数据上报
 */
public class ShareReportDao extends BaseDao {
    /**
     * 分享上报
     *
     * @param requestId
     * @param tag
     * @param targetId
     * @param targetType
     * @param fromSource
     * @param isShare
     * @param useCache
     */
    public void reportShare(final int requestId, String tag,
                            String targetId, int targetType, int fromSource,
                            int isShare, boolean useCache) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", ApiEndpoints.REPORT_SHARE);
        params.put("params[target_id]", targetId);
        // The three int arguments go out as decimal text: targetType 1, fromSource 0 and isShare 1
        // become "1", "0" and "1".
        params.put("params[target_type]", String.valueOf(targetType));
        params.put("params[from_source]", String.valueOf(fromSource));
        params.put("params[is_share]", String.valueOf(isShare));

        RequestParamsUtil.postApiWithCache(params, tag, new ResponseResult.ResponseListener<String>() {

            // onStart is empty, so no status code is reported for this requestId before the result
            // or failure.
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                BaseBean model = parseJsonObject(response, BaseBean.class);
                // The listener is called without a null check, so it must still be set when the
                // response arrives. Only the common BaseBean fields are parsed.
                mIRequestStatusListener.onBeanResult(requestId, model);
            }

        }, new ResponseResult.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onFailure(error, requestId);
            }
        }, useCache);
    }
}
