package com.evvenix.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.widget.LinearLayout;

import com.evvenix.AppConfig;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.ui.activity.ChangeVideoDownloadPathActivity;
import com.evvenix.res.R;
import com.evvenix.support.component.util.StoragePathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** Changing the download path stores it, and a new download goes there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.evvenix.ui.BaseApplication.class)
public class ChangeVideoDownloadPathActivityTest {

    @Test
    public void chosenPathIsStoredAndUsedByNewDownloads() throws Exception {
        Application app = DownloadTestSupport.setUp();
        String old = AppConfig.videoDir;
        AppConfig.videoDir = "/elsewhere/Video/";
        ShadowEnvironment.setExternalStorageState(app.getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
        try {
            ChangeVideoDownloadPathActivity activity = Robolectric.buildActivity(ChangeVideoDownloadPathActivity.class).setup().get();
            LinearLayout rows = activity.findViewById(R.id.content);
            assertEquals(1, rows.getChildCount());
            // The answer the confirm dialog gives for row 0 (this machine has one storage root).
            activity.onPositiveResult(0, null);

            String chosen = StoragePathUtil.getStoragePaths(app).get(0) + StoragePathUtil.getSubDirectory(app);
            assertEquals(chosen, AppConfig.videoDir);
            assertEquals(chosen, app.getSharedPreferences("download_path_key", 0).getString(AppConfig.KEY_DOWNLOAD_PATH, null));

            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            DownloadTestSupport.addThroughBridge(page, DownloadTestSupport.BASE + "sample.mp4", "9401", "新路径样片", "0");
            VideoDownloadInfo info = DownloadTestSupport.awaitState("9401", 3);
            assertTrue(info.getPath(), info.getPath().startsWith(chosen));
        } finally {
            AppConfig.videoDir = old;
        }
    }
}
