package com.evvenix;

/**
 * The server environment picked at start: "0" test, "1" pre-release, "2" publish, "3" tester
 * (server_api_type of assets/appConfig.json, overridden by the API_TYPE preference), and the data
 * update test mode (data_update "1").
 */
public class AppSettings {

    private static String version;
    private static boolean testMode;

    public static void setVersion(String value) {
        version = value;
    }

    public static String getVersion() {
        return version;
    }

    public static void setTestMode(boolean value) {
        testMode = value;
    }
}
