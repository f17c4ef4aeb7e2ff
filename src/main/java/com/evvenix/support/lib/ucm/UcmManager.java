package com.evvenix.support.lib.ucm;

import android.content.Context;

import com.evvenix.base.UrlConfig;
import com.evvenix.support.component.volley.RequestParamsUtil;
import com.evvenix.support.component.volley.ResponseResult;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Remote config: the app registers a default per key, init fetches the server's values
 * (system.config), and getConfig returns the server's value or else the default.
 */
public class UcmManager {
    private static final String API_CONFIG = "system.config";
    private static final String TAG = "UcmManager";

    private static UcmManager instance;

    private final Map<String, String> defaultMap = new HashMap<String, String>();
    private final Map<String, String> configMap = new HashMap<String, String>();

    public static synchronized UcmManager getInstance() {
        if (instance == null) {
            instance = new UcmManager();
        }
        return instance;
    }

    private UcmManager() {
    }

    /**
     * Fetches the server's config; until it arrives getConfig answers the defaults.
     */
    public void init(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("api", API_CONFIG);
        RequestParamsUtil.postApiAt(params, TAG, new ResponseResult.ResponseListener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    Map<String, String> values = new HashMap<String, String>();
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        values.put(key, data.getString(key));
                    }
                    synchronized (UcmManager.this) {
                        configMap.putAll(values);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new ResponseResult.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, false, UrlConfig.getUcmUrl());
    }

    public synchronized void addDefaultMap(String key, String value) {
        defaultMap.put(key, value);
    }

    public synchronized String getConfig(String key) {
        String value = configMap.get(key);
        return value != null ? value : defaultMap.get(key);
    }
}
