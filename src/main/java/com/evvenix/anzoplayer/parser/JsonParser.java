package com.evvenix.anzoplayer.parser;

import com.alibaba.fastjson.JSON;
import com.evvenix.anzoplayer.exception.ParseException;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;

/**
 * Turns the Lua parse_video result, {"code":"0","sd_url","hd_url","shd_url"} (and multi_mp4_* lists for
 * multi-part videos), into a VideoLuaParserModel.
 */
public class JsonParser {

    public Object parse(String result) throws ParseException {
        VideoLuaParserModel model;
        try {
            model = JSON.parseObject(result, VideoLuaParserModel.class);
        } catch (RuntimeException e) {
            throw new ParseException(e.getMessage());
        }
        if (model == null || !"0".equals(model.getCode())) {
            throw new ParseException("lua parse failed: " + result);
        }
        return model;
    }
}
