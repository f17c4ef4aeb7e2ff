/*
 * Keeps the action names a web page may call through the JS bridge and, for each page kind, which
 * of them are allowed. A static block fills one shared map from FeatureType to a list: TYPE_COMMON
 * first, then the news, web-play and match-detail lists, each starting as a copy of the common
 * list plus its own extras. getFeatures hands out the live lists, and addFeatures and
 * removeFeatures change them in place, so every caller sees the same state for the life of the
 * process. stripGetPrefix turns a getter action name into a lower-camel key.
 */
package com.evvenix.ui;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSCall相关的功能
 */

public class JSCallFeature {

    /**
     * 跳转至某个赛事组
     */
    public static final String OPEN_COMPETITION_GROUP = "openCompetitionGroup";
    /**
     * 跳转至竞品比赛详情
     */
    public static final String OPEN_COMPETITION_DETAIL = "openCompetitionDetail";

    public static final String COPY_CONTENT = "copyContent";

    public static final String REPLY = "reply";

    public static final String UP_OPERATE = "upOperate";

    public static final String SHOW_TIPS = "showTips";

    public static final String GUESS_BET = "guessBet";

    public static final String GUESS_RANK = "guessRank";

    public static final String MODIFY_TITLE = "modifyTitle";

    public static final String OPEN_CHARGE = "openCharge";

    public static final String SHARE_PAGE = "sharePage";

    public static final String OPEN_SNATCH = "openSnatch";

    public static final String OPEN_LIVE = "openLive";

    public static final String OPEN_DOWNLOADER = "openDownloader";

    public static final String OPEN_FEEDBACK = "openFeedback";

    public static final String EXPRESSION_EXCHANGE = "expressionExchange";

    /**
     * Protected action names, mostly getters for user or device data; each getXxx name maps to a
     * key through stripGetPrefix, e.g. getDeviceId gives deviceId.
     */
    protected static final String LOGIN_ACTION = "login";
    protected static final String GET_USER_ID_ACTION = "getUserId";
    protected static final String GET_TOKEN_ACTION = "getToken";
    protected static final String GET_NICKNAME_ACTION = "getNickname";
    protected static final String GET_PHONE_ACTION = "getPhone";
    protected static final String GET_QQ_ACTION = "getQq";
    protected static final String GET_AVATAR_ACTION = "getAvatar";
    protected static final String GET_SEX_ACTION = "getSex";
    protected static final String GET_OS_VERSION_ACTION = "getOsVersion";
    protected static final String GET_APP_VERSION_ACTION = "getAppVersion";
    protected static final String GET_CLIENT_TIME_ACTION = "getClientTime";
    protected static final String GET_DEVICE_ID_ACTION = "getDeviceId";
    protected static final String GET_GAME_ACTION = "getGame";
    protected static final String GET_IMEI_ACTION = "getImei";
    protected static final String GET_ANDROID_ID_ACTION = "getAndroidId";

    public static final String OPEN_INNER = "openInner";
    public static final String OPEN_OUTER = "openOuter";
    public static final String OPEN_DYNAMIC_TOPIC = "openDynamicTopic";
    public static final String OPEN_TOPIC = "openTopic";
    public static final String OPEN_NEWS = "openNews";
    public static final String OPEN_USER_CENTER = "openUserCenter";
    public static final String OPEN_ALBUM = "openAlbum";

    public static final String SHOW_IMAGE = "showImage";
    public static final String PLAY_VIDEO = "playVideo";
    public static final String DOWNLOAD_VIDEO = "downloadVideo";
    public static final String OPEN_VIDEO_SOURCE = "openVideoSource";

    /**
     * Keys of featuresByType; the static block gives TYPE_STRATEGY no list, so getFeatures returns
     * null for it until addFeatures creates one.
     */
    public enum FeatureType {
        TYPE_COMMON, TYPE_NEWS, TYPE_WEB_PLAY, TYPE_MATCH_DETAIL, TYPE_STRATEGY
    }

    /**
     * Static and mutable: one map shared by all callers, whose lists are filled with String action
     * names by the static block and addFeatures, so membership tests rely on String.equals.
     */
    protected static Map<FeatureType, List<Object>> featuresByType = new HashMap<>();

