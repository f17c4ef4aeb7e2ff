/*
 * Stand-in for MobSDK's device information collector: the device and app fields as a JSON text,
 * with the product's fields when one is given.
 */
package com.mob.info;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;

public class InfoCollector {

    public String collect(Context context) {
        return device(context).toJSONString();
    }

    public String collect(Context context, InfoSource source) {
        JSONObject json = device(context);
        json.put("product_type", source.getType());
        json.put("product_name", source.getName());
        json.put("product_version", source.getVersion());
        return json.toJSONString();
    }

    private JSONObject device(Context context) {
        JSONObject json = new JSONObject(true);
        json.put("package", context.getPackageName());
        json.put("model", Build.MODEL);
        json.put("sdk", Build.VERSION.SDK_INT);
        return json;
    }
}
