/*
 * Looks up resource ids by name at runtime, one method per resource type, all within the calling
 * context's own package. Each method returns what getIdentifier returns, which is 0 when no
 * resource has that name. It returns -1 only when the lookup throws, for example with a null
 * context. Callers should therefore treat both 0 and -1 as not found.
 */
package com.evvenix.utils;

import android.content.Context;

public class ResourceIdUtils {

    /**
     * 根据id名称查找有效的layout id
     */
    public static int getLayoutId(Context context, String name) {

        // -1 is returned only when an exception stops the lookup; a missing name yields 0 instead.
        int result = -1;
        try {
            // The name must be the bare resource name without a type prefix, and it is looked up
            // only in this app's own package.
            result = context.getResources().getIdentifier(name, "layout", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 根据id名称查找有效的string id
     */
    public static int getStringId(Context context, String name) {

        int result = -1;
        try {
            result = context.getResources().getIdentifier(name, "string", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 根据id名称查找有效的Drawable id
     */
    public static int getDrawableId(Context context, String name) {

        int result = -1;
        try {
            result = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 根据id名称查找有效的Style id
     */
    public static int getStyleId(Context context, String name) {

        int result = -1;
        try {
            result = context.getResources().getIdentifier(name, "style", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 根据id名称查找有效的view id
     */
    public static int getViewId(Context context, String name) {

        int result = -1;
        try {
            // Here the type is "id", so this finds view ids declared in layouts or id resources.
            result = context.getResources().getIdentifier(name, "id", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 根据id名称查找有效的color id
     */
    public static int getColorId(Context context, String name) {

        int result = -1;
        try {
            result = context.getResources().getIdentifier(name, "color", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }


}
