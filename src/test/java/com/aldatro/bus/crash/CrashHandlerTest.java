package com.aldatro.bus.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.evvenix.AppConfig;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * A debuggable build installs the crash handler; an uncaught exception on a worker thread then
 * leaves a crash log on external storage. (The exit it posts to the main thread is not run here.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionWritesACrashLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(BaseActivity.class).setup();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        CrashHandler.getInstance().init(app);
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom in the worker");
            });
            worker.start();
            worker.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }

        File[] logs = new File(Environment.getExternalStorageDirectory(), AppConfig.appName + "/crash").listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().startsWith("crash-"));
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("boom in the worker"));
    }

    @Test
    public void aCrashWithNoActivityOnTopGoesOnToThePreviousHandler() {
        BaseActivity.activityStack.clear();
        final Throwable[] passedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn[0] = ex);
        IllegalStateException crash = new IllegalStateException("boom at start");
        try {
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(crash, passedOn[0]);
    }
}
