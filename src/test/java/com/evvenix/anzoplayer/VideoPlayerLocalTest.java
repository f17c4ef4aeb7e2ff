package com.evvenix.anzoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evvenix.anzoplayer.widget.IjkVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.evvenix.ui.BaseApplication.class)
public class VideoPlayerLocalTest {

    private ActivityController<VideoPlayerLocal> start(long savedPosition) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "v1.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        context.getSharedPreferences("PLAY_SETTING", 0).edit().putLong("v1", savedPosition).commit();
        Intent intent = new Intent(context, VideoPlayerLocal.class)
                .putExtra("url", file.getAbsolutePath()).putExtra("itemid", "v1")
                .putExtra("title", "下载的视频").putExtra("video_type", "offline");
        ActivityController<VideoPlayerLocal> controller = Robolectric.buildActivity(VideoPlayerLocal.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller;
    }

    /** A downloaded file plays, from where it was left; back (twice) saves the position again. */
    @Test
    public void playsDownloadedFileFromSavedPosition() throws Exception {
        ActivityController<VideoPlayerLocal> controller = start(3000);
        IjkVideoView video = controller.get().findViewById(R.id.buffer);
        assertTrue(video.isPlaying());
        assertTrue(video.getCurrentPosition() >= 3000);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        int position = video.getCurrentPosition();
        controller.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        controller.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(controller.get().isFinishing());
        assertEquals(position, controller.get().getSharedPreferences("PLAY_SETTING", 0).getLong("v1", 0));
    }

    /** A drag on the right half changes the volume, a sideways drag seeks when lifted. */
    @Test
    public void dragsChangeVolumeAndPosition() throws Exception {
        ActivityController<VideoPlayerLocal> controller = start(0);
        IjkVideoView video = controller.get().findViewById(R.id.buffer);
        AudioManager audio = (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        int w = video.getWidth(), h = video.getHeight();
        assertTrue(w > 0 && h > 0);

        drag(video, w * 0.8f, h * 0.9f, w * 0.8f, h * 0.1f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 2);

        drag(video, w * 0.1f, h * 0.5f, w * 0.6f, h * 0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("position " + video.getCurrentPosition(), video.getCurrentPosition() >= 25000);
    }

    private static void drag(IjkVideoView view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
