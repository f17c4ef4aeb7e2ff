package com.evvenix.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.download.db.DownloadTable;
import com.evvenix.support.component.volley.MainLooperWaiter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** A served mp4 and a served m3u8 started through DownloadBridge download to files and a record. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.evvenix.ui.BaseApplication.class)
public class DownloadEngineTest {

    @Test
    public void mp4AndM3u8DownloadToFilesAndRecords() throws Exception {
        DownloadTestSupport.setUp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadTestSupport.addThroughBridge(activity, DownloadTestSupport.BASE + "sample.mp4", "9101", "样片", "0");
        DownloadTestSupport.addThroughBridge(activity, DownloadTestSupport.BASE + "sample.m3u8", "9102", "分片样片", "0");

        VideoDownloadInfo mp4 = DownloadTestSupport.awaitState("9101", 3);
        VideoDownloadInfo m3u8 = DownloadTestSupport.awaitState("9102", 3);

        File served = new File("stubs/stubserver/static/video");
        assertEquals(new File(served, "sample.mp4").length(), new File(DownloadTestSupport.dir(mp4), "9101").length());
        assertEquals(0, mp4.mFlag);
        assertTrue(m3u8.isM3u8Download());
        File dir = DownloadTestSupport.dir(m3u8);
        String playlist = new String(Files.readAllBytes(new File(dir, "9102.m3u8").toPath()), StandardCharsets.UTF_8);
        assertTrue(playlist, playlist.contains("0.ts") && playlist.contains("1.ts") && playlist.contains("#EXT-X-ENDLIST"));
        assertEquals(new File(served, "sample0.ts").length(), new File(dir, "0.ts").length());
        assertEquals(new File(served, "sample1.ts").length(), new File(dir, "1.ts").length());

        // The engine writes the record on its thread just after it sets the state.
        MainLooperWaiter.until(() -> Arrays.stream(DownloadTable.queryAll())
                .filter(row -> "9101".equals(row.mVideoId) || "9102".equals(row.mVideoId)).allMatch(row -> row.mState == 3));
        int rows = 0;
        for (VideoDownloadInfo row : DownloadTable.queryAll()) {
            if ("9101".equals(row.mVideoId) || "9102".equals(row.mVideoId)) {
                assertEquals(3, row.mState);
                rows++;
            }
        }
        assertTrue(rows >= 2);
        assertFalse(new File(dir, "0.ts.part").exists());
    }
}
