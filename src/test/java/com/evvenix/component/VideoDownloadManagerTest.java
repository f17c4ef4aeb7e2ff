package com.evvenix.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evvenix.download.DownloadTaskManager;
import com.evvenix.task.BaseTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Going to mobile data pauses the running download, and Wi-Fi resumes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.evvenix.ui.BaseApplication.class)
public class VideoDownloadManagerTest {

    private static void switchTo(Application app, int type) {
        DownloadTestSupport.setNetwork(app, type);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mobileDataPausesAndWifiResumes() throws Exception {
        Application app = DownloadTestSupport.setUp();
        DownloadTestSupport.SlowServer media = new DownloadTestSupport.SlowServer();
        try {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            DownloadTestSupport.addThroughBridge(page, media.url("slow.mp4"), "9501", "流量样片", "1");
            DownloadTestSupport.awaitState("9501", 1);

            switchTo(app, ConnectivityManager.TYPE_MOBILE);
            DownloadTestSupport.awaitState("9501", 2);
            assertEquals(BaseTask.STATE_PAUSED, DownloadTaskManager.getTaskByVideoId("9501").getState());

            switchTo(app, ConnectivityManager.TYPE_WIFI);
            DownloadTestSupport.awaitState("9501", 1);
            media.gate.countDown();
            DownloadTestSupport.awaitState("9501", 3);
            assertEquals(BaseTask.STATE_COMPLETED, DownloadTaskManager.getTaskByVideoId("9501").getState());
        } finally {
            media.stop();
        }
    }
}
