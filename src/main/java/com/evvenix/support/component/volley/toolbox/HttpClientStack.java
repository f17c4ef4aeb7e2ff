package com.evvenix.support.component.volley.toolbox;

import com.evvenix.support.component.volley.HttpStack;
import com.evvenix.support.component.volley.NetworkError;
import com.evvenix.support.component.volley.NetworkResponse;
import com.evvenix.support.component.volley.Request;
import com.evvenix.support.component.volley.TimeoutError;
import com.evvenix.support.component.volley.VolleyError;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

/**
 * HttpStack over an Apache HttpClient.
 */
public class HttpClientStack implements HttpStack {
    protected final HttpClient mClient;

    public HttpClientStack(HttpClient client) {
        mClient = client;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        HttpRequestBase httpRequest;
        if (request.getMethod() == 1) {
            HttpPost post = new HttpPost(request.getUrl());
            byte[] body = request.getBody();
            if (body != null) {
                post.addHeader("Content-Type", request.getBodyContentType());
                post.setEntity(new ByteArrayEntity(body));
            }
            httpRequest = post;
        } else {
            httpRequest = new HttpGet(request.getUrl());
        }
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            httpRequest.addHeader(header.getKey(), header.getValue());
        }
        int timeoutMs = request.getRetryPolicy().getTimeoutMs();
        httpRequest.setConfig(RequestConfig.custom().setConnectTimeout(timeoutMs)
                .setSocketTimeout(timeoutMs).build());
        try {
            HttpResponse response = mClient.execute(httpRequest);
            Map<String, String> headers = new HashMap<String, String>();
            for (Header header : response.getAllHeaders()) {
                headers.put(header.getName(), header.getValue());
            }
            byte[] data = response.getEntity() == null ? new byte[0]
                    : EntityUtils.toByteArray(response.getEntity());
            return new NetworkResponse(response.getStatusLine().getStatusCode(), data, headers);
        } catch (SocketTimeoutException e) {
            throw new TimeoutError(e);
        } catch (IOException e) {
            throw new NetworkError(e);
        }
    }
}
