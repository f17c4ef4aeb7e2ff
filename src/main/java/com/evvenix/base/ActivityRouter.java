package com.evvenix.base;

import android.app.Activity;
import android.os.Bundle;

import com.evvenix.support.component.util.ActivityNavigator;

import java.util.HashMap;

/**
 * ACTIVITY路由器：基于ID的页面跳转
 */
public class ActivityRouter {
    // 路由ID常量
    public static final int ROUTE_ID_0 = 0;
    public static final int ROUTE_ID_1 = 1;
    public static final int ROUTE_ID_2 = 2;
    public static final int ROUTE_ID_3 = 3;
    public static final int ROUTE_ID_4 = 4;
    public static final int ROUTE_ID_5 = 5;

    // 页面ID常量
    public static final int PAGE_ID_0 = 0;
    public static final int PAGE_ID_1 = 1;
    public static final int PAGE_ID_2 = 2;
    public static final int PAGE_ID_3 = 3;
    public static final int PAGE_ID_4 = 4;

    private HashMap<Integer, Class> routeClasses = new HashMap<>();
    private HashMap<Integer, Class> secondaryRouteClasses = new HashMap<>();

    public void registerRoutes(HashMap<Integer, Class> routes, HashMap<Integer, Class> secondaryRoutes) {
        this.routeClasses.putAll(routes);
        this.secondaryRouteClasses.putAll(secondaryRoutes);
    }

    /** The page registered under routeId in the first table, or null. */
    public Class getRouteClass(int routeId) {
        return routeClasses.get(routeId);
    }

    /**
     * Called when the logged-in user changes. The route tables do not depend on the user, so
     * there is nothing to release.
     */
    public void onStop() {
    }

    public void startRoute(Activity activity, int routeId, Bundle bundle) {
        Class targetClass = routeClasses.get(routeId);
        if (targetClass != null) {
            ActivityNavigator.startActivity(activity, targetClass, bundle);
        }
    }

    public void startRouteForResult(Activity activity, int routeId, Bundle bundle, int requestCode) {
        Class targetClass = routeClasses.get(routeId);
        if (targetClass != null) {
            ActivityNavigator.startActivityForResult(activity, targetClass, bundle, requestCode);
        }
    }

    public void startSecondaryRoute(Activity activity, int routeId, Bundle bundle) {
        Class targetClass = secondaryRouteClasses.get(routeId);
        if (targetClass != null) {
            ActivityNavigator.startActivity(activity, targetClass, bundle);
        }
    }

    public void startSecondaryRouteForResult(Activity activity, int routeId, Bundle bundle, int requestCode) {
        Class targetClass = secondaryRouteClasses.get(routeId);
        if (targetClass != null) {
            ActivityNavigator.startActivityForResult(activity, targetClass, bundle, requestCode);
        }
    }
}
