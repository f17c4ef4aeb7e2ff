/*
 * Sends the requests for feed items ("dynamics"): loading lists, a single item, deleting, adding
 * and removing favourites, fetching a video URL and reporting video errors, publishing, uploading
 * images, user actions and share reports. Each method puts an "api" name into a parameter map,
 * either a new one or the caller's map changed in place, and posts it through RequestParamsUtil. A
 * response listener parses the JSON into a bean, and an error listener handles failures. Results
 * reach the inherited mIRequestStatusListener together with the caller's requestId. Every use of
 * that listener here is null-checked because onDestroy clears it, so callbacks that arrive
 * afterwards are dropped. Requests are grouped by tag, which cancelRequest and onDestroy use to
 * cancel them.
 */
package com.aldatro.bus.dao;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.anzoplayer.type.VideoInfoModel;
import com.evvenix.base.ApiMethods;
import com.evvenix.bean.BaseBean;
import com.evvenix.report.bean.BooleanBean;
import com.evvenix.support.component.volley.RequestParamsUtil;
import com.evvenix.support.component.volley.ResponseResult;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.aldatro.bus.ApiEndpoints;
import com.aldatro.bus.bean.DynamicBaseBean;
import com.aldatro.bus.bean.DynamicListBean;
import com.aldatro.bus.bean.PublishResultBean;
import com.aldatro.bus.bean.UploadResultBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 动态数据生产工厂
 */
public class DynamicDao extends BaseDao {

    private Context mContext;

    public DynamicDao(Context context) {
        mContext = context;
    }

    @Override
    public void onDestroy(String tag) {
        // Cancels the pending requests under tag first, then clears the listener. A callback that
        // still runs after this finds it null and does nothing.
        RequestParamsUtil.cancelByTag(tag);
        mIRequestStatusListener = null;
    }

    @Override
    public void cancelRequest(String tag) {
        // Cancels only. The listener is kept, so this object can go on issuing new requests.
        RequestParamsUtil.cancelByTag(tag);
    }

