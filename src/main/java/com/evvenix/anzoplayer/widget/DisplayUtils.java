/*
 * Reports the screen size in pixels as a (width, height) pair. On API 17 and later it reads the
 * display's real metrics, which do not subtract window decor. On older versions it calls
 * getRawWidth and getRawHeight by reflection and falls back to the resource display metrics if
 * that fails.
 */
package com.evvenix.anzoplayer.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DisplayUtils {

    /**
     * getRealMetrics exists only from API 17, hence the version check before choosing a path.
     */
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return getRealScreenSize(context);

        return getRawScreenSize(context);
    }

    /**
     * Gets the raw physical size of the screen in pixels, falling back to the
     * display metrics if the raw size can't be read.
     *
     * @return a pair of screen pixels (width, height)
     */
    private static Pair<Integer, Integer> getRawScreenSize(Context context) {
        Pair<Integer, Integer> s;
        try {
            // Any failure here, such as a missing method, an invoke error or a bad cast, lands in
            // the catch.
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Method mGetRawH = Display.class.getMethod("getRawWidth");
            Method mGetRawW = Display.class.getMethod("getRawHeight");
            Integer realWidth = (Integer) mGetRawH.invoke(display);
            Integer realHeight = (Integer) mGetRawW.invoke(display);
            s = new Pair<>(realWidth, realHeight);
        } catch (Exception ex) {
            // The fallback comes from the resource metrics, which may be smaller than the physical
            // screen.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            s = new Pair<>(dm.widthPixels, dm.heightPixels);
        }
        return s;
    }

    /**
     * Uses the real display metrics, available from API level 17.
     *
     * @return a pair of screen pixels (width, height)
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Pair<Integer, Integer> getRealScreenSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        return new Pair<>(realMetrics.widthPixels, realMetrics.heightPixels);
    }

}
