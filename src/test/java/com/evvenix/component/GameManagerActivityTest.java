package com.evvenix.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.evvenix.component.controler.DownLoadLogicCtrl;
import com.evvenix.component.controler.VideoDownloadInfoDataManager;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.ui.activity.GameManagerActivity;
import com.evvenix.res.R;
import com.evvenix.support.component.volley.MainLooperWaiter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** The unfinished list pauses and resumes a task, retries a failed one, pauses all and starts all. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.evvenix.ui.BaseApplication.class)
public class GameManagerActivityTest {

    private static View row(GameManagerActivity activity, String id) {
        ListView list = activity.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (id.equals(((VideoDownloadInfo) list.getAdapter().getItem(i)).mVideoId)) {
                return list.getAdapter().getView(i, null, list).findViewById(Integer.parseInt(id));
            }
        }
        throw new AssertionError("no row " + id);
    }

    private static void tap(View view) throws InterruptedException {
        Thread.sleep(650);
        view.performClick();
    }

    @Test
    public void pausesResumesRetriesAndStartsAll() throws Exception {
        DownloadTestSupport.setUp();
        DownloadTestSupport.SlowServer media = new DownloadTestSupport.SlowServer();
        try {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            DownloadTestSupport.addThroughBridge(page, media.url("slow.mp4"), "9301", "慢速样片", "1");
            DownloadTestSupport.addThroughBridge(page, media.url("missing.mp4"), "9302", "失效样片", "1");
            DownloadTestSupport.awaitState("9301", 1);
            DownloadTestSupport.awaitState("9302", 4);
            GameManagerActivity activity = Robolectric.buildActivity(GameManagerActivity.class).setup().get();

            tap(row(activity, "9301"));
            DownloadTestSupport.awaitState("9301", 2);
            tap(row(activity, "9301"));
            DownloadTestSupport.awaitState("9301", 1);

            // Two retries go back to the source; the third reports the dead source to the server.
            tap(row(activity, "9302"));
            MainLooperWaiter.until(() -> media.missingHits.get() == 2);
            DownloadTestSupport.awaitState("9302", 4);
            tap(row(activity, "9302"));
            MainLooperWaiter.until(() -> media.missingHits.get() == 3);
            DownloadTestSupport.awaitState("9302", 4);
            tap(row(activity, "9302"));
            MainLooperWaiter.until(() -> ApiServer.startDefault().requests("video.downloadReport").size() > 0);
            assertEquals("9302", ApiServer.startDefault().requests("video.downloadReport").get(0).get("video_id"));
            assertEquals(3, media.missingHits.get());

            tap(activity.findViewById(R.id.all_pause));
            DownloadTestSupport.awaitState("9301", 2);
            ShadowStatFs.registerStats("/", 1000000, 100, 100);
            tap(activity.findViewById(R.id.all_start));
            assertEquals(activity.getString(R.string.error_code_no_space), ShadowToast.getTextOfLatestToast());
            assertEquals(2, VideoDownloadInfoDataManager.getInstance().getDownloadInfoByVideoId("9301").mState);
            ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
            tap(activity.findViewById(R.id.all_start));
            DownloadTestSupport.awaitState("9301", 1);

            media.gate.countDown();
            VideoDownloadInfo done = DownloadTestSupport.awaitState("9301", 3);
            assertEquals(DownloadTestSupport.SlowServer.SIZE, done.mDownloadSize);
            // The finished list is updated on the engine's thread just after the state.
            MainLooperWaiter.until(() -> DownLoadLogicCtrl.download.getDownloadedList().contains(done));
        } finally {
            media.stop();
        }
    }
}
