package com.evvenix.support.component.volley.toolbox;

import com.evvenix.support.component.volley.HttpStack;
import com.evvenix.support.component.volley.NetworkResponse;
import com.evvenix.support.component.volley.Request;
import com.evvenix.support.component.volley.RequestError;
import com.evvenix.support.component.volley.RetryPolicy;
import com.evvenix.support.component.volley.ServerError;
import com.evvenix.support.component.volley.VolleyError;

/**
 * Performs a request over an HttpStack; a non-2xx status becomes RequestError (4xx) or
 * ServerError. Failed attempts are repeated up to the retry policy's retry count.
 */
public class BasicNetwork {
    private final HttpStack mHttpStack;

    public BasicNetwork(HttpStack httpStack) {
        mHttpStack = httpStack;
    }

    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        int attempts = 0;
        while (true) {
            try {
                NetworkResponse response = mHttpStack.performRequest(request);
                if (response.statusCode >= 200 && response.statusCode <= 299) {
                    return response;
                }
                if (response.statusCode < 500) {
                    throw new RequestError(response);
                }
                throw new ServerError(response);
            } catch (VolleyError error) {
                // The policy's retry() may return without throwing, so the count ends the loop.
                if (attempts >= retryPolicy.getRetryCount()) {
                    throw error;
                }
                attempts++;
                retryPolicy.retry(error);
            }
        }
    }
}
