package com.evvenix.anzoplayer.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a request, in the order they were put.
 */
public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    Map<String, String> getParams() {
        return params;
    }
}
