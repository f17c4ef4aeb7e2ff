package com.aldatro.bus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.aldatro.bus.R;
import com.aldatro.bus.dao.ServerTestBase;
import com.aldatro.bus.event.LoginEvent;
import com.evvenix.AppConfig;
import com.evvenix.base.AppContext;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.volley.MainLooperWaiter;
import com.igexin.sdk.PushManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubserver.ApiServer;

/** The settings screen: cache size and clearing, the update check, logout. */
public class SettingActivityTest extends ServerTestBase {
    private LoginEvent event;

    @Subscribe
    public void onLogin(LoginEvent event) {
        this.event = event;
    }

    @Test
    public void cacheSizeIsShownAndClearedAndUpdateChecked() throws Exception {
        File image = new File(AppConfig.imageDir, "cached.jpg");
        File json = new File(AppConfig.jsonDir, "list.json");
        for (File file : new File[]{image, json}) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[2048]);
        }
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = (TextView) activity.findViewById(R.id.setting_cache_size);
        assertEquals(FileUtils.formatFileSize(4096), size.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.setting_logout).getVisibility());

        activity.findViewById(R.id.setting_cache_layout).performClick();
        MainLooperWaiter.until(() -> !image.exists() && !json.exists());
        assertFalse(image.exists() || json.exists());
        assertEquals("0M", size.getText().toString());

        activity.findViewById(R.id.about_layout).performClick();
        MainLooperWaiter.until(() -> !ApiServer.startDefault().requests("system.channelupdate").isEmpty());
        assertEquals(1, ApiServer.startDefault().requests("system.channelupdate").size());
    }

    @Test
    public void logoutLeavesTheUserLoggedOut() throws Exception {
        String userId = login(2, "wx_leaving", "要下车的").getUser_id();
        PushManager.getInstance().bindAlias(RuntimeEnvironment.getApplication(), userId);
        EventBus.getDefault().register(this);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        activity.findViewById(R.id.setting_logout).performClick();
        MainLooperWaiter.until(() -> dialog(activity) != null && dialog(activity).getView() != null);
        dialog(activity).getView().findViewById(R.id.dialog_button_right).performClick();

        assertFalse(AppContext.getInstance().getUserManager().isLoggedIn());
        assertFalse("alias already unbound", PushManager.getInstance().unBindAlias(activity, userId, true));
        assertNotEquals(null, event);
        assertFalse(event.isLogined());
        assertTrue(activity.isFinishing());
        EventBus.getDefault().unregister(this);
    }

    private static DialogFragment dialog(SettingActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogFragment");
    }
}
