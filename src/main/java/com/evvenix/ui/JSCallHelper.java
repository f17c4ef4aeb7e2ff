/*
 * Serves as the object a WebView page calls through @JavascriptInterface methods, and holds static
 * helpers that call back into the page's wq functions. Page calls arrive as JSON text: getData
 * returns user and device fields, while onShare and onItemClick parse their argument and pass it
 * to protected hooks, onItemClick choosing the hook by the dataType field. Most hooks return
 * RESULT_CODE_UNSUPPORT here; the routing ones read an id or url, build a Bundle and start a
 * screen through the app's activity router, which needs mContext to be an Activity. A static
 * listener list is shared by all instances.
 */
package com.evvenix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppConfig;
import com.evvenix.base.AppContext;
import com.evvenix.base.UrlConfig;
import com.evvenix.bean.ShareBaseBean;
import com.evvenix.support.component.R;
import com.evvenix.utils.ClipboardImageUtils;
import com.evvenix.support.component.util.LogUtils;
import com.evvenix.support.component.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 网页交互接口帮助类
 */

public class JSCallHelper {

    //JS调用返回结果
    public static final int RESULT_CODE_SUCCESS = 0;
    /**
     * Negative codes report failure. Handlers in this class return only SUCCESS, INVALID_PARAM,
     * UNSUPPORT or UNKNOWN, and onItemClick ignores those results, so none of them reaches the
     * page.
     */
    public static final int RESULT_CODE_USER_CANCEL = -1;
    public static final int RESULT_CODE_INVALID_PARAM = -2;
    public static final int RESULT_CODE_UNSUPPORT = -3;
    public static final int RESULT_CODE_USER_LOGINED = -4;
    public static final int RESULT_CODE_NETWORK_DISCONNECTED = -5;
    public static final int RESULT_CODE_UNKNOWN = -9;

    //广播中js调用的JSON数据
    public static final String JS_JSON_DATA = "js_json_data";
    /**
     * Extra key for the broadcast from sendBroadcasttwo, which carries the raw getData argument
     * rather than a parsed object.
     */
    public static final String JS_JSON_DATA_HIDE = "js_json_data_hide";
    //json数据中数据类型的key
    public static final String DATA_TYPE = "dataType";
    //json数据key-数据的id key
    public static final String DATA_ID = "dataId";
    //json数据key-角色id key
    public static final String DATA_ROLE_ID = "dataRoleId";
    //json数据key-角色名称 key
    public static final String DATA_ROLE_NAME = "dataRoleName";
    //json数据key-数据的title key
    protected static final String DATA_TITLE = "";
    //json数据key-数据的URL key
    public static final String DATA_URL = "url";
    //json数据key-图片的信息 key
    public static final String DATA_INFO = "dataInfo";
    //json数据key-内部网页 key
    protected static final String DATA_TYPE_INNER = "inner";
    //json数据key-外部网页 key
    protected static final String DATA_TYPE_OUTER = "outer";
    //json数据key-专辑 key
    protected static final String DATA_TYPE_ALBUM = "album";
    //json数据key-动态话题 key
    protected static final String DATA_TYPE_SUBJECT = "dynamicTopic";
    //json数据key-显示图片 key
    protected static final String DATA_TYPE_IMAGE = "image";
    //json数据key-视频列表 key
    protected static final String DATA_TYPE_VIDEO = "video";
    //json数据key-下载视频列表 key
    protected static final String DATA_TYPE_VIDEO_DOWNLOAD = "video_download";
    //json数据key-视频节目源 key
    protected static final String DATA_TYPE_VIDEO_SOURCE = "video_source";
    //json数据key-竞猜投票 key
    protected static final String DATA_TYPE_GUESS_BET = "guess_bet";
    //json数据key-排行榜 key
    protected static final String DATA_TYPE_GUESS_RANK = "guess_rank";
    //json数据key-表情兑换 key
    protected static final String DATA_TYPE_EXPRESSION_EXCHANGE = "expressionExchange";
    //json数据key-竞品赛事组 key
    protected static final String DATA_TYPE_COMPET_GROUP = "competition_group";
    //json数据key-用户信息 key
    protected static final String DATA_TYPE_USER = "user";
    //json数据key-游戏应用 key
    protected static final String DATA_TYPE_APP = "app";
    //json数据key-新闻详情页面 key
    protected static final String DATA_TYPE_NEWS = "news";
    //json数据key-攻略走向详情页 key
    protected static final String DATA_TYPE_CARD_DETAIL = "card_detail";
    //json数据key-攻略小卡片下载页 key
    protected static final String DATA_TYPE_CARD_DOWN = "card_down";
    //json数据key-话题 key
    protected static final String DATA_TYPE_TOPIC = "topic";
    //json数据key-支持资源数据类型
    protected static final String TOKEN = "token";
    /**
     * Keys a page may list in its getData array; getValue and getAllData answer exactly these
     * eleven, TOKEN included.
     */
    protected static final String USER_ID = "userId";
    protected static final String USER_NAME = "nickName";
    protected static final String USER_PHONE = "phone";
    protected static final String USER_QQ = "qq";
    protected static final String USER_AVATAR = "avatar";
    protected static final String USER_SEX = "sex";
    protected static final String OS_VERSION = "osVersion";
    protected static final String APP_VERSION = "appVersion";
    protected static final String CLIENT_TIME = "clientTime";
    protected static final String DEVICE_ID = "deviceId";

