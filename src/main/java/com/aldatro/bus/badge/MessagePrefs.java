/*
 * Keeps the latest message id for the current user on top of BasePrefs. The key is "message_key_"
 * joined with the valid user id from AppContext, so each user has an id of their own.
 */
package com.aldatro.bus.badge;

import android.content.Context;

import com.evvenix.base.AppContext;

public class MessagePrefs extends BasePrefs {

	public MessagePrefs(Context context, String prefsName) {
		this.context = context;
		prefs = this.context
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	/**
	 * 保存消息列表中最新的消息id
	 * 
	 * @param id
	 */
	public void saveMessageId(String id) {
		put("message_key_" + AppContext.getInstance().getUserManager().getValidUserId(), id);
	}

	/**
	 * 获取消息列表中最新的消息id
	 */
	public String getMessageId() {
		// The "0" default makes get read a String, and "0" is returned when no id was saved.
		return String.valueOf(get(
				"message_key_" + AppContext.getInstance().getUserManager().getValidUserId(), "0"));
	}

	public void clearMessageId() {
		remove("message_key_" + AppContext.getInstance().getUserManager().getValidUserId());
	}
}
