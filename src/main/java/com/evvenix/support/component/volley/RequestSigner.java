package com.evvenix.support.component.volley;

import com.evvenix.support.component.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Fills a request's "sign" parameter: the MD5 of all other parameters, sorted by key and written
 * key=value joined with '&'.
 */
public class RequestSigner {

    public static void sign(Map<String, String> params) {
        TreeMap<String, String> sorted = new TreeMap<String, String>(params);
        sorted.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=');
            if (entry.getValue() != null) {
                sb.append(entry.getValue());
            }
        }
        params.put("sign", StringUtils.md5Hex(sb.toString()));
    }
}
