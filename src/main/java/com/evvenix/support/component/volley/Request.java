package com.evvenix.support.component.volley;

import com.evvenix.support.component.volley.ResponseResult.ErrorListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Base of all requests: method (0 GET, 1 POST), URL, form body, tag and cache key. The queue calls
 * {@link #onPreExecute()} on the main thread when the request is added, then delivers the parsed
 * reply or the error on the main thread.
 */
public abstract class Request<T> {
    private static final String PARAMS_ENCODING = "UTF-8";

    private final int mMethod;
    private final String mUrl;
    private final ErrorListener mErrorListener;
    private Object mTag;
    private String mCacheKey;
    private boolean mShouldCache = true;
    private volatile boolean mCanceled = false;
    private final RetryPolicy mRetryPolicy = new DefaultRetryPolicy();

    public Request(int method, String url, ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void setCacheKey(String cacheKey) {
        mCacheKey = cacheKey;
    }

    /**
     * The key set with {@link #setCacheKey(String)}, else the URL.
     */
    public String getCacheKey() {
        return mCacheKey != null ? mCacheKey : mUrl;
    }

    public void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    public boolean shouldCache() {
        return mShouldCache;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /**
     * The form parameters of a POST body; null for none.
     */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + PARAMS_ENCODING;
    }

    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (encodedParams.length() > 0) {
                    encodedParams.append('&');
                }
                encodedParams.append(URLEncoder.encode(entry.getKey(), PARAMS_ENCODING));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), PARAMS_ENCODING));
            }
            return encodedParams.toString().getBytes(PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + PARAMS_ENCODING, e);
        }
    }

    /**
     * Runs on the main thread when the request is queued (start callbacks).
     */
    protected void onPreExecute() {
    }

    protected abstract ResponseResult<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
