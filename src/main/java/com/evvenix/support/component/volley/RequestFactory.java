/*
 * Builds ApiRequest objects whose callbacks wrap the caller's listeners with handling of the
 * server's JSON result. Both factory methods pass the parameter map to RequestSigner.sign before
 * constructing the request, and both forward transport errors to the caller's error listener
 * unchanged. createRequest treats the JSON code field as the success test: only "200" reaches the
 * response listener, any other code becomes a VolleyError carrying the code and message, and code
 * 1021 first feeds the reply's check_timestamp to CheckClockManager. createBeanRequest forwards
 * every reply, only adding a toast for codes 1020 and 1021.
 */
package com.evvenix.support.component.volley;

import android.content.Context;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.ResponseResult.ErrorListener;
import com.evvenix.support.component.volley.ResponseResult.ResponseListener;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.dao.CheckClockManager;
import com.evvenix.support.component.volley.toolbox.ApiRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestFactory {
    public static ApiRequest createRequest(int method, String url,
                                           final ResponseListener<String> listener,
                                           final ErrorListener errorListener, Map<String, String> params,
                                           final Context context) {
        // Callers pass the map already filled by fillCommonParams or addCommonParams; those calls
        // are evaluated as arguments before this body runs, so the filled fields are present when
        // signing.
        RequestSigner.sign(params);

        ApiRequest request = new ApiRequest(method, url,
                new ResponseListener<String>() {
                    @Override
                    public void onStart() {
                        // Either caller listener may be null; each callback here checks before
                        // forwarding.
                        if (listener != null) {
                            listener.onStart();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply that is not a JSON object throws here and is reported by the
                            // catch below as a VolleyError holding the parser's message.
                            JSONObject json = new JSONObject(response);
                            String code = json.optString("code");
                            String message = json.optString("message");
                            if (!"200".equals(code)) {
                                // For code 1021 the reply's check_timestamp goes to
                                // CheckClockManager before the error is reported; optLong gives 0
                                // when the field is missing.
                                if ("1021".equals(code)) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(response);
                                        long checkTime = jsonObject.optLong("check_timestamp");
                                        CheckClockManager.adjustDiffTime(context, checkTime);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (errorListener != null) {
                                    VolleyError volleyError = new VolleyError(message);
                                    // The server code travels on the error, so a caller can branch
                                    // on it; for example a reply with code "1021" arrives as an
                                    // error whose code is "1021" and whose message is the reply's
                                    // message.
                                    volleyError.setmErrorCode(code);
                                    errorListener.onErrorResponse(volleyError);
                                }
                            } else {
                                if ("200".equals(code)) {
                                    if (listener != null) {
                                        listener.onResponse(response);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions thrown by the caller's own onResponse land here too,
                            // since it runs inside the try, and are then reported to the error
                            // listener.
                            e.printStackTrace();
                            if (errorListener != null) {
                                errorListener.onErrorResponse(new VolleyError(e.getMessage()));
                            }
                        }

                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport-level failures pass through unchanged.
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        }, params, context);

        return request;
    }

    public static ApiRequest createBeanRequest(int method, String url,
                                               final ResponseListener<String> listener,
                                               final ErrorListener errorListener, Map<String, String> params,
                                               final Context context) {
        RequestSigner.sign(params);

        ApiRequest request = new ApiRequest(method, url,
                new ResponseListener<String>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // Parsed only to read code and message; when parsing yields null the toast
                        // is skipped but the reply is still forwarded.
                        BaseBean bean = BaseDao.parseJsonObject(response, BaseBean.class);
                        if (bean != null) {
                            if ("1020".equals(bean.getCode()) || "1021".equals(bean.getCode())) {
                                ToastUtil.showShort(context, bean.getMessage());
                            }
                        }

                        // Unlike createRequest, every reply reaches the response listener whatever
                        // its code, so callers must check the code themselves.
                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        }, params, context);

        return request;
    }
}
