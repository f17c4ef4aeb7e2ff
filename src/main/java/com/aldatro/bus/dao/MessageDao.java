/*
 * Loads notification data: the message list, the unread count and the user's own comments. Each
 * method builds a new parameter map, posts it under tag through
 * RequestParamsUtil.postApiWithCache, parses the JSON response into a bean, and reports start,
 * result or failure to the inherited mIRequestStatusListener under the given requestId. These
 * callbacks call the listener without a null check, so it must stay set for as long as any of
 * these requests can complete.
 */
package com.aldatro.bus.dao;

import com.evvenix.support.component.volley.RequestParamsUtil;
import com.evvenix.support.component.volley.ResponseResult;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.aldatro.bus.ApiEndpoints;
import com.aldatro.bus.bean.MessageListBean;
import com.aldatro.bus.bean.MyCommentListBean;
import com.aldatro.bus.bean.UnReadMessageBaseBean;

import java.util.HashMap;

/**
 * 消息数据生产工厂
 */
public class MessageDao extends BaseDao {
    /**
     * 获取消息列表
     *
     * @param requestId
     * @param tag
     * @param lastId
     * @param useCache
     */
    public void getMessageList(final int requestId, String tag, String lastId, boolean useCache) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", ApiEndpoints.NOTIFICATION_LIST);
        // lastId is stored as given, so a null lastId becomes a null map value.
        params.put("params[last_id]", lastId);
        // list_size is always sent as "20". Callers have no argument to change it.
        params.put("params[list_size]", "20");
        RequestParamsUtil.postApiWithCache(params, tag, new ResponseResult.ResponseListener<String>() {

            @Override
            public void onStart() {
                // Reports the start under requestId so the caller can tell this request apart from
                // the other two.
                mIRequestStatusListener.onStatusCode(requestId);
            }

            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                // The JSON is parsed into MessageListBean and delivered with the same requestId.
                MessageListBean model = (MessageListBean) parseJsonObject(response, MessageListBean.class);
                mIRequestStatusListener.onBeanResult(requestId, model);
            }

        }, new ResponseResult.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onFailure(error, requestId);
            }
        }, useCache);
    }

    /**
     * 获取未读消息数量
     *
     * @param requestId
     * @param tag
     * @param useCache
     */
    public void getUnReadMessageCount(final int requestId, String tag,
                        boolean useCache) {
        HashMap<String, String> params = new HashMap<>();
        // Only the api name is sent, with no params[...] entries, so every call sends the same
        // request.
        params.put("api", ApiEndpoints.NOTIFICATION_GET_UNREAD);

        RequestParamsUtil.postApiWithCache(params, tag, new ResponseResult.ResponseListener<String>() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStatusCode(requestId);
            }

            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                // The count arrives inside an UnReadMessageBaseBean, not as a bare number.
                UnReadMessageBaseBean model = (UnReadMessageBaseBean) parseJsonObject(response, UnReadMessageBaseBean.class);
                mIRequestStatusListener.onBeanResult(requestId, model);
            }

        }, new ResponseResult.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onFailure(error, requestId);
            }
        }, useCache);
    }

    /**
     * 我的评论
     *
     * @param requestId
     * @param tag
     * @param lastId
     * @param useCache
     */
    public void getMyCommentList(final int requestId, String tag, String lastId, boolean useCache) {
        HashMap<String, String> params = new HashMap<>();
        // The api name is a literal rather than an ApiEndpoints constant, and lastId is the only
        // parameter.
        params.put("api", "user.mypost");
        params.put("params[last_id]", lastId);

        RequestParamsUtil.postApiWithCache(params, tag, new ResponseResult.ResponseListener<String>() {

            @Override
            public void onStart() {
                mIRequestStatusListener.onStatusCode(requestId);
            }

            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                // The result is parsed into MyCommentListBean. Failures go to onFailure with the
                // same requestId.
                MyCommentListBean model = (MyCommentListBean) parseJsonObject(response, MyCommentListBean.class);
                mIRequestStatusListener.onBeanResult(requestId, model);
            }

        }, new ResponseResult.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onFailure(error, requestId);
            }
        }, useCache);
    }
}
