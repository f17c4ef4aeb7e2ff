package com.aldatro.bus.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;

import com.aldatro.bus.badge.CacheManager;
import com.evvenix.base.AppContext;
import com.evvenix.bean.UserBean;
import com.evvenix.ui.BaseApplication;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/** A pushed unread total reaches the message prefs through the package-name broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PushUnreadTest {

    @Test
    public void pushedTotalIsStoredForTheLoggedInUser() {
        Context context = RuntimeEnvironment.getApplication();
        context.registerReceiver(new GeTuiNotificationReceiver(), new IntentFilter(context.getPackageName()));
        // Logging in sends the user-changed broadcast on the same action, without a push type.
        UserBean.UserMasterBean user = new UserBean.UserMasterBean();
        user.setUser_id("42");
        user.setToken("tok-42");
        AppContext.getInstance().getUserManager().setUserMaster(user);

        GTTransmitMessage message = new GTTransmitMessage();
        message.setPayload("{\"type\":\"0\",\"totalNum\":\"5\",\"notificationNum\":\"4\",\"announcementNum\":\"1\"}"
                .getBytes(StandardCharsets.UTF_8));
        Robolectric.setupService(GetuiReceiveService.class).onReceiveMessageData(context, message);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("5", CacheManager.getInstance().getMessagePrefs().getMessageId());
    }
}
