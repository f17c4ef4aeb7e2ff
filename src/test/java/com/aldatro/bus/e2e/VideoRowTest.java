package com.aldatro.bus.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldatro.bus.ProgramRunner;
import com.aldatro.bus.R;
import com.aldatro.bus.ui.activity.DynamicDetailActivity;
import com.aldatro.bus.ui.activity.MainActivity;
import com.evvenix.anzoplayer.widget.IjkVideoView;
import com.evvenix.base.AppContext;
import com.evvenix.support.component.volley.MainLooperWaiter;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import stubserver.ApiServer;

/** A feed row's video plays inline, goes full screen and back, changes quality, resumes, asks on mobile data. */
@RunWith(RobolectricTestRunner.class)
public class VideoRowTest {
    private static final String SD = "http://127.0.0.1:8090/static/video/sample.mp4";
    private static final String HD = "http://127.0.0.1:8090/static/video/sample.m3u8";
    /** Post 48, the newest: video 12. */
    private static final String VIDEO_POST = "路边偶遇的神仙合唱。";

    @Before
    public void freshStart() {
        ApiServer.startDefault().reset();
        AppContext.getInstance().getUserManager().clearUser();
        // The decoder's view of the two served qualities, told apart by their lengths (sd 60 s, hd 90 s).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SD), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HD), new ShadowMediaPlayer.MediaInfo(90000, 0));
    }

    @Test
    public void rowPlaysInlineGoesFullScreenAndBackChangesQuality() throws Exception {
        MediaSteps.network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = ProgramRunner.start();
        View row = videoRow(main);
        // On Wi-Fi the most visible row starts by itself, with the address video.get gives.
        IjkVideoView video = (IjkVideoView) row.findViewById(R.id.buffer);
        MainLooperWaiter.until(() -> video.isPlaying());
        assertTrue(video.isPlaying());
        assertEquals("12", ApiServer.startDefault().requests("video.get").get(0).get("params[id]"));
        assertEquals(60000, video.getDuration());
        play(5000);

        // A tap on the picture goes full screen, where it plays on.
        int inline = video.getCurrentPosition();
        row.findViewById(R.id.video_frame_layout).performClick();
        ViewGroup full = main.getFullScreenLayout();
        assertEquals(View.VISIBLE, full.getVisibility());
        assertSame(full, parentOf(video, full));
        play(1000);
        assertTrue(video.isPlaying());
        assertTrue("position " + video.getCurrentPosition(), video.getCurrentPosition() >= inline);

        // 高清 from the settings: the hd address, where the video was, remembered for the next videos.
        full.findViewById(R.id.video_frame_layout).performClick();
        full.findViewById(R.id.episode_setting).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        int beforeHd = video.getCurrentPosition();
        popup.getContentView().findViewById(R.id.c_hd).performClick();
        play(1000);
        MainLooperWaiter.until(() -> video.isPlaying());
        assertEquals(90000, video.getDuration());
        assertTrue("position " + video.getCurrentPosition(), video.getCurrentPosition() >= beforeHd);
        assertEquals("hd", main.getSharedPreferences("PLAY_SETTING", 0).getString("DEFAULT_TYPE", ""));

        // Back: the video returns to its row and plays on from where it was.
        play(2000);
        int fullPosition = video.getCurrentPosition();
        main.onBackPressed();
        assertEquals(View.GONE, full.getVisibility());
        assertTrue(parentOf(video, (ViewGroup) row) != null);
        play(1000);
        assertTrue(video.isPlaying());
        assertTrue("position " + video.getCurrentPosition() + " < " + fullPosition, video.getCurrentPosition() >= fullPosition);
    }

    @Test
    public void aVideoPlayedToTheEndInFullScreenPlaysAgainOnReplay() throws Exception {
        MediaSteps.network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = ProgramRunner.start();
        View row = videoRow(main);
        IjkVideoView video = (IjkVideoView) row.findViewById(R.id.buffer);
        MainLooperWaiter.until(() -> video.isPlaying());
        View replay = row.findViewById(R.id.replay_btn);
        // Watched to the end in full screen, where the replay button does not go through the switch.
        row.findViewById(R.id.video_frame_layout).performClick();
        assertEquals(View.VISIBLE, main.getFullScreenLayout().getVisibility());
        play(61000);
        assertFalse(video.isPlaying());
        replay.performClick();
        play(100);
        assertTrue(video.isPlaying());
    }

