/*
 * An Application subclass whose onCreate sets up app-wide services in a fixed order. It builds the
 * app module and activity routes on AppContext, starts a clock check and the APK downloader, and
 * initializes the image loader and device id. It installs the crash handler only on debuggable
 * builds and loads remote config only in the main process. It then copies and decompresses the Lua
 * parser on a background thread. Finally it registers a connectivity receiver that stores the
 * current network type in a field and passes each change to the registered NetworkListeners.
 */
package com.aldatro.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;

import com.mirono.LuaParserManage;
import com.evvenix.base.ActivityRouter;
import com.evvenix.base.AppContext;
import com.evvenix.base.AppModule;
import com.evvenix.report.DeviceIdManager;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.component.utils.FileUtils;
import com.evvenix.support.component.util.LZMA;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.volley.dao.CheckClockManager;
import com.evvenix.ui.BaseApplication;
import com.aldatro.bus.crash.CrashHandler;
import com.aldatro.bus.download.ApkDownloader;
import com.aldatro.bus.ui.activity.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameApplication extends BaseApplication {
    /**
     * This is a plain ArrayList that the receiver walks with a for-each loop. A listener must not
     * add or remove listeners inside onNetworkChanged. If it does, the loop throws
     * ConcurrentModificationException, the receiver's empty catch swallows it, and the remaining
     * listeners are skipped.
     */
    private List<NetworkListener> networkListeners = new ArrayList<NetworkListener>();
    /**
     * The first value is read in registerNetworkReceiver and is refreshed on every connectivity
     * broadcast. initPackageVersion reads it.
     */
    private int networkType;

    @Override
    public void onCreate() {
        // The base class setup runs first, before any of the steps below.
        super.onCreate();
        // Turns off Umeng's automatic per-activity duration tracking.
        MobclickAgent.openActivityDurationTrack(false);
        initAppModule();
        registerRoutes();
        createDataDirectories();
        startClockCheck();
        initReserved();
        clearLibsDirectory();
        DeviceIdManager.getInstance().init(this);
        // The crash handler is installed only when the manifest's debuggable flag is set.
        // Otherwise the platform's default handler stays in place.
        if (isDebuggable(this)) {
            CrashHandler.getInstance().init(getApplicationContext());
        }
        checkProcessAndInitAds();
        extractLuaParser();
        registerNetworkReceiver();
    }

    /**
     * Builds the route table on AppContext: secondary route 9 opens MainActivity, 2 opens
     * WebViewActivity; the first table stays empty.
     */
    private void registerRoutes() {
        // The primary route table is passed empty; only the secondary table has entries.
        HashMap<Integer, Class> routes = new HashMap<Integer, Class>();
        HashMap<Integer, Class> secondaryRoutes = new HashMap<Integer, Class>();
        secondaryRoutes.put(9, MainActivity.class);
        secondaryRoutes.put(2, WebViewActivity.class);
        ActivityRouter router = new ActivityRouter();
        // The router is stored first and then fetched back, so the routes are registered on the
        // same instance that AppContext holds.
        AppContext.getInstance().setActivityRouter(router);
        AppContext.getInstance().getActivityRouter().registerRoutes(routes, secondaryRoutes);
    }

    private void initAppModule() {
        HashMap<Integer, Class> dynamicClassMaps = new HashMap<Integer, Class>();
        AppModule module = new AppModule(this);
        module.setDynamicClassMaps(dynamicClassMaps);
        AppContext.getInstance().setAppModule(module);
    }

    private void extractLuaParser() {
        // The trailing "/" lets the parser name be appended directly to form the file path.
        final String destinationDir = getApplicationContext().getFilesDir().getAbsolutePath() + "/";
        final String parserName = LuaParserManage.getInstance().DEFAULT_LUA_PARSER;
        // Presence of the copied file is the only guard, so a copy that fails to decompress is
        // deleted and retried on the next start.
        if (!new File(destinationDir + parserName).exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtils.copyAssets(getApplicationContext(), parserName, destinationDir + parserName);
                    // decompressLuaParser returns true only for a result of 0. Any other result,
                    // or an exception, deletes the copied file, so the existence check above fails
                    // again on the next start.
                    if (!decompressLuaParser(destinationDir)) {
                        new File(destinationDir + parserName).delete();
                    }
                }
            }).start();
        }
    }

    private boolean decompressLuaParser(String destinationDir) {
        // Starting at -1 means an exception from LZMA.decompress counts as a failure.
        int result = -1;
        String filePath = destinationDir + LuaParserManage.getInstance().DEFAULT_LUA_PARSER;
        try {
            result = LZMA.decompress(filePath, destinationDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result == 0;
    }

    private void checkProcessAndInitAds() {
        String currentProcessName = getProcessName(appContext);
        // Only the main process, whose name equals the package name, initializes ConfigManager.
        // The pushservice branch does nothing.
        if (currentProcessName.equals(getPackageName())) {
            ConfigManager.getInstance().init(this);
            // Adds a default of "0" for g_ad_game_switch on top of the defaults registered by
            // init.
            ConfigManager.getInstance().putDefault("g_ad_game_switch", "0");
        } else if (currentProcessName.contains("pushservice")) {
        }
    }

    protected void clearLibsDirectory() {
        // Despite the method name, this only initializes ImageLoaderHelper with the app context
        // and deletes nothing.
        com.nostra13.universalimageloader.core.ImageLoaderHelper.getInstance().init(appContext);
    }

    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            int flags = context.getApplicationInfo().flags;
            // This tests the FLAG_DEBUGGABLE bit, which has the value 2. For example, flags 0x3
            // give true and flags 0x1 give false. Any exception leaves the result false.
            if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                debuggable = true;
            }
        } catch (Exception e) {
        }
        return debuggable;
    }

    public void initReserved() {
        // A single ApkDownloader instance is registered as both the downloader and the service
        // helper.
        ApkDownloader reserved = new ApkDownloader();
        reserved.init(appContext);
        AppContext.getInstance().setDownloader(reserved);
        AppContext.getInstance().setServiceHelper(reserved);
    }

    private void registerNetworkReceiver() {
        // The type is read before the receiver is registered, so initPackageVersion has a value
        // even before the first broadcast arrives.
        networkType = NetworkUtils.getNetworkType(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is read but not used, so every broadcast that matches the filter is
                // handled the same way.
                intent.getAction();
                try {
                    // If getNetworkType or a listener throws, the loop stops and the error is
                    // swallowed.
                    networkType = NetworkUtils.getNetworkType(GameApplication.this);
                    for (NetworkListener listener : networkListeners) {
                        listener.onNetworkChanged(networkType);
                    }
                } catch (Exception e) {
                }
            }
        };
        // The receiver is registered on the application context for the lifetime of the
        // application.
        GameApplication.this.registerReceiver(receiver, intentFilter);
    }

    public boolean initPackageVersion() {
        // Returns true only when the last recorded network type equals 4.
        return networkType == 4;
    }

    public void addNetworkListener(NetworkListener l) {
        this.networkListeners.add(l);
    }

    public void removeNetworkListener(NetworkListener l) {
        this.networkListeners.remove(l);
    }

    public interface NetworkListener {

        /**
         * 网络发生变化
         *
         * @param networkType 网络类型
         */
        void onNetworkChanged(int networkType);
    }

    private void startClockCheck() {
        // init is called before checkClock on the same instance.
        CheckClockManager clockManager = new CheckClockManager(this);
        clockManager.init();
        clockManager.checkClock();
    }
}
