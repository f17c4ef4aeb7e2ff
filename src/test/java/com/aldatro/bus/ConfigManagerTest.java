package com.aldatro.bus;

import static org.junit.Assert.assertEquals;

import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseApplication;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Until remote config answers, the home tabs see the app's defaults: audit page on, beauty tab off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ConfigManagerTest {

    @Test
    public void defaultsAnswerBeforeRemoteConfig() throws Exception {
        // A fresh remote-config store, as at the program's start (the singleton outlives other tests).
        Field instance = UcmManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        ConfigManager config = ConfigManager.getInstance();
        config.init(RuntimeEnvironment.getApplication());
        config.putDefault("g_ad_game_switch", "0");
        assertEquals("1", config.getConfig("g_dynamic_audit_open"));
        assertEquals("0", config.getConfig("g_showBeautyTab"));
        assertEquals("0", config.getConfig("g_ad_game_switch"));
    }
}
