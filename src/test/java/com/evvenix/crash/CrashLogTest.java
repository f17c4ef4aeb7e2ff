package com.evvenix.crash;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.ui.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Key/value logs per log type, recorded once the error switch is on, collected as JSON and cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CrashLogTest {

    @Test
    public void logsAreKeptPerTypeCollectedAndCleared() {
        Context context = RuntimeEnvironment.getApplication();
        CrashHandler handler = CrashHandler.getInstance();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        handler.init(context);
        Thread.setDefaultUncaughtExceptionHandler(previous);
        handler.clearCrashLogs();

        handler.recordLog(LogType.VIDEO_PLAY, "off");
        CrashHandler.enableErrorSwitch(context);
        handler.recordLog(LogType.VIDEO_PLAY, "video failed");
        handler.recordLog(LogType.NET_REQUEST, "request failed");

        JSONObject logs = JSON.parseObject(handler.collectAllLogsAsJson());
        assertEquals("video failed", only(logs.getString("videoLog")));
        assertEquals("request failed", only(logs.getString("requestLog")));
        assertEquals("{}", logs.getString("webViewLog"));

        handler.clearCrashLogs();
        assertEquals("{}", JSON.parseObject(handler.collectAllLogsAsJson()).getString("videoLog"));
    }

    /** The one value of a log (its text as read back, up to the line end). */
    private static String only(String log) {
        JSONObject entries = JSON.parseObject(log);
        assertEquals(1, entries.size());
        return entries.values().iterator().next().toString().trim();
    }
}
