package com.aldatro.bus.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aldatro.bus.ProgramRunner;
import com.aldatro.bus.R;
import com.aldatro.bus.dao.DynamicDao;
import com.aldatro.bus.ui.adapter.DynamicListAdapter;
import com.aldatro.bus.ui.activity.MainActivity;
import com.aldatro.bus.ui.fragment.DynamicListAuditFragment;
import com.aldatro.bus.ui.fragment.DynamicListFragment;
import com.aldatro.bus.ui.fragment.HomeFragment;
import com.aldatro.bus.ui.fragment.UserFocusFragment;
import com.evvenix.base.AppContext;
import com.evvenix.support.component.volley.MainLooperWaiter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;

/** The home feed from the program's start — tabs, audit and normal pages, refresh, more, cache, popup, refresh mode. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private ApiServer server;

    @Before
    public void fresh() {
        server = ApiServer.startDefault();
        server.reset();
        AppContext.getInstance().getUserManager().clearUser();
    }

    @Test
    public void auditPageByDefaultWithTypedTabsPullToRefreshAndMore() throws Exception {
        server.config("g_dynamic_audit_open", "1");
        MainActivity main = ProgramRunner.start();
        MainLooperWaiter.until(() -> shows(page(main), "路边偶遇的神仙合唱。"));
        assertTrue(page(main) instanceof DynamicListAuditFragment);
        assertEquals(Arrays.asList("推荐", "视频", "图文", "搞笑", "美女", "毁三观"), tabNames(main));

        // 图文: pictures and text only, the newest first.
        tap(main, 2);
        MainLooperWaiter.until(() -> shows(page(main), "收到红包的反应。"));
        assertFalse(shows(page(main), "路边偶遇的神仙合唱。"));
        Map<String, String> asked = last("trends.listforaudit");
        assertEquals("1", asked.get("params[type]"));

        // Someone posts; a pull brings it to the top with the update count.
        publishAsAnotherUser("刚发的一条新动态");
        pull(page(main));
        MainLooperWaiter.until(() -> shows(page(main), "刚发的一条新动态"));
        assertTrue(shows(main.findViewById(R.id.popup_hint), "有1条更新"));

        // At the end of the list the next page comes, older than the last row.
        int before = adapterCount(page(main));
        scrollToEnd(page(main));
        MainLooperWaiter.until(() -> adapterCount(page(main)) > before);
        assertEquals("2", last("trends.listforaudit").get("params[read_direction]"));
    }

    @Test
    public void normalPageWhenTheRemoteConfigSaysWithMoreAndTheViewedPageShownOnTheNextStart() throws Exception {
        server.config("g_dynamic_audit_open", "0");
        MainActivity main = ProgramRunner.start();
        tap(main, 2);
        MainLooperWaiter.until(() -> shows(page(main), "收到红包的反应。"));
        assertTrue(page(main) instanceof DynamicListFragment);
        assertEquals("1", last("trends.list").get("params[type]"));

        int before = adapterCount(page(main));
        scrollToEnd(page(main));
        MainLooperWaiter.until(() -> adapterCount(page(main)) > before);
        assertEquals("2", last("trends.list").get("params[read_direction]"));

        // The user only looked, and leaves. Next start, the server gone: the tab shows the page it had, and says the call failed.
        ProgramRunner.leave();
        MainActivity again = ProgramRunner.start();
        server.stop();
        try {
            tap(again, 2);
            MainLooperWaiter.until(() -> shows(again.findViewById(R.id.popup_hint), "叫车失败，请检查网络"));
            assertTrue(shows(page(again), "收到红包的反应。"));
        } finally {
            server = ApiServer.startDefault();
        }
    }

    @Test
    public void theNextStartShowsTheNewPostsThenThePostsReadBefore() throws Exception {
        server.config("g_dynamic_audit_open", "0");
        MainActivity main = ProgramRunner.start();
        List<String> read = readToTheEnd(main);

        ProgramRunner.leave();
        publishAsAnotherUser("刚发的一条新动态");
        MainActivity again = ProgramRunner.start();
        MainLooperWaiter.until(() -> shows(page(again), "刚发的一条新动态"));
        assertTrue(shows(again.findViewById(R.id.popup_hint), "为你叫到1辆车"));
        // Under the new post come the posts read before: the snapshot, then the rest by their ids.
        assertEquals(read, readToTheEnd(again).subList(1, read.size() + 1));
        assertTrue(last("trends.listbyids").containsValue(read.get(read.size() - 1)));
    }

    @Test
    public void afterLoginTheRebuiltPageKeepsThePostsReadBefore() throws Exception {
        server.config("g_dynamic_audit_open", "0");
        MainActivity main = ProgramRunner.start();
        List<String> read = readToTheEnd(main);

        SocialSteps.tap(main.findViewById(R.id.button_publish));
        LoginTest.loginDialog(main).getDialog().findViewById(R.id.login_qq).performClick();
        MainLooperWaiter.until(() -> AppContext.getInstance().getUserManager().isLoggedIn());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        publish("为你发的一条新动态");
        pull(page(main));
        MainLooperWaiter.until(() -> shows(page(main), "为你发的一条新动态"));
        // The page built for the logged-in user goes on with the ids the page before it read.
        readToTheEnd(main);
        assertTrue(last("trends.listbyids").containsValue(read.get(read.size() - 1)));
    }

    @Test
    public void followingTabWhenLoggedInAndRefreshModeAfterScrolling() throws Exception {
        server.config("g_dynamic_audit_open", "1");
        SocialSteps.login(1, "qq_1001", "车友qq_1001");
        MainActivity main = ProgramRunner.start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("关注", tabNames(main).get(0));
        assertEquals("推荐 is chosen first", 1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

        tap(main, 0);
        MainLooperWaiter.until(() -> shows(page(main), "早餐摆盘，心情都变好了。"));
        assertTrue(page(main) instanceof UserFocusFragment);
        assertFalse("only followed drivers' posts", shows(page(main), "路边偶遇的神仙合唱。"));

        // Far down the 推荐 list the home tab turns into 刷新; a tap reloads from the top and it reads 首页 again.
        tap(main, 1);
        MainLooperWaiter.until(() -> shows(page(main), "路边偶遇的神仙合唱。"));
        TextView homeTab = (TextView) main.findViewById(R.id.main_tab_home);
        int rows = adapterCount(page(main));
        scrollToEnd(page(main));
        assertEquals("刷新", homeTab.getText().toString());
        // A tap while the next page is on its way is dropped: the user taps once the list is still.
        MainLooperWaiter.until(() -> adapterCount(page(main)) > rows);
        int asked = settle("trends.listforaudit");
        homeTab.performClick();
        MainLooperWaiter.until(() -> server.requests("trends.listforaudit").size() > asked && shows(page(main), "路边偶遇的神仙合唱。"));
        assertEquals("1", server.requests("trends.listforaudit").get(asked).get("params[read_direction]"));
        assertEquals("首页", homeTab.getText().toString());
    }

    // ---- helpers: the screen as a user sees and touches it ----

    static HomeFragment home(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return (HomeFragment) fragment;
            }
        }
        throw new AssertionError("no home tab");
    }

    /** The feed page the pager shows. */
    static Fragment page(MainActivity main) {
        HomeFragment home = home(main);
        for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint() && fragment.getView() != null) {
                return fragment;
            }
        }
        throw new AssertionError("no visible feed page");
    }

    static boolean shows(Fragment page, String text) {
        return page.getView() != null && shows(page.getView(), text);
    }

    static boolean shows(View view, String text) {
        return ProgramRunner.texts(view).contains(text);
    }

    static List<String> tabNames(MainActivity main) {
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabOnTop);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_name)).getText().toString());
        }
        return names;
    }

    static void tap(MainActivity main, int tab) {
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabOnTop);
        // A user taps once the screen has settled (the pager's own start-up switch is done).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((View) tabs.getTabAt(tab).getCustomView().getParent()).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(tab, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** A finger pulls the list down from its top and lets go. */
    static void pull(Fragment page) {
        list(page).scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        View frame = page.getView().findViewById(R.id.ptr_frame_layout);
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 1100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 1100, 0));
    }

    /** The row of the list that shows text. */
    static View row(Fragment page, String text) {
        android.support.v7.widget.RecyclerView list = list(page);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static android.support.v7.widget.RecyclerView list(Fragment page) {
        return (android.support.v7.widget.RecyclerView) page.getView().findViewById(R.id.recycler_view);
    }

    static int adapterCount(Fragment page) {
        return list(page).getAdapter().getItemCount();
    }

    /** Flings the list down until it cannot scroll further. */
    static void scrollToEnd(Fragment page) {
        android.support.v7.widget.RecyclerView list = list(page);
        for (int i = 0; i < 100 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, 2000);
            ShadowLooper.idleMainLooper();
        }
        list.scrollBy(0, 10);
    }

    /** Scrolls the shown page down until no more rows come; the ids of its posts. */
    private List<String> readToTheEnd(MainActivity main) throws Exception {
        MainLooperWaiter.until(() -> adapterCount(page(main)) > 0);
        int rows;
        do {
            rows = adapterCount(page(main));
            scrollToEnd(page(main));
            settle("trends.list");
            settle("trends.listbyids");
        } while (adapterCount(page(main)) > rows);
        List<String> ids = new ArrayList<>();
        Field rowsOfPage = DynamicListFragment.class.getDeclaredField("adapter");
        rowsOfPage.setAccessible(true);
        DynamicListAdapter adapter = (DynamicListAdapter) rowsOfPage.get(page(main));
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) != null) {
                ids.add(adapter.getItem(i).getId());
            }
        }
        return ids;
    }

    /** Runs the screen until no call of api has come for half a second; the number of calls. */
    private int settle(String api) throws InterruptedException {
        int seen = -1;
        while (seen != server.requests(api).size()) {
            seen = server.requests(api).size();
            long end = System.currentTimeMillis() + 500;
            MainLooperWaiter.until(() -> System.currentTimeMillis() > end);
        }
        return seen;
    }

    Map<String, String> last(String api) {
        List<Map<String, String>> calls = server.requests(api);
        assertFalse(api + " never asked", calls.isEmpty());
        return calls.get(calls.size() - 1);
    }

    /** Another user logs in and publishes through the app's own DAOs; then nobody is logged in again. */
    static void publishAsAnotherUser(String content) throws InterruptedException {
        SocialSteps.login(1, "qq_1004", "车友qq_1004");
        publish(content);
        AppContext.getInstance().getUserManager().clearUser();
    }

    /** The logged-in user publishes through the app's own DAO. */
    private static void publish(String content) throws InterruptedException {
        HashMap<String, String> params = new HashMap<>();
        params.put("params[content]", content);
        params.put("params[tag_id]", "0");
        SocialSteps.call(new DynamicDao(RuntimeEnvironment.getApplication()), dao -> dao.sendDynamic(params, 2, "publish"));
    }
}
