/*
 * Handles push broadcasts. When the type extra is "0" and a user is logged in, it stores the
 * broadcast's total-count extra through the message preferences cache. Any other type, or a
 * logged-out user, leaves the cache unchanged. A separate static helper scans the running-process
 * list for a given process name and logs which way the check went.
 */
package com.aldatro.bus.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evvenix.base.AppContext;
import com.aldatro.bus.badge.CacheManager;

import java.util.List;

public class GeTuiNotificationReceiver extends BroadcastReceiver {

    // 广播接收者ID
    public static final String ID_EXTRA = "getui_id";
    // 广播接收者类型
    public static final String TYPE_EXTRA = "getui_type";
    //广播接收者的发包名
    public static final String PKG_NAME_EXTRA = "getui_pkg_name";
    //消息总数量
    public static final String TOTAL_NUM_EXTRA = "totalNum";

    @Override
    public void onReceive(Context context, Intent intent) {

        String pkgName = intent.getStringExtra(PKG_NAME_EXTRA);
        String id = intent.getStringExtra(ID_EXTRA);
        String type = intent.getStringExtra(TYPE_EXTRA);

        // The user-changed broadcast shares the action but has no type extra; it falls to no case.
        switch (String.valueOf(type)) {
            case "0":
                if (AppContext.getInstance().getUserManager().isLoggedIn()) {
                    String totalNum = intent.getStringExtra(TOTAL_NUM_EXTRA);
                    // totalNum is passed on as a String exactly as received, and it is null if the
                    // broadcast has no such extra.
                    CacheManager.getInstance().getMessagePrefs().saveMessageId(totalNum);
                }
                break;
        }

    }

    /**
     * 软件是否运行，根据进程名来检测
     */
    public static boolean isAppAlive(Context context, String packageName) {
        boolean isAppRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        for (int i = 0; i < processInfos.size(); i++) {
            // The process name must match exactly, so a process such as "pkg:remote" does not
            // count as "pkg" running.
            if (processInfos.get(i).processName.equals(packageName)) {
                isAppRunning = true;
                Log.i("NotificationLaunch", String.format("the %s is running, isAppAlive return true", packageName));
                // Stops at the first matching process, so the log line appears at most once.
                break;
            }
        }
        if (!isAppRunning) {
            Log.i("NotificationLaunch", String.format("the %s is not running, isAppAlive return false", packageName));
        }
        return isAppRunning;
    }
}
