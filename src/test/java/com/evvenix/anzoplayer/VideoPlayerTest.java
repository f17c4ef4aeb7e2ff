package com.evvenix.anzoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.anzoplayer.widget.IjkVideoView;
import com.evvenix.support.component.util.LZMA;
import com.evvenix.support.component.volley.MainLooperWaiter;
import com.evvenix.support.component.volley.dao.CheckClockManager;
import com.mirono.LuaParserManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.evvenix.ui.BaseApplication.class)
public class VideoPlayerTest {
    private static final String SD = "http://127.0.0.1:8090/static/video/sample.mp4";
    private static final String HD = "http://127.0.0.1:8090/static/video/sample.m3u8";

    private ApiServer server;
    private Context context;
    private ShadowMediaPlayer.MediaInfo hdInfo = new ShadowMediaPlayer.MediaInfo(90000, 0);

    @Before
    public void setUp() throws Exception {
        server = ApiServer.startDefault();
        server.reset();
        context = RuntimeEnvironment.getApplication();
        new CheckClockManager(context);
        CheckClockManager.saveDiffTime(context, 0);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // What the application does at start: unpack the Lua video parser into the files folder.
        String filesDir = context.getFilesDir().getAbsolutePath() + "/";
        try (InputStream in = context.getAssets().open(LuaParserManage.DEFAULT_LUA_PARSER);
             OutputStream out = new FileOutputStream(filesDir + LuaParserManage.DEFAULT_LUA_PARSER)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        LZMA.decompress(filesDir + LuaParserManage.DEFAULT_LUA_PARSER, filesDir);
        // The two served qualities of v1, told apart by their durations (sd 60 s, hd 90 s).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SD), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HD), hdInfo);
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    }

    private ActivityController<VideoPlayer> open() throws Exception {
        Intent intent = new Intent(context, VideoPlayer.class).putExtra("itemid", "v1").putExtra("title", "测试视频");
        ActivityController<VideoPlayer> controller = Robolectric.buildActivity(VideoPlayer.class, intent).setup();
        IjkVideoView video = controller.get().findViewById(R.id.buffer);
        MainLooperWaiter.until(video::isPlaying);
        return controller;
    }

    private static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opened with an item id, the player fetches the play address (video.get) and plays it. */
    @Test
    public void fetchesPlayUrlAndPlays() throws Exception {
        VideoPlayer player = open().get();
        IjkVideoView video = player.findViewById(R.id.buffer);

        assertTrue(video.isPlaying());
        assertEquals(60000, video.getDuration());
        assertEquals("v1", server.requests("video.get").get(0).get("id"));
        play(500);
        assertEquals(View.GONE, player.findViewById(R.id.viatmio_loading_layout).getVisibility());
    }

    /** Choosing 高清 in the quality popup switches to the hd address at the same position and remembers it. */
    @Test
    public void qualityChoiceSwitchesUrlKeepsPositionAndIsRemembered() throws Exception {
        VideoPlayer player = open().get();
        IjkVideoView video = player.findViewById(R.id.buffer);
        play(5000);
        int position = video.getCurrentPosition();

        long t = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        player.findViewById(R.id.episode_setting).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.c_hd).performClick();
        MainLooperWaiter.until(video::isPlaying);
        play(600);

        assertEquals(90000, video.getDuration());
        assertTrue("position " + video.getCurrentPosition(), video.getCurrentPosition() >= position);
        assertEquals("hd", player.getCurrentQuality());
        assertEquals("hd", player.getSharedPreferences("PLAY_SETTING", 0).getString("DEFAULT_TYPE", ""));
    }

    /** Leaving (back twice) saves the position; the next opening resumes there. */
    @Test
    public void leavingSavesPositionAndReopeningResumes() throws Exception {
        ActivityController<VideoPlayer> first = open();
        play(4000);
        int position = ((IjkVideoView) first.get().findViewById(R.id.buffer)).getCurrentPosition();
        first.get().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        first.get().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        long saved = context.getSharedPreferences("PLAY_SETTING", 0).getLong("v1", 0);
        assertEquals(position, saved);
        assertTrue(saved > 0);

        IjkVideoView video = open().get().findViewById(R.id.buffer);
        play(600);
        assertTrue("position " + video.getCurrentPosition(), video.getCurrentPosition() >= saved);
    }

    /** The remembered hd source fails while playing: the player falls back to sd and reports video.errorReport. */
    @Test
    public void playbackErrorFallsBackAndReports() throws Exception {
        context.getSharedPreferences("PLAY_SETTING", 0).edit().putString("DEFAULT_TYPE", "hd").commit();
        hdInfo.scheduleErrorAtOffset(1000, 1, -1004);
        VideoPlayer player = open().get();
        IjkVideoView video = player.findViewById(R.id.buffer);
        assertEquals(90000, video.getDuration());

        play(1500);
        MainLooperWaiter.until(() -> video.isPlaying() && !server.requests("video.errorReport").isEmpty());
        assertEquals(60000, video.getDuration());
        assertEquals("sd", player.getCurrentQuality());
        assertEquals(HD, server.requests("video.errorReport").get(0).get("url"));
        assertEquals("hd", server.requests("video.errorReport").get(0).get("quality"));
    }

    /** Switching to mobile data stops playback and offers 继续播放, which resumes. */
    @Test
    public void mobileNetworkStopsAndOffersToContinue() throws Exception {
        VideoPlayer player = open().get();
        IjkVideoView video = player.findViewById(R.id.buffer);
        play(3000);
        int position = video.getCurrentPosition();

        setNetwork(ConnectivityManager.TYPE_MOBILE);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        play(10);
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.network_error_layout).getVisibility());
        TextView refresh = player.findViewById(R.id.refresh);
        assertEquals("继续播放", refresh.getText().toString());

        refresh.performClick();
        MainLooperWaiter.until(video::isPlaying);
        play(600);
        assertTrue(video.isPlaying());
        assertTrue("position " + video.getCurrentPosition(), video.getCurrentPosition() >= position);
        assertEquals(View.GONE, player.findViewById(R.id.network_error_layout).getVisibility());
    }
}