    @Test
    public void onMobileDataATapAsksFirstAndPlayResumesWhereItStopped() throws Exception {
        MediaSteps.network(ConnectivityManager.TYPE_MOBILE);
        MainActivity main = ProgramRunner.start();
        View row = videoRow(main);
        ApiServer server = ApiServer.startDefault();
        // Nothing starts by itself on mobile data; a tap asks first.
        assertTrue(server.requests("video.get").isEmpty());
        row.findViewById(R.id.mediaview).performClick();
        SimpleDialogFragment ask = waitForDialog(main);
        assertTrue(server.requests("video.get").isEmpty());
        tapText(ask.getDialog().getWindow().getDecorView(), main.getString(R.string.positive_button));
        IjkVideoView video = (IjkVideoView) main.findViewById(R.id.buffer);
        MainLooperWaiter.until(() -> video.isPlaying());
        assertTrue(video.isPlaying());
        main.onBackPressed();
        play(5000);

        // Leaving the app stops the video; coming back plays it on from there (here on Wi-Fi, by itself).
        int stopped = video.getCurrentPosition();
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(main);
        host.callActivityOnStop(main);
        assertFalse(video.isPlaying());
        MediaSteps.network(ConnectivityManager.TYPE_WIFI);
        host.callActivityOnStart(main);
        host.callActivityOnResume(main);
        play(1000);
        IjkVideoView again = (IjkVideoView) row.findViewById(R.id.buffer);
        MainLooperWaiter.until(() -> again.isPlaying());
        play(1000);
        assertTrue("position " + again.getCurrentPosition() + " < " + stopped, again.getCurrentPosition() >= stopped);
    }

    @Test
    public void inThePostDetailBackLeavesFullScreenAndThePagePlaysOn() throws Exception {
        MediaSteps.network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = ProgramRunner.start();
        SocialSteps.tap(videoRow(main));
        DynamicDetailActivity detail = ProgramRunner.next(main);
        View page = detail.getWindow().getDecorView();
        MainLooperWaiter.until(() -> page.findViewById(R.id.buffer) != null && ((IjkVideoView) page.findViewById(R.id.buffer)).isPlaying());
        IjkVideoView video = (IjkVideoView) page.findViewById(R.id.buffer);

        page.findViewById(R.id.video_frame_layout).performClick();
        ViewGroup full = (ViewGroup) page.findViewById(R.id.video_full_screen_layout);
        assertEquals(View.VISIBLE, full.getVisibility());
        play(1000);
        detail.onBackPressed();
        assertFalse(detail.isFinishing());
        assertEquals(View.GONE, full.getVisibility());
        play(1000);
        assertTrue(video.isPlaying());
        assertTrue(parentOf(video, full) == null);
    }

    @Test
    public void afterTheClientParseTheLabelNamesTheQualityThatPlays() throws Exception {
        MediaSteps.network(ConnectivityManager.TYPE_WIFI);
        RuntimeEnvironment.getApplication().getSharedPreferences("PLAY_SETTING", 0).edit().putString("DEFAULT_TYPE", "hd").commit();
        MainActivity main = ProgramRunner.start();
        View row = videoRow(main);
        IjkVideoView video = (IjkVideoView) row.findViewById(R.id.buffer);
        MainLooperWaiter.until(() -> video.isPlaying());
        assertEquals(60000, video.getDuration());
        row.findViewById(R.id.video_frame_layout).performClick();
        ViewGroup full = main.getFullScreenLayout();
        full.findViewById(R.id.video_frame_layout).performClick();
        assertEquals("标清", ((TextView) full.findViewById(R.id.episode_setting)).getText().toString().trim());
    }

    @Test
    public void aVideoThatFailsIsParsedOnceMoreThenStopsReporting() throws Exception {
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(60000, 0);
        failing.scheduleErrorAtOffset(500, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SD), failing);
        MediaSteps.network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = ProgramRunner.start();
        IjkVideoView video = (IjkVideoView) videoRow(main).findViewById(R.id.buffer);
        ApiServer server = ApiServer.startDefault();
        // It fails and is reported; the client parse runs once more; the address fails again, is reported, and that is all.
        for (int i = 0; i < 40 && server.requests("video.errorReport").size() < 2; i++) {
            run(500);
        }
        int reports = server.requests("video.report").size();
        for (int i = 0; i < 10; i++) {
            run(500);
        }
        assertEquals(2, server.requests("video.errorReport").size());
        assertEquals(reports, server.requests("video.report").size());
        assertFalse(video.isPlaying());
    }

    /** The player's clock moves on by ms, while the parse and the server's answers (on other threads) have time too. */
    private static void run(long ms) throws InterruptedException {
        play(ms);
        long end = System.currentTimeMillis() + 100;
        MainLooperWaiter.until(() -> System.currentTimeMillis() > end);
    }

    private static SimpleDialogFragment waitForDialog(MainActivity main) throws InterruptedException {
        MainLooperWaiter.until(() -> main.getSupportFragmentManager().findFragmentByTag("simple_dialog") != null);
        SimpleDialogFragment dialog = (SimpleDialogFragment) main.getSupportFragmentManager().findFragmentByTag("simple_dialog");
        assertTrue(dialog != null && dialog.getDialog().isShowing());
        return dialog;
    }

    private static boolean tapText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View videoRow(MainActivity main) throws InterruptedException {
        View page = MediaSteps.shownPage((ViewPager) main.findViewById(R.id.viewpager));
        View row = MediaSteps.row(SocialSteps.waitForView(page, R.id.content_text, VIDEO_POST));
        // The list picks its most visible row half a second after the first page shows.
        play(1000);
        return row;
    }

    /** The ancestor of view that is ancestor, or null. */
    private static ViewGroup parentOf(View view, ViewGroup ancestor) {
        for (Object p = view.getParent(); p instanceof ViewGroup; p = ((ViewGroup) p).getParent()) {
            if (p == ancestor) {
                return ancestor;
            }
        }
        return null;
    }

    private static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
