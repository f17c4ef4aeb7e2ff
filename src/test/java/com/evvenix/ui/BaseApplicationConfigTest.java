package com.evvenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evvenix.AppConfig;
import com.evvenix.base.ApiMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The application's start reads assets/appConfig.json and hands its values to what the network and storage code read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseApplicationConfigTest {

    @Test
    public void startPointsTheNetworkCodeAtTheConfiguredServer() {
        Context context = RuntimeEnvironment.getApplication();
        String server = "http://127.0.0.1:8090/api";
        assertEquals(server, ApiMethods.POST_API_URL);
        assertEquals(server, ApiMethods.VIDEO_API_URL);
        assertEquals(server, ApiMethods.MODULE_CONFIG);
        assertEquals(server, ApiMethods.UPLOAD_URL);
        assertEquals(server, ApiMethods.VIDEO_REPORT_URL);
        assertEquals("bus", AppConfig.appName);
        assertEquals(context.getExternalFilesDir(null).getPath() + "/bus/", AppConfig.rootDir);
        assertEquals(AppConfig.rootDir + "Video/", AppConfig.videoDir);
        assertTrue(new File(AppConfig.databaseDir).getPath().startsWith(context.getFilesDir().getParent()));
    }

    @Test
    public void apiTypePreferenceOverridesTheEnvironment() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("API_TYPE", Context.MODE_PRIVATE).edit().putString("api_type", "2").commit();
        app.loadServerConfig();
        assertEquals("http://127.0.0.1:8090/publish/api", ApiMethods.POST_API_URL);
        app.getSharedPreferences("API_TYPE", Context.MODE_PRIVATE).edit().putString("api_type", "1").commit();
        app.loadServerConfig();
        assertEquals("http://127.0.0.1:8090/pp/api", ApiMethods.POST_API_URL);
    }
}
