package com.aldatro.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldatro.bus.badge.CacheManager;
import com.aldatro.bus.tools.ActionCooldown;
import com.aldatro.bus.ui.activity.MainActivity;
import com.aldatro.bus.ui.activity.SplashActivity;
import com.evvenix.base.VersionManager;
import com.evvenix.cache.NetCacheDatabaseHelper;
import com.evvenix.component.utils.DownloadPathPrefs;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.volley.MainLooperWaiter;
import com.evvenix.support.lib.ucm.UcmManager;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.mirono.LuaParserManage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * Runs the program as its host does for the tests: the stand-in server, then the launcher
 * (GameApplication, SplashActivity) on to MainActivity; and reads what a screen shows.
 */
public final class ProgramRunner {

    /** The MainActivity the last start showed, with its lifecycle. */
    private static ActivityController<MainActivity> shown;

    private ProgramRunner() {
    }

    /** From the launcher to MainActivity, as after the splash. */
    public static MainActivity start() {
        newProcess();
        ApiServer server = ApiServer.startDefault();
        // On a device the remote config comes during the splash: the pages follow what the server says now.
        // An answer to an earlier fetch may still land over it: fetch again until it holds.
        Map<String, String> config = server.config();
        BooleanSupplier current = () -> config.entrySet().stream()
                .allMatch(entry -> entry.getValue().equals(UcmManager.getInstance().getConfig(entry.getKey())));
        try {
            for (int i = 0; i < 3; i++) {
                UcmManager.getInstance().init(RuntimeEnvironment.getApplication());
                MainLooperWaiter.until(current);
                long settled = System.currentTimeMillis() + 200;
                MainLooperWaiter.until(() -> System.currentTimeMillis() > settled);
                if (current.getAsBoolean()) {
                    break;
                }
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        assertTrue("the remote config came", current.getAsBoolean());
        // The 600 ms double-tap guard is static: a tap from an earlier test must not swallow this one's.
        ActivityNavigator.lastClickTime = 0;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        shown = Robolectric.buildActivity(MainActivity.class, next).setup();
        ActivityNavigator.lastClickTime = 0;
        return shown.get();
    }

    /** The user leaves the program (Home, then the system closes it): the last start's MainActivity stops and goes. */
    public static void leave() {
        shown.pause().stop().destroy();
    }

    /**
     * A start is a new process: the singletons that keep state in memory start again, over this
     * test's app (each test's Application is a fresh install; an earlier test's app's files stay
     * out).
     */
    public static void newProcess() {
        for (Class<?> store : new Class<?>[] {CacheManager.class, VersionManager.class,
                NetCacheDatabaseHelper.class, LuaParserManage.class, ActionCooldown.class,
                DownloadPathPrefs.class}) {
            try {
                Field instance = store.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Binds the app to the download service, which a device runs in its own process. Here both
     * sides share one JVM, and each new service takes the message flow over: it goes back to the
     * app side, as the service's own process would leave it.
     */
    public static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        FileDownloadService.SeparateProcessService service =
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /** The activity a screen started last, built and shown (null when none was started). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T shown = Robolectric.buildActivity(type, intent).setup().get();
            // A user's next tap comes after the new screen shows, well past the double-tap guard.
            ActivityNavigator.lastClickTime = 0;
            return shown;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible text views under view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
