/*
 * Stand-in for Tencent's CKey video-parse library (com.tencent.httpproxy), which can't be had here. Only
 * LuaParserManage calls it, when the remote config f_video_parse_qq5 is "1".
 */
package com.tencent.httpproxy;

import android.content.Context;
import android.util.Log;

/** Parses no video: logs the call and returns an empty result. */
public class CKeyFacade {

    public static String parseVideoByEncry5(Context context, String url) {
        Log.i("CKeyFacade", "parseVideoByEncry5 " + url);
        return "";
    }
}
