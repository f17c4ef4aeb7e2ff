/*
 * Static helpers that show or hide the soft keyboard and work out screen heights. Heights come
 * from three readings: the full display height, the top of the visible frame, and the height of
 * the visible frame. Whatever the visible frame leaves out below the status area is taken to be
 * keyboard plus bottom bar. A measured keyboard height is saved in KeyboardPrefs, so a later call
 * made while the keyboard is closed can reuse the last value.
 */
package com.evvenix.support.lib.chatwidget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evvenix.support.component.util.DensityUtils;
import com.evvenix.support.component.util.KeyboardPrefs;

import java.lang.reflect.Field;

public class ScreenUtils {

    public static void hideSoftInput(Activity activity) {
        if (activity != null) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * 延时隐藏软键盘
     * @param v
     */
    public static void hideSoftInputDelayed(final View v) {
        if (v != null) {
            // The hide runs 100 ms later on the view's handler, using the window token the view
            // holds at that moment.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }, 100L);
        }
    }

    /**
     * 延时显示软键盘
     */
    public static void showSoftInputDelayed(final View v) {
        // Focus is requested at once and the forced show is posted 100 ms later, so the keyboard
        // opens for a view that already has focus.
        v.requestFocus();
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            }
        }, 100L);
    }

    /**
     * 获取屏幕高度
     * @param activity
     * @return
     */
    public static int getScreenHeight(Activity activity) {
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        defaultDisplay.getMetrics(dm);
        int screenHeight = dm.heightPixels;
        return screenHeight;
    }

    /**
     * 获取内容界面顶部坐标 Y-消息栏(状态栏)高度
     * @param activity
     * @return 顶部坐标Y
     */
    public static int getContentTop(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // frame.top is where the visible area begins, which is normally just below the status bar.
        int contentTop = frame.top;
        // 顶部坐标为0时手动获取状态栏高度
        if (contentTop == 0) {
            contentTop = getStatusBarHeight(activity);
        }

        return contentTop;
    }

    /**
     * 获取状态栏高度
     * @param activity
     * @return 状态栏高度
     */
    private static int getStatusBarHeight(Context activity) {
        int statusBarHeight = 0;
        try {
            // Looks up the internal status_bar_height dimension id by reflection and converts it
            // to pixels. Any failure returns 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 获取应用程序界面可视高度
     * @param activity
     * @return 可视高度
     */
    public static int getVisibleHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.height();
    }

    /**
     * 计算软键盘高度并保存；计算结果不大于0时使用保存值
     * @param activity
     * @return
     */
    public static int getNavigationBarHeight(Activity activity) {
        // For example, 1920 - 75 - 1000 = 845, and subtracting a stored bar height of 120 gives
        // 725, which is saved. With the keyboard closed, 1920 - 75 - 1845 = 0 turns negative once
        // the bar is subtracted, so the saved height is returned.
        int activityDevietHeight = getScreenHeight(activity) - getContentTop(activity) - getVisibleHeight(activity);
        // 底部虚拟按键栏高度
        int bottomVirtualBarHeight = KeyboardPrefs.getBottomVirtualBarHeight(activity);
        int height = activityDevietHeight - bottomVirtualBarHeight;
        if (height <= 0) {
            // 使用保存值
            height = KeyboardPrefs.getSoftKeyboardHeight(activity);
        } else {
            KeyboardPrefs.setSoftKeyboardHeight(activity, height);
        }
        return height;
    }

    /**
     * 计算软键盘高度（扣除ActionBar高度）并保存；计算结果不大于0时使用保存值
     * @param activity
     * @return
     */
    public static int getNavBarHeightWithActionBar(Activity activity) {
        int activityDevietHeight = getScreenHeight(activity) - getContentTop(activity) - getVisibleHeight(activity)
                - getActionBarHeight(activity);
        // 底部虚拟按键栏高度
        int bottomVirtualBarHeight = KeyboardPrefs.getBottomVirtualBarHeight(activity);
        // 最终高度
        int height = activityDevietHeight - bottomVirtualBarHeight;

        // A result of 0 or less falls back to the stored value. Only a positive result is saved.
        if (height <= 0) {
            // 使用保存值
            height = KeyboardPrefs.getSoftKeyboardHeight(activity);
        } else {
            KeyboardPrefs.setSoftKeyboardHeight(activity, height);
        }
        return height;
    }

    /**
     * 检测键盘是否显示
     * @param activity
     * @return true: 键盘显示
     */
    public static boolean isKeyboardShowing(Activity activity) {
        // The gap must be larger than 100 dp to count as a keyboard. At density 2 that is 200 px,
        // so an 845 px gap reads as showing and small gaps left by bars do not.
        int threshold = DensityUtils.dipToPx(activity, 100);
        int activityDevietHeight = ScreenUtils.getScreenHeight(activity) - ScreenUtils.getContentTop(activity) - ScreenUtils.getVisibleHeight(activity);
        return activityDevietHeight > threshold;
    }

    /**
     * 获取ActionBar高度
     * @param activity
     * @return
     */
    public static int getActionBarHeight(Activity activity) {
        activity.getWindow().findViewById(android.R.id.content).getTop();
        // Uses the theme's actionBarSize and falls back to 48 dp when the theme does not define
        // it.
        return getThemeDimensionPixelSize(activity, android.R.attr.actionBarSize, DensityUtils.dipToPx(activity, 48));
    }

    /**
     * 获取键盘上方活动内容高度
     * @param activity
     * @return
     */
    public static int getKeyboardFreeHeight(Activity activity) {
        // Screen height minus the status area, the action bar, the keyboard height and the bottom
        // bar. Calling it also saves or reuses the stored keyboard height.
        return getScreenHeight(activity) - getContentTop(activity) - getActionBarHeight(activity) - getNavigationBarHeight(activity)
                - KeyboardPrefs.getBottomVirtualBarHeight(activity);
    }

    /**
     * 获取键盘上方活动内容高度(带ActionBar)
     * @param activity
     * @return
     */
    public static int getKeyboardFreeHeightWithActionBar(Activity activity) {
        return getScreenHeight(activity) - getContentTop(activity) - getActionBarHeight(activity)
                - getNavBarHeightWithActionBar(activity) - KeyboardPrefs.getBottomVirtualBarHeight(activity);
    }

    public static int getThemeDimensionPixelSize(Activity activity, int themeResId, int defValue) {
        int[] attrs = new int[] { themeResId };
        TypedArray ta = activity.obtainStyledAttributes(attrs);
        // Index 0 is the single requested attribute. After recycle the TypedArray must not be
        // used.
        int pixelSize = ta.getDimensionPixelSize(0, defValue);
        ta.recycle();
        return pixelSize;
    }
}
