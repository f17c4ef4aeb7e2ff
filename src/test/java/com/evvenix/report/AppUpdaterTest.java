package com.evvenix.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.base.ThemeUtilTest;
import com.evvenix.support.component.volley.MainLooperWaiter;
import com.evvenix.ui.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

/** An update check against a newer served version shows the update dialog with that version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppUpdaterTest {

    @Test
    public void newerServedVersionIsOffered() throws Exception {
        ApiServer server = ApiServer.startDefault();
        server.reset();
        ThemeUtilTest.ThemedActivity activity = Robolectric.setupActivity(ThemeUtilTest.ThemedActivity.class);

        AppUpdater.getInstance().checkUpgrade(activity, null, true);
        MainLooperWaiter.until(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView newVersion = (TextView) popup.getContentView().findViewById(R.id.text_update_NewVersion);
        assertEquals("最新版本: 1.1", newVersion.getText().toString());
        assertEquals("1", server.requests("system.channelupdate").get(0).get("params[version_code]"));
    }
}
