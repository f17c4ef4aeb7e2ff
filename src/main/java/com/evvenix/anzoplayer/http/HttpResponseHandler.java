package com.evvenix.anzoplayer.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

/**
 * A request's text reply handed to onStart, onSuccess or onFailure, then onFinish; on the main thread
 * unless the request runs synchronously.
 */
public abstract class HttpResponseHandler implements RequestCallback {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean synchronous;

    public void onStart() {
    }

    public void onFinish() {
    }

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

    @Override
    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    @Override
    public void sendStart() {
        post(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }

    @Override
    public void sendSuccess(final int statusCode, final Header[] headers, final String body) {
        post(new Runnable() {
            @Override
            public void run() {
                onSuccess(statusCode, headers, body);
            }
        });
    }

    @Override
    public void sendFailure(final int statusCode, final Header[] headers, final String body, final Throwable error) {
        post(new Runnable() {
            @Override
            public void run() {
                onFailure(statusCode, headers, body, error);
            }
        });
    }

    @Override
    public void sendFinish() {
        post(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }

    private void post(Runnable runnable) {
        if (synchronous) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
