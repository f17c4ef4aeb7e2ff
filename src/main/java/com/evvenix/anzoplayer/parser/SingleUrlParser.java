package com.evvenix.anzoplayer.parser;

import android.text.TextUtils;

import com.evvenix.anzoplayer.VideoQuality;
import com.evvenix.anzoplayer.exception.ParseException;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the Lua getVideoUrlByQuality result of the single mode, {"code":"0","quality":"hd","url":"…"},
 * into a VideoLuaParserModel whose url of that quality is set.
 */
public class SingleUrlParser {

    public Object parse(String result) throws ParseException {
        try {
            JSONObject json = new JSONObject(result);
            if (!"0".equals(json.optString("code"))) {
                throw new ParseException("lua parse failed: " + result);
            }
            String url = json.optString("url");
            if (TextUtils.isEmpty(url)) {
                throw new ParseException("no url: " + result);
            }
            VideoLuaParserModel model = new VideoLuaParserModel();
            String quality = json.optString("quality");
            if (VideoQuality.SD.equals(quality)) {
                model.setSd_url(url);
            } else if (VideoQuality.HD.equals(quality)) {
                model.setHd_url(url);
            } else if (VideoQuality.SHD.equals(quality)) {
                model.setShd_url(url);
            } else {
                throw new ParseException("unknown quality: " + result);
            }
            return model;
        } catch (JSONException e) {
            throw new ParseException(e.getMessage());
        }
    }
}
