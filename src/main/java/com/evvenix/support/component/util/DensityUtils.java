package com.evvenix.support.component.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evvenix.support.lib.searchview.SearchViewUtils;

/**
 * dp to pixel conversion, screen size and view lookup under the names and argument orders its
 * callers use; the work is done by SearchViewUtils and AndroidDeviceUtils.
 */
public class DensityUtils {

    private DensityUtils() {
    }

    /** Pixels for dpValue at the screen density, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dpValue) {
        return SearchViewUtils.dpToPx(context, dpValue);
    }

    public static int dp2px(Context context, float dpValue) {
        return SearchViewUtils.dpToPx(context, dpValue);
    }

    public static int dp2px(float dpValue, Context context) {
        return SearchViewUtils.dpToPx(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return SearchViewUtils.dpToPx(context, dpValue);
    }

    public static int dpToPx(float dpValue, Context context) {
        return SearchViewUtils.dpToPx(context, dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return SearchViewUtils.dpToPx(context, dpValue);
    }

    /** Width of the default display in pixels. */
    public static int getScreenWidth(Activity activity) {
        return AndroidDeviceUtils.getDisplayWidth(activity);
    }

    /** Height of the default display in pixels. */
    public static int getScreenHeight(Activity activity) {
        return AndroidDeviceUtils.getDisplayHeight(activity);
    }

    public static View findViewById(View parent, int id) {
        return AndroidDeviceUtils.findViewInParent(parent, id);
    }
}
