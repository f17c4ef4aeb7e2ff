/*
 * Defines the download database's file name and version, and the tables it contains. createTables
 * runs each table definition's create statement in array order, and dropTables drops each table by
 * name. DownloadDbHelper calls createTables when it builds the database.
 */
package com.evvenix.component.download;

import android.database.sqlite.SQLiteDatabase;

import com.evvenix.component.download.db.DownloadTable;

public class DownloadSchema {

	private static final String TAG = DownloadSchema.class.getName();
	
	public static final String DATABASE_NAME = "com.evvenix.download";
	/**
	 * Raising this makes DownloadDbHelper.onUpgrade run with the previous number as oldVersion.
	 * That method needs a case for it.
	 */
	public static final int DATABASE_VERSION = 2;
	
	private static final DownloadTable DOWNLOAD_TABLE = new DownloadTable();
	/**
	 * Only tables listed here are created by createTables or dropped by dropTables.
	 */
	private static final TableDefinition[] TABLES = new TableDefinition[]{DOWNLOAD_TABLE};
	
	public static DownloadSchema instance = null;
	
	private DownloadSchema(){}
	
	
	public static DownloadSchema getInstance(){
		if(instance == null){
			instance = new DownloadSchema();
		}
		return instance;
	}
	
	public static void configure(SQLiteDatabase db, boolean setWriteAheadLoggingEnabled) {
    }
	
	public static void  createTables(SQLiteDatabase db){
		for(int i = 0; i < TABLES.length; i++){
			db.execSQL(TABLES[i].getCreateSql());
		}
	}
	
	public static void dropTables(SQLiteDatabase db) {
        for (int i = 0; i < TABLES.length; i++) {
            // "if exists" turns dropping a table that was never created into a no-op.
            db.execSQL("drop table if exists " + TABLES[i].getTableName());
        }
	}
}
