/*
 * Stores string values by key in the cache table of the shared SQLite database, each with the time
 * it was written in epoch milliseconds. Values are read back either as they are or only while they
 * are younger than an age given by the caller. Every method gets its connection from the
 * NetCacheDatabaseHelper singleton, so the first call with a Context opens the database. A write
 * replaces any earlier row for the same key. Errors raised inside each method's try block are
 * caught, so reads return null and writes do nothing.
 */
package com.evvenix.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evvenix.support.component.util.LogUtils;

import java.util.Date;

public class CacheDao {
	/**
	 * 获取缓存
	 * 
	 * @param key
	 * @param maxAge
	 * @param mContext
	 * @return
	 */
	public static String getCacheIfFresh(String key, int maxAge, Context mContext) {
		String result = null;
		if (key == null) {
			return null;
		}
		SQLiteDatabase database = NetCacheDatabaseHelper
				.getInstance(mContext).getDatabase();
		Cursor cursor = null;
		try {
			cursor = database.query(NetCacheDatabaseHelper.TABLE_CACHE,
					new String[] { "value", "time" },
					NetCacheDatabaseHelper.COLUMN_ID + " = ?",
					new String[] { key }, null, null, null);
			if (cursor != null) {
				// _id is the primary key, so at most one row can match and only the first row is
				// read.
				if (cursor.moveToNext()) {
					long time = cursor.getLong(cursor.getColumnIndex("time"));
					// maxAge is in seconds and time is in milliseconds; the 1000L makes the
					// product a long so large ages do not overflow int. Example: time 1,000,000
					// with maxAge 60 stays fresh through 1,060,000 inclusive.
					if(new Date().getTime() <= time + maxAge * 1000L){
						result = cursor.getString(cursor.getColumnIndex("value"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 获取缓存
	 * 
	 * @param key
	 * @param mContext
	 * @return
	 */
	public static String getCache(String key, Context mContext) {
		String result = null;
		if (key != null) {
			Cursor cursor = null;
			try {
				SQLiteDatabase database = NetCacheDatabaseHelper
						.getInstance(mContext).getDatabase();
				cursor = database.query(NetCacheDatabaseHelper.TABLE_CACHE,
						new String[] { "value", "time" },
						NetCacheDatabaseHelper.COLUMN_ID + " = ?",
						new String[] { key }, null, null, null);
				// The age is ignored here. When no row matches, moveToFirst fails and getString
				// throws; the catch then leaves result null.
				cursor.moveToFirst();
				result = cursor.getString(cursor.getColumnIndex("value"));
			} catch (Exception e) {

			} finally{
				if(cursor != null){
					cursor.close();
				}
			}

		}
		return result;
	}

	/**
	 * 缓存数据
	 * 
	 * @param name
	 * @param json
	 * @param mContext
	 */
	public static void putCache(String name, String json, Context mContext) {
		// A null or empty key or value is never stored.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(json)) {
			return;
		}
		SQLiteDatabase database = NetCacheDatabaseHelper
				.getInstance(mContext).getDatabase();
		try {
			ContentValues mValues = new ContentValues();
			mValues.put(NetCacheDatabaseHelper.COLUMN_ID, name);
			mValues.put("value", json);
			mValues.put("time", new Date().getTime());
			// _id is the primary key, so the old row must be deleted first or the insert would
			// fail; this also resets the timestamp.
			database.delete(NetCacheDatabaseHelper.TABLE_CACHE,
					NetCacheDatabaseHelper.COLUMN_ID + " = ?",
					new String[] { name });
			database.insert(NetCacheDatabaseHelper.TABLE_CACHE, "",
					mValues);
		} catch (Exception e) {

		}
	}
	
	/**
	 * 删除含有keyword的缓存
	 * 
	 * @param keyword
	 * @param mContext
	 */
	public static void removeCache(String keyword, Context mContext) {
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		SQLiteDatabase database = NetCacheDatabaseHelper
				.getInstance(mContext).getDatabase();
		try {
			ContentValues mValues = new ContentValues();
			mValues.put(NetCacheDatabaseHelper.COLUMN_ID, keyword);
			// Backslashes are escaped first, so the backslashes added for the LIKE wildcards % and
			// _ are not doubled. Example: "a_b" becomes the pattern "%a\_b%", which matches keys
			// that contain that literal text.
			String escaped = keyword.replace("\\", "\\\\")
					.replace("%", "\\%").replace("_", "\\_");
			int count = database.delete(NetCacheDatabaseHelper.TABLE_CACHE,
					NetCacheDatabaseHelper.COLUMN_ID + " like ? escape '\\'",
					new String[] { "%" + escaped + "%" });
			LogUtils.log("deleteCache :" + keyword + ",count:" + count);
		} catch (Exception e) {

		}
	}
	
	/**
	 * 清空缓存
	 * 
	 * @param mContext
	 */
	public static void clearCache(Context mContext) {
		SQLiteDatabase database = NetCacheDatabaseHelper
				.getInstance(mContext).getDatabase();
		try {
			// A null where clause deletes every row in the cache table.
			database.delete(NetCacheDatabaseHelper.TABLE_CACHE,
					null,
					null);
		} catch (Exception e) {

		}
	}
}
