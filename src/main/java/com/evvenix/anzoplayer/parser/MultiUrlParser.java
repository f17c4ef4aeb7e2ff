package com.evvenix.anzoplayer.parser;

import com.evvenix.anzoplayer.VideoQuality;
import com.evvenix.anzoplayer.exception.ParseException;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.bean.MultiVideoBean;
import com.evvenix.support.component.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Turns the Lua getVideoUrlByQuality result of the multi mode, {"code":"0","quality":"hd","urls":[{"url",
 * "seconds","bytes"}…]}, into a VideoLuaParserModel: the parts of that quality, and as its url the ffconcat
 * file written for the video's parts (index.concat).
 */
public class MultiUrlParser {

    private final String vid;

    public MultiUrlParser(String vid) {
        this.vid = vid;
    }

    public Object parse(String result) throws ParseException {
        try {
            JSONObject json = new JSONObject(result);
            if (!"0".equals(json.optString("code"))) {
                throw new ParseException("lua parse failed: " + result);
            }
            JSONArray urls = json.optJSONArray("urls");
            if (urls == null || urls.length() == 0) {
                throw new ParseException("no urls: " + result);
            }
            ArrayList<MultiVideoBean> parts = new ArrayList<MultiVideoBean>();
            for (int i = 0; i < urls.length(); i++) {
                JSONObject item = urls.getJSONObject(i);
                MultiVideoBean part = new MultiVideoBean();
                part.setUrl(item.optString("url"));
                part.setSeconds(item.optString("seconds"));
                part.setBytes(item.optString("bytes"));
                parts.add(part);
            }
            String quality = json.optString("quality");
            String concatPath = FileUtils.writeConcatFile(parts, quality, vid, "index.concat");
            VideoLuaParserModel model = new VideoLuaParserModel();
            if (VideoQuality.SD.equals(quality)) {
                model.setMulti_mp4_sd(parts);
                model.setSd_url(concatPath);
            } else if (VideoQuality.HD.equals(quality)) {
                model.setMulti_mp4_hd(parts);
                model.setHd_url(concatPath);
            } else if (VideoQuality.SHD.equals(quality)) {
                model.setMulti_mp4_shd(parts);
                model.setShd_url(concatPath);
            } else {
                throw new ParseException("unknown quality: " + result);
            }
            return model;
        } catch (JSONException e) {
            throw new ParseException(e.getMessage());
        }
    }
}
