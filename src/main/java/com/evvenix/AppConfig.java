package com.evvenix;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.evvenix.ui.ImageFadeInListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The app's static configuration: the data folders under the app's own storage (filled by
 * GlobalConfigUpdater.initStoragePaths from app_path_name of assets/appConfig.json), the app name
 * the server knows it by, the version code sent with every request, asset paths, and the Universal
 * Image Loader display options.
 */
public class AppConfig {

    /** The app's name as the server knows it: the "game" parameter of every request. */
    public static String appName;
    /** "show" turns the gradient title text on. */
    public static String fontGradient;
    /** The mock server mode of assets/appConfig.json is on. */
    public static boolean mockMode;
    /** The package's version code, sent as platformVersion. */
    public static int versionCode;
    public static int screenWidth;

    /** User id and token sent when the logged-in state cannot be read. */
    public static String fallbackUserId = "0";
    public static String fallbackUserToken = "";

    public static String externalRoot;
    public static String rootDir;
    public static String imageDir;
    public static String versionDir;
    public static String jsonDir;
    public static String cacheDir;
    /** The app's databases folder. */
    public static String databaseDir;
    /** The app's private data folder. */
    public static String privateDataDir;
    public static String tempDir;
    public static String photoTempFile;
    public static String cachePath;
    public static String indexDir;
    public static String plugsDir;
    public static String plugBakDir;
    public static String videoDir;
    public static String audioDir;
    public static String talentDir;
    public static String downloadDir;
    /** The chosen video download folder. */
    public static String videoDownloadDir;
    /** Where shared screenshots are written. */
    public static String SHARE_PIC_PATH;

    public static final String KEY_DOWNLOAD_PATH = "key_download_path";
    /** Emoji assets: ASSETS_DIR + group + "/emoji" lists, ASSETS_DIR + pack + facesJsonPath. */
    public static final String ASSETS_DIR = "emoji/";
    public static final String facesJsonPath = "/faces.json";
    public static final String spEmojiDir = ASSETS_DIR + "sp/emoji";

    /** Words put before the version code at the end of the web view's user agent. */
    public static final String APP_INFO_LABEL = "bus";
    public static final String APP_INFO_DETAIL = "Android";

    public static final DisplayImageOptions DEFAULT_OPTIONS = cached().build();
    public static final DisplayImageOptions DEFAULT_IMAGE_OPTIONS = DEFAULT_OPTIONS;
    public static final DisplayImageOptions PLAIN_OPTIONS = cached().build();
    public static final DisplayImageOptions AVATAR_OPTIONS = placeholder(0xFFCCCCCC).build();
    public static final DisplayImageOptions LOADING_OPTIONS = placeholder(0xFFEEEEEE).build();
    public static final DisplayImageOptions PLACE_ZW_OPTIONS = placeholder(0xFFE0E0E0).build();

    private static DisplayImageOptions.Builder cached() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    private static DisplayImageOptions.Builder placeholder(int color) {
        return cached().showImageOnLoading(new ColorDrawable(color)).showImageForEmptyUri(new ColorDrawable(color))
                .showImageOnFail(new ColorDrawable(color));
    }

    /**
     * A listener that fades each image in the first time it shows and marks the view with the
     * R.id.tag_image_loaded tag: false while loading or after a failure, true once loaded.
     */
    public static ImageLoadingListener createSimpleListener() {
        return new ImageFadeInListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                view.setTag(R.id.tag_image_loaded, false);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                view.setTag(R.id.tag_image_loaded, false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                view.setTag(R.id.tag_image_loaded, loadedImage != null);
            }
        };
    }
}
