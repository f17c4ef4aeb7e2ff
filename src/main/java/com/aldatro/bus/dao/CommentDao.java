/*
 * Builds the form parameters for four comment-related calls (top-level comment list, reply list,
 * posting a comment and a like action) and posts each one through
 * RequestParamsUtil.postApiWithCache. Each method fills a new HashMap with an "api" name and
 * "params[...]" entries, then passes two anonymous listeners. The response listener reports the
 * start under the requestId, parses the JSON into a bean and returns it with the same requestId,
 * and the error listener forwards the VolleyError. The requestId is all that tells the shared,
 * inherited mIRequestStatusListener which call a callback belongs to. That listener is called
 * without a null check, so it must be set for as long as these requests can complete.
 */
package com.aldatro.bus.dao;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.RequestParamsUtil;
import com.evvenix.support.component.volley.ResponseResult;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.aldatro.bus.ApiEndpoints;
import com.aldatro.bus.bean.FirstCommentBaseBean;
import com.aldatro.bus.bean.FirstCommentListBean;
import com.aldatro.bus.bean.SendCommentBean;

import java.util.HashMap;

/**
 * 动态评论数据生产工厂
 */
public class CommentDao extends BaseDao {
    /**
     * 动态评论列表
     *
     * @param requestId
     * @param tag
     * @param trendsId
     * @param lastId
     * @param type
     * @param useCache
     */
    public void getFirstCommentList(final int requestId, String tag, String trendsId, String lastId, int type,
                                    boolean useCache) {
        // A new map for each call keeps the parameters of overlapping requests apart; every key
        // except "api" uses the params[name] form.
        HashMap<String, String> params = new HashMap<>();
        params.put("api", ApiEndpoints.TRENDSPOST_LIST);
        // include_last is always sent as "0". lastId is stored unchanged, so a null lastId becomes
        // a null map value, which HashMap accepts.
        params.put("params[include_last]", "0");
        params.put("params[last_id]", lastId);
        params.put("params[trends_id]", trendsId);
        // The int type goes out as decimal text, so type 2 is sent as "2".
        params.put("params[type]", String.valueOf(type));
        // tag goes along with the request so it can be cancelled by tag, and useCache is passed
        // straight through as the last argument.
        RequestParamsUtil.postApiWithCache(params, tag, new ResponseResult.ResponseListener<String>() {

            @Override
            public void onStart() {
                // Reports that this request started, under its requestId, before any result or
                // failure arrives.
                mIRequestStatusListener.onStatusCode(requestId);
            }

            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                // The raw JSON string is parsed into FirstCommentListBean and cast. Whatever
                // parseJsonObject returns is passed on unchanged.
                FirstCommentListBean model = (FirstCommentListBean) parseJsonObject(response, FirstCommentListBean.class);
                mIRequestStatusListener.onBeanResult(requestId, model);
            }

        }, new ResponseResult.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures carry the same requestId, so the caller can match them to the request
                // it made.
                mIRequestStatusListener.onFailure(error, requestId);
            }
        }, useCache);
    }

    /**
     * 评论回复列表
     *
     * @param requestId
     * @param tag
     * @param postId    评论列表的帖子id
     * @param lastId    评论列表的最后一个帖子id
     * @param getBefore 是否向前加载
     * @param useCache
     */
    public void getPostComments(final int requestId, String tag, String postId, String lastId, boolean getBefore,
                                boolean useCache) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", ApiEndpoints.TRENDSPOST_CHILD_LIST);
        params.put("params[post_id]", postId);
        params.put("params[last_id]", lastId);
        // The boolean is turned into text with this mapping: getBefore true sends "0" and false
        // sends "1".
        params.put("params[get_before]", getBefore ? "0" : "1");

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
                // Replies are parsed into FirstCommentBaseBean, not the FirstCommentListBean used
                // for top-level comments, so callers must expect a different bean type for each
                // method.
                FirstCommentBaseBean model = (FirstCommentBaseBean) parseJsonObject(response, FirstCommentBaseBean.class);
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
     * 发送评论
     *
     * @param requestId
     * @param tag
     * @param trendsId   动态id
     * @param parentId   回复帖子的父帖子id
     * @param toPostId   回复的帖子id
     * @param toUserId   回复的用户ID
     * @param commentDao 评论内容
     * @param useCache
     */
    public void sendComment(final int requestId, String tag, String trendsId, String parentId, String toPostId,
                            String toUserId, String commentDao, boolean useCache) {
        HashMap<String, String> params = new HashMap<>();
        // The api name is a literal here rather than an ApiEndpoints constant, so changes to
        // ApiEndpoints do not reach this call.
        params.put("api", "trendspost.add");
        params.put("params[trends_id]", trendsId);
        params.put("params[parent_id]", parentId);
        params.put("params[to_post_id]", toPostId);
        params.put("params[to_user_id]", toUserId);
        // The commentDao argument holds the comment text and is sent under params[content].
        params.put("params[content]", commentDao);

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
                // Posting a comment returns a SendCommentBean to the listener under the same
                // requestId.
                SendCommentBean model = (SendCommentBean) parseJsonObject(response, SendCommentBean.class);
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
     * 点赞操作
     *
     * @param requestId
     * @param tag
     * @param targetId
     * @param useCache
     */
    public void commentUserAction(final int requestId, String tag, String targetId,
                                  boolean useCache) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", ApiEndpoints.USERACTION_ADD);
        // action "0" and target_type "2" are fixed, so every call sends the same action for the
        // same target type and only target_id varies.
        params.put("params[action]", "0");
        params.put("params[target_type]", "2");
        params.put("params[target_id]", targetId);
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
                // Only the common BaseBean fields are parsed, and this call needs no cast.
                BaseBean model = parseJsonObject(response, BaseBean.class);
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
