/*
 * Installs itself as the process-wide handler for uncaught throwables. On a crash it shows a
 * toast, gathers version and Build fields, and writes the stack trace to a timestamped file under
 * the crash directory. It then reports the top activity, the stack traces and any memory figures
 * to the analytics service, unless the channel meta-data is "Test", and exits the app after a
 * pause. A later reportCachedCrashLogs call sends and deletes the saved crash files. Separately,
 * recordLog keeps one file per LogType of "[time]@@@value" entries joined by "###", and
 * collectAllLogsAsJson turns the three files into one JSON string.
 */
package com.evvenix.crash;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppConfig;
import com.evvenix.support.component.util.LogUtils;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录发送错误报告.
 */
public class CrashHandler implements UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";
    public static final String EMPTY_TAG = "";
    public static final String VIDEO_LOG_FILE = "video.log";
    public static final String REQUEST_LOG_FILE = "request.log";
    public static final String WEBVIEW_LOG_FILE = "webview.log";

    /**
     * Fallback file name in getLogFilePath when the type matches no case, so the path is just
     * LOG_DIR.
     */
    public static final String EMPTY_LOG_SUFFIX = "";
    /**
     * Splits an entry's bracketed timestamp key from its value; split treats it as a regex, and it
     * holds no special characters.
     */
    public static final String KEY_VALUE_SEPARATOR = "@@@";
    /**
     * Once a log file splits into at least this many "###" segments, recordLog replaces the first
     * segment instead of appending.
     */
    public static final int MIN_LOG_FIELDS = 5;
    // 文件目录
    public static final String LOG_DIR = AppConfig.rootDir + "crash/log/";
    // CrashHandler实例
    private static CrashHandler INSTANCE = new CrashHandler();
    // 程序的Context对象
    private Context appContext;
    // 系统默认的UncaughtException处理类
    private UncaughtExceptionHandler defaultHandler;
    // 用来存储设备信息和异常信息
    private Map<String, String> deviceInfo = new HashMap<>();
    // 用于格式化日期,作为日志文件名的一部分
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        appContext = context;
        // The previous handler must be read before this one is installed, or uncaughtException
        // would get itself back and call itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so the previous handler runs
        // only then; every other case pauses and exits the app.
        if (!handleException(ex) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Gives the toast thread about two seconds to show its message before the process
                // ends.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Log.e(TAG, "error : ", e);
            }
            // 退出程序
            BaseActivity.exitApp();
        }
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     *
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // Empty for anything but OutOfMemoryError; the same text goes into the report sent to the
        // analytics service.
        final String oomInfo = getOutOfMemoryInfo(ex);
        // 使用Toast来显示异常信息
        new Thread() {

            // A fresh thread with its own Looper is used because the crashing thread may be the
            // main thread, which can no longer run its queue; Looper.loop never returns, so this
            // thread lives until exit.
            @Override
            public void run() {
                // Toast 显示需要出现在一个线程的消息队列中
                Looper.prepare();
                Toast.makeText(appContext, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
        // 收集设备参数信息
        collectDeviceInfo(appContext);
        // 保存日志文件
        boolean collectErrorFlag = true;
        // If the meta-data lookup throws, as when metaData is null, saveCrashLog is skipped, so no
        // crash file is written and reporting stays enabled.
        try {
            String channel = appContext
                    .getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("UMENG_CHANNEL");
            // The match ignores case, so "test" or "TEST" also turns off reporting, while the
            // crash file is still saved.
            if (channel != null && channel.equalsIgnoreCase("Test")) {
                // 本地测试不收集
                collectErrorFlag = false;
            }
            saveCrashLog(ex, oomInfo);

        } catch (NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());

        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }

        // 收集日志信息
        String crashInfo = buildCrashReport(ex, oomInfo);

        //发送错误信息到服务器
        if (collectErrorFlag) {
            MobclickAgent.reportError(appContext, crashInfo);
        }

        // Always true for a non-null throwable, even when the meta-data lookup failed or reporting
        // was skipped.
        return true;
    }

    /**
     * 收集设备参数信息
     */
    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // Stores the literal text "null" rather than leaving the key out.
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (NameNotFoundException e) {
            Log.e(TAG, "an error occured when collect package info", e);
        }
        // Reads every declared field of Build by reflection, static ones via get(null); a field
        // whose value is null throws on toString and is logged alone, so the loop goes on.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                Log.e(TAG, "an error occured when collect crash info", e);
            }
        }
    }

    /**
     * 返回Throwable对象的堆栈跟踪文本
     */
    public static String getStackTraceText(Throwable throwable) {
        // Writes the throwable, then each frame on a new tabbed line, then only the first cause's
        // frames; deeper causes are not included.
        StringBuilder builder = new StringBuilder();
        builder.append(throwable.toString());
        for (StackTraceElement stackTraceElement : throwable.getStackTrace()) {
            builder.append("\n\t\t").append(stackTraceElement.toString());
        }
        Throwable cause = throwable.getCause();
        if (cause != null) {
            builder.append("\nCaused by: "); // 在logcat中显示的错误信息有提示Caused by
            builder.append(cause.toString());
            for (StackTraceElement stackTraceElement : cause.getStackTrace()) {
                builder.append("\n\t\t").append(stackTraceElement.toString());
            }
        }
        return builder.toString();
    }

    /**
     * 将字符串写到指定文件
     */
    private int appendToFile(String fileName, String str) {
        // Opens the file in append mode, so repeated calls add to the end; a null name writes
        // nothing, errors are logged without detail, and the result is always 0.
        PrintWriter printWriter = null;
        try {
            if (fileName != null) {
                // 写入异常堆栈信息
                printWriter = new PrintWriter(new FileWriter(fileName, true));
                printWriter.append(str);
            }
        } catch (Exception e) {
            LogUtils.error(EMPTY_TAG, EMPTY_TAG);
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
        return 0;
    }

    /**
     * Also opens in append mode; with flag false it only creates the file. recordLog deletes the
     * file first, so here the write replaces the whole content.
     */
    private int writeToFile(String fileName, String str, boolean flag) {
        PrintWriter printWriter = null;
        try {
            if (fileName != null) {
                printWriter = new PrintWriter(new FileWriter(fileName, true));
                if (flag) {
                    printWriter.write(str);
                }
            }
        } catch (Exception e) {
            LogUtils.error(EMPTY_TAG, EMPTY_TAG);
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
        return 0;
    }

    /**
     * 保存奔溃日志
     */
    private void saveCrashLog(Throwable throwable, String outOfMemoryInfo) {
        long timestamp = System.currentTimeMillis();
        String time = dateFormat.format(new Date());
        // Joins the "yyyy-MM-dd-HH-mm-ss" time, a dash, the epoch milliseconds and ".log"; the
        // milliseconds keep two crashes in the same second apart.
        String fileName = time + "-" + timestamp + ".log";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Non-null here, since getCrashDirectory checks the same mount state.
            String path = getCrashDirectory() + fileName;
            // 写入异常堆栈信息
            appendToFile(path, getStackTraceText(throwable));
        }
    }

    /**
     * 获取文件的根目录
     */
    private static String getCrashDirectory() {
        // Null when external storage is not mounted; otherwise the crash directory, created with
        // its parents if missing.
        String path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = AppConfig.rootDir + "crash/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return path;
    }

    /**
     * 上报已缓存的奔溃日志
     */
    public static void reportCachedCrashLogs() {
        // Static and uses BaseApplication.appContext, so it works without init; it reads every
        // entry of the crash directory.
        String logPath = getCrashDirectory();
        if (logPath != null) {
            File file = new File(logPath);
            if (file != null && file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles gives null on an I/O error, and an empty directory has nothing to
                // send.
                if (files == null || files.length == 0) {
                    return;
                }
                for (File f : files) {
                    FileInputStream fi = null;
                    InputStreamReader fr = null;
                    BufferedReader br = null;
                    try {
                        StringBuilder sb = new StringBuilder();
                        fi = new FileInputStream(f);
                        fr = new InputStreamReader(fi);
                        br = new BufferedReader(fr);
                        String line = null;
                        while ((line = br.readLine()) != null) {
                            sb.append(line).append("\n");
                        }
                        String crash = sb.toString();
                        // Empty files are not reported but are still deleted below.
                        if (!TextUtils.isEmpty(crash)) {
                            MobclickAgent.reportError(BaseApplication.appContext, crash);
                            Log.d(TAG, "" + crash);
                        }
                        fi.close();
                        fr.close();
                        br.close();
                        // Reported once: the next start does not send it again.
                        f.delete();
                    } catch (IOException e) {
                        // On a read error the file is not deleted and is tried again on the next
                        // call.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 递归删除
     */
    private static void deleteRecursively(File file) {
        // Depth-first: children are deleted before their directory, since a non-empty directory
        // cannot be deleted.
        if (file != null) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null || files.length == 0) {
                    file.delete();
                    return;
                }
                for (File each : files) {
                    deleteRecursively(each);
                }
                file.delete();
            }
        }
    }

    // 获取OOM相关信息
    private String getOutOfMemoryInfo(Throwable ex) {
        String errorinfo = "";
        if (ex instanceof OutOfMemoryError) {
            // Bytes become MiB: the first division is on longs, the second on float, e.g.
            // 268435456 / 1024 = 262144, then / 1024f = 256.0.
            float maxMemory = Runtime.getRuntime().maxMemory() / 1024 / 1024f;
            float totalMemory = Runtime.getRuntime().totalMemory() / 1024 / 1024f;
            float freeMemory = Runtime.getRuntime().freeMemory() / 1024 / 1024f;
            StringBuffer sb = new StringBuffer();
            sb.append("max memory=").append(maxMemory).append("\n");
            sb.append("total memory=").append(totalMemory).append("\n");
            sb.append("free memory=").append(freeMemory).append("\n");

            errorinfo = sb.toString();
        }
        return errorinfo;
    }

    // 构造crash上报信息
    private String buildCrashReport(Throwable ex, String oomInfo) {
        String crashInfo = "";
        // 收集日志信息
        StringBuffer sb = new StringBuffer();
        // The top activity text comes first, directly followed by the traces with no separator.
        sb.append(getTopActivityName());
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // printStackTrace already prints the "Caused by" chain; the loop below then prints each
        // cause again as its own full trace.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        crashInfo = writer.toString();
        sb.append(crashInfo).append(oomInfo);
        // Only the stack text is logged, without the activity name or memory figures.
        Log.e(TAG, crashInfo);
        return sb.toString();
    }

    //获取最上层Activity的名字
    private String getTopActivityName() {
        String result = "";
        try {
            @SuppressWarnings("deprecation")
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = ((ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            if (runningTaskInfos != null) {
                // 获取栈顶的第一个Activity
                ComponentName cn = runningTaskInfos.get(0).topActivity;
                result = cn.toString();
            }
        } catch (Exception e) {
            //do nothing
        }
        return result;
    }

    // 对日志内容按key value分类保存
    public void recordLog(LogType type, String value) {
        // Nothing is written until enableErrorSwitch has stored true, since the switch defaults to
        // false.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (!isErrorSwitchOn(appContext)) {
            return;
        }
        try {
            String str = readLogFile(type);
            String oldValue = "";
            String[] strs = null;
            // E.g. "A###B###C###D###E" gives five segments, so "A" becomes oldValue; with four or
            // fewer, the new entry is appended.
            if (!TextUtils.isEmpty(str) && (strs = str.split("###")) != null && strs.length >= MIN_LOG_FIELDS) {
                oldValue = strs[0];
            }
            String key = "[" + dateFormat.format(new Date()) + "]";
            String newValue = key + "@@@" + value;
            if (!TextUtils.isEmpty(oldValue)) {
                // The new entry takes the first segment's place, so the segment count stays the
                // same; replace changes every copy of that text.
                str = str.replace(oldValue, newValue);

                File file = new File(getLogFilePath(type));
                deleteRecursively(file);
                writeToFile(getLogFilePath(type), str, true);
            } else {
                if (!TextUtils.isEmpty(str)) {
                    // The "###" is added only when entries already exist, so the file never starts
                    // with the separator.
                    newValue = "###" + newValue;
                }
                appendToFile(getLogFilePath(type), newValue);
            }
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * Each value is itself a JSON string, so the outer object holds three strings, not nested
     * objects; on a serialization failure the result is "".
     */
    public String collectAllLogsAsJson() {
        String webViewLog = parseLogToJson(readLogFile(LogType.SNS_WEBVIEW));
        String videoLog = parseLogToJson(readLogFile(LogType.VIDEO_PLAY));
        String requestLog = parseLogToJson(readLogFile(LogType.NET_REQUEST));
        Map<String, String> logs = new HashMap<String, String>();
        logs.put("webViewLog", webViewLog);
        logs.put("videoLog", videoLog);
        logs.put("requestLog", requestLog);
        String str = "";
        try {
            str = JSONObject.toJSONString(logs);
        } catch (Exception e) {
        }
        return str;
    }

    public String parseLogToJson(String log) {
        // readLogFile adds a newline after every line, so the last value of each type ends with
        // one.
        String[] lines = log.split("###");
        Map<String, String> map = new HashMap<String, String>();
        for (String line : lines) {
            // Only the first two parts are kept, so any text after a further "@@@" in a value is
            // dropped.
            String[] keyValue = line.split(KEY_VALUE_SEPARATOR);
            if (keyValue != null && keyValue.length > 1) {
                // Keys are second-level timestamps, so a later entry in the same second overwrites
                // an earlier one.
                map.put(keyValue[0], keyValue[1]);
            }
        }
        String str = "";
        try {
            str = JSONObject.toJSONString(map);
        } catch (Exception e) {
        }
        return str;
    }

    public String readLogFile(LogType type) {
        String log = "";
        File file = new File(getLogFilePath(type));
        // A missing or unreadable file throws inside the try, and the method returns "".
        if (file != null) {
            FileInputStream fi = null;
            InputStreamReader fr = null;
            BufferedReader br = null;
            try {
                StringBuilder sb = new StringBuilder();
                fi = new FileInputStream(file);
                fr = new InputStreamReader(fi);
                br = new BufferedReader(fr);
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                log = sb.toString();
                fi.close();
                fr.close();
                br.close();
            } catch (Exception e) {
                //do nothing
            }
        }
        return log;
    }


    public String getLogFilePath(LogType type) {
        String filePath = LOG_DIR;
        String fileName = EMPTY_LOG_SUFFIX;
        // A null type throws NullPointerException from the switch.
        switch (type) {
            case SNS_WEBVIEW:
                fileName = WEBVIEW_LOG_FILE;
                break;
            case VIDEO_PLAY:
                fileName = VIDEO_LOG_FILE;
                break;
            case NET_REQUEST:
                fileName = REQUEST_LOG_FILE;
                break;
        }
        // Creates LOG_DIR as a side effect, so every path lookup ensures the directory exists.
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return filePath + fileName;
    }

    public static boolean isErrorSwitchOn(Context context) {
        boolean flag = false;
        if (context != null) {
            String SHARED_PREFERENCE_NAME = "define_error_switch";
            String KEY_ERROR_SWITCH = "define_switch";
            // Mode 0 is Context.MODE_PRIVATE; a null context reads as off.
            SharedPreferences settings = context.getSharedPreferences(SHARED_PREFERENCE_NAME, 0);
            flag = settings.getBoolean(KEY_ERROR_SWITCH, false);
        }
        return flag;
    }

    public static void enableErrorSwitch(Context context) {
        if (context != null) {
            String SHARED_PREFERENCE_NAME = "define_error_switch";
            String KEY_ERROR_SWITCH = "define_switch";
            SharedPreferences settings = context.getSharedPreferences(SHARED_PREFERENCE_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(KEY_ERROR_SWITCH, true);
            // apply saves asynchronously, but later reads through the same SharedPreferences see
            // true at once.
            editor.apply();
        }
    }

    public void clearCrashLogs() {
        // Removes only the recordLog files and their directory; crash files in the parent crash
        // directory remain.
        File file = new File(LOG_DIR);
        deleteRecursively(file);
    }
}
