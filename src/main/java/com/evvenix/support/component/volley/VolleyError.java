package com.evvenix.support.component.volley;

/**
 * Base of every request error; carries the server's error code and message when the reply came
 * with a code other than "200".
 */
public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    /**
     * 服务器返回的错误码
     */
    private String mErrorCode;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public void setmErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    public String getmErrorCode() {
        return mErrorCode;
    }

    /**
     * 服务器返回的错误信息
     */
    public String getmErrorMsg() {
        return getMessage();
    }
}
