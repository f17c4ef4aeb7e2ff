package com.evvenix.base;

/**
 * The server addresses and API method names that the network code reads. The addresses come from
 * assets/appConfig.json through UrlConfig (and GlobalConfigUpdater) when the application starts.
 */
public class ApiMethods {

    /** Base of the form-POST API: every DAO's {@code <POST_API_URL>?api=<method>&...}. */
    public static String POST_API_URL;
    /** Base of the GET-style API (RequestParamsUtil.getApi*). */
    public static String GET_API_URL;
    /** Mock server of the whitelisted APIs, used when AppConfig.mockMode. */
    public static String MOCK_API_URL;
    /** Server that returns a video's play addresses (video.get). */
    public static String VIDEO_API_URL;
    public static String CONFIG_E;
    public static String CONFIG_G;
    public static String CONFIG_J;
    public static String CONFIG_L;
    public static String CONFIG_M;
    public static String CONFIG_P;
    public static String CONFIG_Q;
    public static String CONFIG_S;
    public static String CONFIG_U;
    public static String CONFIG_V;
    public static String CONFIG_W;

    /** Video worker: server-side parse of a download's address. */
    public static String API_BASE_URL;
    /** Lua parser update and data. */
    public static String MODULE_CONFIG;
    public static String UPLOAD_URL;
    public static String DEVICE_URL;
    public static String REPORT_URL;
    public static String VIDEO_REPORT_URL;
    public static String VIDEO_ERROR_REPORT_URL;
    public static String DOWNLOAD_REPORT_URL;

    /** API method that answers the server time (data.check_timestamp). */
    public static final String CHECK_CLOCK_METHOD = "system.checkclock";
    public static final String USER_UPDATE_IDENTITY_INFO = "user.updateidentityinfo";
}
