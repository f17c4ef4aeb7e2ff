package com.evvenix.support.component.volley.toolbox;

import android.content.Context;

import com.evvenix.support.component.volley.ResponseResult.ErrorListener;
import com.evvenix.support.component.volley.ResponseResult.ResponseListener;

import java.util.Map;

/**
 * An ApiRequest that, once {@link #setNoCache()} is called, neither reads nor writes any cache.
 */
public class NoCacheRequest extends ApiRequest {

    public NoCacheRequest(int method, String url, ResponseListener<String> listener,
                          ErrorListener errorListener, Map<String, String> params, Context context) {
        super(method, url, listener, errorListener, params, context);
    }

    public void setNoCache() {
        setShouldCache(false);
    }
}
