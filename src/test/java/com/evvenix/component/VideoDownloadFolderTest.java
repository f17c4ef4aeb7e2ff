package com.evvenix.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.download.db.DownloadTable;
import com.evvenix.component.ui.activity.VideoDownloadManagerFolderActivity;
import com.evvenix.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** The finished list shows a download and opens it in VideoPlayerLocal; deleting it removes files and record. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.evvenix.ui.BaseApplication.class)
public class VideoDownloadFolderTest {

    private VideoDownloadInfo download(String id) throws Exception {
        DownloadTestSupport.setUp();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadTestSupport.addThroughBridge(page, DownloadTestSupport.BASE + "sample.mp4", id, "离线样片", "0");
        return DownloadTestSupport.awaitState(id, 3);
    }

    private int rowOf(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (id.equals(((VideoDownloadInfo) list.getAdapter().getItem(i)).mVideoId)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void finishedListOpensDownloadInLocalPlayer() throws Exception {
        VideoDownloadInfo info = download("9201");
        VideoDownloadManagerFolderActivity activity = Robolectric.buildActivity(VideoDownloadManagerFolderActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        int row = rowOf(list, "9201");
        assertTrue(row >= 0);

        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.evvenix.anzoplayer.VideoPlayerLocal", started.getComponent().getClassName());
        assertEquals(info.getPath() + "/9201", started.getStringExtra("url"));
        assertEquals("offline", started.getStringExtra("video_type"));
    }

    @Test
    public void deletingRemovesFilesAndRecord() throws Exception {
        VideoDownloadInfo info = download("9202");
        File dir = DownloadTestSupport.dir(info);
        assertTrue(new File(dir, "9202").exists());
        VideoDownloadManagerFolderActivity activity = Robolectric.buildActivity(VideoDownloadManagerFolderActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);

        activity.findViewById(R.id.banner_operate).performClick();
        int row = rowOf(list, "9202");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        activity.findViewById(R.id.select_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                dialog = (DialogFragment) fragment;
            }
        }
        dialog.getDialog().findViewById(R.id.dialog_button_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dir.exists());
        for (VideoDownloadInfo left : DownloadTable.queryAll()) {
            assertFalse("9202".equals(left.mVideoId));
        }
        assertEquals(-1, rowOf(list, "9202"));
    }
}
