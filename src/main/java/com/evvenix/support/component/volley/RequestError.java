/*
 * Volley error type for request failures, optionally carrying the network response.
 */
package com.evvenix.support.component.volley;

/**
 * Request错误封装
 */
public class RequestError extends VolleyError {
    public RequestError() {
    }

    public RequestError(NetworkResponse networkResponse) {
        super(networkResponse);
    }
}
