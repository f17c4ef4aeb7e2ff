/*
 * Reads the "bindgame" string from the JSON text stored at config/bindgame.json, and returns an
 * empty string when reading or parsing fails.
 */
package com.evvenix.bindgame;

import android.content.Context;

import com.evvenix.support.component.util.FileUtils;

import org.json.JSONObject;

public class BindGameReader {
    public String readBindGame(Context ctx) {
        String bindgame = "";
        try {
            String json = FileUtils.readCachedText(ctx, "config/bindgame.json");
            JSONObject jo = new JSONObject(json);
            // optString gives an empty string when the key is absent.
            bindgame = jo.optString("bindgame");
        } catch (Exception e) {
        }
        return bindgame;
    }
}
