package com.evvenix.support.component.volley;

/**
 * Indicates that the server responded with an error response that indicates that the server has
 * had an internal error.
 */
public class ServerError extends VolleyError {
    public ServerError() {
    }

    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError(Throwable cause) {
        super(cause);
    }
}
