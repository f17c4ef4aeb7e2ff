/*
 * Maps numeric error-code strings to display messages held in a static map. The map is filled on
 * the first getMessage call through getInstance, and later calls reuse it. Some codes share one
 * string value, and a later put for the same key replaces the earlier message.
 */
package com.evvenix.base;

import java.util.HashMap;

public class ErrorMessages {
	private static ErrorMessages instance = null;
	public static String ERROR_CODE_401 = "401";
	public static String ERROR_CODE_601 = "601";
	public static String ERROR_CODE_602 = "602";
	public static String ERROR_CODE_603 = "603";
	public static String ERROR_CODE_604 = "604";
	public static String ERROR_CODE_605 = "605";
	public static String ERROR_CODE_606 = "606";
	public static String ERROR_CODE_607 = "607";
	public static String ERROR_CODE_681 = "681";
	public static String ERROR_CODE_682 = "682";
	public static String ERROR_CODE_683 = "683";
	public static String ERROR_CODE_684 = "684";
	public static String ERROR_CODE_685 = "685";
	public static String ERROR_CODE_686 = "686";
	public static String ERROR_CODE_687 = "687";
	public static String ERROR_CODE_688 = "688";
	public static String ERROR_CODE_689 = "689";
	public static String ERROR_CODE_689_B = "689";
	public static String ERROR_CODE_680 = "680";
    
	/**
	 * Keyed by the code strings below. It is static, so every caller shares it.
	 */
	private static HashMap<String, String> messageMap = new HashMap<String,String>();

	/**
	 * Creates the instance and fills the map only once, on the first call; later calls return the
	 * same instance.
	 */
	private static ErrorMessages getInstance() {
		if (instance == null) {
			instance = new ErrorMessages();
			initMessages();
		}
		return instance;
	}

	/**
	 * Recreates the map only if it is null, then writes every entry. Repeated puts for one key
	 * keep the last message.
	 */
	private static void initMessages() {
		if (messageMap == null) {
			messageMap = new HashMap<String, String>();
		}
		messageMap.put(ERROR_CODE_401, "\u975e\u6cd5\u5e10\u53f7");
		messageMap.put(ERROR_CODE_601, "\u5e10\u53f7\u4e0d\u5b58\u5728");
		messageMap.put(ERROR_CODE_602, "Token\u8fc7\u671f");
		messageMap.put(ERROR_CODE_603, "\u53c2\u6570\u975e\u6cd5");
		messageMap.put(ERROR_CODE_604, "\u4f59\u989d\u4e0d\u8db3");
		messageMap.put(ERROR_CODE_605, "\u7b7e\u540d\u9519\u8bef");
		messageMap.put(ERROR_CODE_606, "\u7b7e\u540d\u8fc7\u671f");
		messageMap.put(ERROR_CODE_607, "\u8ba2\u5355\u4e0d\u5b58\u5728");

		messageMap.put(ERROR_CODE_681, "openToken\u975e\u6cd5");
		messageMap.put(ERROR_CODE_601, "\u5e10\u53f7\u4e0d\u5b58\u5728");
		messageMap.put(ERROR_CODE_682, "openToken\u8fc7\u671f");
		messageMap.put(ERROR_CODE_683, "\u66f4\u65b0openToken\u5931\u8d25");
		messageMap.put(ERROR_CODE_684, "\u751f\u6210openToken\u5931\u8d25");
		messageMap.put(ERROR_CODE_685, "\u83b7\u53d6openToken\u5931\u8d25");
		messageMap.put(ERROR_CODE_686, "openId\u9519\u8bef");
		messageMap.put(ERROR_CODE_687, "openId\u975e\u6cd5");
		messageMap.put(ERROR_CODE_688, "\u751f\u6210openId\u5931\u8d25");
		messageMap.put(ERROR_CODE_689, "\u5feb\u4e0a\u8f66token\u5931\u6548");
		messageMap.put(ERROR_CODE_689_B, "\u7cfb\u7edf\u5f02\u5e38");

		messageMap.put(ERROR_CODE_680, "openToken\u9519\u8bef");
	}

	// try to return a friendly message.
	public static String getMessage(String code) {
		// Called only to make sure the map is filled before the lookup.
		getInstance();
		String message = "";
		if (messageMap != null) {
			message = messageMap.get(code);
		}
		// Returns null for a code that has no entry, because HashMap.get returns null.
		return message;
	}
}
