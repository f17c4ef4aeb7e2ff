/*
 * Static helpers for the search widgets. They convert dp and sp to pixels from the display
 * metrics, measure text height from font metrics, show and hide the soft keyboard, and look up
 * resource ids by name in the app's own package.
 */
package com.evvenix.support.lib.searchview;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SearchViewUtils {

    /**
     * 转换dp为px
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 6dp at
        // density 2.75 gives 16.5 + 0.5 = 17. Negative values are cut toward zero instead.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 转换sp为px
     *
     * @param context
     * @param spValue
     * @return
     */
    public static int spToPx(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Uses scaledDensity, so the user's font scale is included; rounding works as in dpToPx.
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * 获得当前字体大小对应的高度
     *
     * @param textSize
     * @return
     */
    public static int getTextHeight(float textSize) {
        // textSize is in pixels; a fresh Paint with the default typeface does the measuring.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height, rounded up to whole
        // pixels.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public static void showKeyboard(Context context, View view) {
        try {
            // Focus is requested first, since the input method is shown for the focused view.
            view.requestFocus();
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            // Any failure, such as a null view, is logged and swallowed, so callers never see an
            // exception.
            Log.e("HIDETAG", "Error occurred trying to show the keyboard.  Exception=" + e);
        }
    }

    /**
     * Hides the keyboard for the window the view is attached to; the view's window token
     * identifies that window.
     */
    public static void hideKeyboard(Context context, View view) {
        try {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            Log.e("HIDETAG", "Error occurred trying to hide the keyboard.  Exception=" + e);
        }
    }

    public static int getStringId(Context context, String name) {
        // getIdentifier returns 0 when the name is not found, so -1 comes back only when the
        // lookup throws; callers must treat both as no resource.
        int resId = -1;
        try {
            resId = context.getResources().getIdentifier(
                    name, "string", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    public static int getDrawableId(Context context, String name) {
        int resId = -1;
        try {
            resId = context.getResources().getIdentifier(
                    name, "drawable", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    public static int getAttrId(Context context, String name) {
        int resId = -1;
        try {
            resId = context.getResources().getIdentifier(
                    name, "attr", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    public static int getViewId(Context context, String name) {
        int resId = -1;
        try {
            resId = context.getResources().getIdentifier(
                    name, "id", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    public static int getColorId(Context context, String name) {
        int resId = -1;
        try {
            resId = context.getResources().getIdentifier(
                    name, "color", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

}