    public interface PageFeatureListener {
        void onPageFeature(String msg);
    }

    /**
     * Created on first add and shared by every instance; add does not check for duplicates, so a
     * listener added twice is called twice per message.
     */
    private static List<PageFeatureListener> mPageFetureListeners;

    public static void addPageFetureLitener(PageFeatureListener page) {
        if (mPageFetureListeners == null) {
            mPageFetureListeners = new ArrayList<>();
        }
        mPageFetureListeners.add(page);
    }

    public static void removePageFetureLitener(PageFeatureListener page) {
        if (mPageFetureListeners != null) {
            mPageFetureListeners.remove(page);
        }
    }

    /**
     * Listeners must not add or remove listeners from inside onPageFeature, since the for-each
     * over the ArrayList would then throw ConcurrentModificationException.
     */
    public static void notifyPageFetureListener(String msg) {

        if (mPageFetureListeners != null) {
            for (PageFeatureListener page : mPageFetureListeners) {
                page.onPageFeature(msg);
            }
        }
    }

    /**
     * Cast to Activity by login and the routing methods, so it must hold an Activity when those
     * run; gotoOuterWebPage is the one place that checks it for null.
     */
    protected Context mContext;

    protected WebView mJsWebView;

    /**
     * The address of the page now shown, kept by the web view's host. The user's data goes only to
     * pages of the app's own servers (UrlConfig.isOwnHost).
     */
    protected String getPageUrl() {
        // The base returns null, so what getData answers in this class depends on how
        // UrlConfig.isOwnHost treats null.
        return null;
    }

