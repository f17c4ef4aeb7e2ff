package com.evvenix.support.component.volley;

/**
 * 请求数据的回调封装
 */
public class ResponseResult<T> {

    /**
     * 返回的结果
     **/
    public final T result;

    /**
     * 缓存相关Head
     **/
    public final CacheEntry cacheEntry;

    /**
     * 请求错误信息
     **/
    public final VolleyError error;

    /**
     * 是否是中间结构
     **/
    public boolean intermediate = false;

    /**
     * 返回成功的结果
     *
     * @param result 结果封装
     * @param entry  缓存相关Head
     */
    public static <T> ResponseResult<T> success(T result, CacheEntry entry) {
        return new ResponseResult<T>(result, entry);
    }

    /**
     * 返回错误的结果
     *
     * @param error 错误信息
     */
    public static <T> ResponseResult<T> failure(VolleyError error) {
        return new ResponseResult<T>(error);
    }

    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        return error == null;
    }

    private ResponseResult(T result, CacheEntry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private ResponseResult(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    public interface ResponseListener<T> {

        void onStart();

        /**
         * 请求成功的回掉
         *
         * @param result 结果封装
         */
        void onResponse(T result);
    }

    public interface ErrorListener {

        /**
         * 请求失败的回掉
         *
         * @param error 错误信息
         */
        void onErrorResponse(VolleyError error);
    }
}
