/*
 * Shared player settings: working directories under the external storage root, the local proxy
 * port with its localhost base URL, and three public mutable strings that start empty.
 */
package com.evvenix.anzoplayer;

import android.os.Environment;

public class PlayerConfig {
    public static final String BASE_DIR = Environment.getExternalStorageDirectory().getPath() + "/AnZoLOL/";
    public static final String VCACHE_DIR = BASE_DIR + "vcache/";
    public static final String M3U8_DIR = BASE_DIR + "m3u8/";
    public static final int PORT = 18889;

    public static final String PROXY_BASE_URL = "http://localhost:" + PORT + "/";

    public static String cacheUrl = "";
    public static String cachePath = "";
    public static String localPath = "";
}
