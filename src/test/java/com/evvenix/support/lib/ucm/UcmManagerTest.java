package com.evvenix.support.lib.ucm;

import static org.junit.Assert.assertEquals;

import com.aldatro.bus.ConfigManager;
import com.evvenix.support.component.volley.MainLooperWaiter;
import com.evvenix.ui.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.ApiServer;

/** Remote config answers the server's value for a key it has and the app's default otherwise. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UcmManagerTest {

    @Test
    public void serverValueWinsOverTheDefaultWhichAnswersMissingKeys() throws Exception {
        ApiServer.startDefault().reset();
        ConfigManager config = ConfigManager.getInstance();
        config.init(RuntimeEnvironment.getApplication());

        MainLooperWaiter.until(() -> "0".equals(config.getConfig(ConfigManager.KEY_DYNAMIC_AUDIT_OPEN)));
        assertEquals("0", config.getConfig(ConfigManager.KEY_DYNAMIC_AUDIT_OPEN));
        assertEquals("1", UcmManager.getInstance().getConfig("g_showBeautyTab"));
        assertEquals("0", config.getConfig(ConfigManager.KEY_ESPORTS_WALLET));
    }
}
