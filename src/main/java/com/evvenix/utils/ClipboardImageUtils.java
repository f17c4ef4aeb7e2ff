/*
 * Turns shareable content into clipboard text. resolveContentText uses the content's URL first. If
 * there is no URL, it saves the content's bitmap as a PNG file in the external cache and returns
 * that file's path. copyToClipboard replaces each HTML img tag with its alt text in brackets and
 * then writes plain text through the clipboard API that matches the SDK level. Failures show up as
 * a null path or a false result, not as exceptions.
 */
package com.evvenix.utils;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.model.ShareContent;
import com.evvenix.support.component.util.LogUtils;
import com.evvenix.ui.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 剪贴板图片处理工具
 */

public class ClipboardImageUtils {
    /**
     * Always writes to a file named "tmp" in the external cache directory, so each call overwrites
     * the previous image. It recycles the passed bitmap, so callers must not use it afterwards.
     */
    public static String saveBitmapToCache(Bitmap bmp) {
        // 首先保存图片
        File appDir = null;
        String targetImgPath = null;
        // Any exception from here on, including I/O errors, is logged and turns into a null
        // return.
        try {
            String storageState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                if (BaseApplication.appContext != null && BaseApplication.appContext.getExternalCacheDir() != null) {
                    String fileDir = BaseApplication.appContext.getExternalCacheDir().getPath();
                    // Adds a trailing separator so the joined path stays well formed.
                    if (!fileDir.endsWith("/")) {
                        fileDir += "/";
                    }
                    appDir = new File(fileDir, "tmp");
                } else {
                    LogUtils.log("Cannot found context or cache dir!");
                    return targetImgPath;
                }
            } else {
                Log.e("TAG", "没有找到SD卡");
                return targetImgPath;
            }
            // If the file is missing, its parent directories are created; if it exists, it is
            // deleted and then recreated empty.
            if (!appDir.exists()) {
                appDir.getParentFile().mkdirs();
            } else {
                appDir.delete();
            }
            appDir.createNewFile();
            FileOutputStream fos = new FileOutputStream(appDir);
            // First pass: stores the full-size bitmap losslessly, so the file can be re-read with
            // a sample size.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            // With inJustDecodeBounds set, this decode reads only the width and height into opts
            // and allocates no pixels.
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(appDir.getAbsolutePath(), opts);
            // For example, 2000x1500 gives round(2000/1000)=2, so the decode halves each side. A
            // 400x300 image gives 0, which BitmapFactory treats as 1.
            opts.inSampleSize = computeSampleSize(opts, 1000);
            opts.inJustDecodeBounds = false;
            Bitmap temp = BitmapFactory.decodeFile(appDir.getAbsolutePath(), opts);
            // Second pass replaces the full-size file with the downsampled image at the same path.
            if (!appDir.exists()) {
                appDir.getParentFile().mkdirs();
            } else {
                appDir.delete();
            }
            appDir.createNewFile();
            FileOutputStream fos2 = new FileOutputStream(appDir);
            temp.compress(Bitmap.CompressFormat.PNG, 100, fos2);
            fos2.flush();
            fos2.close();

            if (temp != null && !temp.isRecycled()) {
                temp.recycle();
            }
            // The path is set only after both writes succeed, so any earlier failure leaves it
            // null.
            targetImgPath = appDir.getAbsolutePath();
        } catch (Exception e) {
            Log.e("TAG", "CommonUtils:imageToLocal()", e);
        }
        return targetImgPath;
    }

    // 按较长边计算缩放比例
    private static int computeSampleSize(BitmapFactory.Options opts, int minSideLength) {
        int w = opts.outWidth;
        int h = opts.outHeight;
        // Divides the longer side by the target length and rounds to the nearest integer.
        return w >= h ? Math.round((float) w / minSideLength) : Math.round((float) h / minSideLength);
    }

    /**
     * Prefers a non-empty URL and falls back to the saved image path. Returns null when neither
     * exists or when saving fails.
     */
    public static String resolveContentText(ShareContent content) {
        if (!TextUtils.isEmpty(content.getUrl())) {
            return content.getUrl();
        } else {
            if (content.getImage() != null) {
                return saveBitmapToCache(content.getImage());
            } else {
                return null;
            }
        }
    }

    /**
     * 复制文字到剪贴板
     *
     * @param str     内容
     */
    public static boolean copyToClipboard(Context context, String str) {
        boolean result;
        try {
            // The tag replacement runs inside the try, so a null string ends as a false result
            // rather than a thrown exception.
            str = replaceImageTags(str);
            // API 11 and later use ClipData; older versions use the legacy text clipboard manager.
            if (Build.VERSION.SDK_INT >= 11) {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                        .getSystemService(context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", str);
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) context
                        .getSystemService(context.CLIPBOARD_SERVICE);
                cmb.setText(str);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;

    }

    /**
     * 将图片标签替换为[alt]文字
     */
    public static String replaceImageTags(String txt) {
        String result = txt;
        // Matches only img tags with a quoted src value; tags without src are left as they are.
        String regex = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(txt);
        while (m.find()) {
            String alt;
            int altStart = m.group().indexOf("alt=\"");
            // With no alt attribute, tmp becomes a lone quote, so alt ends up empty and the tag
            // becomes "[]". Example: <img src="a.png" alt="cat"> becomes "[cat]".
            String tmp = altStart < 0 ? "\"" : m.group().substring(altStart + 5);
            alt = tmp.indexOf("\"") < 0 ? "" : tmp.substring(0, tmp.indexOf("\""));
            // Replaces every identical copy of this tag in the result, not just the one matched
            // here.
            result = result.replace(m.group(), "[" + alt + "]");
        }
        return result;
    }
}
