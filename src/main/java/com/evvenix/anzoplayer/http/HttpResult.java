package com.evvenix.anzoplayer.http;

import java.util.concurrent.Future;

/**
 * Handle of a request started by BaseHttpClient: cancels it while it runs (none for a request that ran
 * synchronously).
 */
public class HttpResult {

    private final Future<?> request;

    public HttpResult(Future<?> request) {
        this.request = request;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        return request != null && request.cancel(mayInterruptIfRunning);
    }
}
