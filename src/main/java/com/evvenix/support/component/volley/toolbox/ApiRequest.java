package com.evvenix.support.component.volley.toolbox;

import android.content.Context;

import com.evvenix.cache.CacheDao;
import com.evvenix.support.component.volley.NetworkResponse;
import com.evvenix.support.component.volley.Request;
import com.evvenix.support.component.volley.ResponseResult;
import com.evvenix.support.component.volley.ResponseResult.ErrorListener;
import com.evvenix.support.component.volley.ResponseResult.ResponseListener;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

/**
 * A request of the app's API: sends the params as a form body and delivers the reply text. A reply
 * with code "200" is stored in the response cache (CacheDao) under the request's cache key.
 */
public class ApiRequest extends Request<String> {
    private final ResponseListener<String> mListener;
    private final Map<String, String> mParams;
    private final Context mContext;

    public ApiRequest(int method, String url, ResponseListener<String> listener,
                      ErrorListener errorListener, Map<String, String> params, Context context) {
        super(method, url, errorListener);
        mListener = listener;
        mParams = params;
        mContext = context;
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null) {
            mListener.onStart();
        }
    }

    @Override
    protected ResponseResult<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return ResponseResult.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (shouldCache() && "200".equals(readCode(response))) {
            CacheDao.putCache(getCacheKey(), response, mContext);
        }
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    private static String readCode(String response) {
        try {
            return new JSONObject(response).optString("code");
        } catch (Exception e) {
            return null;
        }
    }
}
