/*
 * Static setters that copy values from outside into the static fields of ApiMethods and AppConfig,
 * which the rest of the app reads. Most of them skip empty input, so an earlier value stays in
 * place. initStoragePaths works out every storage path from one root. It needs AppContext and
 * BaseApplication.appContext to be ready first.
 */
package com.evvenix.base;

import android.text.TextUtils;
import android.util.Log;

import com.evvenix.AppConfig;
import com.evvenix.support.component.util.StoragePathUtil;
import com.evvenix.ui.BaseApplication;

public class GlobalConfigUpdater {
    /**
     * Uses equals on the argument, so this setter and the next three need a non-null string: null
     * throws NullPointerException, while an empty string is ignored.
     */
    public static void setPostApiUrl(String url) {
        if (!url.equals("")) {
            ApiMethods.POST_API_URL = url;
        }
    }

    public static void setAppSecret(String secret) {
        if (!secret.equals("")) {
            ApiMethods.CONFIG_E = secret;
        }
    }

    public static void setUserAgent(String agent) {
        if (!agent.equals("")) {
            ApiMethods.CONFIG_J = agent;
        }
    }

    public static void setGetApiUrl(String url) {
        if (!url.equals("")) {
            ApiMethods.GET_API_URL = url;
        }
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so from here on such input is
     * skipped without an exception.
     */
    public static void setServerUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            ApiMethods.CONFIG_M = url;
        }
    }

    public static void setChannelName(String name) {
        if (!TextUtils.isEmpty(name)) {
            ApiMethods.CONFIG_P = name;
        }
    }

    public static void setVersionName(String name) {
        if (!TextUtils.isEmpty(name)) {
            ApiMethods.CONFIG_Q = name;
        }
    }

    public static void setVideoApiUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            ApiMethods.VIDEO_API_URL = url;
        }
    }

    public static void setSource(String source) {
        if (!TextUtils.isEmpty(source)) {
            ApiMethods.CONFIG_G = source;
        }
    }

    /**
     * setToken and setAuthToken both write CONFIG_W, so whichever runs last decides the value.
     */
    public static void setToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            ApiMethods.CONFIG_W = token;
        }
    }

    public static void setSession(String session) {
        if (!TextUtils.isEmpty(session)) {
            ApiMethods.CONFIG_S = session;
        }
    }

    public static void setUid(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            ApiMethods.CONFIG_U = uid;
        }
    }

    /**
     * Only null is rejected, so an empty id still builds a URL. The id sits between the fixed mock
     * base and the /service/rest suffix.
     */
    public static void setMockServerUrl(String rapId) {
        if (rapId != null) {
            ApiMethods.MOCK_API_URL = "http://rap.example:8080/mockjs/" + rapId + "/service/rest";
        }
    }

    /**
     * Can only switch mock mode on; any value other than exactly "true" leaves the current
     * setting, so this never turns it off.
     */
    public static void setMockMode(String mode) {
        if ("true".equals(mode)) {
            AppConfig.mockMode = true;
        }
    }

    public static void setAuthToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            ApiMethods.CONFIG_W = token;
        }
    }

    public static void setLocale(String locale) {
        if (!TextUtils.isEmpty(locale)) {
            ApiMethods.CONFIG_L = locale;
        }
    }

    public static void setTheme(String theme) {
        if (!TextUtils.isEmpty(theme)) {
            ApiMethods.CONFIG_V = theme;
        }
    }

    /**
     * No guard here, so null or empty replaces the current name.
     */
    public static void setAppName(String name) {
        AppConfig.appName = name;
    }

    public static void initStoragePaths(String storagePath) {
        AppConfig.externalRoot = storagePath;
        // Every later path is rootDir plus a suffix with no separator added, so rootDir must end
        // in a slash. For a root of R/, imageDir becomes R/image/ and versionDir R/image/version/.
        AppConfig.rootDir = StoragePathUtil.getRootPath(AppContext.getInstance().getContext(), storagePath);
        AppConfig.imageDir = AppConfig.rootDir + "image/";
        AppConfig.versionDir = AppConfig.imageDir + "version/";
        AppConfig.jsonDir = AppConfig.rootDir + "json/";
        AppConfig.cacheDir = AppConfig.rootDir + "cache/";
        // Built from the parent of the internal files directory. If getFilesDir is
        // /data/data/pkg/files, the result is /data/data/pkg/databases/.
        AppConfig.databaseDir = BaseApplication.appContext.getFilesDir().getParent() + "/databases/";
        Log.i("GlobalDefine", "GlobalDefine.DB_DIR:" + AppConfig.databaseDir);
        AppConfig.privateDataDir = BaseApplication.appContext.getFilesDir().getParent() + "/data/";
        Log.i("GlobalDefine", "GlobalDefine.DATA_DIR_ROM:" + AppConfig.privateDataDir);
        AppConfig.tempDir = AppConfig.rootDir + ".temp/";
        AppConfig.photoTempFile = AppConfig.cacheDir + "photo.tmp";
        AppConfig.cachePath = AppConfig.rootDir + "cache/";
        AppConfig.indexDir = AppConfig.rootDir + "index/";
        AppConfig.plugsDir = AppConfig.rootDir + "plugs/";
        AppConfig.plugBakDir = AppConfig.rootDir + "plug_bak/";
        AppConfig.videoDir = AppConfig.rootDir + "Video/";
        AppConfig.audioDir = AppConfig.rootDir + "audio/";
        AppConfig.talentDir = AppConfig.rootDir + "talent/";
        AppConfig.downloadDir = AppConfig.rootDir + "download/";
        // Integer division of the density in dpi: a 480 dpi screen gives 80 and a 320 dpi screen
        // gives 53.
        AppConfig.screenWidth = BaseApplication.appContext.getResources().getDisplayMetrics().densityDpi / 6;
        // Runs after the earlier cachePath assignment, so this value is the one kept.
        AppConfig.cachePath = AppConfig.rootDir + "/cache/";
    }

    /**
     * Stored without checks; null and empty are kept as given.
     */
    public static void setFontGradient(String value) {
        AppConfig.fontGradient = value;
    }
}
