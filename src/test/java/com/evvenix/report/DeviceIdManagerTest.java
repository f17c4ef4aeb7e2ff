package com.evvenix.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.evvenix.AppGlobals;
import com.evvenix.support.component.volley.MainLooperWaiter;
import com.evvenix.ui.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.ApiServer;

/** The server-issued device id is fetched once, kept and sent as the deviceId of later requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DeviceIdManagerTest {

    @Test
    public void deviceIdIsFetchedOnceAndKept() throws Exception {
        ApiServer server = ApiServer.startDefault();
        server.reset();
        final Context context = RuntimeEnvironment.getApplication();

        DeviceIdManager.getInstance().init(context);
        MainLooperWaiter.until(() -> PreferenceManager.getDefaultSharedPreferences(context)
                .getString("device_id", null) != null);
        String deviceId = PreferenceManager.getDefaultSharedPreferences(context).getString("device_id", null);
        assertNotNull(deviceId);
        assertEquals(deviceId, AppGlobals.getInstance().getDeviceId());

        DeviceIdManager.getInstance().init(context);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.requests("device.get").size());
        assertEquals(deviceId, AppGlobals.getInstance().getDeviceId());
    }
}
