/*
 * Turns a source URL into a quality list and a playable URL model by asking LuaParserManage for
 * text and parsing it, and keeps good results in two in-memory maps. getVideoQuality2 fetches
 * quality JSON in single or multi mode and parses it with fastjson. getVideoUrlModel fetches the
 * URL text for one quality and hands it to SingleUrlParser or MultiUrlParser. Both lookups and
 * clearCache are synchronized on the instance, so the maps and the two current-model fields change
 * under one lock. parseVideoAsync runs both lookups on a new thread and discards their results and
 * exceptions.
 */
package com.evvenix.anzoplayer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mirono.LuaParserManage;
import com.evvenix.anzoplayer.parser.MultiUrlParser;
import com.evvenix.anzoplayer.parser.SingleUrlParser;
import com.evvenix.anzoplayer.exception.ParseException;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.anzoplayer.type.VideoQualityModel;
import com.evvenix.bean.VideoBean;
import com.evvenix.support.component.util.FileUtils;

import java.util.HashMap;

/**
 * 用于直接进行视频解析的manager
 **/
public class VideoParserManager {

    private static VideoParserManager instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static VideoParserManager getInstance() {
        if (instance == null) {
            instance = new VideoParserManager();
        }
        return instance;
    }

    /**
     * Holds the result of the most recent uncached lookup; each parse overwrites it, and the
     * method returns the value through this field.
     */
    private VideoLuaParserModel currentParserModel = null;
    private VideoQualityModel currentQualityModel;

    /**
     * Keyed by vid_mode_quality for URL models and by mode_url for quality lists; both are emptied
     * by clearCache.
     */
    private HashMap<String, VideoLuaParserModel> parserModelCache = new HashMap<>();
    private HashMap<String, VideoQualityModel> qualityModelCache = new HashMap<>();

    /**
     * Mode codes compared against the caller's mode string: "1" picks the single-URL parser, "2"
     * the multi-URL parser.
     */
    private String singleMode = "1";
    private String multiMode = "2";

    /**
     * 异步调用，用于预加载视频url
     */
    public void parseVideoAsync(final VideoBean video,final String quality) {
        // Each call starts its own thread. The quality lookup always uses mode "1", and the URL
        // lookup passes shouldSet false, so it neither reads nor writes the URL-model cache.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getVideoQuality2(video.getSource_url(), "1");
                    getVideoUrlModel(video.getSource_url(), video.getId(), singleMode, quality, false);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    public synchronized void clearCache() {
        if (parserModelCache != null) {
            parserModelCache.clear();
        }
        if (qualityModelCache != null) {
            qualityModelCache.clear();
        }
    }

    public synchronized VideoQualityModel getVideoQuality2(String url, String mode) {
        String key = mode + "_" + url;
        VideoQualityModel model;
        if (qualityModelCache != null && qualityModelCache.containsKey(key)) {
            model = qualityModelCache.get(key);
        } else {
            // Any mode other than "2", null included, asks for the "single" quality list.
            String modeStr = "single";
            if (singleMode.equals(mode)) {
                modeStr = "single";
            } else if (multiMode.equals(mode)) {
                modeStr = "multi";
            }
            String json = LuaParserManage.getInstance().getVideoQuality(url,modeStr);
            if(!TextUtils.isEmpty(json)){
                currentQualityModel = JSON.parseObject(json, VideoQualityModel.class);
            } else {
                currentQualityModel = null;
            }
            // Only lists with at least one entry are cached, so an empty or missing result is
            // fetched again on the next call.
            if (qualityModelCache != null && currentQualityModel != null && currentQualityModel.getList().size() > 0 && !qualityModelCache.containsKey(key)) {
                qualityModelCache.put(key, currentQualityModel);
            }
            model = currentQualityModel;
        }
        return model;
    }

    /**
     * 解析
     *
     * @param url       原始url
     * @param vid       视频id
     * @param mode      解析模式 1：单地址 2：多地址
     * @param shouldSet 是否使用缓存
     * @return 解析后的
     */
    public synchronized VideoLuaParserModel getVideoUrlModel(final String url, final String vid, String mode, final String quality, boolean shouldSet) {
        if (TextUtils.isEmpty(mode)) {
            // An empty or null mode becomes "", so the key reads "42__hd" rather than containing
            // "null".
            mode = "";
        }
        FileUtils.logHookB("开始客户端解析 source_url:" + url, vid);
        String key = vid + "_" + mode + "_" + quality;
        VideoLuaParserModel model;
        if (shouldSet && parserModelCache != null && parserModelCache.containsKey(key)) {
            model = parserModelCache.get(key);
        } else {
            if (singleMode.equals(mode)) {
                String videoUrlByQuality = LuaParserManage.getInstance().getVideoUrlByQuality(url, quality, "single");

                try {
                    currentParserModel = (VideoLuaParserModel) new SingleUrlParser().parse(videoUrlByQuality);
                } catch (ParseException e) {
                    // A parse failure becomes a null model, which the check below keeps out of the
                    // cache.
                    currentParserModel = null;
                }
            } else if (multiMode.equals(mode)) {
                String videoUrlByQuality = LuaParserManage.getInstance().getVideoUrlByQuality(url, quality, "multi");
                try {
                    currentParserModel = (VideoLuaParserModel) new MultiUrlParser(vid).parse(videoUrlByQuality);
                } catch (ParseException e) {
                    currentParserModel = null;
                }
            }
            if (shouldSet && parserModelCache != null && currentParserModel != null && !parserModelCache.containsKey(key)) {
                // A model is cached only when at least one of its three quality URLs is non-null.
                if (currentParserModel.getHd_url() != null || currentParserModel.getSd_url() != null || currentParserModel.getShd_url() != null) {
                    parserModelCache.put(key, currentParserModel);
                }
            }
            model = currentParserModel;
        }
        return model;
    }

}
