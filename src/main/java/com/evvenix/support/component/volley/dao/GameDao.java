/*
 * Requests the advert list by adding the ad.list api name to the caller's parameters and posting
 * them under a tag. The start, the parsed result and any failure are each forwarded to the
 * inherited callback, tagged with the caller's requestCode.
 */
package com.evvenix.support.component.volley.dao;

import android.content.Context;

import com.evvenix.bean.AdvertDataBean;
import com.evvenix.support.component.volley.RequestParamsUtil;
import com.evvenix.support.component.volley.ResponseResult;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;

/**
 * 请求广告相关
 */
public class GameDao extends BaseDao {

    private Context mContext;

    public GameDao(Context context) {
        mContext = context;
    }

    /**
     * 获取广告位
     *
     * @param req          请求参数
     * @param requestCode  请求code
     * @param needCache    是否需要缓存
     * @param reqMarkedTAG 请求TAG
     */
    public void getHeroAdvertList(HashMap<String, String> req, final int requestCode, boolean needCache, String reqMarkedTAG) {
        // This mutates the caller's map, so a reused map keeps this api entry.
        req.put("api", "ad.list");
        RequestParamsUtil.postApiWithCache(req, reqMarkedTAG, new ResponseResult.ResponseListener() {
            @Override
            public void onResponse(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String result) {

                // parseJsonObject returns null on malformed JSON, and that null is passed on to
                // onBeanResult as is.
                AdvertDataBean advertDataBean = (AdvertDataBean) parseJsonObject(result, AdvertDataBean.class);

                mIRequestStatusListener.onBeanResult(requestCode, advertDataBean);
            }

            @Override
            public void onStart() {
                // onStart is relayed as onStatusCode with the same requestCode.
                mIRequestStatusListener.onStatusCode(requestCode);
            }
        }, new ResponseResult.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onFailure(error, requestCode);
            }
        }, needCache);
    }


    /**
     * Same steps as BaseDao.onDestroy: cancel by tag, then drop the listener.
     */
    public void onDestroy(String markedTAG) {
        RequestParamsUtil.cancelByTag(markedTAG);
        this.mIRequestStatusListener = null;
    }
}
