/*
 * A process-wide uncaught-exception handler held as an eager singleton. init saves the previous
 * default handler and installs this one. On a crash, handleException gathers memory figures (only
 * for OutOfMemoryError), the package version and every Build field. It writes a report file to
 * external storage when the top activity holds the storage-write permission, logs the stack trace,
 * and sends the trace to Umeng unless the UMENG_CHANNEL meta-data says "Test". After that,
 * uncaughtException either passes the crash to the saved handler when no activity is on top, or
 * posts a toast and exitApp to the top activity's UI thread.
 */
package com.aldatro.bus.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.evvenix.AppConfig;
import com.evvenix.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";
    private static CrashHandler INSTANCE = new CrashHandler();
    /**
     * This is null until init runs, and init captures it before replacing the default handler.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /*
    * 两个方向上面抛异常信息:log,文件
    */
    public static void handleException(Throwable ex, Context ctx) {
        // Any failure inside is printed and swallowed, so uncaughtException always goes on to its
        // exit path.
        try {
            final String[] permissions = new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" };
            // The top activity may be null, in which case no report file is written.
            BaseActivity activity = (BaseActivity) BaseActivity.getTopActivity();

            String memoryInfo = getOutOfMemoryInfo(ex);
            Map<String, String> infos = collectDeviceInfo(ctx);
            // If the app has no meta-data bundle, this throws. The catch below then skips both the
            // report file and the Umeng report.
            String str = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
            // equalsIgnoreCase means "test" and "TEST" also mark a debug channel.
            boolean isDebugChannel = str != null && str.equalsIgnoreCase("Test");
            // check permissions
            if (activity != null && activity.hasAllPermissions(permissions)) {
                // The returned file name is ignored here.
                buildReport(ex,memoryInfo, infos);
            }

            String stacktrace = buildStackTraceLog(ex, memoryInfo);
            if (!isDebugChannel) {
                // Umeng receives the full trace plus the memory lines; the log gets only the
                // trace.
                MobclickAgent.reportError(ctx, stacktrace);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static Map<String, String> collectDeviceInfo(Context ctx) {
        Map<String, String> infos = new HashMap<String, String>();
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                // A null versionName is stored as the text "null".
                String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                String versionCode = packageInfo.versionCode + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }

            // Reflection copies every declared field of Build by name, using get(null) for the
            // static values. A field whose value is null throws on toString. The catch then ends
            // collection and returns the entries gathered so far.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    // Writes the report to external storage; returns the file name, or null on failure
    private static String buildReport(Throwable ex,String memoryInfo, Map<String, String> infos) {
        // The report contains key=value lines first, then the memory lines, then the stack traces.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        sb.append(memoryInfo);
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            // ex.printStackTrace already prints the "Caused by" chain. This loop then prints each
            // cause's full trace again, so causes appear twice.
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            long timetamp = System.currentTimeMillis();
            String date = formatter.format(new Date());
            // The name has the form crash-yyyy-MM-dd-HH-mm-ss-<epoch millis>.log. The millisecond
            // suffix separates two crashes within the same second.
            String fileName = "crash-" + date + "-" + timetamp + ".log";
            // 有sdcard
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // The directory name comes from com.evvenix.AppConfig.appName, not from this
                // package's AppConfig.
                String path = Environment.getExternalStorageDirectory() + "/" + AppConfig.appName + "/crash/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    fos.close();
                }
            }
            // The file name is returned even when storage is not mounted and nothing was written.
            return fileName;
        } catch (Exception e) {
            Log.e("", "an error occured while writing file...", e);
        }
        return null;
    }

    private static String getOutOfMemoryInfo(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        float nDataTotalSize = 0;
        float nDataFreeSize = 0;

        // Only OutOfMemoryError produces memory lines; any other throwable yields an empty string.
        if (ex instanceof OutOfMemoryError) {
            // Dividing bytes by 1024 and then by 1024.0F gives megabytes as a float, so 268435456
            // bytes becomes 256.0. The printed labels follow the Runtime calls, not the variable
            // names, so nDataFreeSize holds totalMemory and nDataUsedSize holds freeMemory.
            nDataTotalSize = Runtime.getRuntime().maxMemory() / 1024L / 1024.0F;
            nDataFreeSize = Runtime.getRuntime().totalMemory() / 1024L / 1024.0F;
            float nDataUsedSize = Runtime.getRuntime().freeMemory() / 1024L / 1024.0F;
            sb.append("max memory=" + nDataTotalSize + "\n");
            sb.append("total memory=" + nDataFreeSize + "\n");
            sb.append("free memory=" + nDataUsedSize + "\n");

        }

        return sb.toString();
    }

    private static String buildStackTraceLog(Throwable ex, String memoryInfo) {
        // buildStackTrace
        StringBuffer sb = new StringBuffer("");
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        // The memory lines are appended for the returned text only; the log call below prints just
        // the trace.
        sb.append(result).append(memoryInfo);
        // 输出到log中
        Log.e(TAG, result);
        return sb.toString();
    }

    /**
     * init sets this, and uncaughtException passes it to handleException.
     */
    private Context appContext;

    public void init(Context ctx) {
        appContext = ctx;
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The crash is recorded before deciding how the process ends.
        handleException(ex, appContext);
        // With no activity on top there is nothing to post to; the saved handler ends the process.
        if (BaseActivity.getTopActivity() == null && defaultExceptionHandler != null) {
            defaultExceptionHandler.uncaughtException(thread, ex);
            return;
        }
        // When an activity is on top, the saved handler is not called, and the app ends through
        // exitApp instead.
        showCrashToastAndExit();
    }

    /**
     * Both the toast and exitApp are posted to the top activity's UI thread.
     */
    public static void showCrashToastAndExit() {
        BaseActivity.getTopActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed toast is only printed, so exitApp still runs afterwards.
                    Toast.makeText(BaseActivity.getTopActivity(), "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BaseActivity.exitApp();
            }
        });
    }
}
