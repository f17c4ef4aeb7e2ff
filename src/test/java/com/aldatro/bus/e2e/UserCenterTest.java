package com.aldatro.bus.e2e;

import static com.aldatro.bus.e2e.SocialSteps.call;
import static com.aldatro.bus.e2e.SocialSteps.login;
import static com.aldatro.bus.e2e.SocialSteps.tap;
import static com.aldatro.bus.e2e.SocialSteps.waitForText;
import static com.aldatro.bus.e2e.SocialSteps.waitForView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldatro.bus.ProgramRunner;
import com.aldatro.bus.R;
import com.aldatro.bus.dao.UserDao;
import com.aldatro.bus.ui.activity.FansAndAttentionActivity;
import com.aldatro.bus.ui.activity.ImagePagerActivity;
import com.aldatro.bus.ui.activity.MainActivity;
import com.aldatro.bus.ui.activity.UserCenterActivity;
import com.aldatro.bus.ui.dialog.ThirdLoginDialog;
import com.aldatro.bus.ui.fragment.HomeFragment;
import com.aldatro.bus.ui.fragment.UserFocusFragment;
import com.evvenix.base.AppContext;
import com.evvenix.support.component.volley.MainLooperWaiter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;

/** Another user's centre opened from a feed row: profile, posts, follow and unfollow, fans, avatar. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Before
    public void freshStart() {
        ApiServer.startDefault().reset();
        AppContext.getInstance().getUserManager().clearUser();
    }

    @Test
    public void rowOpensTheCentreWhereTheUserIsFollowedAndUnfollowed() throws Exception {
        login(1, "qq_9001", "新来的乘客");
        MainActivity main = ProgramRunner.start();
        // Once the tabs are built the pager turns to 推荐 (after 500 ms).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = main.getWindow().getDecorView();
        // A row of 老司机阿强 (user 1) in the feed: its name opens his centre.
        View row = waitForView(root, R.id.user_info_layout, "老司机阿强");
        tap(row);
        UserCenterActivity centre = ProgramRunner.next(main);
        View page = centre.getWindow().getDecorView();
        waitForText(page, "每天一车，准时发车");
        waitForText(page, "添加关注");
        List<String> texts = ProgramRunner.texts(page);
        assertTrue(texts.toString(), texts.contains("老司机阿强"));

        // Follow: the button flips, the server keeps it, his fans list shows the new follower.
        page.findViewById(R.id.user_action).performClick();
        waitForText(page, "取消关注");
        MainLooperWaiter.until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The following tab of the home screen now lists his posts.
        View following = followingPage(main);
        waitForText(following, "路边偶遇的神仙合唱。");
        tap(page.findViewById(R.id.user_fans_layout));
        FansAndAttentionActivity fans = ProgramRunner.next(centre);
        waitForText(fans.getWindow().getDecorView(), "新来的乘客");

        // Unfollow.
        page.findViewById(R.id.user_action).performClick();
        waitForText(page, "添加关注");
        MainLooperWaiter.until(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());

        MainLooperWaiter.until(() -> !ProgramRunner.texts(following).contains("路边偶遇的神仙合唱。"));
        waitForText(following, "没有关注任何车友");

        // The avatar opens full screen once it has loaded.
        View avatar = page.findViewById(R.id.user_avater);
        MainLooperWaiter.until(() -> Boolean.TRUE.equals(avatar.getTag(R.id.tag_image_loaded)));
        tap(avatar);
        Activity viewer = ProgramRunner.next(centre);
        assertNotNull(viewer);
        assertEquals(ImagePagerActivity.class, viewer.getClass());
    }

    @Test
    public void fansListLoadsItsNextPageWhenScrolledToTheEnd() throws Exception {
        // 21 new users follow 老司机阿强, who had 2 fans: 23 rows, 20 a page.
        for (int i = 1; i <= 21; i++) {
            login(1, "qq_fan" + i, "粉丝" + i);
            call(new UserDao(), dao -> dao.followUser(102, "test", "1", true, false));
        }
        AppContext.getInstance().getUserManager().clearUser();
        MainActivity main = ProgramRunner.start();
        tap(waitForView(main.getWindow().getDecorView(), R.id.user_info_layout, "老司机阿强"));
        UserCenterActivity centre = ProgramRunner.next(main);
        View page = centre.getWindow().getDecorView();
        waitForText(page, "23");
        tap(page.findViewById(R.id.user_fans_layout));
        FansAndAttentionActivity fans = ProgramRunner.next(centre);
        View list = fans.getWindow().getDecorView();
        waitForText(list, "粉丝21");
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        assertEquals(20 + 1, rows.getAdapter().getItemCount());

        rows.scrollBy(0, 100000);
        MainLooperWaiter.until(() -> rows.getAdapter().getItemCount() == 23 + 1);
        assertEquals(23 + 1, rows.getAdapter().getItemCount());
        rows.scrollBy(0, 100000);
        waitForText(list, "小美同学");
        assertTrue(ProgramRunner.texts(list).contains("粉丝1"));
    }

    @Test
    public void aGuestsFollowAsksForALoginFirst() throws Exception {
        MainActivity main = ProgramRunner.start();
        tap(waitForView(main.getWindow().getDecorView(), R.id.user_info_layout, "老司机阿强"));
        UserCenterActivity centre = ProgramRunner.next(main);
        View page = centre.getWindow().getDecorView();
        waitForText(page, "添加关注");
        page.findViewById(R.id.user_action).performClick();
        MainLooperWaiter.until(() -> centre.getSupportFragmentManager().findFragmentByTag("dialogFragment") != null);
        ThirdLoginDialog dialog = (ThirdLoginDialog) centre.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        assertTrue(ApiServer.startDefault().requests("user.follow").isEmpty());

        dialog.getDialog().findViewById(R.id.login_qq).performClick();
        MainLooperWaiter.until(() -> AppContext.getInstance().getUserManager().isLoggedIn());
        waitForText(page, "添加关注");
        page.findViewById(R.id.user_action).performClick();
        waitForText(page, "取消关注");
        MainLooperWaiter.until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", ApiServer.startDefault().requests("user.follow").get(0).get("params[operate_type]"));
    }

    /** The home tab's 关注 page. */
    static View followingPage(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof HomeFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page.getClass() == UserFocusFragment.class) {
                        return page.getView();
                    }
                }
            }
        }
        throw new AssertionError("no 关注 page");
    }
}
