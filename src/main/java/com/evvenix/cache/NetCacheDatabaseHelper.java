/*
 * Creates and holds, once per process, the SQLite database "netcache.db" with its cache, status
 * and matchredmine tables. The first getInstance call builds the helper under a lock and opens a
 * writable connection in the constructor. getDatabase returns that connection from then on. Once
 * the instance exists, later Context arguments are ignored.
 */
package com.evvenix.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NetCacheDatabaseHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "netcache.db";
	/**
	 * Raising this runs onUpgrade on existing installs, which needs a matching branch there.
	 */
	private static final int DATABASE_VERSION = 3;

	public static final String	TABLE_CACHE = "cache";
	public static final String	TABLE_STATUS = "status";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_STATUS_TYPE = "status_type";

	private static final String CREATE_CACHE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_CACHE+" ( "+COLUMN_ID+" VARCHAR PRIMARY KEY,value VARCHAR,time VARCHAR);";
	private static final String CREATE_STATUS_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_STATUS+" ( _id VARCHAR PRIMARY KEY,status_type INTEGER,read INTEGER);";
	private static final String CREATE_MATCH_REDMINE_TABLE = "create table if not exists matchredmine(_id INTEGER primary key  autoincrement,match_id text ,user_id text ,is_remind text ,remind_time text );";
	private static NetCacheDatabaseHelper instance = null;
	private SQLiteDatabase database;

	/**
	 * synchronized so that concurrent first calls cannot create two helpers.
	 */
	public static synchronized NetCacheDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NetCacheDatabaseHelper(context);
		}
		return instance;
	}

	public SQLiteDatabase getDatabase(){
		return database;
	}

	private NetCacheDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Opening here runs onCreate or onUpgrade during the first getInstance call.
		database = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_CACHE_TABLE);
		db.execSQL(CREATE_STATUS_TABLE);
		db.execSQL(CREATE_MATCH_REDMINE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The branches add up: a version 1 database gets both tables, and IF NOT EXISTS makes each
		// CREATE harmless if the table is already there.
		if(oldVersion < 2){
			db.execSQL(CREATE_STATUS_TABLE);
		}
		if (oldVersion < 3) {
			db.execSQL(CREATE_MATCH_REDMINE_TABLE);
		}
	}
}
