package com.evvenix.anzoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.evvenix.anzoplayer.widget.IjkVideoView;
import com.evvenix.support.component.volley.MainLooperWaiter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.evvenix.ui.BaseApplication.class)
public class VideoOldPlayerTest {

    /** An online m3u8 is localised (youku/v.m3u8 in the external cache) and the local copy plays. */
    @Test
    public void localisesM3u8AndPlaysLocalCopy() throws Exception {
        assertTrue(playedLocalCopy("youku_style.m3u8").contains("ts_seg_no"));
    }

    /** A plain playlist (no query parameters to slice by) is localised as it is. */
    @Test
    public void localisesAPlainM3u8AsItIs() throws Exception {
        assertTrue(playedLocalCopy("sample.m3u8").contains("sample0.ts"));
    }

    /** A player closed after playing leaves no connectivity receiver behind. */
    @Test
    public void aClosedPlayerLeavesNoReceiverBehind() {
        ApiServer.startDefault();
        Application app = RuntimeEnvironment.getApplication();
        int before = shadowOf(app).getRegisteredReceivers().size();
        Intent intent = new Intent(app, VideoOldPlayer.class)
                .putExtra("url", "http://127.0.0.1:8090/static/video/sample.m3u8").putExtra("play_switch", "1")
                .putExtra("itemid", "v1").putExtra("title", "测试视频");
        Robolectric.buildActivity(VideoOldPlayer.class, intent).setup().pause().stop().destroy();
        assertEquals(before, shadowOf(app).getRegisteredReceivers().size());
    }

    /** Opens the player on the served playlist; once the local copy plays, its text. */
    private static String playedLocalCopy(String name) throws Exception {
        ApiServer.startDefault();
        Context context = RuntimeEnvironment.getApplication();
        final File local = new File(context.getExternalCacheDir() + "/youku/v.m3u8");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Intent intent = new Intent(context, VideoOldPlayer.class)
                .putExtra("url", "http://127.0.0.1:8090/static/video/" + name).putExtra("play_switch", "1")
                .putExtra("itemid", "v1").putExtra("title", "测试视频");
        VideoOldPlayer player = Robolectric.buildActivity(VideoOldPlayer.class, intent).setup().get();
        final IjkVideoView video = player.findViewById(R.id.buffer);

        MainLooperWaiter.until(video::isPlaying);
        assertTrue(video.isPlaying());
        assertTrue(local.isFile());
        return new String(java.nio.file.Files.readAllBytes(local.toPath()), "UTF-8");
    }
}
