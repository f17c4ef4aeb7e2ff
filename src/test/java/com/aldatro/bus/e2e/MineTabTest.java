package com.aldatro.bus.e2e;

import static com.aldatro.bus.e2e.LoginTest.firstTab;
import static com.aldatro.bus.e2e.LoginTest.mineTab;
import static com.aldatro.bus.e2e.SocialSteps.tap;
import static com.aldatro.bus.e2e.SocialSteps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.aldatro.bus.ProgramRunner;
import com.aldatro.bus.R;
import com.aldatro.bus.dao.DynamicDao;
import com.aldatro.bus.download.ApkDownloader;
import com.aldatro.bus.ui.activity.MainActivity;
import com.aldatro.bus.ui.activity.MyCommentActivity;
import com.aldatro.bus.ui.activity.MyFavActivity;
import com.aldatro.bus.ui.activity.MyPublishActivity;
import com.aldatro.bus.ui.activity.SettingActivity;
import com.aldatro.bus.ui.activity.SplashActivity;
import com.aldatro.bus.ui.activity.UserCenterActivity;
import com.aldatro.bus.ui.activity.UserInfoActivity;
import com.evvenix.AppConfig;
import com.evvenix.base.AppContext;
import com.evvenix.support.component.volley.MainLooperWaiter;
import com.liulishuo.filedownloader.FileDownloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;

/** The mine tab of a logged-in user, its pages, profile edit, settings' logout and update check. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Before
    public void loggedInAsUser1() throws Exception {
        ApiServer.startDefault().reset();
        AppContext.getInstance().getUserManager().clearUser();
        SocialSteps.login(1, "qq_1001", "老司机阿强");
    }

    @Test
    public void mineTabShowsTheUserAndCountsAndOpensItsPages() throws Exception {
        SocialSteps.call(new DynamicDao(RuntimeEnvironment.getApplication()), dao -> dao.collectDynamic(901, "fav", "3", false));
        MainActivity main = ProgramRunner.start();
        View mine = mineTab(main);
        waitForText(mine, "老司机阿强");
        // He holds 12 posts and 1 favourite.
        waitForText(mine, "12");
        waitForText(mine, "1");

        waitForText(screen(open(main, mine, R.id.user_my_satin, MyPublishActivity.class)), "路边偶遇的神仙合唱。");
        waitForText(screen(open(main, mine, R.id.user_my_collection, MyFavActivity.class)), "这只狗的表情我能笑一年。");
        waitForText(screen(open(main, mine, R.id.user_my_comment, MyCommentActivity.class)), "谢谢大家支持～");
        open(main, mine, R.id.user_setting, SettingActivity.class);
        waitForText(screen(open(main, mine, R.id.user_info_layout, UserCenterActivity.class)), "每天一车，准时发车");
    }

    @Test
    public void aNicknameEditedFromTheOwnCentreShowsOnTheMineTab() throws Exception {
        ActivityController<MainActivity> controller = startKept();
        MainActivity main = controller.get();
        View mine = mineTab(main);
        controller.pause();
        UserCenterActivity centre = open(main, mine, R.id.user_info_layout, UserCenterActivity.class);
        waitForText(screen(centre), "编辑资料");
        tap(centre.findViewById(R.id.user_action));
        UserInfoActivity info = ProgramRunner.next(centre);
        tap(info.findViewById(R.id.user_nick_name));
        View dialog = dialogView(info);
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("新司机阿强");
        dialog.findViewById(R.id.dialog_action_layout).performClick();
        waitForText(info.getWindow().getDecorView(), "新司机阿强");
        info.onBackPressed();
        centre.onBackPressed();

        controller.resume().postResume();
        waitForText(mine, "新司机阿强");
        assertEquals("新司机阿强", ApiServer.startDefault().requests("user.updateuserinfo").get(0).get("params[nickname]"));
    }

    @Test
    public void logoutFromSettingsReturnsToTheLoggedOutMineTab() throws Exception {
        ActivityController<MainActivity> controller = startKept();
        MainActivity main = controller.get();
        View mine = mineTab(main);
        waitForText(mine, "老司机阿强");
        SettingActivity settings = open(main, mine, R.id.user_setting, SettingActivity.class);
        controller.pause();
        tap(settings.findViewById(R.id.setting_logout));
        dialogView(settings).findViewById(R.id.dialog_button_right).performClick();

        assertFalse(AppContext.getInstance().getUserManager().isLoggedIn());
        assertTrue(settings.isFinishing());
        controller.resume().postResume();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.user_unlogin).getVisibility());
        assertFalse(ProgramRunner.texts(mine).contains("老司机阿强"));
        assertEquals("推荐", firstTab(main));
    }

    @Test
    public void updateCheckFromSettingsDownloadsTheNewVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramRunner.bindDownloadService();
        MainActivity main = ProgramRunner.start();
        View mine = mineTab(main);
        SettingActivity settings = open(main, mine, R.id.user_setting, SettingActivity.class);
        tap(settings.findViewById(R.id.about_layout));

        MainLooperWaiter.until(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View confirm = popup.getContentView().findViewById(R.id.btn_confirm);
        waitForText(popup.getContentView(), "最新版本: 1.1");
        assertTrue(ProgramRunner.texts(confirm).contains("立即更新"));
        confirm.performClick();

        File apk = new File(AppConfig.downloadDir, "bus-1.1.apk");
        // The downloader's messages reach the main thread with a short delay, so the clock runs too.
        long end = System.currentTimeMillis() + 10000;
        while (!ApkDownloader.tasks.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("the download finished", ApkDownloader.tasks.isEmpty());
        assertEquals(new File("stubs/stubserver/static/bus-1.1.apk").length(), apk.length());
        assertFalse(popup.isShowing());
        // The downloader's record, file and service connection outlive the test; leave none behind.
        FileDownloader.getImpl().clearAllTaskData();
        apk.delete();
        FileDownloader.getImpl().unBindService();
    }

    /** Taps a row of the mine tab and returns the page it opened. */
    private static <T extends Activity> T open(MainActivity main, View mine, int row, Class<T> page) throws InterruptedException {
        tap(mine.findViewById(row));
        Activity next = ProgramRunner.next(main);
        assertEquals(page, next.getClass());
        return page.cast(next);
    }

    /** The program's start as ProgramRunner.start() does it, keeping MainActivity's lifecycle at hand. */
    private static ActivityController<MainActivity> startKept() {
        ApiServer.startDefault();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static View dialogView(FragmentActivity activity) throws InterruptedException {
        MainLooperWaiter.until(() -> activity.getSupportFragmentManager().findFragmentByTag("dialogFragment") != null);
        return ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("dialogFragment")).getDialog().getWindow().getDecorView();
    }
}
