package com.evvenix.base;

import android.net.Uri;

/**
 * Takes the server environment's addresses and names that BaseApplication.loadServerConfig reads
 * from assets/appConfig.json, and hands each on to the ApiMethods or AppConfig field that the
 * network and storage code read.
 */
public class UrlConfig {

    private static String ucmUrl;
    private static String betUrl;
    private static String raidUrl;
    private static String feedbackUrl;
    private static String advertUrl;
    private static String openSdkUrl;
    private static String barrageUrl;

    /** The API server: POST and GET API bases. */
    public static void setServerUrl(String url) {
        GlobalConfigUpdater.setPostApiUrl(url);
        GlobalConfigUpdater.setGetApiUrl(url);
    }

    /** The user service, where the device id is registered. */
    public static void setUserUrl(String url) {
        ApiMethods.DEVICE_URL = url;
    }

    public static void setUploadUrl(String url) {
        ApiMethods.UPLOAD_URL = url;
    }

    /** The video address service (video.get). */
    public static void setLuaVideoUrl(String url) {
        GlobalConfigUpdater.setVideoApiUrl(url);
    }

    public static void setVideoWorkerUrl(String url) {
        ApiMethods.API_BASE_URL = url;
    }

    public static void setLuaApi(String url) {
        ApiMethods.MODULE_CONFIG = url;
    }

    /** One report server takes the promotion, play, play-error and download reports. */
    public static void setReportUrl(String url) {
        ApiMethods.REPORT_URL = url;
        ApiMethods.VIDEO_REPORT_URL = url;
        ApiMethods.VIDEO_ERROR_REPORT_URL = url;
        ApiMethods.DOWNLOAD_REPORT_URL = url;
    }

    public static void setMockProjectId(String id) {
        GlobalConfigUpdater.setMockServerUrl(id);
    }

    public static void setMockMode(String mode) {
        GlobalConfigUpdater.setMockMode(mode);
    }

    /** The folder name of the app's data on storage. */
    public static void setAppPathName(String name) {
        GlobalConfigUpdater.initStoragePaths(name);
    }

    /** The app's name as the server knows it: the "game" parameter of every request. */
    public static void setAppName(String name) {
        GlobalConfigUpdater.setAppName(name);
    }

    /** "show" turns the gradient title text on. */
    public static void setFontGradient(String value) {
        GlobalConfigUpdater.setFontGradient(value);
    }

    public static void setUcmUrl(String url) {
        ucmUrl = url;
    }

    /** The remote config service (UcmManager). */
    public static String getUcmUrl() {
        return ucmUrl;
    }

    public static void setBetUrl(String url) {
        betUrl = url;
    }

    public static void setRaidUrl(String url) {
        raidUrl = url;
    }

    public static void setFeedbackUrl(String url) {
        feedbackUrl = url;
    }

    public static void setAdvertUrl(String url) {
        advertUrl = url;
    }

    public static void setOpenSdkUrl(String url) {
        openSdkUrl = url;
    }

    public static void setBarrageUrl(String url) {
        barrageUrl = url;
    }

    /**
     * Whether the url's host is one of the app's own servers set here, the only pages that are
     * given the user's token and data.
     */
    public static boolean isOwnHost(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String own : new String[]{ApiMethods.POST_API_URL, ApiMethods.GET_API_URL, ApiMethods.DEVICE_URL,
                ApiMethods.UPLOAD_URL, ucmUrl, betUrl, raidUrl, feedbackUrl, advertUrl, openSdkUrl}) {
            if (own != null && host.equalsIgnoreCase(Uri.parse(own).getHost())) {
                return true;
            }
        }
        return false;
    }
}
