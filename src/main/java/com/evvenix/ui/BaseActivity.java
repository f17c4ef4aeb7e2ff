/*
 * Base activity for screens that extend it. It keeps a static list of live activities, lays a
 * translucent dark mask over the window in night mode, reports pause and resume to the analytics
 * agent, and decides on each start whether to show a splash advert. onCreate appends the activity
 * to activityStack and onDestroy removes it, so the list's last element is the newest live
 * activity; getTopActivity, refreshTheme and showExitAdvert rely on that order. onStop records
 * whether the whole app went to background and when, and the next onStart reads both fields.
 * Permission requests end in one onPermissionResult hook that subclasses override.
 */
package com.evvenix.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evvenix.AppInitializer;
import com.evvenix.base.BackgroundHelper;
import com.evvenix.base.AppContext;
import com.evvenix.base.FrontListenerHolder;
import com.evvenix.base.Refreshable;
import com.evvenix.base.SplashAdvertManager;
import com.evvenix.base.ThemeUtil;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * Public request codes that other classes can use as well; the protected codes below are meant
     * for subclasses and the package.
     */
    public static final int REQUEST_CODE_1001 = 1001;
    public static final int REQUEST_CODE_1002 = 1002;
    public static final int REQUEST_CODE_1003 = 1003;
    public static final int REQUEST_CODE_1004 = 1004;
    /**
     * 夜间模式遮罩的颜色
     */
    public static final int NIGHT_MASK_COLOR = 0x4D000000;

    /**
     * Config key read through the splash manager's getConfigInt in onStart; the value is taken as
     * the number of seconds the app must stay in background before the splash shows again.
     */
    public static final String ADVERT_SPLASH_BACKGROUND_KEY = "f_advert_splash_background";

    protected static final int REQUEST_CODE_100 = 100;
    protected static final int REQUEST_CODE_200 = 200;

    protected static final int REQUEST_CODE_101 = 101;
    protected static final int REQUEST_CODE_201 = 201;

    protected static final int REQUEST_CODE_102 = 102;
    protected static final int REQUEST_CODE_202 = 202;

    protected static final int REQUEST_CODE_111 = 111;
    protected static final int REQUEST_CODE_203 = 203;

    protected static final int REQUEST_CODE_103 = 103;

    protected static final int REQUEST_CODE_104 = 104;
    protected static final int REQUEST_CODE_105 = 105;
    protected static final int REQUEST_CODE_106 = 106;
    protected static final int REQUEST_CODE_107 = 107;
    protected static final int REQUEST_CODE_108 = 108;
    protected static final int REQUEST_CODE_109 = 109;
    protected static final int REQUEST_CODE_110 = 110;

    /**
     * Live instances in creation order: added at the end in onCreate and removed in onDestroy, so
     * getLast returns the newest one.
     */
    public static LinkedList<Activity> activityStack = new LinkedList();

    /**
     * Tag set on the mask view so applyNightMode can check with findViewWithTag whether the decor
     * already holds it.
     */
    private static final String NIGHT_VIEW_TAG = "NIGHT_VIEW_TAG";

    protected ActionBar actionBar;

    /**
     * Full-window mask view; it is kept after removal so applyNightMode can add the same view
     * again later.
     */
    private View nightView;
    /**
     * Night state this activity last applied; applyNightMode compares it with ThemeUtil and acts
     * only on a change.
     */
    private boolean nightModeEnabled;
    /**
     * True after onStop found no started activity in the app, false after any other stop; onStart
     * reads it to detect a return from background.
     */
    private boolean inBackground = false;
    /**
     * Wall-clock time of the last move to background, read by isSplashDue; it stays 0 until the
     * first such stop.
     */
    private long stopTimeMillis = 0;

    /**
     * Created with the activity on the main thread, so posted tasks run there; refreshTheme uses
     * it to defer updates of older activities.
     */
    private Handler handler = new Handler();

    /**
     * finish only schedules destruction, so the onDestroy calls that remove each entry come later
     * and find the list already cleared.
     */
    public static void finishAll() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * Finishes every tracked activity, then ends the process with killProcess, with System.exit as
     * a second exit call.
     */
    public static void exitApp() {
        finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 让系统认为没有实体菜单键，从而始终显示溢出菜单按钮
     */
    private void disablePermanentMenuKey() {
        // Sets the private static sHasPermanentMenuKey of ViewConfiguration to false through
        // reflection; if the field is missing or not writable the exception is only printed and
        // the default menu behaviour stays.
        try {
            ViewConfiguration mViewConfiguration = ViewConfiguration.get(this);
            Field mKeymapField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            mKeymapField.setAccessible(true);
            mKeymapField.setBoolean(mViewConfiguration, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Appending here is what keeps activityStack in creation order.
        activityStack.add(this);
        disablePermanentMenuKey();
        BackgroundHelper.addOverlayIfNeeded(this);
        // The theme is set before the subclass calls setContentView, so the views it inflates pick
        // it up.
        setTheme(ThemeUtil.getThemeResId());
        nightModeEnabled = ThemeUtil.isNightMode();
        // addView without layout params gives the mask FrameLayout's default match-parent size,
        // and as a later child of the decor than the window's content root it draws over the whole
        // content.
        if (ThemeUtil.isNightMode()) {
            nightView = new View(this);
            nightView.setBackgroundColor(NIGHT_MASK_COLOR);
            nightView.setTag(NIGHT_VIEW_TAG);
            ((FrameLayout) getWindow().getDecorView()).addView(nightView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home/up button finishes through ActivityNavigator; every other item falls through to
        // the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityNavigator.finish(this);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    protected void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        // Without a support action bar the title is silently not set.
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onDestroy() {
        // LinkedList.remove uses equals, which for an activity is identity, so only this instance
        // leaves the list.
        activityStack.remove(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume; the keyboard is also closed whenever the
        // activity pauses.
        MobclickAgent.onPause(this);
        hideKeyboard();
    }

    public static Activity getTopActivity() {
        // Returns the newest tracked activity by creation order, or null when none is tracked;
        // this is not checked against what is visible.
        if ((activityStack == null) || (activityStack.size() == 0)) {
            return null;
        } else {
            return activityStack.getLast();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Both calls share one try, so if the advert helper throws, AppInitializer.init is skipped
        // for this resume; any exception is swallowed.
        try {
            AppContext.getInstance().getAdvertHelper().onResume();
            AppInitializer.init(this.getApplication());
        } catch (Exception e) {
            //
        }
    }

    public void hideKeyboard() {
        // Acts only when a focused view exists and is attached to a window; the keyboard is hidden
        // twice, first with HIDE_NOT_ALWAYS and then with flags 0.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void hideActionBar() {
        // Also stores the bar in the actionBar field for subclasses; showActionBar below does the
        // same.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public void showActionBar() {
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    /**
     * 配置Titlebar的Style
     */
    protected void setupActionBarStyle() {
        // With no action bar the NullPointerException is caught and printed, leaving the bar
        // unstyled. setDisplayOptions replaces all options: home icon, up arrow and title are
        // shown and every other option is cleared.
        try {
            actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(getResources().getDrawable(com.evvenix.support.component.R.drawable.bg_titlebar));
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_TITLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reapplies the theme, then changes the mask only when ThemeUtil's night state differs from
     * nightModeEnabled, so repeated calls do nothing. Switching on reuses or creates the mask and
     * adds it unless a view with the tag is already in the decor. Switching off can only follow an
     * earlier on state, from onCreate or from here, so nightView is set when it is removed.
     */
    public void applyNightMode() {
        setTheme(ThemeUtil.getThemeResId());
        if (nightModeEnabled != ThemeUtil.isNightMode()) {
            nightModeEnabled = ThemeUtil.isNightMode();
            if (ThemeUtil.isNightMode()) {
                if (nightView == null) {
                    nightView = new View(this);
                    nightView.setBackgroundColor(NIGHT_MASK_COLOR);
                    nightView.setTag(NIGHT_VIEW_TAG);
                }
                if (getWindow().getDecorView().findViewWithTag(NIGHT_VIEW_TAG) == null) {
                    ((FrameLayout) getWindow().getDecorView()).addView(nightView);
                }
            } else {
                ((FrameLayout) getWindow().getDecorView()).removeView(nightView);
            }
        }
    }

    /**
     * Updates the newest tracked activity at once and posts the rest: each older activity, oldest
     * first, then the theme observer. removeCallbacksAndMessages drops a still pending post from
     * an earlier call on this activity's handler, so quick repeated calls run the loop once.
     * Example: with three tracked activities, length is 2, so indices 0 and 1 are updated in the
     * task and index 2 was updated directly. A failing activity is printed and skipped without
     * stopping the loop.
     */
    public void refreshTheme() {
        setTheme(ThemeUtil.getThemeResId());
        // 重新设置当前 Activity 的颜色主题
        ((BaseActivity) activityStack.getLast()).applyNightMode();
        // 投递消息重新设置 activity 栈中其他 Activity 的颜色主题
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                int length = activityStack.size() - 1;
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        try {
                            ((BaseActivity) activityStack.get(i)).applyNightMode();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                AppContext.getInstance().getThemeObserver().notifyThemeChanged();
            }
        });
    }


    /**
     * Empty hook for subclasses; no code in this class calls it.
     */
    public void onStatusChanged(final int state) {

    }

    /**
     * From API 19, makes the status bar translucent so the window extends under it, adds a black
     * status-bar-sized view, and pads the view resId at the top by that height. resId must name a
     * ViewGroup in the current layout. Its left, right and bottom padding become 0. Below API 19
     * nothing changes.
     */
    public void setTranslucentPadding(int resId) {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusHeight = createStatusBarView(this);
            ViewGroup contentLayout = (ViewGroup) findViewById(resId);
            contentLayout.setPadding(0, statusHeight, 0, 0);

        }
    }

    public int createStatusBarView(Activity activity) {
        // Looks up the platform dimen status_bar_height by name; the size comes back in pixels.
        int resourceId = activity.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = activity.getResources()
                .getDimensionPixelSize(resourceId);
        LogUtils.debug("createStatusView", "statusBarHeight:" + statusBarHeight);
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarView.setLayoutParams(lp);
        statusBarView.setBackgroundColor(Color.BLACK);
        // The decor FrameLayout converts the LinearLayout params, keeping width and height, so the
        // bar sits at the top over the content; each call adds another view.
        ViewGroup decoView = (ViewGroup) activity.getWindow().getDecorView();
        decoView.addView(statusBarView);
        return statusBarHeight;
    }

    // 广告代码start

    /**
     * 回到前台时按条件展示闪屏广告
     */
    @Override
    protected void onStart() {
        super.onStart();
        final SplashAdvertManager advert = AppContext.getInstance().getSplashAdvertManager();
        // On return from background the shared foreground listener runs first, if one is set,
        // before any splash decision.
        if (inBackground) {
            if (FrontListenerHolder.sharedRef != null) {
                FrontListenerHolder.sharedRef.execute();
            }
        }
        if (advert != null) {
            boolean appColdStart = advert.isColdStart();
            if (advert != null && advert.isEnabled()) {
                try {
                    int seconds = advert.getConfigInt(BaseActivity.ADVERT_SPLASH_BACKGROUND_KEY);
                    // Shows a splash on a cold start, or after a background stay of at least the
                    // configured seconds while this activity is top of its task. Example: config
                    // 30, stopped at time t, started at t plus 45 s: 45000 ms is at least 30000
                    // ms, so it is due.
                    if ((inBackground && isSplashDue(seconds)) || appColdStart ) {
                        if (isPortrait()) {
                            LogUtils.info("current", "\u5207\u5230\u524d\u53f0");
                            // The cold-start flag is cleared before showing so later starts count
                            // as warm; the finish listener calls back into this activity.
                            if (appColdStart) {
                                // 冷启动时注册闪屏结束回调
                                advert.setColdStart(false);
                                advert.setOnFinishListener(new Refreshable() {
                                    @Override
                                    public void refresh() {
                                        BaseActivity.this.onSplashFinished();
                                    }
                                });
                            }
                            advert.showSplash(this, appColdStart);
                        } else if (appColdStart) {
                            advert.setColdStart(false);
                            advert.setSplashShowing(false);
                            onSplashFinished();
                        }
                    }
                } catch (Exception e) {
                    // If reading config or showing fails, the splash is marked not showing and
                    // onSplashFinished runs, on warm starts as well as cold ones.
                    if (advert != null) {
                        advert.setSplashShowing(false);
                    }
                    onSplashFinished();
                }
            } else {
                // Splash disabled: on a cold start the hook still fires so subclasses go on with
                // their startup.
                if (appColdStart) {
                    if (advert != null) {
                        advert.setSplashShowing(false);
                    }
                    onSplashFinished();
                }
            }

        }
    }

    @Override
    protected void onStop() {
        // super.onStop comes first because the application's stop callback, which lowers the
        // started-activity counter, is dispatched from it. Moving to another screen of the app
        // leaves the counter above 0, since the next activity has started already, so inBackground
        // is reset to false.
        super.onStop();
        try {
            if (BaseApplication.getInstance().isAppInBackground()) {
                inBackground = true;
                stopTimeMillis = System.currentTimeMillis();
                LogUtils.info("current", "\u5207\u5230\u540e\u53f0");
            }else{
                inBackground = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 距上次切到后台是否已超过指定秒数，且当前 Activity 位于栈顶
     * @param seconds
     * @return
     */
    public boolean isSplashDue(int seconds) {
        boolean result = false;
        try {
            // 1000 * seconds is computed in int, so values above 2147483 seconds overflow. Any
            // exception gives false.
            if (1000 * seconds <= System.currentTimeMillis() - stopTimeMillis) {
                if (isTopActivity()) {
                    result = true;
                }
            }
        } catch (Exception e) {
            // 无需处理
        }
        return result;
    }

    /**
     * 当前 Activity 是否位于任务栈顶
     */
    public boolean isTopActivity() {
        try {
            // Compares the top component of the most recent task with this activity; any failure,
            // including an empty or restricted task list, returns false.
            List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                    .getRunningTasks(1);
            if (!runningTasks.isEmpty() && runningTasks.get(0).topActivity.equals(getComponentName())) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * 根据方向判断当前 Activity 是否处于竖屏状态
     */
    public boolean isPortrait() {
        // Square or undefined orientations count as not portrait.
        return Configuration.ORIENTATION_PORTRAIT == getResources()
                .getConfiguration().orientation;
    }

    /**
     * 闪屏加载完毕时的回调
     */
    public void onSplashFinished() {
    }

    /**
     * 申请尚未授予的权限，全部已授予时直接回调
     *
     * @param permissions
     * @param requestCode Android6.0以上权限申请
     */
    public void requestPermissionsIfNeeded(String[] permissions, int requestCode) {
        // Splits the permissions into held (paramList) and missing (validList). If none is
        // missing, onPermissionResult runs at once with an empty denied list; otherwise only the
        // missing ones are requested and the answer comes through onRequestPermissionsResult,
        // whose granted list then leaves out the ones already held. Example: A held and B missing
        // requests only B.
        List<String> paramList = new ArrayList<String>();
        List<String> validList = new ArrayList<String>();

        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p)
                    == PackageManager.PERMISSION_GRANTED) {
                paramList.add(p);
            } else {
                validList.add(p);
            }
        }

        if (validList.isEmpty()) {
            onPermissionResult(requestCode, paramList, validList);
        } else {
            ActivityCompat.requestPermissions(this,
                    (String[]) validList.toArray(new String[validList.size()]), requestCode);
        }
    }

    /**
     * 权限获取回调
     *
     * @param requestCode
     * @param granted
     * @param denied      Android6.0以上权限申请
     */
    public void onPermissionResult(int requestCode, List<String> granted, List<String> denied) {

    }

    /**
     * 校验指定的权限列表是否已经全部授予
     *
     * @param permissions
     * @return true 全部已授予
     * @see ActivityCompat#requestPermissions(Activity, String[], int)
     */
    public boolean hasAllPermissions(String[] permissions) {
        // An empty array counts as all granted and returns true.
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();

        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p)
                    == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                denied.add(p);
            }
        }

        return denied.isEmpty();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();

        // Each permission is paired with the result at the same index; an interrupted request can
        // deliver empty arrays, and the hook then gets two empty lists.
        for (int i = 0; i < permissions.length; i++) {
            String p = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                denied.add(p);
            }
        }

        onPermissionResult(requestCode, granted, denied);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Every touch first goes to the splash manager; a missing manager or any exception is
            // ignored and the event always reaches the normal dispatch.
            AppContext.getInstance().getSplashAdvertManager().dispatchTouch(ev);
        } catch (Exception e) {
            // 不处理
        }
        return super.dispatchTouchEvent(ev);
    }

    // 广告代码end

    // 退出广告代码start

    /**
     * 仅剩最后一个 Activity 时展示退出广告
     *
     * @param close_advert
     */
    public void showExitAdvert(boolean close_advert) {
        if (close_advert) {
            // Acts only when at most one activity is tracked; it then calls the advert helper with
            // 9 and a bundle holding close_advert true.
            if (activityStack != null && activityStack.size() <= 1) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("close_advert", true);
                AppContext.getInstance().getAdvertHelper()
                        .show(this, 9, bundle);
            }
        }
    }
    // 退出广告代码end
}
