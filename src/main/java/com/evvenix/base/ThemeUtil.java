package com.evvenix.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.evvenix.res.R;

/**
 * Resolves the theme's colour attributes (t_*, b_*, l_*) and applies them to views. Callers pass
 * either a theme attribute, a colour or drawable resource, or (for text) a colour value; each is
 * resolved by what it is.
 */
public class ThemeUtil {

    /** The app has no night-mode switch, so the day theme is always in force. */
    public static boolean isNightMode() {
        return false;
    }

    public static int getThemeResId() {
        return R.style.AppTheme;
    }

    public static int getThemeColor(Context context, int attr) {
        return getThemeColor(context, attr, new TypedValue());
    }

    public static int getThemeColor(Context context, int attr, TypedValue outValue) {
        context.getTheme().resolveAttribute(attr, outValue, true);
        if (outValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && outValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return outValue.data;
        }
        return context.getResources().getColor(outValue.resourceId);
    }

    /** The colour of a theme attribute or of a colour resource. */
    public static int resolveColor(Context context, int attrOrColor) {
        if (isAttr(context.getResources(), attrOrColor)) {
            return getThemeColor(context, attrOrColor);
        }
        return context.getResources().getColor(attrOrColor);
    }

    /** Sets the text colour from a theme attribute, a colour resource or a colour value. */
    public static void applyTextColorOrAttr(int value, TextView textView) {
        Context context = textView.getContext();
        String type = typeOf(context.getResources(), value);
        if ("attr".equals(type) || "color".equals(type)) {
            textView.setTextColor(resolveColor(context, value));
        } else {
            textView.setTextColor(value);
        }
    }

    /** Sets the background from a theme attribute, a colour resource or a drawable resource. */
    public static void applyBackgroundAttrNoValue(int res, View view) {
        Context context = view.getContext();
        int id = res;
        if (isAttr(context.getResources(), res)) {
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(res, value, true);
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                view.setBackgroundColor(value.data);
                return;
            }
            id = value.resourceId;
        }
        if ("color".equals(typeOf(context.getResources(), id))) {
            view.setBackgroundColor(context.getResources().getColor(id));
        } else {
            view.setBackgroundResource(id);
        }
    }

    public static void applyBackgroundAttrWithFallbackNoValue(int res, View view) {
        applyBackgroundAttrNoValue(res, view);
    }

    private static boolean isAttr(Resources resources, int id) {
        return "attr".equals(typeOf(resources, id));
    }

    private static String typeOf(Resources resources, int id) {
        try {
            return resources.getResourceTypeName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
