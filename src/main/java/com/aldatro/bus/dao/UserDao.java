/*
 * Sends the user-related API requests: login through a third party, loading profile, posts, header
 * info and follow/fan lists, following, editing nickname, signature and sex, and uploading an
 * avatar. Each method fills a string map whose "api" entry names the endpoint and whose
 * "params[...]" entries carry the arguments, then hands it to RequestParamsUtil with a response
 * listener and an error listener. The callbacks turn the JSON reply into a bean with the inherited
 * parseJsonObject and report to the one shared mIRequestStatusListener, passing the caller's
 * requestId so that a single listener can tell concurrent requests apart. That listener must be
 * set before any request starts and stay set until release.
 */
package com.aldatro.bus.dao;

import com.evvenix.base.ApiMethods;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.RequestParamsUtil;
import com.evvenix.support.component.volley.ResponseResult.ErrorListener;
import com.evvenix.support.component.volley.ResponseResult.ResponseListener;
import com.aldatro.bus.ApiEndpoints;
import com.aldatro.bus.bean.FansListBean;
import com.aldatro.bus.bean.UserCenterBaseBean;

import java.io.File;
import java.util.HashMap;

/**
 * 用户相关网络请求类
 */
public class UserDao extends BaseDao {

    /**
     * 释放网络请求
     * 
     * @param requestTag 请求标识
     */
    public void release(String requestTag) {
        // Pending requests made under this tag are cancelled first, so the tag passed here must
        // match the requestTag given to the request methods.
        RequestParamsUtil.cancelByTag(requestTag);
        // Every callback below calls this field without a null check, so a new listener has to be
        // set before another request is made after release.
        mIRequestStatusListener = null;
    }

