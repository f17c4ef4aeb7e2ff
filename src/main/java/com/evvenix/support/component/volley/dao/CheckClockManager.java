/*
 * Keeps an offset, in seconds, between server time and device time so that getRightTime can return
 * corrected seconds. init hooks checkClock into FrontListenerHolder.sharedRef. checkClock runs
 * only in the main process, posts the clock API, and stores the server timestamp minus local
 * seconds in a static field and in SharedPreferences. The constructor must run first, because
 * checkClock and getRightTime read the static context it sets.
 */
package com.evvenix.support.component.volley.dao;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.evvenix.base.ApiMethods;
import com.evvenix.base.FrontListenerHolder;
import com.evvenix.base.ActionCallback;
import com.evvenix.bean.CheckClockBean;
import com.evvenix.support.component.util.AndroidDeviceUtils;
import com.evvenix.support.component.util.LogUtils;
import com.evvenix.support.component.volley.RequestParamsUtil;
import com.evvenix.support.component.volley.ResponseResult;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;

/**
 * 通过调用接口获取服务器时间与本地时间的时间差
 */
public class CheckClockManager {
    /**
     * Offset in seconds added to local time; it stays zero until loaded from preferences or set by
     * a successful check.
     */
    public static long api_time_diff_with_service = 0;
    /**
     * This field is static and each constructed instance overwrites it, so the last Context passed
     * wins.
     */
    static private Context context;
    static private String SP_NAME_DIFFTIME = "SP_NAME_DIFFTIME";
    static private String SP_KEY_DIFFTIME = "SP_KEY_TIME";
    static private boolean isFirstTime = true;
    private ActionCallback homeFrontListener;

    public CheckClockManager(Context con) {
        context = con;
    }

    //注册首页接口回调
    public void init() {
        // Static holder slot, so each init call replaces any earlier callback.
        FrontListenerHolder.sharedRef = new ActionCallback() {
            @Override
            public void execute() {
                checkClock();
            }
        };
    }

    public void checkClock() {
        //只在主进程中运行
        String checkClockPN = getProcessName(context);
        String ProcessName = AndroidDeviceUtils.getAppPackageName(context);
        LogUtils.debug("checkClock", "checkClock ProcessName:" + checkClockPN + " PackageName:" + ProcessName);
        // Matching the package name identifies the main process; other processes skip the request
        // entirely.
        if (!checkClockPN.equals(ProcessName)) {
            return;
        }

        HashMap<String, String> postParms = new HashMap<>();
        postParms.put("api", ApiMethods.CHECK_CLOCK_METHOD);
        RequestParamsUtil.postApiWithCache(postParms, "CheckClockManager", new ResponseResult.ResponseListener() {
            @Override
            public void onResponse(Object result) {
                // The listener is raw-typed, so the result arrives as Object and is cast to the
                // JSON string.
                handleResponse((String) result);
            }

            public void handleResponse(String result) {
                try {
                    CheckClockBean remote_config_bean = JSON.parseObject(result, CheckClockBean.class);
                    long check_timestamp = remote_config_bean.getData().getCheck_timestamp();
                    // Parse failures or a missing data node land in the catch and leave the offset
                    // unchanged.
                    adjustDiffTime(context, check_timestamp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {

            }
        }, new ResponseResult.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, fall back to the last offset saved in preferences.
                api_time_diff_with_service = getSpDiffTime(context);
            }
        }, false);
    }


    /**
     * 获取该应用进程名
     */
    String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Scans running processes for the one whose pid matches this process, returning null if
        // none matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static long getSpDiffTime(Context context) {
        long diffTime = 0;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME_DIFFTIME,
                    Context.MODE_PRIVATE);
            diffTime = sharedPreferences.getLong(SP_KEY_DIFFTIME, 0);//没有该key的时候默认为0
        }
        return diffTime;
    }

    public static void saveDiffTime(Context context, long diffTime) {
        api_time_diff_with_service = diffTime;
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME_DIFFTIME, Context.MODE_PRIVATE);
        // apply writes asynchronously, while the static field updated above is visible at once.
        sharedPreferences.edit().putLong(SP_KEY_DIFFTIME, diffTime).apply();
    }

    public static void adjustDiffTime(Context context, long checkClock) {
        if (context != null) {
            if (0 < checkClock) {//服务器状态正常
                // Both values are seconds: a server time of 1000 with a local time of 990 stores
                // an offset of 10.
                saveDiffTime(context, checkClock - System.currentTimeMillis() / 1000);
            }
        }
    }

    public static long getRightTime() {
        // The first call loads the saved offset, so a value from an earlier launch applies before
        // any check completes; later calls reuse the field.
        if (isFirstTime) {
            api_time_diff_with_service = getSpDiffTime(context);
            isFirstTime = false;
        }
        return System.currentTimeMillis() / 1000 + api_time_diff_with_service;
    }
}