    /**
     * Asks the page for its share data by calling wq.getShareData with the JSON from
     * getShareParams and status 0; a null view is ignored, and post moves the loadUrl call onto
     * the view's thread.
     */
    public static void fetchShareInfo(final WebView webView, final String channel) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:wq.getShareData('" + getShareParams(channel, 0) + "')");
                }
            });
        }
    }

    public static void pushShareInfo(final WebView webView, final String channel, final String status) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Maps the share result to the page's status number: START gives 0, COMPLETE
                    // 1, CANCEL -1, and any other text, null included, keeps 2; comparing from the
                    // literal side keeps null from throwing.
                    int shareStatus = 2;
                    if ("START".equals(status)) {
                        shareStatus = 0;
                    } else if ("COMPLETE".equals(status)) {
                        shareStatus = 1;
                    } else if ("CANCEL".equals(status)) {
                        shareStatus = -1;
                    }
                    webView.loadUrl("javascript:wq.shareResponse('" + getShareParams(channel, shareStatus) + "')");
                }
            });
        }
    }

    /**
     * Builds the JSON the page receives: game is the last dotted part of the package name, e.g.
     * com.example.demo gives demo, and a name without dots is used whole since lastIndexOf gives
     * -1 and +1 gives 0; zhGame is the app_name string with every occurrence of the literal passed
     * to replace removed; then channel, the valid user id and the status.
     */
    private static String getShareParams(String channel, int shareStatus) {
        Context context = AppContext.getInstance().getContext();
        String packageName = context.getPackageName();
        String gameName = packageName.substring(packageName.lastIndexOf(".") + 1);
        JSONObject obj = new JSONObject();
        obj.put("game", gameName);
        obj.put("zhGame", context.getString(R.string.app_name).replace("快上车", ""));
        obj.put("channel", channel);
        obj.put("userId", AppContext.getInstance().getUserManager().getValidUserId());
        obj.put("status", shareStatus);
        return obj.toJSONString();
    }

    public static void queryImageInfoByUrl(@NonNull final WebView webView, @NonNull final String url) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                String infoUrl = String.format(Locale.US, "javascript:wq.getImgInfoByUrl" +
                        "('%1$s')", url);
                LogUtils.debug(infoUrl);
                webView.loadUrl(infoUrl);
            }
        });
    }

    /**
     * Calls wq.onPushInfo with info placed between single quotes as given; a null view is ignored.
     */
    public static void onPushInfo(final WebView webView, final String info) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:wq.onPushInfo('" + info + "')");
                }
            });
        }
    }

    @JavascriptInterface
    public void login() {
        LogUtils.info("evvenix_jssdk", "login");
        if (!AppContext.getInstance().getUserManager().isLoggedIn()) {
            AppContext.getInstance().getActivityRouter().startSecondaryRouteForResult((Activity) mContext, 0, null, 801);
        }
    }

    /**
     * Answers a page's request for fields. A page whose address fails UrlConfig.isOwnHost gets {};
     * otherwise keysJson is read as a JSON array of key names. Example: ["userId","foo"] returns
     * {"userId":...} with foo left out, since getValue gives null for it.
     */
    @JavascriptInterface
    public String getData(String keysJson) {
        LogUtils.info("evvenix_jssdk", "getData" + ":" + keysJson);
        if (!UrlConfig.isOwnHost(getPageUrl())) {
            return "{}";
        }

        JSONArray keys = null;
        // A parse failure is only printed; keys stays null and the method falls through to
        // getAllData.
        try {
            keys = JSON.parseArray(keysJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The test is on the raw text, so any argument containing page_feature sends the second
        // broadcast and the keys are still answered afterwards: ["page_feature"] broadcasts and
        // then returns {} because getValue knows no such key.
        if (keysJson.contains("page_feature")) {
            sendBroadcasttwo(keysJson);
        }

        if (keys != null && !keys.isEmpty()) {
            JSONObject values = new JSONObject();
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.getString(i);
                String value = getValue(key);
                if (value != null) {
                    values.put(key, value);
                }
            }

            return values.toJSONString();
        }

        // Reached when parsing failed or gave null or an empty array, so every field is returned.
        return getAllData();
    }

    /**
     * Computes one field on each call, with null for any key it does not know. CLIENT_TIME is
     * milliseconds since the epoch, APP_VERSION is the numeric version code, and OS_VERSION is the
     * API level from Build.VERSION.SDK_INT, e.g. 28.
     */
    protected String getValue(String key) {
        if (DEVICE_ID.equals(key)) {
            return AppContext.getInstance().getUserManager().getDeviceId();
        } else if (CLIENT_TIME.equals(key)) {
            return String.valueOf(System.currentTimeMillis());
        } else if (USER_ID.equals(key)) {
            return AppContext.getInstance().getUserManager().getValidUserId();
        } else if (TOKEN.equals(key)) {
            return AppContext.getInstance().getUserManager().getValidToken();
        } else if (APP_VERSION.equals(key)) {
            return String.valueOf(AppConfig.versionCode);
        } else if (OS_VERSION.equals(key)) {
            return String.valueOf(Build.VERSION.SDK_INT);
        } else if (USER_NAME.equals(key)) {
            return AppContext.getInstance().getUserManager().getNickname();
        } else if (USER_PHONE.equals(key)) {
            return AppContext.getInstance().getUserManager().getPhoneNumber();
        } else if (USER_QQ.equals(key)) {
            return AppContext.getInstance().getUserManager().getQq();
        } else if (USER_AVATAR.equals(key)) {
            return AppContext.getInstance().getUserManager().getAvatar();
        } else if (USER_SEX.equals(key)) {
            return AppContext.getInstance().getUserManager().getSexText();
        }

        return null;
    }

    /**
     * Returns the same eleven fields as getValue in one object; a key added to either method has
     * to be added to the other to keep keyed and full answers in step.
     */
    protected String getAllData() {
        JSONObject values = new JSONObject();
        values.put(DEVICE_ID, AppContext.getInstance().getUserManager().getDeviceId());
        values.put(CLIENT_TIME, String.valueOf(System.currentTimeMillis()));
        values.put(USER_ID, AppContext.getInstance().getUserManager().getValidUserId());
        values.put(TOKEN, AppContext.getInstance().getUserManager().getValidToken());
        values.put(APP_VERSION, String.valueOf(AppConfig.versionCode));
        values.put(OS_VERSION, String.valueOf(Build.VERSION.SDK_INT));
        values.put(USER_NAME, AppContext.getInstance().getUserManager().getNickname());
        values.put(USER_PHONE, AppContext.getInstance().getUserManager().getPhoneNumber());
        values.put(USER_QQ, AppContext.getInstance().getUserManager().getQq());
        values.put(USER_AVATAR, AppContext.getInstance().getUserManager().getAvatar());
        values.put(USER_SEX, AppContext.getInstance().getUserManager().getSexText());

        return values.toJSONString();
    }

    /**
     * Parses the argument into a ShareBaseBean and passes it to onSharePage; any parse or hook
     * exception is printed and swallowed and the result code is dropped, so the page learns
     * nothing of the outcome.
     */
    @JavascriptInterface
    public void onShare(String paramsJson) {
        LogUtils.info("evvenix_jssdk", "onShare" + ":" + paramsJson);

        try {
            ShareBaseBean shareParams = JSON.parseObject(paramsJson, ShareBaseBean.class);
            onSharePage(shareParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a click by its dataType field, and invalid JSON does nothing. Example:
     * {"dataType":"app","url":...} opens the url exactly as inner does.
     */
    @JavascriptInterface
    public void onItemClick(String json) {
        LogUtils.info("evvenix_jssdk", "onItemClick" + ":" + json);
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonObject != null) {
            String dataType = jsonObject.getString(DATA_TYPE);
            if (DATA_TYPE_INNER.equals(dataType)) {
                gotoInnerWebPage(jsonObject);
            } else if (DATA_TYPE_OUTER.equals(dataType)) {
                gotoOuterWebPage(jsonObject);
            } else if (DATA_TYPE_SUBJECT.equals(dataType)) {
                gotoSubjectPage(jsonObject);
            } else if (DATA_TYPE_TOPIC.equals(dataType)) {
                gotoTopicPage(jsonObject);
            } else if (DATA_TYPE_NEWS.equals(dataType)) {
                gotoNewsPage(jsonObject);
            } else if (DATA_TYPE_USER.equals(dataType)) {
                gotoUserPage(jsonObject);
            } else if (DATA_TYPE_ALBUM.equals(dataType)) {
                gotoAlbumPage(jsonObject);
            } else if (DATA_TYPE_APP.equals(dataType)) {
                gotoInnerWebPage(jsonObject);
            } else if (DATA_TYPE_IMAGE.equals(dataType)) {
                onImageClick(jsonObject);
            } else if (DATA_TYPE_VIDEO.equals(dataType)) {
                onVideoClick(jsonObject);
            } else if (DATA_TYPE_VIDEO_DOWNLOAD.equals(dataType)) {
                onVideoDownloadClick(jsonObject);
            } else if (DATA_TYPE_VIDEO_SOURCE.equals(dataType)) {
                onVideoSourceClick(jsonObject);
            } else if (DATA_TYPE_GUESS_BET.equals(dataType)) {
                onGuessBetClick(jsonObject);
            } else if (DATA_TYPE_GUESS_RANK.equals(dataType)) {
                onGuessRankClick(jsonObject);
            } else if (DATA_TYPE_EXPRESSION_EXCHANGE.equals(dataType)) {
                onExpressionExchange(jsonObject);
            } else if (DATA_TYPE_COMPET_GROUP.equals(dataType)) {
                gotoNextCompetitionGroup(jsonObject);
            } else {
                // Any other dataType, a missing one included, is broadcast whole under the
                // JS_INTERFACE action.
                sendBroadcast(jsonObject);
            }
        }
    }

    @JavascriptInterface
    public void onImgInfoResult(String json) {
        LogUtils.info("evvenix_jssdk", "onImgInfoResult" + ":" + json);

        // Only JSONException is caught, so an exception thrown by an overriding
        // onImgInfoResultReceived is not swallowed here.
        try {
            onImgInfoResultReceived(JSON.parseObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void onImgInfoResultReceived(JSONObject json) {

    }

    /**
     * Sends the whole click object as text under JS_JSON_DATA; every exception is caught,
     * including the one from a null mContext.
     */
    protected void sendBroadcast(JSONObject json) {
        try {
            Intent broadcast = new Intent();
            broadcast.setAction("com.evvenix.broadcast.action.JS_INTERFACE");
            broadcast.putExtra(JS_JSON_DATA, json.toJSONString());
            mContext.sendBroadcast(broadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like sendBroadcast but with its own action and extra key, and the string goes out exactly as
     * received.
     */
    protected void sendBroadcasttwo(String json) {
        try {
            Intent broadcast = new Intent();
            broadcast.setAction("com.evvenix.broadcast.action.JS_SECOND_INTERFACE");
            broadcast.putExtra(JS_JSON_DATA_HIDE, json);
            mContext.sendBroadcast(broadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a non-empty url; opens it through secondary route 2 without the route-class check that
     * the subject, topic and news methods make.
     */
    protected int gotoInnerWebPage(JSONObject json) {
        String url = json.getString(DATA_URL);
        if (TextUtils.isEmpty(url)) {
            return RESULT_CODE_INVALID_PARAM;
        }

        Bundle param = new Bundle();
        param.putString(DATA_URL, url);

        AppContext.getInstance().getActivityRouter().startSecondaryRoute((Activity) mContext, 2, param);
        return RESULT_CODE_SUCCESS;
    }

    /**
     * Hands the url to whatever app handles ACTION_VIEW; a null mContext gives RESULT_CODE_UNKNOWN
     * before any start.
     */
    protected int gotoOuterWebPage(JSONObject json) {
        String url = json.getString(DATA_URL);
        if (TextUtils.isEmpty(url)) {
            return RESULT_CODE_INVALID_PARAM;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        if (mContext != null) {
            mContext.startActivity(intent);
        } else {
            return RESULT_CODE_UNKNOWN;
        }

        return RESULT_CODE_SUCCESS;
    }

    protected int gotoSubjectPage(JSONObject json) {
        String topicId = json.getString(DATA_ID);
        if (TextUtils.isEmpty(topicId)) {
            return RESULT_CODE_INVALID_PARAM;
        }

        // The route class is looked up first, so a missing screen gives RESULT_CODE_UNSUPPORT
        // instead of a start attempt.
        if (AppContext.getInstance().getActivityRouter().getRouteClass(6) == null) {
            return RESULT_CODE_UNSUPPORT;
        }

        Bundle param = new Bundle();
        param.putString("subject_id", topicId);
        AppContext.getInstance().getActivityRouter().startRoute((Activity) mContext, 6, param);
        return RESULT_CODE_SUCCESS;
    }

    /**
     * Same pattern as gotoSubjectPage on route 0, with the id under topic_id.
     */
    protected int gotoTopicPage(JSONObject json) {
        String topicId = json.getString(DATA_ID);
        if (TextUtils.isEmpty(topicId)) {
            return RESULT_CODE_INVALID_PARAM;
        }

        if (AppContext.getInstance().getActivityRouter().getRouteClass(0) == null) {
            return RESULT_CODE_UNSUPPORT;
        }

        Bundle param = new Bundle();
        param.putString("topic_id", topicId);
        AppContext.getInstance().getActivityRouter().startRoute((Activity) mContext, 0, param);
        return RESULT_CODE_SUCCESS;
    }

    protected int gotoNewsPage(JSONObject json) {
        String newsId = json.getString(DATA_ID);
        if (TextUtils.isEmpty(newsId)) {
            return RESULT_CODE_INVALID_PARAM;
        }

        if (AppContext.getInstance().getActivityRouter().getRouteClass(3) == null) {
            return RESULT_CODE_UNSUPPORT;
        }

        Bundle param = new Bundle();
        // The same id goes under both topic_id and info_id; game is copied only when the key
        // exists, even when its value is null.
        param.putString("topic_id", newsId);
        param.putString("info_id", newsId);

        if(json.containsKey("game")) {
            param.putString("game",json.getString("game"));
        }
        AppContext.getInstance().getActivityRouter().startRoute((Activity) mContext, 3, param);
        return RESULT_CODE_SUCCESS;
    }

    protected int gotoUserPage(JSONObject json) {
        String userId = json.getString(DATA_ID);
        if (TextUtils.isEmpty(userId)) {
            return RESULT_CODE_INVALID_PARAM;
        }

        // The id goes under both user_id and userid, and this route is started without a class
        // check.
        Bundle param = new Bundle();
        param.putString("user_id", userId);
        param.putString("userid", userId);
        AppContext.getInstance().getActivityRouter().startSecondaryRoute((Activity) mContext, 1, param);
        return RESULT_CODE_SUCCESS;
    }

    protected int gotoAlbumPage(JSONObject json) {
        return RESULT_CODE_UNSUPPORT;
    }

    /**
     * The id is not checked here: a missing dataId puts null under matchcataid and still returns
     * RESULT_CODE_SUCCESS.
     */
    protected int goToCompetitionGroupPage(JSONObject json) {
        String groupId = json.getString(DATA_ID);

        Bundle param = new Bundle();
        param.putString("matchcataid", groupId);
        AppContext.getInstance().getActivityRouter().startRoute((Activity) mContext, 1, param);
        return RESULT_CODE_SUCCESS;
    }

    /**
     * Needs a non-empty dataId, passed as match_id to route 2.
     */
    protected int goToCompetitionDetailPage(JSONObject json) {
        String competitionId = json.getString(DATA_ID);
        if (TextUtils.isEmpty(competitionId)) {
            return RESULT_CODE_INVALID_PARAM;
        } else {
            Bundle param = new Bundle();
            param.putString("match_id", competitionId);

            AppContext.getInstance().getActivityRouter().startRoute((Activity) mContext, 2, param);
            return RESULT_CODE_SUCCESS;
        }
    }

    /**
     * Copies the content field to the clipboard; empty or missing content gives
     * RESULT_CODE_INVALID_PARAM.
     */
    protected int onCopyContent(JSONObject json) {
        String content = json.getString("content");
        if (TextUtils.isEmpty(content)) {
            return RESULT_CODE_INVALID_PARAM;
        } else {
            ClipboardImageUtils.copyToClipboard(mContext, content);
            return RESULT_CODE_SUCCESS;
        }
    }

    /**
     * Shows the content field as a short toast, with the same empty check as onCopyContent.
     */
    protected int onShowTips(JSONObject json) {
        String content = json.getString("content");
        if (TextUtils.isEmpty(content)) {
            return RESULT_CODE_INVALID_PARAM;
        } else {
            ToastUtil.showShort(mContext, content);
            return RESULT_CODE_SUCCESS;
        }
    }

    /**
     * This and the hooks below it return RESULT_CODE_UNSUPPORT without acting until a subclass
     * overrides them.
     */
    protected int onImageClick(JSONObject json) {
        return RESULT_CODE_UNSUPPORT;
    }

    protected int onVideoClick(JSONObject json) {
        return RESULT_CODE_UNSUPPORT;
    }

    protected int onVideoDownloadClick(JSONObject json) {
        return RESULT_CODE_UNSUPPORT;
    }

    protected int onVideoSourceClick(JSONObject json) {
        return RESULT_CODE_UNSUPPORT;
    }

    protected int onGuessBetClick(JSONObject json) {
        return RESULT_CODE_UNSUPPORT;
    }

    protected int onGuessRankClick(JSONObject json) {
        return RESULT_CODE_UNSUPPORT;
    }

    protected int onOpenChargeClick(JSONObject json) {
        return RESULT_CODE_UNSUPPORT;
    }

    protected int onExpressionExchange(JSONObject json) {
        return RESULT_CODE_UNSUPPORT;
    }

    protected int onGotoFeedback(JSONObject json) {
        return RESULT_CODE_UNSUPPORT;
    }

    protected int onL5HandleEvent(JSONObject json) {
        return RESULT_CODE_UNSUPPORT;
    }

    /**
     * Receives the bean parsed in onShare, which discards the code returned.
     */
    protected int onSharePage(ShareBaseBean shareParams) {
        return RESULT_CODE_UNSUPPORT;
    }

    protected int onModifyPageTitle(String title) {
        return RESULT_CODE_UNSUPPORT;
    }

    protected int onReply(JSONObject json) {
        return RESULT_CODE_UNSUPPORT;
    }


    /**
     * 点赞
     */
    protected void onUpOperate(JSONObject json) {
    }

    /**
     * 跳转到下一个赛事组
     */
    protected int gotoNextCompetitionGroup(JSONObject json) {
        // Reached from onItemClick for competition_group; this version starts nothing, while
        // goToCompetitionGroupPage does start a route.
        return RESULT_CODE_UNSUPPORT;
    }

}
