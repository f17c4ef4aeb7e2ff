/*
 * Keeps match reminders in the matchredmine table, reached through the same helper singleton
 * opened with the application context. addRemind inserts a row with is_remind "1" only when no row
 * exists yet for the match id, hasRemind reads that flag back, and deleteRemind drops every row
 * for the id.
 */
package com.evvenix.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evvenix.base.AppContext;

public class MatchRemindDao {
	
	private static final String TABLE_MATCH_REDMINE = "matchredmine";
	
	private MatchRemindDao() {}
	
	public static SQLiteDatabase openWritableDatabase() {
		return NetCacheDatabaseHelper.getInstance(AppContext.getInstance().getContext()).getWritableDatabase();
	}

	public static SQLiteDatabase openReadableDatabase() {
		return NetCacheDatabaseHelper.getInstance(AppContext.getInstance().getContext()).getReadableDatabase();
	}
	public static boolean addRemind(String match_id, String time){
		boolean isOK = false;
		SQLiteDatabase db = openWritableDatabase();
		Cursor cursor = null;
		if(db != null &&match_id != null && time != null){
			ContentValues values = new ContentValues();
			values.put("match_id", match_id);
			values.put("remind_time", time);
			values.put("is_remind", "1");
			try{
				// match_id has no unique constraint in the schema, so this lookup is the only
				// thing that keeps one row per match; when a row already exists the method returns
				// false.
				cursor = db.rawQuery("SELECT * FROM " + TABLE_MATCH_REDMINE + " WHERE match_id = ?", new String[]{match_id});
				if (cursor == null) {
					return isOK;
				}
				
				int rows = cursor.getCount();
				if(rows > 0){
					//已经存在，不需要再插入
					return isOK;
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
			
			// insert returns -1 on failure, so true means a new row was actually written.
			long id = db.insert(TABLE_MATCH_REDMINE, "", values);
			if(id != -1){
				isOK = true;
			}
		}
		
		return isOK;
	}
	
	public static boolean hasRemind(String match_id){
		boolean isOK = false;
		Cursor cursor = null;
		try {
			// String.valueOf turns a null id into the text "null" before it is quoted.
			String sql = "select * from " + TABLE_MATCH_REDMINE + " where match_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(match_id));
			SQLiteDatabase db = openReadableDatabase();
			cursor = db.rawQuery(sql, null);
			if(cursor != null){
				// The flag of the last row read wins; any value other than "0", a null included,
				// counts as reminded.
				while(cursor.moveToNext()){
					String nIsRemind = cursor.getString(cursor.getColumnIndex("is_remind"));
					if("0".equals(nIsRemind)){
						isOK = false;
					}else{
						isOK = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return isOK;
	}
	
	public static void deleteRemind(String match_id){
		SQLiteDatabase db = openWritableDatabase();
		if(db != null){
			// This removes all rows for the id, whatever their is_remind value.
			db.delete(TABLE_MATCH_REDMINE, "match_id=?", new String[]{match_id});
		}
	}

}
