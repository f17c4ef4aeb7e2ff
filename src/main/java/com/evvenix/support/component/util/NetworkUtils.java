package com.evvenix.support.component.util;

import android.content.Context;

import com.evvenix.component.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state queries and a plain HTTP file download.
 */
public class NetworkUtils {

    /** Codes returned by getNetworkType. */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_2G = 1;
    public static final int NETWORK_3G = 2;
    public static final int NETWORK_4G = 3;
    public static final int NETWORK_WIFI = 4;

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private NetworkUtils() {
    }

    /** True when the active network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        return com.evvenix.component.utils.DeviceUtils.isNetworkConnected(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** True when the active, connected network is Wi-Fi. */
    public static boolean isWifi(Context context) {
        return getNetworkType(context) == NETWORK_WIFI;
    }

    /** "WIFI", "2G", "3G", "4G", the mobile subtype name, or "" when not connected. */
    public static String getNetworkTypeName(Context context) {
        return AndroidDeviceUtils.getNetworkType(context);
    }

    /**
     * The active network as one of the NETWORK_* codes; a mobile network of unknown generation
     * counts as NETWORK_NONE.
     */
    public static int getNetworkType(Context context) {
        String name = getNetworkTypeName(context);
        if ("WIFI".equals(name)) {
            return NETWORK_WIFI;
        } else if ("4G".equals(name)) {
            return NETWORK_4G;
        } else if ("3G".equals(name)) {
            return NETWORK_3G;
        } else if ("2G".equals(name)) {
            return NETWORK_2G;
        }
        return NETWORK_NONE;
    }

    /**
     * Downloads url into file on the calling thread, reporting onValueChanged(total, downloaded)
     * as bytes arrive (total is -1 when the server sends no length). Returns true when the whole
     * body was written; on failure the partial file is deleted and false is returned.
     */
    public static boolean downloadFile(String url, File file, ValueChangeListener listener) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        boolean success = false;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            int total = connection.getContentLength();
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int downloaded = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                downloaded += len;
                if (listener != null) {
                    listener.onValueChanged(total, downloaded);
                }
            }
            out.flush();
            success = total < 0 || downloaded == total;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
            if (!success && out != null) {
                file.delete();
            }
        }
        return success;
    }
}
