/*
 * Holds process-wide client and session values as static fields inherited from BaseInfo, exposed
 * through static getters and setters so code can read or replace them without an instance. Nothing
 * here fills the values in: each getter returns whatever the last matching setter stored, or the
 * field's initial value if no setter has run. Setters only assign, with no checks, so null or
 * empty strings are stored as given.
 */
package com.evvenix.data;

import com.evvenix.bindgame.BaseInfo;

/**
 * Declares no fields of its own; every accessor reads or writes a static field of BaseInfo that
 * all code in the process shares.
 */
public class ClientInfo extends BaseInfo {

	public static String getChannel() {
		return channel;
	}

	public static String getUserToken() {
		return userToken;
	}

	public static String getDeviceId() {
		return deviceId;
	}

	public static String getAppVersion() {
		return appVersion;
	}

	public static String getSessionKey() {
		return sessionKey;
	}

	public static String getPlatform() {
		return platform;
	}

	public static String getRegion() {
		return region;
	}

	public static String getLanguage() {
		return language;
	}

	public static String getPackageName() {
		return packageName;
	}

	public static String getClientId() {
		return clientId;
	}

	public static String getBuildNumber() {
		return buildNumber;
	}

	public static String getOsVersion() {
		return osVersion;
	}

	public static String getOsName() {
		return osName;
	}

	public static String getLocale() {
		return locale;
	}

	public static void setUserToken(String userToken) {
		ClientInfo.userToken = userToken;
	}

	public static void setOsName(String osName) {
		ClientInfo.osName = osName;
	}

	public static void setLocale(String locale) {
		ClientInfo.locale = locale;
	}

	public static void setDeviceId(String deviceId) {
		ClientInfo.deviceId = deviceId;
	}

	public static void setChannel(String channel) {
		ClientInfo.channel = channel;
	}

	/**
	 * Stores into appVersion even though the parameter is named version; getAppVersion reads it
	 * back.
	 */
	public static void setAppVersion(String version) {
		ClientInfo.appVersion = version;
	}

	public static void setPlatform(String platform) {
		ClientInfo.platform = platform;
	}

	public static void setBuildNumber(String buildNumber) {
		ClientInfo.buildNumber = buildNumber;
	}

	public static void setOsVersion(String osVersion) {
		ClientInfo.osVersion = osVersion;
	}

	public static void setPackageName(String packageName) {
		ClientInfo.packageName = packageName;
	}

	public static void setSessionKey(String sessionKey) {
		ClientInfo.sessionKey = sessionKey;
	}

	public static void setRegion(String region) {
		ClientInfo.region = region;
	}

	public static void setLanguage(String language) {
		ClientInfo.language = language;
	}

	public static void setClientId(String clientId) {
		ClientInfo.clientId = clientId;
	}

}
