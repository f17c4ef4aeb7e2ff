/*
 * Application class that sets up process-wide state at launch. onCreate publishes itself and the
 * application context in static fields, starts counting started activities, deletes a libs folder
 * on external storage, records the version code, initialises the shared AppContext and picks each
 * service base URL from the bundled appConfig.json. BaseActivity asks the started-activity counter
 * through isAppInBackground to detect a move to background. It also decodes and caches chat emoji
 * bitmaps on first request, can create the app's data directories, and keeps a current activity
 * that callers set and read.
 */
package com.evvenix.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.evvenix.base.UrlConfig;
import com.evvenix.AppConfig;
import com.evvenix.AppSettings;
import com.evvenix.support.component.util.AssetUtils;
import com.evvenix.support.component.util.DensityUtils;
import com.evvenix.support.component.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApplication extends Application {

    public static final String TAG = "BaseApplication";

    /**
     * Assigned in onCreate; from then on getInstance returns this application object.
     */
    public static BaseApplication instance;

    /**
     * Application context kept for static access; null until onCreate runs.
     */
    public static Context appContext;

    private AppHelper appHelper;

    /**
     * Changed only through setCurrentActivity; no lifecycle callback here updates it.
     */
    private Activity currentActivity = null;

    public static Class activityClass = null;

    //聊天窗口表情图标，key 为资源分组，value 为表情名到解码后 bitmap 的映射
    private LinkedHashMap<String, LinkedHashMap<String, Bitmap>> chatWidgetIcons = new LinkedHashMap<String, LinkedHashMap<String, Bitmap>>();


    /**
     * 获得实例
     *
     * @return
     */
    public static BaseApplication getInstance() {
        // Once onCreate has run, instance is already set and this returns the running application.
        if (instance == null) {
            instance = new BaseApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // instance is set before the steps below because initPackageVersion reaches the package
        // manager through getInstance.
        instance = this;
        // Registered before any activity starts, so the counter sees every start and stop.
        registerActivityCounter();
        clearLibsDirectory();
        initPackageVersion();
        // AppContext is initialised here, before any activity's onStart or onResume reads its
        // splash manager and advert helper.
        com.evvenix.base.AppContext.getInstance().init(this);
        loadServerConfig();
        // Automatic activity duration tracking is off; BaseActivity reports pause and resume
        // itself.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
    }

    /**
     * Activities between onStart and onStop; changed only by the callbacks below.
     */
    private int activityStartCount = 0;

    public void registerActivityCounter() {
        // Only the start and stop callbacks do anything: each start adds one and each stop
        // subtracts one.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityStartCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityStartCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Example: A starts (1); A opens B, B starts (2) before A stops (1); pressing home stops B
     * (0), so this returns true.
     */
    public boolean isAppInBackground() {
        LogUtils.debug("appCount","appCount:" + activityStartCount);
        if(activityStartCount == 0){
            return true;
        }
        return false;
    }

    /**
     * 清除所有的libs文件夹
     */
    private void clearLibsDirectory() {
        // Deletes each direct entry of the libs folder on external storage, then the folder.
        // File.delete does not remove a non-empty subfolder, and then the libs folder stays too.
        // If listFiles returns null the exception is caught and printed.
        try {
            String libsPath = Environment.getExternalStorageDirectory() + "/libs";
            File libsFile = new File(libsPath);
            if (libsFile.exists()) {
                if (libsFile.isDirectory()) {
                    for (File unsedFile : libsFile.listFiles()) {
                        unsedFile.delete();
                    }
                }
                libsFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initReserved() {
    }

    private void initPackageVersion() {
        // Copies the installed versionCode into AppConfig; if the package is not found, it is
        // printed and versionCode keeps its old value.
        final PackageManager pm = BaseApplication.getInstance()
                .getPackageManager();
        try {
            PackageInfo packageInfo;
            packageInfo = pm.getPackageInfo(BaseApplication.getInstance()
                    .getPackageName(), 0);
            AppConfig.versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void loadServerConfig() {
        // optString returns an empty string for a missing key, so absent entries become empty URLs
        // rather than errors; invalid JSON is printed and the whole method is skipped.
        String result = AssetUtils
                .readAsset(this, "appConfig.json");
        try {
            JSONObject jsonObject = new JSONObject(result);
            // API 测试服务器地址
            String jsonTest = jsonObject.optString("server_name_test");
            // API 预发布服务器地址
            String jsonRe = jsonObject.optString("server_name");
            // API 上架地址
            String shelves = jsonObject.optString("server_name_publish");
            // API tester 地址
            String jsonTester = jsonObject.optString("server_name_tester");

            String ucmTest = jsonObject.optString("ucm_test");
            String ucmRe = jsonObject.optString("ucm_pp");
            String ucmPublish = jsonObject.optString("ucm_publish");
            String ucmTester = jsonObject.optString("ucm_tester");

            String userTest = jsonObject.optString("user_test");
            String userRe = jsonObject.optString("user_pp");
            String userPublish = jsonObject.optString("user_publish");
            String userTester = jsonObject.optString("user_tester");

            String betTest = jsonObject.optString("bet_test");
            String betRe = jsonObject.optString("bet_pp");
            String betPublish = jsonObject.optString("bet_publish");

            String raidTest = jsonObject.optString("raid_test");
            String raidRe = jsonObject.optString("raid_pp");
            String raidPublish = jsonObject.optString("raid_publish");

            String uploadTest = jsonObject.optString("upload_test");
            String uploadRe = jsonObject.optString("upload_pp");
            String uploadPublish = jsonObject.optString("upload_publish");
            String uploadTester = jsonObject.optString("upload_tester");


            String luaVideoTest = jsonObject.optString("lua_video_test");
            String luaVideotRe = jsonObject.optString("lua_video_pp");
            String luaVideoPublish = jsonObject.optString("lua_video_publish");
            String luaVideoTester = jsonObject.optString("lua_video_tester");

            String videowokerTest = jsonObject.optString("videowoker_test");
            String videowokerRe = jsonObject.optString("videowoker_pp");
            String videowokerPublish = jsonObject.optString("videowoker_publish");
            String videowokerTester = jsonObject.optString("videowoker_tester");
            String reportUrl = jsonObject.optString("report_url");

            String feedbackTest = jsonObject.optString("feedback_test");
            String feedbackRe = jsonObject.optString("feedback_pp");
            String feedbackPublish = jsonObject.optString("feedback_publish");
            String feedbackTester = jsonObject.optString("feedback_tester");

            // mock调用模式
            String mockMode = jsonObject.optString("mock_mode");
            // mock data项目id
            String mockProjectId = jsonObject.optString("mock_project_id");
            // 替换APP的路径名
            String replaceAppPathName = jsonObject.optString("app_path_name");
            // 替换APP的名字
            String replaceAppName = jsonObject.optString("app_name");
            // 数据自动更新模式
            String dataUpdateMode = jsonObject.optString("data_update", "0");
            // API版本控制
            String serverVersion = jsonObject.optString("server_api_type");
            // 字体渐變模式
            String fontGradient = jsonObject.optString("font_gradient");
            // lua 接口配置
            String luaApi = jsonObject.optString("lua_api");

            // advert路径
            String advertTest = jsonObject.optString("advert_test");
            String advertRe = jsonObject.optString("advert_pp");
            String advertPublish = jsonObject.optString("advert_publish");

            String openSDKTest = jsonObject.optString("open_sdk_test");
            String openSDKRe = jsonObject.optString("open_sdk_pp");
            String openSDKPublish = jsonObject.optString("open_sdk_publish");

            String barrageSDKTest = jsonObject.optString("barrage_test");
            String barrageSDKRe = jsonObject.optString("barrage_pp");
            String barrageSDKPublish = jsonObject.optString("barrage_publish");
            String barrageSDKTester = jsonObject.optString("barrage_tester");

            // The version starts from server_api_type when that is non-empty, and a stored
            // api_type in the API_TYPE preferences then overrides it.
            if (!TextUtils.isEmpty(serverVersion)) {
                AppSettings.setVersion(serverVersion);
            }
            // data_update defaults to "0"; only the exact string "1" turns test mode on.
            if (dataUpdateMode.equals("1")) {
                AppSettings.setTestMode(true);
            } else {
                AppSettings.setTestMode(false);
            }
            SharedPreferences sharedPref = this.getSharedPreferences(
                    "API_TYPE", Context.MODE_PRIVATE);
            // haveNoType is the default for no stored choice, so any saved value, even an empty
            // one, replaces the version.
            String type = sharedPref.getString("api_type", "haveNoType");
            if (!"haveNoType".equals(type)) {
                AppSettings.setVersion(type);
            }
            // 服务器选择
            if ("0".equals(AppSettings.getVersion())) {
                UrlConfig.setServerUrl(jsonTest);
                UrlConfig.setUcmUrl(ucmTest);
                UrlConfig.setUserUrl(userTest);
                UrlConfig.setBetUrl(betTest);
                UrlConfig.setRaidUrl(raidTest);
                UrlConfig.setUploadUrl(uploadTest);
                UrlConfig.setLuaVideoUrl(luaVideoTest);
                UrlConfig.setVideoWorkerUrl(videowokerTest);
                UrlConfig.setFeedbackUrl(feedbackTest);
                UrlConfig.setAdvertUrl(advertTest);
                UrlConfig.setOpenSdkUrl(openSDKTest);
                UrlConfig.setBarrageUrl(barrageSDKTest);
            } else if ("1".equals(AppSettings.getVersion())) {
                UrlConfig.setServerUrl(jsonRe);
                UrlConfig.setUcmUrl(ucmRe);
                UrlConfig.setUserUrl(userRe);
                UrlConfig.setBetUrl(betRe);
                UrlConfig.setRaidUrl(raidRe);
                UrlConfig.setUploadUrl(uploadRe);
                UrlConfig.setLuaVideoUrl(luaVideotRe);
                UrlConfig.setVideoWorkerUrl(videowokerRe);
                UrlConfig.setFeedbackUrl(feedbackRe);
                UrlConfig.setOpenSdkUrl(openSDKRe);
                UrlConfig.setAdvertUrl(advertRe);
                UrlConfig.setBarrageUrl(barrageSDKRe);
            } else if ("2".equals(AppSettings.getVersion())) {
                UrlConfig.setServerUrl(shelves);
                UrlConfig.setUcmUrl(ucmPublish);
                UrlConfig.setUserUrl(userPublish);
                UrlConfig.setBetUrl(betPublish);
                UrlConfig.setRaidUrl(raidPublish);
                UrlConfig.setOpenSdkUrl(openSDKPublish);
                UrlConfig.setUploadUrl(uploadPublish);
                UrlConfig.setLuaVideoUrl(luaVideoPublish);
                UrlConfig.setVideoWorkerUrl(videowokerPublish);
                UrlConfig.setFeedbackUrl(feedbackPublish);
                UrlConfig.setAdvertUrl(advertPublish);
                UrlConfig.setBarrageUrl(barrageSDKPublish);
            } else if ("3".equals(AppSettings.getVersion())) {
                // The tester set is mixed: bet, raid and advert use the test URLs and open SDK the
                // publish URL, since no tester keys exist for them.
                UrlConfig.setServerUrl(jsonTester);
                UrlConfig.setUcmUrl(ucmTester);
                UrlConfig.setUserUrl(userTester);
                UrlConfig.setBetUrl(betTest);
                UrlConfig.setRaidUrl(raidTest);
                UrlConfig.setOpenSdkUrl(openSDKPublish);
                UrlConfig.setUploadUrl(uploadTester);
                UrlConfig.setLuaVideoUrl(luaVideoTester);
                UrlConfig.setVideoWorkerUrl(videowokerTester);
                UrlConfig.setFeedbackUrl(feedbackTester);
                UrlConfig.setAdvertUrl(advertTest);
                UrlConfig.setBarrageUrl(barrageSDKTester);
            }

            // lua_api and report_url replace UrlConfig values only when non-empty, while the five
            // settings below are stored even when empty.
            if (!TextUtils.isEmpty(luaApi)) {
                UrlConfig.setLuaApi(luaApi);
            }
            if (!TextUtils.isEmpty(reportUrl)) {
                UrlConfig.setReportUrl(reportUrl);
            }
            UrlConfig.setMockProjectId(mockProjectId);
            UrlConfig.setAppPathName(replaceAppPathName);
            UrlConfig.setAppName(replaceAppName);
            UrlConfig.setFontGradient(fontGradient);
            UrlConfig.setMockMode(mockMode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //取聊天表情图标
    public synchronized Map<String, Bitmap> getChatWidgetIcons() {
        if (chatWidgetIcons == null || chatWidgetIcons.size() <= 0) {
            loadChatWidgetIcons();
        }
        return chatWidgetIcons.get("-1");// 默认分组
    }

    /**
     * 加载聊天表情资源
     */
    private void loadChatWidgetIcons() {
        // Keys of iconsMap are opened as asset paths, and its values become the keys of the cached
        // bitmaps.
        Map<String, String> iconsMap = com.evvenix.support.lib.chatwidget.EmojiLoader.getInstance().loadEmojis(this);
        chatWidgetIcons.put("-1", decodeAssetBitmaps(iconsMap));
    }


    /**
     * 从 assets 解码表情图标并缩放
     */
    private LinkedHashMap<String, Bitmap> decodeAssetBitmaps(Map<String, String> iconsMap) {
        // Decodes each asset and scales it to a square whose side is 28 dp converted by
        // DensityUtils.dp2px. Assets that fail to open or decode are skipped. The map keeps
        // iconsMap's key order.
        List<String> list = new ArrayList<String>();
        list.addAll(iconsMap.keySet());

        LinkedHashMap<String, Bitmap> map = new LinkedHashMap<String, Bitmap>();

        for (String key : list) {
            AssetManager mgr = BaseApplication.getInstance().getAssets();
            InputStream assetStream = null;
            try {
                assetStream = mgr.open(key);

                Bitmap bitmap = BitmapFactory.decodeStream(assetStream);
                if (bitmap != null) {
                    int width = 28;
                    int factor = width;
                    Bitmap scaledBmp = Bitmap.createScaledBitmap(bitmap,
                            DensityUtils.dp2px(this, factor),
                            DensityUtils.dp2px(this, factor), true);
                    // createScaledBitmap can return the same bitmap when the size already matches;
                    // only a separate copy lets the original be recycled.
                    if (bitmap != scaledBmp) {
                        bitmap.recycle();
                        bitmap = scaledBmp;
                    }
                    map.put(iconsMap.get(key), bitmap);
                }
            } catch (IOException e) {
            } finally {
                if (assetStream != null) {
                    try {
                        assetStream.close();
                    } catch (Exception e) {

                    }
                }
            }
        }

        return map;
    }


    /**
     * 创建所有使用到的目录
     */
    protected void createDataDirectories() {
        // Creates each AppConfig directory that is missing, with parents. A failed mkdirs is
        // ignored, and a null path makes new File throw, which the catch absorbs, skipping the
        // directories after it.
        try {
            File root = new File(AppConfig.rootDir);
            if (root != null && !root.exists()) {
                root.mkdirs();
            }
            File cache = new File(AppConfig.cacheDir);
            if (cache != null && !cache.exists()) {
                cache.mkdirs();
            }
            File image = new File(AppConfig.imageDir);
            if (image != null && !image.exists()) {
                image.mkdirs();
            }
            File version = new File(AppConfig.versionDir);
            if (version != null && !version.exists()) {
                version.mkdirs();
            }
            File talent = new File(AppConfig.talentDir);
            if (talent != null && !talent.exists()) {
                talent.mkdirs();
            }
            File audio = new File(AppConfig.audioDir);
            if (audio != null && !audio.exists()) {
                audio.mkdirs();
            }
            File temp = new File(AppConfig.downloadDir);
            if (temp != null && !temp.exists()) {
                temp.mkdirs();
            }

            File userAgent = new File(AppConfig.privateDataDir);
            if (userAgent != null && !userAgent.exists()) {
                userAgent.mkdirs();
            }
            File plugs = new File(AppConfig.plugsDir);
            if (plugs != null && !plugs.exists()) {
                plugs.mkdirs();
            }
            File plugBak = new File(AppConfig.plugBakDir);
            if (plugBak != null && !plugBak.exists()) {
                plugBak.mkdirs();
            }
        } catch (Exception e) {
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached and before onCreate, so classes in
        // secondary dex files load by then.
        MultiDex.install(this);
    }

    public String getProcessName(Context cxt) {
        // Finds this process's name by matching its pid in the running-process list; it returns an
        // empty string when no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }

}
