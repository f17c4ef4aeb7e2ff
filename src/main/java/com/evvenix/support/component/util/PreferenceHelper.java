/*
 * Wraps the app's default SharedPreferences with typed getters and setters keyed by name. The
 * preferences object and one Editor are created lazily from the first Context passed in, cached in
 * static fields and reused by every later call whatever Context it gets. Each setter writes one
 * value and commits at once, so every set is a synchronous disk write.
 */
package com.evvenix.support.component.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class PreferenceHelper {
	private static SharedPreferences.Editor editor = null;
	private static SharedPreferences preferences = null;
	
	private PreferenceHelper() {

	}
	/**
	 * The editor is created only once, so later calls reuse it and Context arguments after the
	 * first are ignored.
	 */
	private static SharedPreferences.Editor getEditor(Context context) {
		if (editor == null) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			editor = sp.edit();
		}
		
		return editor;
	}
	
	public static int getIntPref(Context context, String pref_name,
			int default_value) {
		return getPreferences(context).getInt(pref_name, default_value);
	}

	public static long getLongPref(Context context, String pref_name,

	long default_value) {

		return getPreferences(context).getLong(pref_name, default_value);
	
	}

 
	/**
	 * The Boolean default is unboxed for getBoolean, so a null default_value throws
	 * NullPointerException.
	 */
	public static Boolean getBooleanPref(Context context, String pref_name,
			Boolean default_value) {
		return getPreferences(context).getBoolean(pref_name, default_value);	
	}

	public static String getStringPref(Context context, String pref_name,
			String default_value) {
		return getPreferences(context).getString(pref_name, default_value);
	}
	
	private static SharedPreferences getPreferences(Context context) {
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return preferences;
	}

	public static void setIntPref(Context context, String pref_name,
			int pref_value) {
		// commit() writes to storage before returning; the Editor is shared, so each commit also
		// writes any other change pending on it.
		getEditor(context).putInt(pref_name, pref_value).commit();
	}

	public static void setLongPref(Context context, String pref_name,
			long pref_value) {
	 

		getEditor(context).putLong(pref_name, pref_value).commit();

	}

	public static void setBooleanPref(Context context, String pref_name,
			Boolean pref_value) {
		getEditor(context).putBoolean(pref_name, pref_value).commit();
	}

	public static void setStringPref(Context context, String pref_name,
			String pref_value) {
		getEditor(context).putString(pref_name, pref_value).commit();
	}

 
}
