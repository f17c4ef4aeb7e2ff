/*
 * Entry points that turn a parameter map into a signed API request, queue it on one shared request
 * queue, and can answer from a local cache instead. Most public helpers pick an API version, then
 * either build the request directly or go through loadOrFetch, which consults CacheDao and queues
 * a network request only on a cache miss. The request URL comes from buildGetUrl, while the cache
 * key comes from appendParams, which also adds every map entry. fillCommonParams writes identity,
 * device, time and version fields into the caller's map in place before RequestFactory signs it
 * and wraps the listeners.
 */
package com.evvenix.support.component.volley;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evvenix.AppConfig;
import com.evvenix.AppGlobals;
import com.evvenix.base.ApiMethods;
import com.evvenix.base.ApiWhitelist;
import com.evvenix.base.ApiWhitelist2;
import com.evvenix.cache.CacheDao;
import com.evvenix.component.utils.StringUtils;
import com.evvenix.support.component.util.ApiCacheTimes;
import com.evvenix.support.component.util.LogUtils;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.volley.ResponseResult.ErrorListener;
import com.evvenix.support.component.volley.ResponseResult.ResponseListener;
import com.evvenix.support.component.volley.dao.CheckClockManager;
import com.evvenix.support.component.volley.toolbox.ApiRequest;
import com.evvenix.support.component.volley.toolbox.NoCacheRequest;
import com.evvenix.support.component.volley.toolbox.RequestFuture;
import com.evvenix.support.component.volley.toolbox.RequestQueues;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RequestParamsUtil {

    /**
     * Created lazily on first use and shared by the helpers here; only getRequestQueue assigns it.
     */
    private static RequestQueue requestQueue = null;

    /**
     * synchronized so two threads racing on first use cannot create two queues.
     */
    public synchronized static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = RequestQueues.newRequestQueue(AppGlobals.getInstance().getContext());
        }
        return requestQueue;
    }

    /**
     * getRequest and fetchSync set no tag on their requests.
     */
    public static void cancelByTag(String tag) {
        getRequestQueue().cancelAll(tag);
    }

    /**
     * 标准api参数
     */
    public static void postApi(Map<String, String> params, String tag, ResponseListener<String> listener,
                               ErrorListener errorListener, String... version) {
        // Only the first varargs value is used and "v1" applies when none is given; postApi(p, t,
        // l, e, "v2", "v3") sends apiVersion v2.
        String versionStr = "v1";
        if (version.length > 0) {
            versionStr = version[0];
        }

        // The URL is built before fillCommonParams runs in the argument list below, so it carries
        // only api, game, userId and platformVersion from buildGetUrl.
        String url_ = buildGetUrl(ApiMethods.POST_API_URL, params);
        url_ = prefixGameHost(url_, params);
        ApiRequest apiRequest = RequestFactory.createRequest(1, url_, listener,
                errorListener, fillCommonParams(params, versionStr), AppGlobals.getInstance()
                        .getContext());
        apiRequest.setTag(tag);
        RequestParamsUtil.getRequestQueue().add(apiRequest);
    }

    public static void postApiWithCache(Map<String, String> params, String tag,
                                        final ResponseListener<String> listener, final ErrorListener errorListener, boolean isUseCache,
                                        String... version) {
        String versionStr = "v1";
        if (version.length > 0) {
            versionStr = version[0];
        }

        loadOrFetch(ApiMethods.POST_API_URL, params, tag, listener, errorListener, isUseCache, versionStr);
    }

    public static void postApiWithCacheV2(Map<String, String> params, String tag,
                                          final ResponseListener<String> listener, final ErrorListener errorListener, boolean isUseCache) {
        // Same as postApiWithCache with the version fixed to "v2".
        loadOrFetch(ApiMethods.POST_API_URL, params, tag, listener, errorListener, isUseCache, "v2");
    }

    public static void postApiAt(Map<String, String> params, String tag,
                                 final ResponseListener<String> listener, final ErrorListener errorListener, boolean isUseCache, String url,
                                 String... version) {
        String versionStr = "v1";
        if (version.length > 0) {
            versionStr = version[0];
        }
        // Like postApiWithCache, but against a base URL supplied by the caller.
        loadOrFetch(url, params, tag, listener, errorListener, isUseCache, versionStr);
    }

    /**
     * With isUseCache false the request goes straight to the network. With it true, a cache hit
     * calls listener.onResponse directly on the calling thread, skipping onStart and the code
     * check RequestFactory adds, and an empty or missing cache entry falls through to the network.
     */
    private static void loadOrFetch(String baseUrl, Map<String, String> params, String tag,
                                    final ResponseListener<String> listener, final ErrorListener errorListener, boolean isUseCache, String version) {
        // Prefixing happens first, so both the cache key and the request URL reflect the game
        // host.
        baseUrl = prefixGameHost(baseUrl, params);
        if (isUseCache) {
            // Online, cached data counts only while fresher than the cache time for this api;
            // offline, any cached copy is accepted.
            if (NetworkUtil.isNetworkAvailable(AppGlobals.getInstance().getContext())) {
                int cacheTime = ApiCacheTimes.getCacheTime(params.get("api"));
                // Looks up the appendParams string, which includes every entry currently in the
                // map.
                String cacheData = CacheDao.getCacheIfFresh(appendParams(baseUrl, params),
                        cacheTime, AppGlobals.getInstance().getContext());
                if (!TextUtils.isEmpty(cacheData)) {
                    listener.onResponse(cacheData);
                } else {
                    requestWithFallback(baseUrl, params, tag, listener, errorListener, version);
                }
            } else {
                String cacheData = CacheDao.getCache(appendParams(baseUrl, params), AppGlobals
                        .getInstance().getContext());
                if (!TextUtils.isEmpty(cacheData)) {
                    listener.onResponse(cacheData);
                } else {
                    requestWithFallback(baseUrl, params, tag, listener, errorListener, version);
                }
            }
        } else {
            requestWithFallback(baseUrl, params, tag, listener, errorListener, version);
        }

    }

    /**
     * 给POST请求的URL加上游戏前缀
     */
    private static String prefixGameHost(String url, Map<String, String> params) {
        try {
            if (TextUtils.isEmpty(url) || params == null)
                return url;
            String apiName = "";
            if (params != null) {
                apiName = params.get("api");
            }
            boolean whitelisted = ApiWhitelist.isWhitelisted(apiName);
            if (whitelisted) {
                String game = params.get("params[game]");
                if (!TextUtils.isEmpty(game)) {
                    String httpS = "http://";
                    int len = httpS.length();
                    if (url.startsWith(httpS) && !url.startsWith(game, len)) {
                        StringBuilder sb = new StringBuilder(url);
                        sb.insert(len, game + ".");
                        url = sb.toString();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception returns the URL unchanged rather than failing the request.
            return url;
        }

        return url;
    }

    /**
     * Posts to the fixed promotion URL from buildPromotionUrl while using the appendParams string
     * as cache key; common fields are added with version "v1".
     */
    private static void postDownloadConfirm(Map<String, String> params, String tag,
                                            final ResponseListener<String> listener, final ErrorListener errorListener,
                                            String baseUrl) {
        String url_ = appendParams(baseUrl, params);
        ApiRequest apiRequest = RequestFactory.createRequest(1, buildPromotionUrl(params,
                baseUrl), listener, errorListener, addCommonParams(params), AppGlobals.getInstance().getContext());
        apiRequest.setTag(tag);
        apiRequest.setCacheKey(url_);
        RequestParamsUtil.getRequestQueue().add(apiRequest);

    }

    /**
     * The api value is appended without encoding, and type and module are fixed, giving
     * base?api=X&type=promotionDownloadConfirm&module=ad&game=APP&platformVersion=N.
     */
    private static String buildPromotionUrl(Map<String, String> params, String baseUrl) {
        StringBuilder sb = new StringBuilder();
        String api = params.get("api");
        sb.append(baseUrl);
        sb.append("?api=" + api);
        sb.append("&type=promotionDownloadConfirm");
        sb.append("&module=ad");
        sb.append("&game=" + AppConfig.appName);
        sb.append("&platformVersion=" + AppConfig.versionCode);
        return sb.toString();
    }

    /**
     * Queues a single ApiRequest; whether to use the cache was already decided by loadOrFetch.
     */
    private static void requestWithFallback(String baseUrl, Map<String, String> params,
                                            final String tag, final ResponseListener<String> listener,
                                            final ErrorListener errorListener, String version) {
        // Computed before fillCommonParams mutates the map, so this string matches the key
        // loadOrFetch looked up in CacheDao.
        String url_ = appendParams(baseUrl, params);

        ApiRequest apiRequest = RequestFactory.createRequest(1,
                buildGetUrl(baseUrl, params), listener, errorListener,
                fillCommonParams(params, version), AppGlobals.getInstance()
                        .getContext());
        apiRequest.setTag(tag);
        apiRequest.setCacheKey(url_);
        RequestParamsUtil.getRequestQueue().add(apiRequest);
    }

    /**
     * Builds a NoCacheRequest directly rather than through RequestFactory, so the map is not
     * signed here, no game-host prefix is applied and the RequestFactory listener wrapping is
     * absent.
     */
    public static void postRequestNoCache(Map<String, String> params, String tag,
                                          final ResponseListener<String> listener, final ErrorListener errorListener) {
        String url_ = buildGetUrl(ApiMethods.POST_API_URL, params);
        NoCacheRequest nocache_request = new NoCacheRequest(1, url_, listener,
                errorListener, addCommonParams(params), AppGlobals.getInstance()
                .getContext());
        nocache_request.setTag(tag);
        nocache_request.setNoCache();
        getRequestQueue().add(nocache_request);
    }

    public static void getApi(Map<String, String> params, String tag,
                              ResponseListener<String> listener, ErrorListener errorListener, String... version) {
        String versionStr = "v1";
        if (version.length > 0) {
            versionStr = version[0];
        }
        // Passes false for isUseCache, so no cache lookup happens; routing through loadOrFetch
        // still applies the game-host prefix and sets the cache key.
        loadOrFetch(ApiMethods.GET_API_URL, params, tag, listener, errorListener, false, versionStr);
    }

    public static void getApiWithCache(Map<String, String> params, String tag,
                                       final ResponseListener<String> listener, final ErrorListener errorListener,
                                       boolean isUseCache, String... version) {
        String versionStr = "v1";
        if (version.length > 0) {
            versionStr = version[0];
        }

        loadOrFetch(ApiMethods.GET_API_URL, params, tag, listener, errorListener, isUseCache, versionStr);
    }

    /**
     * 文件上传请求接口
     *
     * @param params        标准参数
     */
    public static void uploadFile(final ResponseListener<String> listener, final ErrorListener errorListener, File file, Map<String, String> params, String tag) {
        // Same as uploadFileAt against the POST API URL.
        uploadFileAt(listener, errorListener, file, params, tag, ApiMethods.POST_API_URL);
    }

    public static void uploadFileAt(final ResponseListener<String> listener, final ErrorListener errorListener, File file, Map<String, String> params, String tag, String baseUrl) {
        // buildBaseUrl leaves out userId but adds the device model, unlike buildGetUrl.
        String url_ = buildBaseUrl(params, baseUrl);
        Map<String, String> form = addCommonParams(params);
        // Signed after the common fields are added, so the signature input includes them.
        RequestSigner.sign(form);
        MultipartRequest request_ = new MultipartRequest(url_, errorListener, listener, file, form, AppGlobals.getInstance()
                .getContext());
        request_.setTag(tag);
        getRequestQueue().add(request_);
    }


    /**
     * Produces url?api=X&game=APP&platformVersion=N&modle_=MODEL with the model URL-encoded as
     * UTF-8. The api value is not encoded. If encoding throws, the "&modle_=" key has already been
     * appended and stays with an empty value.
     */
    public static String buildBaseUrl(Map<String, String> params, String url) {
        StringBuilder sb = new StringBuilder();
        String api = params.get("api");
        sb.append(url);
        sb.append("?api=");
        sb.append(api);
        sb.append("&game=");
        sb.append(AppConfig.appName);
        sb.append("&platformVersion=");
        sb.append(AppConfig.versionCode);

        //models（机型）
        try {
            sb.append("&modle_=").append(URLEncoder.encode(Build.MODEL, "UTF-8"));
        } catch (Exception ignore) {
        }

        return sb.toString();
    }

    /**
     * Starts from buildGetUrl and then appends every map entry URL-encoded, so api and any map
     * keys such as game can appear twice. Entries follow the map's iteration order and a null
     * value becomes the text null. The else branch runs only if buildGetUrl's output lacks "?", as
     * when it caught an exception before appending one.
     */
    public static String appendParams(String url, Map<String, String> params) {
        String url_ = buildGetUrl(url, params);
        StringBuilder sb = new StringBuilder(url_);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.toString().contains("?")) {
                sb.append("&" + entry.getKey() + "=" + StringUtils.encode(String.valueOf(entry.getValue())));
            } else {
                sb.append("?" + entry.getKey() + "=" + StringUtils.encode(String.valueOf(entry.getValue())));
            }
        }
        return sb.toString();
    }

    /**
     * In mock mode, for an api on the second whitelist, the mock base URL replaces url and every
     * parameter whose key contains "params" is appended encoded; otherwise only api, game, userId
     * and platformVersion follow the base. api and userId are appended unencoded, and a null user
     * id becomes the text null.
     */
    public static String buildGetUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            String api = params.get("api");
            if (AppConfig.mockMode && ApiWhitelist2.isWhitelisted(api)) {
                sb.append(ApiMethods.MOCK_API_URL);
            } else {
                sb.append(url);
            }

            sb.append("?api=");
            sb.append(api);
            sb.append("&game=");
            sb.append(AppConfig.appName);

            sb.append("&userId=");
            String userId = AppGlobals.getInstance().getUserId();
            sb.append(userId);

            sb.append("&platformVersion=");
            sb.append(AppConfig.versionCode);

            if (AppConfig.mockMode && ApiWhitelist2.isWhitelisted(api)) {
                //拼接业务参数
                for (String key : params.keySet()) {
                    if (key.contains("params")) {
                        String value = params.get(key);
                        sb.append("&" + key + "=");
                        sb.append(StringUtils.encode(String.valueOf(value)));
                    }
                }
            }
        } catch (Exception e) {
            // On any exception the text built so far is returned, which may be only the base URL.
            e.printStackTrace();
        }

        return sb.toString();

    }

    /**
     * 标准api参数
     */
    public static Map<String, String> addCommonParams(Map<String, String> params) {
        // Same as fillCommonParams with version "v1"; it writes into and returns the caller's map.
        return fillCommonParams(params, "v1");
    }

    /**
     * 标准api参数
     */
    private static Map<String, String> fillCommonParams(Map<String, String> params, String version) {
        // Writes into the caller's map and returns that same map, overwriting any existing values
        // under these keys, so params must be mutable and non-null.
        params.put("apiVersion", version);
        params.put("game", AppConfig.appName);
        params.put("os", "android");
        params.put("osVersion", Build.VERSION.SDK_INT + "");

        try {
            String userId = AppGlobals.getInstance().getUserId();
            if (userId != null) {
                params.put("userId", userId);
            } else {
                // A missing user id is sent as "0" and a missing token as an empty string.
                params.put("userId", "0");
            }
            String userToken = AppGlobals.getInstance().getUserToken();
            if (userToken != null) {
                params.put("userToken", userToken);
            } else {
                params.put("userToken", "");
            }
        } catch (Exception e) {
            // If reading the user identity throws, the configured fallback credentials are used.
            params.put("userId", AppConfig.fallbackUserId);
            params.put("userToken", AppConfig.fallbackUserToken);
        }
        try {
            String deviceId = AppGlobals.getInstance().getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "";
            }
            params.put("deviceId", deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // sign is left empty here; RequestFactory and uploadFileAt later pass the map to
        // RequestSigner.sign.
        params.put("sign", "");
        // Uses CheckClockManager's time, which createRequest adjusts from check_timestamp whenever
        // a reply has code 1021.
        params.put("time", CheckClockManager.getRightTime() + "");
        params.put("platform", "android");
        params.put("platformVersion",
                String.valueOf(AppConfig.versionCode));

        return params;
    }

    /**
     * Appends the common fields in list form. Unlike fillCommonParams, it uses the raw device
     * clock, omits osVersion and deviceId, leaves platform empty, and may add null user id or
     * token values. If reading identity throws after userId is added, userToken is skipped.
     * Calling it twice on one list adds each field twice.
     */
    public static ArrayList<BasicNameValuePair> addBasicParams(
            ArrayList<BasicNameValuePair> params, String verson) {
        params.add(new BasicNameValuePair("apiVersion", verson));
        params.add(new BasicNameValuePair("game", AppConfig.appName));
        params.add(new BasicNameValuePair("os", "android"));
        try {
            params.add(new BasicNameValuePair("userId", AppGlobals
                    .getInstance().getUserId()));
            params.add(new BasicNameValuePair("userToken", AppGlobals
                    .getInstance().getUserToken()));
        } catch (Exception e) {
        }
        params.add(new BasicNameValuePair("sign", ""));
        params.add(new BasicNameValuePair("platformVersion",
                String.valueOf(AppConfig.versionCode)));
        params.add(new BasicNameValuePair("time", System.currentTimeMillis()
                + ""));
        params.add(new BasicNameValuePair("platform", ""));
        return params;
    }

    /**
     * 把json字符串解析为指定类的对象，解析失败返回null
     *
     * @param jsonString
     * @param cls
     * @return
     */
    public static Object parseObject(String jsonString, Class<?> cls) {
        Object obj = null;
        try {
            obj = JSON.parseObject(jsonString, cls);
        } catch (Exception e) {
            LogUtils.error("parseJsonObject error" + e.getMessage());
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Reads only top-level keys, each through getString. If any read throws, the entries gathered
     * so far are returned, and an unparseable string yields an empty map, never null.
     */
    public static HashMap<String, String> parseJsonToMap(String jsonString) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonObject.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;

    }

    /**
     * Blocks the calling thread until the future completes. An interrupted or failed wait returns
     * the empty string. No tag or game-host prefix is applied.
     */
    public static String fetchSync(Map<String, String> params) {
        String json = "";
        RequestFuture<String> future = RequestFuture.newFuture();
        String url_ = buildGetUrl(ApiMethods.POST_API_URL, params);
        ApiRequest request = RequestFactory.createRequest(1, url_, future, future, addCommonParams(params), AppGlobals.getInstance().getContext());
        getRequestQueue().add(request);

        try {
            String response = future.get();
            json = response.toString();
        } catch (InterruptedException | ExecutionException e) {
        }
        return json;
    }

    /**
     * Uses method code 0 and createBeanRequest, so every reply reaches the listener whatever its
     * code. The URL, built by appendParams before addCommonParams fills the map, also serves as
     * the cache key.
     */
    public static void getRequest(final ResponseListener<String> listener, final ErrorListener errorListener, Map<String, String> params, String url) {
        String url_ = appendParams(url, params);
        ApiRequest request = RequestFactory.createBeanRequest(0, url_, listener, errorListener, addCommonParams(params), AppGlobals.getInstance().getContext());
        request.setCacheKey(url_);
        RequestParamsUtil.getRequestQueue().add(request);
    }

    /**
     * Same steps as postApi: the URL from buildGetUrl gets the game-host prefix, then the map is
     * filled with the chosen version and signed inside RequestFactory.
     */
    public static void postWithVersion(Map<String, String> params, String tag, ResponseListener<String> listener, ErrorListener errorListener, String... version) {
        String versionStr = "v1";
        if (version.length > 0) {
            versionStr = version[0];
        }

        String url_ = buildGetUrl(ApiMethods.POST_API_URL, params);
        url_ = prefixGameHost(url_, params);
        ApiRequest apiRequest = RequestFactory.createRequest(1, url_, listener,
                errorListener, fillCommonParams(params, versionStr), AppGlobals.getInstance()
                        .getContext());
        apiRequest.setTag(tag);
        RequestParamsUtil.getRequestQueue().add(apiRequest);
    }
}
