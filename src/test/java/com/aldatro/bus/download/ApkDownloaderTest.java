package com.aldatro.bus.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppConfig;
import com.evvenix.ui.BaseApplication;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.aldatro.bus.ProgramRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import stubserver.ApiServer;

/** An APK download completes to a file; the notification's pause and delete receivers act on its task. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ApkDownloaderTest {

    @Test
    public void downloadCompletesAndPauseDeleteActOnIt() throws Exception {
        ApiServer.startDefault();
        Application app = RuntimeEnvironment.getApplication();
        ProgramRunner.bindDownloadService();

        ApkDownloader downloader = new ApkDownloader();
        downloader.init(app);
        JSONObject params = new JSONObject();
        params.put("url", "http://127.0.0.1:8090/static/bus-1.1.apk");
        params.put("name", "快上车 1.1");
        downloader.startDownload(app, params);
        final BaseDownloadTask task = ApkDownloader.tasks.values().iterator().next();
        final int id = task.getId();
        final File apk = new File(AppConfig.downloadDir, "bus-1.1.apk");
        // The downloader's messages reach the main thread with a short delay, so the clock runs too.
        long end = System.currentTimeMillis() + 10000;
        while (ApkDownloader.tasks.containsKey(id) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            Thread.sleep(10);
        }

        assertEquals(new File("stubs/stubserver/static/bus-1.1.apk").length(), apk.length());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(id));

        app.sendBroadcast(new Intent("pause_" + id).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertEquals(Integer.valueOf(2), task.getTag());

        ApkDownloader.tasks.put(id, task);
        app.sendBroadcast(new Intent("delete" + id).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertEquals(Integer.valueOf(4), task.getTag());
        assertNull(shadowOf(notifications).getNotification(id));
        assertFalse(ApkDownloader.tasks.containsKey(id));
    }
}
