package com.evvenix.support.component.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.AppConfig;
import com.evvenix.bean.MultiVideoBean;
import com.evvenix.component.utils.IoUtils;
import com.evvenix.support.component.m3u8.parse.ConcatEntry;
import com.evvenix.support.component.m3u8.parse.ConcatPlaylist;
import com.evvenix.support.lib.emoji.EmojiCategory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * File helpers of the support layer: the per-video play/parse log, ffconcat files for videos
 * served in several parts, cache size and clearing, emoji list assets and cached data files.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";
    private static final String LOG_DIR = "log/";
    private static final String EMOJI_LIST_FILE = "/emoji";

    private FileUtils() {
    }

    /**
     * Appends a time-stamped line to the video's log file, AppConfig.rootDir + "log/" + videoId
     * + ".txt", and writes it to logcat; the file is skipped until rootDir is set.
     */
    public static synchronized void writeLog(String msg, String videoId) {
        Log.d(TAG, videoId + " " + msg);
        if (AppConfig.rootDir == null) {
            return;
        }
        File file = new File(AppConfig.rootDir + LOG_DIR + videoId + ".txt");
        file.getParentFile().mkdirs();
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }

    /** writeLog for the player's address-resolving steps. */
    public static void logHookA(String msg, String videoId) {
        writeLog(msg, videoId);
    }

    /** writeLog for the parser's and video worker's steps. */
    public static void logHookB(String msg, String videoId) {
        writeLog(msg, videoId);
    }

    /**
     * Writes the parts of a multi-part video as an ffconcat script, one "file" and "duration"
     * entry per part, to AppConfig.cacheDir + videoId + "/" + quality + "/" + name. Returns the
     * script's path, or "" when there are no parts or the file cannot be written.
     */
    public static String writeConcatFile(List<MultiVideoBean> parts, String quality, String videoId, String name) {
        if (parts == null || parts.isEmpty()) {
            return "";
        }
        ConcatPlaylist playlist = new ConcatPlaylist();
        for (MultiVideoBean part : parts) {
            ConcatEntry entry = new ConcatEntry();
            entry.file = part.getUrl();
            entry.duration = TextUtils.isEmpty(part.getSeconds()) ? "0" : part.getSeconds();
            playlist.entries.add(entry);
        }
        File file = new File(AppConfig.cacheDir + videoId + "/" + quality + "/" + name);
        file.getParentFile().mkdirs();
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(playlist.toString());
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            IoUtils.closeQuietly(writer);
        }
        return file.getAbsolutePath();
    }

    /** A cache file name for a URL: the MD5 of the URL in hex. */
    public static String buildNameFromPath(String url) {
        return HashUtils.md5String(url);
    }

    /** "0" for an empty size, otherwise the size in G, M or B as AndroidDeviceUtils formats it. */
    public static String formatFileSize(long size) {
        if (size < 1) {
            return "0";
        }
        return AndroidDeviceUtils.formatFileSize(size);
    }

    /** Bytes in all files below dir; 0 when dir is missing. */
    public static long getDirectorySize(String dir) {
        if (dir == null) {
            return 0;
        }
        return sizeOf(new File(dir));
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** Length of the file at path; 0 when it does not exist. */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /**
     * Deletes the files in the image, cache and JSON folders, the ones the settings screen counts
     * as cache; the folders themselves stay.
     */
    public static void clearCache(Context context) {
        String[] dirs = {AppConfig.imageDir, AppConfig.cacheDir, AppConfig.jsonDir};
        for (String dir : dirs) {
            if (dir != null) {
                com.evvenix.component.utils.FileUtils.delete(new File(dir), true);
            }
        }
    }

    /**
     * The lines of each category's list asset, AppConfig.ASSETS_DIR + dirname + "/emoji", one
     * list per category in the same order; a line reads "<file>.<ext>,<key>".
     */
    public static List<List<String>> loadEmojiLists(Context context, List<EmojiCategory> categories) {
        List<List<String>> lists = new ArrayList<List<String>>();
        for (EmojiCategory category : categories) {
            lists.add(ListUtils.readLines(context, AppConfig.ASSETS_DIR + category.getDirname() + EMOJI_LIST_FILE));
        }
        return lists;
    }

    /**
     * Reads a list asset of "<file>,<name>" lines into a map, in file order, from the asset path
     * of each file (the list's folder + file) to its name.
     */
    public static Map<String, String> loadCsvMap(Context context, String path) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        String folder = path.substring(0, path.lastIndexOf('/') + 1);
        for (String line : ListUtils.readLines(context, path)) {
            String[] parts = line.split(",");
            if (parts.length > 1) {
                map.put(folder + parts[0], parts[1]);
            }
        }
        return map;
    }

    public static String readAssetText(Context context, String path) {
        return AssetUtils.readAsset(context, path);
    }

    /**
     * A data file by its relative path: the copy in the app's data folder (AppConfig.privateDataDir)
     * when there is one, else the one packed in the assets; null when neither can be read.
     */
    public static String readCachedText(Context context, String relPath) {
        File file = new File(AppConfig.privateDataDir, relPath);
        if (!file.isFile()) {
            return AssetUtils.readAsset(context, relPath);
        }
        try {
            return AssetUtils.readText(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
