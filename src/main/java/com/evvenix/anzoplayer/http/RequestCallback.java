package com.evvenix.anzoplayer.http;

import org.apache.http.Header;

/**
 * Receives what a request run by BaseHttpClient produced: its start, its reply or failure and its end.
 */
public interface RequestCallback {

    /** True: the callbacks run on the request's own thread; false: they are posted to the main thread. */
    void setSynchronous(boolean synchronous);

    void sendStart();

    void sendSuccess(int statusCode, Header[] headers, String body);

    void sendFailure(int statusCode, Header[] headers, String body, Throwable error);

    void sendFinish();
}
