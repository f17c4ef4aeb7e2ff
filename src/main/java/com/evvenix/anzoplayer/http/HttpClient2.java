package com.evvenix.anzoplayer.http;

import android.content.Context;
import android.net.Uri;

import com.evvenix.base.ApiMethods;
import com.evvenix.support.component.volley.RequestParamsUtil;
import com.evvenix.support.component.volley.RequestSigner;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The players' asynchronous requests to the API server: a GET with the API's common parameters and
 * signature (see RequestParamsUtil), answered to an HttpResponseHandler on the main thread.
 */
public class HttpClient2 {

    /** The play-address request (video.get) on the video server. */
    public static final String PLAY_URL = ApiMethods.VIDEO_API_URL + "?api=video.get";

    private static final BaseHttpClient client = new BaseHttpClient(false, 80, 443);

    /** GET url (its query, such as api=…, included) with params, the common parameters and sign. */
    public static void get(Context context, String url, RequestParams params, HttpResponseHandler handler) {
        Uri uri = Uri.parse(url);
        Map<String, String> query = new LinkedHashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            query.put(name, uri.getQueryParameter(name));
        }
        query.putAll(params.getParams());
        RequestParamsUtil.addCommonParams(query);
        RequestSigner.sign(query);
        RequestParams signed = new RequestParams();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            signed.put(entry.getKey(), entry.getValue());
        }
        String base = url.indexOf('?') < 0 ? url : url.substring(0, url.indexOf('?'));
        client.get(context, base, signed, handler);
    }

    public static void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        client.cancelRequests(context, mayInterruptIfRunning);
    }
}
