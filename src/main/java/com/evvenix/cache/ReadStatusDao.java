/*
 * Records per-item flags in the status table, keyed by item id and tagged with a status type.
 * Default-type rows mark items as read: markRead adds one only if none matches, and getReadStatus
 * looks up a batch of ids. Alternate-type rows are inserted, deleted one id at a time and listed
 * as a whole map. Each query uses the helper's shared connection and prints exceptions instead of
 * throwing them. Because _id alone is the table's primary key, an id can hold a row of only one
 * type, and an insert under a second type fails without throwing.
 */
package com.evvenix.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;

public class ReadStatusDao {
	
	
	/**
	 * Written to the status_type column to tell the two kinds of row apart.
	 */
	public static final int TYPE_DEFAULT = 0;
	
	public static final int TYPE_ALTERNATE = 1;
	
	
	/**
	 * Ids that have no default-type row are left out of the map instead of being mapped to false.
	 */
	public static HashMap<String, Boolean> getReadStatus(Context mContext , List<String> list ){
		HashMap<String, Boolean> map = queryReadStatus(mContext , list, TYPE_DEFAULT);
		return map;
		
	}
	
	public static void markRead(Context mContext, String id){
		insertStatusIfAbsent(mContext , id, TYPE_DEFAULT);
	}
	
	/**
	 * Unlike markRead this inserts without checking, so a repeat call for the same id fails on the
	 * primary key and keeps the existing row.
	 */
	public static void markReadAlternate(Context mContext, String id){
		insertStatus(mContext , id, TYPE_ALTERNATE);
	}
	
	public static void clearAlternateStatus(Context mContext, String id){
		deleteStatus(mContext , id, TYPE_ALTERNATE);
	}
	
	/**
	 * Maps each alternate-type id to its read value, which this class always writes as 1.
	 */
	public static HashMap<String, Integer> getStatusMap(Context mContext){
		HashMap<String, Integer> map = queryStatusByType(mContext, TYPE_ALTERNATE);
		return map;
	}
	
	private static HashMap<String, Boolean> queryReadStatus(Context mContext , List<String> inList, int type){
		HashMap<String, Boolean> map = new HashMap<String , Boolean>();
		Cursor cursor = null;
        try{
        	// A null or empty list returns an empty map without a query, since "IN ()" is not
        	// valid SQL.
        	if(inList != null && inList.size() > 0){
        		StringBuilder inBuilder = new StringBuilder();
        		inBuilder.append("(");
        		for(String string : inList){
        			// Each id is quoted and escaped as an SQL literal; a null id becomes the text
        			// 'null'.
        			inBuilder.append(DatabaseUtils.sqlEscapeString(String.valueOf(string)) + ",");
        		}
        		// Removes the trailing comma. Example: ids a and b give ('a','b').
        		inBuilder.deleteCharAt(inBuilder.length() - 1);
        		inBuilder.append(")");
        		// type is an int, so joining it straight into the SQL cannot change the statement.
        		String whereStatement = " WHERE " + NetCacheDatabaseHelper.COLUMN_ID +" IN " + inBuilder.toString() + " AND " + NetCacheDatabaseHelper.COLUMN_STATUS_TYPE + "=" + type;
        		SQLiteDatabase database = NetCacheDatabaseHelper.getInstance(mContext).getDatabase();
        		String sql = "SELECT * FROM " + NetCacheDatabaseHelper.TABLE_STATUS + whereStatement;
        		cursor = database.rawQuery(sql, null);
        		while(cursor.moveToNext()){
        			String _id = cursor.getString(cursor.getColumnIndex(NetCacheDatabaseHelper.COLUMN_ID));
        			int read = cursor.getInt(cursor.getColumnIndex("read"));
        			map.put(_id, read != 0);
        		}
        	}
        }catch(Exception e){
        	e.printStackTrace();
        } finally{
        	if(cursor != null){
        		cursor.close();
        	}
        }
        
        return map;
        
	}
	
	private static void insertStatusIfAbsent(Context mContext, String _id, int type){
		String whereStatement = " WHERE " + NetCacheDatabaseHelper.COLUMN_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(_id)) + " AND " + NetCacheDatabaseHelper.COLUMN_STATUS_TYPE + "=" + type;
		Cursor cursor = null;
		try{
			SQLiteDatabase database = NetCacheDatabaseHelper.getInstance(mContext).getDatabase();
			String sql = "SELECT * FROM " + NetCacheDatabaseHelper.TABLE_STATUS + whereStatement;
			cursor = database.rawQuery(sql, null);
			// Inserts only when no row matches both id and type; if the id already has a row of
			// another type, the insert fails on the primary key.
			if(!cursor.moveToFirst()){
        		ContentValues mValue = new ContentValues();
        		mValue.put(NetCacheDatabaseHelper.COLUMN_ID, _id);
        		mValue.put(NetCacheDatabaseHelper.COLUMN_STATUS_TYPE, type);
        		mValue.put("read", 1);
        		database.insert(NetCacheDatabaseHelper.TABLE_STATUS, "", mValue);
        	}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
        
	}
	
	private static HashMap<String, Integer> queryStatusByType(Context mContext, int type){
		HashMap<String, Integer> map = new HashMap<String , Integer>();
		Cursor cursor = null;
        try{
        	SQLiteDatabase database = NetCacheDatabaseHelper.getInstance(mContext).getDatabase();
			// The status type filter is joined in as an int literal.
			cursor = database.query(NetCacheDatabaseHelper.TABLE_STATUS, new String[]{NetCacheDatabaseHelper.COLUMN_ID , "read"}, 
        			NetCacheDatabaseHelper.COLUMN_STATUS_TYPE +"=" + type, null, null, null, null);
        	while(cursor.moveToNext()){
        		String _id = cursor.getString(cursor.getColumnIndex(NetCacheDatabaseHelper.COLUMN_ID));
        		int read = cursor.getInt(cursor.getColumnIndex("read"));
    			map.put(_id, read);
    		}
        }catch(Exception e){
        	e.printStackTrace();
        } finally{
        	if(cursor != null){
        		cursor.close();
        	}
        }
        
        return map;
	}
	
	private static void insertStatus(Context mContext, String _id, int type){
		try{
    		SQLiteDatabase database = NetCacheDatabaseHelper.getInstance(mContext).getDatabase();
    		ContentValues mValue = new ContentValues();
    		mValue.put(NetCacheDatabaseHelper.COLUMN_ID, _id);
    		mValue.put(NetCacheDatabaseHelper.COLUMN_STATUS_TYPE, type);
    		mValue.put("read", 1);
    		database.insert(NetCacheDatabaseHelper.TABLE_STATUS, "", mValue);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}
	
	private static void deleteStatus(Context mContext, String _id, int type){
		try{
    		SQLiteDatabase database = NetCacheDatabaseHelper.getInstance(mContext).getDatabase();
    		// The type is bound as text; the INTEGER affinity of status_type converts it, so it
    		// matches the stored number.
    		database.delete(NetCacheDatabaseHelper.TABLE_STATUS, NetCacheDatabaseHelper.COLUMN_ID + "=? and " + NetCacheDatabaseHelper.COLUMN_STATUS_TYPE + "=?", new String[]{_id, String.valueOf(type)});
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}
	
	/**
	 * Only fetches the shared connection and discards it; the effect is that the helper and its
	 * database exist after the call.
	 */
	private static void openStatusDatabase(Context mContext, String _id, int type){
		try{
    		NetCacheDatabaseHelper.getInstance(mContext).getDatabase();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}

}
