/*
 * Maps server ids to fn strings read from the cached file guide/serverlist.json, loading the whole
 * map lazily on the first lookup and reusing it afterwards.
 */
package com.evvenix.data;

import android.content.Context;

import com.evvenix.support.component.util.FileUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从 guide/serverlist.json 读取服务器 id 与 fn 的对应关系
 */
public class ServerList {
	private static HashMap<String, String> serverMap;

	private static void loadServerList(Context context) {
		String jsonString = FileUtils.readCachedText(context, "guide/serverlist.json");
		// When no text is read, serverMap stays null, so the next lookup tries the load again.
		if (jsonString == null || jsonString == "") {
			return;
		}
		try {
			// The map is created before parsing, so a failure partway keeps the entries read so
			// far, and later lookups never reload.
			serverMap = new HashMap<String, String>();
			JSONArray jsonArray = new JSONArray(jsonString);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				serverMap.put(jsonObject.getString("id"), jsonObject.getString("fn"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static String getServerFunction(Context context, String serverId) {
		if (null == serverMap) {
			loadServerList(context);
		}
		return serverMap == null ? null : serverMap.get(serverId);
	}

}