    static {
        List<Object> commonFeatures = new ArrayList<>();
        featuresByType.put(FeatureType.TYPE_COMMON, commonFeatures);
        commonFeatures.add(LOGIN_ACTION);

        commonFeatures.add(GET_USER_ID_ACTION);
        commonFeatures.add(GET_TOKEN_ACTION);
        commonFeatures.add(GET_NICKNAME_ACTION);
        commonFeatures.add(GET_PHONE_ACTION);
        commonFeatures.add(GET_QQ_ACTION);
        commonFeatures.add(GET_AVATAR_ACTION);
        commonFeatures.add(GET_SEX_ACTION);
        commonFeatures.add(GET_OS_VERSION_ACTION);
        commonFeatures.add(GET_APP_VERSION_ACTION);
        commonFeatures.add(GET_CLIENT_TIME_ACTION);
        commonFeatures.add(GET_DEVICE_ID_ACTION);

        commonFeatures.add(OPEN_INNER);
        commonFeatures.add(OPEN_OUTER);
        commonFeatures.add(OPEN_USER_CENTER);

        commonFeatures.add(COPY_CONTENT);
        commonFeatures.add(SHOW_TIPS);
        commonFeatures.add(OPEN_CHARGE);
        commonFeatures.add(OPEN_SNATCH);
        commonFeatures.add(OPEN_LIVE);
        commonFeatures.add(OPEN_DOWNLOADER);
        commonFeatures.add(OPEN_FEEDBACK);

        List<Object> newsFeatures = new ArrayList<>();
        featuresByType.put(FeatureType.TYPE_NEWS, newsFeatures);
        // addAll copies the common entries as they stand at this moment; later addFeatures or
        // removeFeatures on TYPE_COMMON do not reach this list, so the common block above must be
        // complete before this line.
        newsFeatures.addAll(commonFeatures);
        newsFeatures.add(OPEN_NEWS);
        newsFeatures.add(SHOW_IMAGE);
        newsFeatures.add(PLAY_VIDEO);
        newsFeatures.add(DOWNLOAD_VIDEO);
        newsFeatures.add(REPLY);
        newsFeatures.add(UP_OPERATE);
        newsFeatures.add(MODIFY_TITLE);
        newsFeatures.add(OPEN_COMPETITION_DETAIL);
        newsFeatures.add(SHARE_PAGE);
        newsFeatures.add(OPEN_VIDEO_SOURCE);

        List<Object> webPlayFeatures = new ArrayList<>();
        featuresByType.put(FeatureType.TYPE_WEB_PLAY, webPlayFeatures);

        // Same snapshot copy of the common list; none of the extras below is in it, so no name
        // appears twice.
        webPlayFeatures.addAll(commonFeatures);
        webPlayFeatures.add(MODIFY_TITLE);
        webPlayFeatures.add(OPEN_NEWS);
        webPlayFeatures.add(SHOW_IMAGE);
        webPlayFeatures.add(SHARE_PAGE);
        webPlayFeatures.add(EXPRESSION_EXCHANGE);

        List<Object> matchDetailFeatures = new ArrayList<>();
        featuresByType.put(FeatureType.TYPE_MATCH_DETAIL, matchDetailFeatures);
        matchDetailFeatures.addAll(commonFeatures);
        matchDetailFeatures.add(OPEN_NEWS);
        matchDetailFeatures.add(REPLY);
        matchDetailFeatures.add(UP_OPERATE);
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes the allowed
     * actions for every later caller; gives null for a type with no list.
     */
    public static List<Object> getFeatures(FeatureType type) {
        return featuresByType.get(type);
    }

    /**
     * Creates an empty list when the type has none, even when allowFeatures is null, then appends
     * each name not already present. Example: adding [openNews, openNews] to TYPE_COMMON appends
     * openNews once, and TYPE_NEWS is unchanged because it holds its own copy.
     */
    public static void addFeatures(FeatureType type, List<String> allowFeatures) {
        List<Object> features = featuresByType.get(type);
        if (features == null) {
            features = new ArrayList<Object>();
            featuresByType.put(type, features);
        }

        if (allowFeatures != null) {
            for (String features2 : allowFeatures) {
                if (!features.contains(features2))
                    features.add(features2);
            }
        }
    }

    /**
     * Does nothing for a null or empty removal list or a type with no list; otherwise every entry
     * equal to a listed name is dropped, repeated entries included.
     */
    public static void removeFeatures(FeatureType type, List<String> removeFeatures) {
        if (removeFeatures == null || removeFeatures.size() == 0) return;

        List<Object> features = featuresByType.get(type);
        if (features != null) {
            // Iterator.remove is used because removing through the list inside a for-each loop
            // would throw ConcurrentModificationException.
            Iterator<Object> iter = features.iterator();
            while (iter.hasNext()) {
                Object feature = iter.next();
                if (removeFeatures.contains(feature)) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Returns the text after a leading get with its first letter lower-cased, and an empty string
     * otherwise. Examples: getOsVersion gives osVersion, getQq gives qq, login gives an empty
     * string, and null or empty input gives an empty string.
     */
    public static String stripGetPrefix(String purefeature) {
        if (TextUtils.isEmpty(purefeature)) return "";

        // The length test makes the bare word get return an empty string; without it setCharAt(0)
        // would run on an empty builder and throw StringIndexOutOfBoundsException.
        if (purefeature.startsWith("get") && purefeature.length() > "get".length()) {
            StringBuilder stringBuilder = new StringBuilder(purefeature.substring("get".length()));
            stringBuilder.setCharAt(0, Character.toLowerCase(stringBuilder.charAt(0)));
            return stringBuilder.toString();
        }

        return "";
    }
}
