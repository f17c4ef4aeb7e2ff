package com.evvenix.support.component.util;

import android.content.Context;

import com.evvenix.component.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text file from the app's assets.
 */
public class AssetUtils {

    private AssetUtils() {
    }

    /**
     * Returns the whole asset as UTF-8 text, or null when it cannot be opened or read.
     */
    public static String readAsset(Context context, String fileName) {
        try {
            return readText(context.getAssets().open(fileName));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Reads in to its end as UTF-8 text, and closes it. */
    static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