    /**
     * 第三方登录
     * 
     * @param requestId 请求ID
     * @param requestTag 请求标识
     * @param openId 第三方用户ID
     * @param jsonStr 第三方用户信息
     * @param accessToken 授权接口调用凭证
     * @param thirdType 第三方标识
     */
    public void loginThirdParty(final int requestId, String requestTag, String openId, String jsonStr,
            String accessToken, int thirdType, boolean useDefaultProgress) {
        // Keys use the "params[name]" form for arguments and the plain "api" key for the endpoint
        // name; every method in this class follows this layout.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("api", ApiEndpoints.USER_LOGIN_WITH_THIRD);
        paramsMap.put("params[open_id]", openId);
        paramsMap.put("params[json]", jsonStr);
        paramsMap.put("params[open_token]", accessToken);
        // The int is sent as its decimal text, so a thirdType of 2 goes out as "2".
        paramsMap.put("params[third_type]", String.valueOf(thirdType));
        // onStart reports the requestId through onStatusCode before any result, and onResponse
        // then delivers the parsed bean under the same id.
        ResponseListener<String> responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                // The reply is parsed into a UserBean, and the cast relies on parseJsonObject
                // returning an instance of the class passed in.
                UserBean userBean = (UserBean) parseJsonObject(response, UserBean.class);
                mIRequestStatusListener.onBeanResult(requestId, userBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStatusCode(requestId);
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onFailure(error, requestId);
            }
        };
        // useDefaultProgress is forwarded as the progress flag that the other methods call
        // showProgress.
        RequestParamsUtil.postApiWithCache(paramsMap, requestTag, responseListener, errorListener, useDefaultProgress);
    }

    /**
     * 获取用户信息(个人中心)
     * 
     * @param requestId 请求ID
     * @param requestTag 请求标识
     */
    public void loadUserInfo(final int requestId, String requestTag, boolean showProgress) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // Only the endpoint name is sent, with no user id, unlike loadUserCenter, which names the
        // user to load.
        paramsMap.put("api", ApiEndpoints.USER_GET_INFO);
        ResponseListener<String> responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                UserBean userBean = (UserBean) parseJsonObject(response, UserBean.class);
                mIRequestStatusListener.onBeanResult(requestId, userBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStatusCode(requestId);
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onFailure(error, requestId);
            }
        };
        RequestParamsUtil.postApiWithCache(paramsMap, requestTag, responseListener, errorListener, showProgress);
    }

    /**
     * 获取用户帖子(个人中心)
     * 
     * @param requestId 请求ID
     * @param requestTag 请求标识
     * @param userId 用户ID
     * @param showProgress 是否显示加载界面
     */
    public void loadUserUgc(final int requestId, String requestTag, String userId, boolean showProgress) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("api", ApiEndpoints.USER_UGC);
        // userId is put in the map as given and is not checked here.
        paramsMap.put("params[user_id]", userId);
        ResponseListener<String> responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                UserUgcBean userUgcBean = (UserUgcBean) parseJsonObject(response, UserUgcBean.class);
                mIRequestStatusListener.onBeanResult(requestId, userUgcBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStatusCode(requestId);
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onFailure(error, requestId);
            }
        };
        RequestParamsUtil.postApiWithCache(paramsMap, requestTag, responseListener, errorListener, showProgress);
    }

    /**
     * 获取用户头部信息(个人中心)
     * 
     * @param requestId 请求ID
     * @param requestTag 请求标识
     * @param userId 用户ID
     * @param showProgress 是否显示加载界面
     */
    public void loadUserCenter(final int requestId, String requestTag, String userId, boolean showProgress) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("api", ApiEndpoints.USER_GET_OTHER_INFO);
        paramsMap.put("params[user_id]", userId);
        ResponseListener<String> responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                // The header request parses into UserCenterBaseBean, not the UserBean used by
                // loadUserInfo, so callers must cast the result by requestId.
                UserCenterBaseBean userCenterBaseBean = (UserCenterBaseBean) parseJsonObject(response,
                        UserCenterBaseBean.class);
                mIRequestStatusListener.onBeanResult(requestId, userCenterBaseBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStatusCode(requestId);
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onFailure(error, requestId);
            }
        };
        RequestParamsUtil.postApiWithCache(paramsMap, requestTag, responseListener, errorListener, showProgress);
    }

    /**
     * 获取粉丝/关注列表(个人中心)
     * 
     * @param requestId 请求ID
     * @param requestTag 请求标识
     * @param userId 用户ID
     * @param type 关注或粉丝
     * @param lastId 最后返回的ID
     * @param lastTime 最后返回的时间
     * @param showProgress 是否显示加载界面
     */
    public void loadFansList(final int requestId, String requestTag, String userId, int type, String lastId,
            String lastTime, boolean showProgress) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("api", ApiEndpoints.USER_FOLLOWS_FANS);
        paramsMap.put("params[user_id]", userId);
        // type is sent as its decimal text and chooses between the follow list and the fan list,
        // as the javadoc notes.
        paramsMap.put("params[type]", String.valueOf(type));
        // lastId and lastTime are sent unchanged as the paging cursor, taken from the last item of
        // the page before.
        paramsMap.put("params[last_id]", lastId);
        paramsMap.put("params[last_time]", lastTime);
        ResponseListener<String> responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                FansListBean fansListBean = (FansListBean) parseJsonObject(response, FansListBean.class);
                mIRequestStatusListener.onBeanResult(requestId, fansListBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStatusCode(requestId);
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onFailure(error, requestId);
            }
        };
        RequestParamsUtil.postApiWithCache(paramsMap, requestTag, responseListener, errorListener, showProgress);
    }

    /**
     * 关注/取消关注(个人中心)
     * 
     * @param requestId 请求ID
     * @param requestTag 请求标识
     * @param userId 被关注用户ID
     * @param isOperate 关注或取消关注
     * @param showProgress 是否显示加载界面
     */
    public void followUser(final int requestId, String requestTag, String userId, boolean isOperate, boolean showProgress) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // The endpoint is a string literal here rather than an ApiEndpoints constant, so renaming
        // a constant does not change it.
        paramsMap.put("api", "user.follow");
        // true becomes "1" and false becomes "2", so followUser(…, "42", false, …) sends
        // user_id_b=42 with operate_type=2.
        String operateType = isOperate ? "1" : "2";
        paramsMap.put("params[user_id_b]", userId);
        paramsMap.put("params[operate_type]", operateType);
        ResponseListener<String> responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                // Only the base reply fields are parsed, so the listener gets a BaseBean with no
                // user data.
                BaseBean baseBean = (BaseBean) parseJsonObject(response, BaseBean.class);
                mIRequestStatusListener.onBeanResult(requestId, baseBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStatusCode(requestId);
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onFailure(error, requestId);
            }
        };
        RequestParamsUtil.postApiWithCache(paramsMap, requestTag, responseListener, errorListener, showProgress);
    }

    /**
     * 更新用户昵称(个人中心)
     * 
     * @param requestId 请求ID
     * @param requestTag 请求标识
     * @param nickname 昵称
     * @param showProgress 是否显示加载界面
     */
    public void updateNickname(final int requestId, String requestTag, String nickname, boolean showProgress) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // updateNickname, updateSignature and updateSex use this same endpoint, and each sends
        // only its own field, so one call carries one change.
        paramsMap.put("api", "user.updateuserinfo");
        paramsMap.put("params[nickname]", nickname);
        ResponseListener<String> responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                BaseBean baseBean = (BaseBean) parseJsonObject(response, BaseBean.class);
                mIRequestStatusListener.onBeanResult(requestId, baseBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStatusCode(requestId);
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onFailure(error, requestId);
            }
        };
        RequestParamsUtil.postApiWithCache(paramsMap, requestTag, responseListener, errorListener, showProgress);
    }

    /**
     * 更新用户签名(个人中心)
     * 
     * @param requestId 请求ID
     * @param requestTag 请求标识
     * @param signature 签名
     * @param showProgress 是否显示加载界面
     */
    public void updateSignature(final int requestId, String requestTag, String signature, boolean showProgress) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("api", "user.updateuserinfo");
        // The signature text is sent as given, with no length or empty-string check.
        paramsMap.put("params[signature]", signature);
        ResponseListener<String> responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                BaseBean baseBean = (BaseBean) parseJsonObject(response, BaseBean.class);
                mIRequestStatusListener.onBeanResult(requestId, baseBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStatusCode(requestId);
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onFailure(error, requestId);
            }
        };
        RequestParamsUtil.postApiWithCache(paramsMap, requestTag, responseListener, errorListener, showProgress);
    }

    /**
     * 更新用户性别(个人中心)
     * 
     * @param requestId 请求ID
     * @param requestTag 请求标识
     * @param sex 性别
     * @param showProgress 是否显示加载界面
     */
    public void updateSex(final int requestId, String requestTag, int sex, boolean showProgress) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("api", "user.updateuserinfo");
        // The int is sent as decimal text, so a sex of 1 goes out as "1".
        paramsMap.put("params[sex]", String.valueOf(sex));
        ResponseListener<String> responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                BaseBean baseBean = (BaseBean) parseJsonObject(response, BaseBean.class);
                mIRequestStatusListener.onBeanResult(requestId, baseBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStatusCode(requestId);
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onFailure(error, requestId);
            }
        };
        RequestParamsUtil.postApiWithCache(paramsMap, requestTag, responseListener, errorListener, showProgress);
    }
    

    /**
     * 上传头像(个人中心)
     * 
     * @param requestId 请求ID
     * @param requestTag 请求标识
     * @param uploadFile 上传的文件
     */
    public void uploadAvatar(final int requestId, String requestTag, File uploadFile) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // An empty "params[json]" entry goes out with the upload, next to the endpoint name.
        paramsMap.put("params[json]", "");
        paramsMap.put("api", "user.updateuserinfo");
        ResponseListener<String> responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                // Unlike the other updateuserinfo calls, which parse a BaseBean, the upload reply
                // is parsed into a full UserBean.
                UserBean userBean = (UserBean) parseJsonObject(response, UserBean.class);
                mIRequestStatusListener.onBeanResult(requestId, userBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStatusCode(requestId);
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onFailure(error, requestId);
            }
        };
        // The file goes through uploadFileAt to ApiMethods.UPLOAD_URL, not through
        // postApiWithCache, and no progress flag is passed.
        RequestParamsUtil.uploadFileAt(responseListener, errorListener, uploadFile, paramsMap, requestTag,
                ApiMethods.UPLOAD_URL);
    }

}
