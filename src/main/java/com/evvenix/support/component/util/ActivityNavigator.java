/*
 * Static helpers that start and close activities with slide animations or shared-element
 * transitions. Most launch overloads resolve a class name or class into an Intent and funnel into
 * startActivityWithAnimation or the Intent-based startActivityWithSharedElement. Those methods
 * share one gate, isNotDoubleClick, which reads and updates the static lastClickTime, so a launch
 * from any of them blocks launches from all of them for 600 ms. A negative request code means a
 * plain start, and zero or above means a start for result. The finish and result helpers play the
 * reverse slide, and the new-task variants bypass the gate.
 */
package com.evvenix.support.component.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import com.evvenix.support.R;

/**
 * activity跳转工具类
 */
public class ActivityNavigator {

    public static final int RESULT_CODE = 9001;
    public static final int REQUEST_CODE = 1000;
    /**
     * Time in milliseconds of the last launch let through by isNotDoubleClick. It is public and
     * static, so any code writing it shifts the gate for every gated launch.
     */
    public static long lastClickTime;

    /**
     * 启动界面（没有参数）
     *
     * @param activity
     * @param clazz
     */
    public static void startActivity(Activity activity, Class clazz) {
        // Passing -1 as the request code makes the shared path call plain startActivity, with the
        // default slide in from the right and out to the left.
        startActivityWithAnimation(activity, clazz, null, -1, R.anim.in_from_right,
                R.anim.out_to_left);
    }

    /**
     * 启动界面（使用intent）
     *
     * @param activity
     * @param intent
     */
    public static void startActivity(Activity activity, Intent intent) {
        // Here -1 also selects a plain start; a null intent is dropped downstream without starting
        // anything.
        startActivityForResult(activity, intent, -1);
    }

    /**
     * 启动界面（传递参数）
     *
     * @param activity
     * @param clazz
     * @param bundle   参数
     */
    public static void startActivity(Activity activity, Class clazz, Bundle bundle) {
        startActivityForResult(activity, clazz, bundle, -1);
    }

