/*
 * Caches lists and strings in the preferences file named by CacheManager.DYNAMIC_LIST_PREFS,
 * turning lists to and from JSON with fastjson. Most methods build the stored key from a prefix.
 * Dynamic lists use the file name, audit status uses "dynamic_list_audit", and the focus value
 * uses "user_focus" plus the valid user id. The string-list and plain string methods use the key
 * as given. Writes commit synchronously, and most of them catch exceptions instead of passing them
 * on.
 */
package com.aldatro.bus.badge;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evvenix.base.AppContext;
import com.evvenix.ui.BaseApplication;
import com.aldatro.bus.bean.DynamicListBean;

import java.util.ArrayList;
import java.util.List;

public class DynamicListCache {
	/** 上下文 */
	private Context context;

	/** SharedPreferences */
	private SharedPreferences prefs;

	public DynamicListCache() {
		context = BaseApplication.getInstance();
		prefs = context.getSharedPreferences(CacheManager.DYNAMIC_LIST_PREFS,
				Context.MODE_PRIVATE);
	}

	/**
	 * Returns a new empty list when the key is missing, when its value is empty, or when parsing
	 * throws.
	 */
	public List<String> loadStringList(String key) {
		List<String> tStrings = new ArrayList<>();
		try {
			String dynamicJson = prefs.getString(key, "");
			if (!TextUtils.isEmpty(dynamicJson)) {
				tStrings = JSON.parseArray(dynamicJson, String.class);
			}
		} catch (Exception e) {
		}
		return tStrings;
	}

	/**
	 * A null list is ignored and the stored entry stays as it was; an empty list is written as
	 * "[]".
	 */
	public void saveStringList(List<String> tStrings, String key) {
		if (tStrings == null) {
			return;
		}
		try {

			String mSubscribeText = JSONArray.toJSONString(tStrings);
			if (TextUtils.isEmpty(mSubscribeText)) {
				return;
			}
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, mSubscribeText);
			editor.commit();
		} catch (Exception ex) {

		}

	}

	/**
	 * Returns null, not an empty list, when nothing is stored or the stored array is empty; parse
	 * errors are not caught here.
	 */
	public List<DynamicListBean.DataBean> loadDynamicList(String key) {
		String dynamicJson = prefs.getString(
				CacheManager.DYNAMIC_LIST_PREFS + key, "");
		if (!TextUtils.isEmpty(dynamicJson)) {
			List<DynamicListBean.DataBean> list = JSONArray.parseArray(
					dynamicJson, DynamicListBean.DataBean.class);
			if (list != null && list.size() > 0) {
				return list;
			}
		}

		return null;
	}

	/**
	 * The key is prefixed as in loadDynamicList, e.g. key "1" is stored under "dynamic_list1".
	 */
	public void saveDynamicList(String key,
			List<DynamicListBean.DataBean> tsBeans) {
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(CacheManager.DYNAMIC_LIST_PREFS + key,
					JSONArray.toJSONString(tsBeans));
			editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/** 获取我的关注的值 */
	public String getUserFocus() {
		// With no logged-in user this returns an empty string without reading the file.
		if (!AppContext.getInstance().getUserManager().isLoggedIn()) {
			return "";
		}
		String userfocus = prefs.getString(
				"user_focus"
						+ AppContext.getInstance().getUserManager().getValidUserId(), "");
		return userfocus;

	}

	/** 设置我的关注的值 */
	public void saveUserFocus(String userfocus) {
		// A logged-out call stores nothing, so a focus value is only written under a user id.
		if (!AppContext.getInstance().getUserManager().isLoggedIn()) {
			return;
		}
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(
					"user_focus"
							+ AppContext.getInstance().getUserManager().getValidUserId(), userfocus);
			editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/** 保存审核状态 */
	public void saveAuditStatus(String key, String auditStatus) {
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("dynamic_list_audit" + key,
					auditStatus);
			editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** 获取审核状态 */
	public String getAuditStatus(String key) {
		// A missing status reads as an empty string.
		String dynamicJson = prefs.getString(
				"dynamic_list_audit" + key, "");

		return dynamicJson;
	}

	/**
	 * 保存String类型的值
	 * 
	 * @param key
	 * @param value
	 */
	public void saveString(String key, String value) {
		try {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
			editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 获取String类型的值
	 * 
	 * @param key
	 */
	public String getString(String key) {
		String value = prefs.getString(key, "");

		return value;
	}

}
