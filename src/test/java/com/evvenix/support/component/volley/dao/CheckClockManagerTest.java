package com.evvenix.support.component.volley.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evvenix.base.FrontListenerHolder;
import com.evvenix.support.component.volley.MainLooperWaiter;
import com.evvenix.ui.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.ApiServer;

/** The server clock offset is fetched and stored again when the app comes back to the foreground. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CheckClockManagerTest {

    @Test
    public void foregroundHookStoresTheServerClockOffset() throws Exception {
        ApiServer server = ApiServer.startDefault();
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        CheckClockManager manager = new CheckClockManager(context);
        manager.init();
        CheckClockManager.saveDiffTime(context, 250);

        FrontListenerHolder.sharedRef.execute();
        // Another call's answer may set the offset first: wait for the hook's own call too.
        MainLooperWaiter.until(() -> !server.requests("system.checkclock").isEmpty()
                && Math.abs(CheckClockManager.getSpDiffTime(context)) <= 2);

        assertEquals(1, server.requests("system.checkclock").size());
        assertTrue(Math.abs(CheckClockManager.getSpDiffTime(context)) <= 2);
    }
}
