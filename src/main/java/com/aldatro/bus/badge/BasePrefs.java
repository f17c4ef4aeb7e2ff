/*
 * Stores, reads and deletes single typed values in a SharedPreferences file that a subclass must
 * assign to prefs before any call. put and get pick the typed accessor from the runtime class of
 * the value or default. Each write is committed synchronously.
 */
package com.aldatro.bus.badge;

import android.content.Context;
import android.content.SharedPreferences;

public class BasePrefs {

	protected SharedPreferences prefs;
	protected Context context;

	/**
	 * <p>
	 * 保存数据
	 * 
	 */
	public void put(String key, Object val) {
		// A null value writes nothing and leaves any existing entry for the key untouched.
		if (val == null) {
			return;
		}
		if (prefs == null) {
			throw new RuntimeException("SharedPreferences should init");
		}
		// Dispatch is on the simple class name, so only Integer, Boolean, String, Float and Long
		// are written; any other type commits an edit that changes nothing.
		String valTyp = val.getClass().getSimpleName();
		SharedPreferences.Editor editor = prefs.edit();
		if ("Integer".equals(valTyp)) {
			editor.putInt(key, (Integer) val);
		} else if ("Boolean".equals(valTyp)) {
			editor.putBoolean(key, (Boolean) val);
		} else if ("String".equals(valTyp)) {
			editor.putString(key, (String) val);
		} else if ("Float".equals(valTyp)) {
			editor.putFloat(key, (Float) val);
		} else if ("Long".equals(valTyp)) {
			editor.putLong(key, (Long) val);
		}
		editor.commit();
	}

	/**
	 * <p>
	 * 根据默认值取值
	 * 
	 */
	public Object get(String key, Object defaultObject) {
		if (defaultObject == null) {
			return  null;
		}
		if (prefs == null) {
			throw new RuntimeException("SharedPreferences is null");
		}
		Object obj = null;
		// The default's type picks the getter, e.g. get(k, 0) reads an int and get(k, "0") a
		// String; any other default type returns null.
		String defTyp = defaultObject.getClass().getSimpleName();
		if ("Integer".equals(defTyp)) {
			obj = prefs.getInt(key, (Integer) defaultObject);
		} else if ("Boolean".equals(defTyp)) {
			obj = prefs.getBoolean(key, (Boolean) defaultObject);
		} else if ("String".equals(defTyp)) {
			obj = prefs.getString(key, (String) defaultObject);
		} else if ("Float".equals(defTyp)) {
			obj = prefs.getFloat(key, (Float) defaultObject);
		} else if ("Long".equals(defTyp)) {
			obj = prefs.getLong(key, (Long) defaultObject);
		}
		return obj;
	}

	/**
	 * 删除单个值
	 * 
	 * 
	 */
	public void remove(String key) {
		if (prefs == null) {
			throw new RuntimeException("SharedPreferences is null");
		}
		prefs.edit().remove(key).commit();
	}

}
