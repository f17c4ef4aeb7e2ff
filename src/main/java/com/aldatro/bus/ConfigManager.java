/*
 * A lazily created singleton that wraps UcmManager. init starts UcmManager with a context and then
 * registers a string default for each of the ten key constants. putDefault adds further defaults
 * to the same UcmManager map, and getConfig reads a value through UcmManager. Callers run init
 * before putDefault, as GameApplication does.
 */
package com.aldatro.bus;

import android.content.Context;

import com.evvenix.support.lib.ucm.UcmManager;

public class ConfigManager {
    public static final String KEY_DYNAMIC_AUDIT_OPEN = "g_dynamic_audit_open";
    public static final String KEY_SHOW_BEAUTY_TAB = "g_showBeautyTab";
    public static final String KEY_USER_INVITE = "f_config_user_invite";
    public static final String KEY_WALLET_DETAIL_WEB = "g_walletDetailWeb";
    public static final String KEY_CONFIG_STORE = "g_config_store";
    public static final String KEY_ZHANGDOU_SHOW = "g_zhangdoushow";
    public static final String KEY_BAODOU_SHOW = "g_baodoushow";
    public static final String KEY_CONFIG_TASK = "g_config_task";
    public static final String KEY_ESPORTS_STORE = "g_esports_my_store";
    public static final String KEY_ESPORTS_WALLET = "g_esports_my_wallet";

    private static ConfigManager instance = null;

    /**
     * Because this method is synchronized, concurrent first calls still create exactly one
     * instance.
     */
    public synchronized static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    private ConfigManager() {

    }

    /**
     * UcmManager is initialized before any defaults are added. Each call to init repeats both
     * steps.
     */
    public void init(Context context) {
        UcmManager.getInstance().init(context);
        registerDefaults();
    }

    private void registerDefaults() {
        UcmManager.getInstance().addDefaultMap(KEY_ESPORTS_WALLET, "0");
        UcmManager.getInstance().addDefaultMap(KEY_ESPORTS_STORE, "0");
        UcmManager.getInstance().addDefaultMap(KEY_CONFIG_TASK, "0");
        UcmManager.getInstance().addDefaultMap(KEY_BAODOU_SHOW, "0");
        UcmManager.getInstance().addDefaultMap(KEY_ZHANGDOU_SHOW, "0");
        UcmManager.getInstance().addDefaultMap(KEY_CONFIG_STORE, "0");
        UcmManager.getInstance().addDefaultMap(KEY_WALLET_DETAIL_WEB, "0");
        UcmManager.getInstance().addDefaultMap(KEY_USER_INVITE, "0");
        UcmManager.getInstance().addDefaultMap(KEY_SHOW_BEAUTY_TAB, "0");
        // This is the only key whose default is "1"; the other nine keys registered here default
        // to "0".
        UcmManager.getInstance().addDefaultMap(KEY_DYNAMIC_AUDIT_OPEN, "1");
    }

    /**
     * Adds one more default after init; it goes to the same UcmManager map.
     */
    public void putDefault(String key, String value) {
        // Works only through UcmManager.getInstance(), so it goes to the same store that init
        // filled.
        UcmManager.getInstance().addDefaultMap(key, value);
    }

    public String getConfig(String key) {
        return UcmManager.getInstance().getConfig(key);
    }

}
