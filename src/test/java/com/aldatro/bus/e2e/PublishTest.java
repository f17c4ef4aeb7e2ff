package com.aldatro.bus.e2e;

import static com.aldatro.bus.e2e.SocialSteps.login;
import static com.aldatro.bus.e2e.SocialSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.aldatro.bus.ProgramRunner;
import com.aldatro.bus.R;
import com.aldatro.bus.ui.activity.DynamicPublishActivity;
import com.aldatro.bus.ui.activity.MainActivity;
import com.aldatro.bus.ui.activity.MyPublishActivity;
import com.aldatro.bus.ui.activity.PhotoChooseActivity;
import com.aldatro.bus.ui.activity.PhotoChooseActivityTest;
import com.aldatro.bus.ui.fragment.HomeFragment;
import com.evvenix.base.AppContext;
import com.evvenix.support.component.volley.MainLooperWaiter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;

/** Publishing from the home tab's button: text cut at the allowed length, two pictures from the picker, a tag. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /** Up before the application starts, so the remote config (the publish cooldown) comes from it. */
    @BeforeClass
    public static void server() {
        ApiServer.startDefault();
    }

    @Before
    public void freshStart() {
        ApiServer.startDefault().reset();
        AppContext.getInstance().getUserManager().clearUser();
    }

    @Test
    public void newPostWithPicturesAndTagShowsInTheFeedAndInMyPosts() throws Exception {
        Robolectric.setupContentProvider(PhotoChooseActivityTest.FakeMediaProvider.class, MediaStore.AUTHORITY);
        photo("pic/1.png", "a.png");
        photo("pic/2.png", "b.png");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        login(1, "qq_publisher", "发帖的司机");
        MainActivity main = ProgramRunner.start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        tap(main.findViewById(R.id.button_publish));
        DynamicPublishActivity publish = ProgramRunner.next(main);
        View form = publish.getWindow().getDecorView();
        // 150 characters typed, 140 kept.
        StringBuilder typed = new StringBuilder("夕阳下的公交车站");
        while (typed.length() < 150) {
            typed.append("晚霞");
        }
        EditText input = (EditText) form.findViewById(R.id.publish_content);
        input.setText(typed);
        String kept = typed.substring(0, 140);
        assertEquals(kept, input.getText().toString());

        // The add cell opens the picker; two pictures are ticked and returned.
        tap(((ViewGroup) form.findViewById(R.id.publish_images)).findViewById(R.id.item));
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        PhotoChooseActivity chooser = Robolectric.buildActivity(PhotoChooseActivity.class, pick.intent).setup().get();
        GridView grid = (GridView) chooser.findViewById(R.id.gridview);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(1).findViewById(R.id.image).performClick();
        grid.getChildAt(2).findViewById(R.id.image).performClick();
        ShadowLooper.idleMainLooper();
        chooser.findViewById(R.id.photo_finish).performClick();
        shadowOf(publish).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        MainLooperWaiter.until(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

        tagChip(form, "毁三观").performClick();
        tap(form.findViewById(R.id.publish_send));
        MainLooperWaiter.until(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = ApiServer.startDefault().requests("trends.add").get(0);
        assertEquals(kept, sent.get("params[content]"));
        assertEquals("3", sent.get("params[tag_id]"));
        assertTrue(sent.containsKey("params[img_urls][1]"));

        // A pull on the feed brings the new post in.
        View feed = currentFeedPage(main);
        pull(feed.findViewById(R.id.ptr_frame_layout));
        waitForTextStarting(feed, "夕阳下的公交车站");

        // It is also the first of my posts.
        tap(main.findViewById(R.id.main_tab_user));
        ShadowLooper.idleMainLooper();
        tap(main.findViewById(R.id.user_my_satin));
        MyPublishActivity mine = ProgramRunner.next(main);
        waitForTextStarting(mine.getWindow().getDecorView(), "夕阳下的公交车站");
    }

    @Test
    public void anEmptyPostIsRefusedAndASecondOneWaitsForTheCooldown() throws Exception {
        login(1, "qq_publisher", "发帖的司机");
        MainActivity main = ProgramRunner.start();
        tap(main.findViewById(R.id.button_publish));
        DynamicPublishActivity publish = ProgramRunner.next(main);
        // Nothing written, nothing picked: the server refuses it and the form stays.
        tap(publish.findViewById(R.id.publish_send));
        MainLooperWaiter.until(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());

        ((EditText) publish.findViewById(R.id.publish_content)).setText("第一条");
        tap(publish.findViewById(R.id.publish_send));
        MainLooperWaiter.until(publish::isFinishing);

        // The next post within the configured minute is refused on the screen.
        tap(main.findViewById(R.id.button_publish));
        DynamicPublishActivity again = ProgramRunner.next(main);
        ((EditText) again.findViewById(R.id.publish_content)).setText("第二条");
        tap(again.findViewById(R.id.publish_send));
        assertEquals("发得太快了，歇一会儿再发吧", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        tap(again.findViewById(R.id.publish_send));
        MainLooperWaiter.until(again::isFinishing);
        assertEquals(2, ApiServer.startDefault().requests("trends.add").size() - 1);
    }

    private static void photo(String seed, String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        Files.copy(new File("stubs/stubserver/static/app/" + seed).toPath(), file.toPath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.BUCKET_ID, "cam");
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static View tagChip(View form, String name) {
        ViewGroup tags = (ViewGroup) form.findViewById(R.id.publish_tags);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (name.equals(((TextView) tags.getChildAt(i).findViewById(R.id.textview)).getText().toString())) {
                return tags.getChildAt(i);
            }
        }
        throw new AssertionError("no tag " + name);
    }

    /** The home tab's page on screen. */
    static View currentFeedPage(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof HomeFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page.getUserVisibleHint()) {
                        return page.getView();
                    }
                }
            }
        }
        throw new AssertionError("no feed page");
    }

    /** A finger pulls the list down by 600 px and lets go. */
    static void pull(View frame) {
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 610, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 610, 0));
    }

    static void waitForTextStarting(View root, String start) throws InterruptedException {
        MainLooperWaiter.until(() -> ProgramRunner.texts(root).stream().anyMatch(t -> t.startsWith(start)));
        assertTrue(start + "… not in " + ProgramRunner.texts(root),
                ProgramRunner.texts(root).stream().anyMatch(t -> t.startsWith(start)));
    }
}
