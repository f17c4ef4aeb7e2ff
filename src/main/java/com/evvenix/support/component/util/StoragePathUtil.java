package com.evvenix.support.component.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.evvenix.AppConfig;

import java.io.File;
import java.util.ArrayList;

/**
 * Storage roots the app can save to (the primary external storage and any mounted secondary
 * volume), the app's folders under them, and their free and total space.
 */
public class StoragePathUtil {

    /** Marks where a volume's root ends in the app-specific folder path of that volume. */
    private static final String APP_DIR_MARKER = "/Android/data/";

    private StoragePathUtil() {
    }

    /**
     * The app's data folder, with a trailing "/": appPathName under the app's own external files
     * folder, or under its internal files folder when no external storage is mounted.
     */
    public static String getRootPath(Context context, String appPathName) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return base.getPath() + "/" + appPathName + "/";
    }

    /**
     * The mounted storage roots, the primary external storage first; e.g. "/storage/emulated/0"
     * and "/storage/1234-5678".
     */
    public static ArrayList<String> getStoragePaths(Context context) {
        ArrayList<String> paths = new ArrayList<String>();
        File[] appDirs = ContextCompat.getExternalFilesDirs(context, null);
        for (File appDir : appDirs) {
            if (appDir == null || !Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(appDir))) {
                continue;
            }
            String path = appDir.getAbsolutePath();
            int end = path.indexOf(APP_DIR_MARKER);
            String root = end > 0 ? path.substring(0, end) : path;
            if (!paths.contains(root)) {
                paths.add(root);
            }
        }
        return paths;
    }

    public static ArrayList<String> getStorageRootPaths(Context context) {
        return getStoragePaths(context);
    }

    /**
     * The primary external storage when it is mounted, else the app's internal files folder.
     */
    public static String getDefaultStoragePath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getDefaultStorageRoot(Context context) {
        return getDefaultStoragePath(context);
    }

    /**
     * The video download folder below a storage root, "/" + AppConfig.externalRoot + "/Video/";
     * root + this equals AppConfig.videoDir, which is rootDir + "Video/".
     */
    public static String getSubDirectory(Context context) {
        return "/" + AppConfig.externalRoot + "/Video/";
    }

    public static String getVideoDownloadDir(Context context) {
        return getSubDirectory(context);
    }

    /**
     * True when dir exists as a folder, or can be created, and can be written.
     */
    public static boolean isPathReady(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        return (file.isDirectory() || file.mkdirs()) && file.canWrite();
    }

    /** Bytes free to the app on the volume holding path; 0 when path cannot be measured. */
    public static long getAvailableBytes(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getAvailableSpace(String path) {
        return getAvailableBytes(path);
    }

    /** Size of the volume holding path in bytes; 0 when path cannot be measured. */
    private static long getTotalBytes(String path) {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Free space on the volume holding path, formatted for display, e.g. "12.34 GB". */
    public static String getAvailableSpace(Context context, String path) {
        return Formatter.formatFileSize(context, getAvailableBytes(path));
    }

    public static String getAvailableSize(Context context, String path) {
        return getAvailableSpace(context, path);
    }

    /** Size of the volume holding path, formatted for display. */
    public static String getTotalSpace(Context context, String path) {
        return Formatter.formatFileSize(context, getTotalBytes(path));
    }

    public static String getTotalSize(Context context, String path) {
        return getTotalSpace(context, path);
    }
}
