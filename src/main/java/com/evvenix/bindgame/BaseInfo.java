package com.evvenix.bindgame;

/**
 * The client's identity values shared by the bind-game info classes (ClientInfo reads them).
 */
public class BaseInfo {
    protected static String channel;
    protected static String userToken;
    protected static String deviceId;
    protected static String appVersion;
    protected static String sessionKey;
    protected static String platform;
    protected static String region;
    protected static String language;
    protected static String packageName;
    protected static String clientId;
    protected static String buildNumber;
    protected static String osVersion;
    protected static String osName;
    protected static String locale;
}