    /**
     * 获取最新动态列表
     *
     * @param params
     * @param requestId
     * @param tag
     * @param useCache
     */
    public void getNewestDynamicList(HashMap<String, String> params, final int requestId, boolean useCache, String tag) {
        // Writes into the caller's map and replaces any "api" value it already held. The caller
        // supplies every other params[...] entry.
        params.put("api", ApiEndpoints.TRENDS_LIST);
        RequestParamsUtil.postApiWithCache(params, tag, new ResponseResult.ResponseListener<String>() {

            @Override
            public void onStart() {
                // The null check covers callbacks that arrive after onDestroy has cleared the
                // listener.
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStatusCode(requestId);
                }
            }

            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                // Both list methods parse into DynamicListBean, so the listener receives the same
                // bean type from either one.
                DynamicListBean dynamicListBean = (DynamicListBean) parseJsonObject(response, DynamicListBean.class);
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onBeanResult(requestId, dynamicListBean);
                }
            }

        }, new ResponseResult.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onFailure(error, requestId);
                }
            }
        }, useCache);
    }

    /**
     * 获取已读动态列表
     *
     * @param params
     * @param requestId
     * @param tag
     * @param useCache
     */
    public void getReadedDynamicList(HashMap<String, String> params, final int requestId, boolean useCache, String tag) {
        // Only the api name differs from getNewestDynamicList, and the caller's map is changed in
        // the same way.
        params.put("api", ApiEndpoints.TRENDS_LIST_BY_IDS);
        RequestParamsUtil.postApiWithCache(params, tag, new ResponseResult.ResponseListener<String>() {

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStatusCode(requestId);
                }
            }

            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                DynamicListBean dynamicListBean = (DynamicListBean) parseJsonObject(response, DynamicListBean.class);
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onBeanResult(requestId, dynamicListBean);
                }
            }

        }, new ResponseResult.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onFailure(error, requestId);
                }
            }
        }, useCache);
    }

    /**
     * 获取动态详情
     *
     * @param requestId 各个请求的唯一标识
     * @param tag
     * @param dynamicId 动态ID
     * @param useCache  是否使用缓存
     */
    public void getDynamicDetail(final int requestId, String tag, String dynamicId, boolean useCache) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", ApiEndpoints.TRENDS_DETAIL);
        // The item id is sent under params[id] in a new map, so callers pass only the id.
        params.put("params[id]", dynamicId);
        RequestParamsUtil.postApiWithCache(params, tag, new ResponseResult.ResponseListener<String>() {

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStatusCode(requestId);
                }
            }

            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                // A single item is parsed into DynamicBaseBean rather than the list bean.
                DynamicBaseBean baseBean = (DynamicBaseBean) parseJsonObject(response, DynamicBaseBean.class);
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onBeanResult(requestId, baseBean);
                }
            }

        }, new ResponseResult.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onFailure(error, requestId);
                }
            }
        }, useCache);
    }

    /**
     * 删除动态
     *
     * @param requestId 请求id
     * @param tag       请求tag
     * @param trendsId  动态id
     * @param useCache  是否使用缓存
     */
    public void deleteDynamic(final int requestId, String tag, String trendsId, boolean useCache) {
        HashMap<String, String> params = new HashMap<>();
        // The api name is a literal, as in the two favourite methods below, so ApiEndpoints does
        // not control it.
        params.put("api", "trends.delete");
        params.put("params[id]", trendsId);
        RequestParamsUtil.postApiWithCache(params, tag, new ResponseResult.ResponseListener<String>() {

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStatusCode(requestId);
                }
            }

            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                // Only BaseBean is parsed, so the listener gets the common result fields and no
                // item data.
                BaseBean baseBean = parseJsonObject(response, BaseBean.class);
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onBeanResult(requestId, baseBean);
                }
            }

        }, new ResponseResult.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onFailure(error, requestId);
                }
            }
        }, useCache);
    }

    /**
     * 收藏动态
     *
     * @param requestId 请求id
     * @param tag       请求tag
     * @param trendsId  动态id
     * @param useCache  是否使用缓存
     */
    public void collectDynamic(final int requestId, String tag, String trendsId, boolean useCache) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "userfav.add");
        params.put("params[target_id]", trendsId);
        // target_type "1" is fixed here and in deleteCollectDynamic, so an add and a later delete
        // with the same trendsId send matching target fields.
        params.put("params[target_type]", "1");
        RequestParamsUtil.postApiWithCache(params, tag, new ResponseResult.ResponseListener<String>() {

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStatusCode(requestId);
                }
            }

            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                BaseBean baseBean = parseJsonObject(response, BaseBean.class);
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onBeanResult(requestId, baseBean);
                }
            }

        }, new ResponseResult.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onFailure(error, requestId);
                }
            }
        }, useCache);
    }

    /**
     * 删除收藏
     *
     * @param requestId 请求id
     * @param tag       请求tag
     * @param trendsId  动态id
     * @param useCache  是否使用缓存
     */
    public void deleteCollectDynamic(final int requestId, String tag, String trendsId, boolean useCache) {
        HashMap<String, String> params = new HashMap<>();
        // Same target fields as collectDynamic. Only the api name differs.
        params.put("api", "userfav.delete");
        params.put("params[target_id]", trendsId);
        params.put("params[target_type]", "1");
        RequestParamsUtil.postApiWithCache(params, tag, new ResponseResult.ResponseListener<String>() {

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStatusCode(requestId);
                }
            }

            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                BaseBean baseBean = parseJsonObject(response, BaseBean.class);
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onBeanResult(requestId, baseBean);
                }
            }

        }, new ResponseResult.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onFailure(error, requestId);
                }
            }
        }, useCache);
    }

    /**
     * 获取视频播放链接
     *
     * @param params
     * @param requestId
     * @param tag
     * @param appName
     */
    public void fetchVideoUrl(HashMap<String, String> params, final int requestId, String tag, String appName) {
        // The caller's map gets "video.get" as its api entry, replacing any earlier value.
        params.put("api", "video.get");
        // Uses postApiAt instead of postApiWithCache. The cache flag is fixed to false, and
        // appName is passed as the final argument.
        RequestParamsUtil.postApiAt(params, tag, new ResponseResult.ResponseListener<String>() {

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStatusCode(requestId);
                }
            }

            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                // The response is parsed into VideoInfoModel from the player package and delivered
                // under the requestId.
                VideoInfoModel infoModel = (VideoInfoModel) parseJsonObject(response, VideoInfoModel.class);
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onBeanResult(requestId, infoModel);
                }
            }

        }, new ResponseResult.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onFailure(error, requestId);
                }
            }
        }, false, appName);
    }

    /**
     * Sends the caller's map, with "api" set to "video.report", through postApi. No requestId is
     * involved, and none of the callbacks notify the listener, so the caller learns nothing of the
     * outcome.
     */
    public void sendVideoError(Map<String, String> params, String tag) {
        params.put("api", "video.report");
        RequestParamsUtil.postApi(params, tag, new ResponseResult.ResponseListener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {

            }

        }, new ResponseResult.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 发布动态
     *
     * @param params
     * @param requestId
     * @param tag
     */
    public void sendDynamic(Map<String, String> params, final int requestId, String tag) {
        // The caller's map is changed in place. postApi takes no cache flag, unlike the list and
        // detail calls.
        params.put("api", ApiEndpoints.TRENDS_ADD);
        RequestParamsUtil.postApi(params, tag, new ResponseResult.ResponseListener<String>() {

            // onStart is empty, so publishing reports no start status for its requestId, only a
            // result or a failure.
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                // A successful publish yields a PublishResultBean under the requestId.
                PublishResultBean model = (PublishResultBean) parseJsonObject(response, PublishResultBean.class);
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onBeanResult(requestId, model);
                }
            }

        }, new ResponseResult.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onFailure(error, requestId);
                }
            }
        });
    }

    /**
     * Uploads file together with the form fields to ApiMethods.POST_API_URL and passes name to
     * uploadFileAt alongside them. This method takes no tag argument.
     */
    public void upLoadImage(final int requestId, File file, Map<String, String> form, String name) {
        // form is the caller's map and is changed in place to carry the upload api name.
        form.put("api", ApiEndpoints.ATTACHMENT_UPLOAD);
        RequestParamsUtil.uploadFileAt(new ResponseResult.ResponseListener<String>() {
            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStatusCode(requestId);
                }
            }

            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                // TextUtils.isEmpty treats both null and "" as empty. In that case nothing is
                // parsed, and the listener gets onBeanResult(requestId, null), so callers must
                // handle a null result.
                if (!TextUtils.isEmpty(response)) {
                    UploadResultBean model = (UploadResultBean) parseJsonObject(response, UploadResultBean.class);
                    if (mIRequestStatusListener != null) {
                        mIRequestStatusListener.onBeanResult(requestId, model);
                    }
                } else {
                    if (mIRequestStatusListener != null) {
                        mIRequestStatusListener.onBeanResult(requestId, null);
                    }
                }
            }
        }, new ResponseResult.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onFailure(error, requestId);
                }
            }
        }, file, form, name, ApiMethods.POST_API_URL);
    }

    /**
     * 获取用户动态列表
     *
     * @param params
     * @param requestId
     * @param tag
     * @param useCache
     */
    public void getUserDynamicList(HashMap<String, String> params, final int requestId, boolean useCache, String tag) {
        // No "api" entry is added here, so the caller's map must already name the endpoint. It is
        // sent as given.
        RequestParamsUtil.postApiWithCache(params, tag, new ResponseResult.ResponseListener<String>() {

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStatusCode(requestId);
                }
            }

            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                // The user's item list uses the same DynamicListBean as the other list calls.
                DynamicListBean model = (DynamicListBean) parseJsonObject(response, DynamicListBean.class);
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onBeanResult(requestId, model);
                }
            }

        }, new ResponseResult.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onFailure(error, requestId);
                }
            }
        }, useCache);
    }

    /**
     * 对动态进行用户操作
     *
     * @param params
     * @param requestId
     * @param tag
     * @param useCache
     */
    public void userActionDynamic(HashMap<String, String> params, final int requestId, boolean useCache, String tag) {
        // The caller's map gets USERACTION_ADD, the same endpoint CommentDao uses for likes. Here
        // the result is parsed as BooleanBean instead of BaseBean.
        params.put("api", ApiEndpoints.USERACTION_ADD);
        RequestParamsUtil.postApiWithCache(params, tag, new ResponseResult.ResponseListener<String>() {

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStatusCode(requestId);
                }
            }

            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                BooleanBean booleanBean = (BooleanBean) parseJsonObject(response, BooleanBean.class);
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onBeanResult(requestId, booleanBean);
                }
            }

        }, new ResponseResult.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onFailure(error, requestId);
                }
            }
        }, useCache);
    }

    /**
     * 分享上报
     *
     * @param params
     * @param requestId
     * @param tag
     */
    public void shareReport(HashMap<String, String> params, final int requestId, String tag) {
        // No "api" entry is added, so the caller's map must already hold it. The cache flag is
        // fixed to false rather than taken from the caller.
        RequestParamsUtil.postApiWithCache(params, tag, new ResponseResult.ResponseListener<String>() {
            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStatusCode(requestId);
                }
            }

            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            // The response body is not parsed and no result reaches the listener. For this request
            // only start and failure are reported.
            private void parseResponse(String response) {

            }

        }, new ResponseResult.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onFailure(error, requestId);
                }
            }
        }, false);
    }
}