    /**
     * 启动界面（传递参数）
     *
     * @param activity
     * @param packagePath 类路径
     * @param bundle      参数
     */
    public static void startActivityForResult(Activity activity, String packagePath, Bundle bundle,
                                              int requestCode) {
        // The name is used exactly as given, with no trim. An unknown class prints the stack trace
        // and leaves cls null, so nothing is launched and no error reaches the caller.
        Class cls = null;

        if (packagePath != null) {
            try {
                cls = Class.forName(packagePath);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (cls != null) {
            startActivityForResult(activity, cls, bundle, requestCode);
        }
    }

    /**
     * 启动界面（传递参数）
     *
     * @param activity
     * @param packagePath 类路径
     * @param bundle      参数
     */
    public static void startActivity(Activity activity, String packagePath, Bundle bundle) {
        Class cls = null;
        if (packagePath != null) {
            // Whitespace is trimmed before lookup, so " com.a.B " resolves here; the string
            // overload of startActivityForResult would fail on the same input.
            String packagePathTrim = packagePath.trim();
            try {
                cls = Class.forName(packagePathTrim);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (cls != null) {
            startActivityForResult(activity, cls, bundle, -1);
        }
    }

    /**
     * 启动界面（需要结果返回）
     *
     * @param activity
     * @param clazz
     * @param requestCode 小于0时直接启动，不需要结果返回
     */
    public static void startActivityForResult(Activity activity, Class clazz, int requestCode) {
        startActivityForResult(activity, clazz, null, requestCode);
    }

    /**
     * 启动界面（需要结果返回）
     *
     * @param activity
     * @param clazz
     * @param requestCode 小于0时直接启动，不需要结果返回
     */
    public static void startActivityForResult(Activity activity, Class clazz, Bundle bundle, int requestCode) {
        // All Class-based overloads end here with the default right-to-left slide. The request
        // code decides between a plain start and a start for result.
        startActivityWithAnimation(activity, clazz, bundle, requestCode, R.anim.in_from_right,
                R.anim.out_to_left);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int
            requestCode) {
        startActivityWithAnimation(activity, intent, requestCode, R.anim.in_from_right,
                R.anim.out_to_left);
    }

    /**
     * 启动界面（没有参数）
     *
     * @param activity
     * @param clazz
     */
    public static void startActivity(Activity activity, Class clazz, int enterAnim, int exitAnim) {
        startActivityWithAnimation(activity, clazz, null, -1, enterAnim, exitAnim);
    }

    /**
     * 打开新页面
     *
     * @param activity
     * @param clazz
     * @param bundle
     * @param requestCode
     * @param enterAnim
     * @param exitAnim
     */
    public static void startActivityWithAnimation(Activity activity, Class clazz, Bundle bundle,
                                                  int requestCode, int enterAnim, int exitAnim) {
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // When the gate rejects the call, neither the start nor the transition happens. The built
        // intent is then discarded.
        if (isNotDoubleClick()) {
            // For example, -1 calls startActivity, while 0 or 1000 calls startActivityForResult,
            // so results can be returned to the caller.
            if(requestCode<0) {
                activity.startActivity(intent);
            }else {
                activity.startActivityForResult(intent, requestCode);
            }
            // The transition is overridden right after the start call so it applies to this
            // launch.
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public static void startActivityWithAnimation(Activity activity, Intent intent,
                                                  int requestCode, int enterAnim, int exitAnim) {
        // The gate is evaluated before the null check, so a null intent still sets lastClickTime.
        // A real launch within the next 600 ms is then rejected.
        if(isNotDoubleClick()&&intent!=null) {
            if (requestCode < 0) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * 联动跳转转场
     *
     * @param activity
     * @param packagePath
     * @param bundle
     * @param view
     * @param transitionName
     */
    public static void startActivityWithSharedElement(Activity activity, String packagePath, Bundle bundle, View view,
                                                      String transitionName) {
        Class cls = null;
        if (packagePath != null) {
            try {
                cls = Class.forName(packagePath);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // An unresolved name skips the launch entirely. Otherwise the bundle extras are copied
        // onto a fresh Intent before the shared-element start.
        if (cls != null) {
            Intent intent = new Intent(activity, cls);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivityWithSharedElement(activity, intent, view, transitionName);
        }
    }

    /**
     * Activity跳转Activity联动转场
     *
     * @param activity
     * @param intent
     * @param view
     * @param transitionName
     */
    public static void startActivityWithSharedElement(Activity activity, Intent intent, View view,
                                                      String transitionName) {
        // -1 selects a plain start without a result.
        startActivityWithSharedElement(activity, intent, view, transitionName, -1);
    }

    /**
     * Activity跳转Activity联动转场
     *
     * @param activity
     * @param intent
     * @param view
     * @param transitionName
     */
    public static void startActivityWithSharedElement(Activity activity, Intent intent, View view,
                                                      String transitionName, int requestCode) {
        // The animation comes from the scene-transition options bundle built from view and
        // transitionName, so no overridePendingTransition call follows. A rejected gate drops the
        // launch silently.
        if (isNotDoubleClick()) {
            if(requestCode<0) {
                ActivityCompat.startActivity(activity, intent,
                        ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, transitionName).toBundle());
            }else{
                ActivityCompat.startActivityForResult(activity, intent,requestCode,
                        ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, transitionName).toBundle());
            }
        }
    }

    /**
     * 防止快速双击造成的两次进入界面的问题
     *
     * @return
     */
    public static boolean isNotDoubleClick() {
        // Any two gated launches closer than 600 ms are treated as a double click. For example,
        // with lastClickTime 1000, a call at 1500 (gap 500) returns false, and a call at 1601 (gap
        // 601) returns true and stores 1601. A gap of exactly 600 is rejected. Math.abs makes a
        // clock moved backwards count by the size of the jump.
        long curClickTime = System.currentTimeMillis();
        int mIntervalTime = 600;
        if ((Math.abs(curClickTime - lastClickTime)) > (long) mIntervalTime) {
            lastClickTime = curClickTime;
            return true;
        } else {
            return false;
        }
    }

    public static void finish(Activity activity) {
        // Closing uses the mirror slide, in from the left and out to the right.
        finish(activity, R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * 关闭当前界面
     *
     * @param activity
     */
    public static void finish(Activity activity, int enterAnim, int exitAnim) {
        // finish is called before the transition override; both calls are needed for the custom
        // animation to replace the default.
        activity.finish();
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * 设置返回结果并关闭当前界面
     *
     * @param activity
     * @param resultCode
     * @param bundle
     */
    public static void setResultAndFinish(Activity activity, int resultCode, Bundle bundle) {
        setResultAndFinish(activity, resultCode, bundle, R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * 设置返回结果并关闭当前界面
     *
     * @param activity
     * @param resultCode
     * @param bundle
     */
    public static void setResultAndFinish(Activity activity, int resultCode, Bundle bundle, int enterAnim, int exitAnim) {
        // An empty Intent is always set as the result, even with a null bundle, so the caller's
        // onActivityResult receives a non-null data Intent.
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result must be set before finish for it to reach the launching activity.
        activity.setResult(resultCode, intent);
        activity.overridePendingTransition(enterAnim, exitAnim);
        activity.finish();
    }

    /**
     * 启动新界面，清空之前的Activity
     *
     * @param activity
     * @param clazz
     */
    public static void startActivityBackward(Activity activity, Class clazz) {
        // Unlike the other launch methods, this path is not gated by isNotDoubleClick, so rapid
        // repeats all launch.
        startActivityNewTask(activity, clazz, null, R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * 启动新界面，清空之前的Activity
     *
     * @param activity
     * @param clazz
     */
    public static void startActivityBackward(Activity activity, Class clazz, Bundle bundle) {
        startActivityNewTask(activity, clazz, bundle, R.anim.in_from_left, R.anim.out_to_right);
    }

    public static void startActivityNewTask(Activity activity, Class clazz, Bundle bundle, int enterAnim, int exitAnim) {
        Intent intent = new Intent(activity, clazz);
        // With CLEAR_TOP plus SINGLE_TOP, if the target is already in the task, the activities
        // above it are finished and the existing instance gets the intent through onNewIntent
        // instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public static void handleBundle(Activity activity, Bundle bundle) {

    }

}
