/*
 * Opens the download database and keeps its tables matched to the current schema version. The
 * database name, version and table list come from DownloadSchema. On first creation every table is
 * built through DownloadSchema.createTables. When the stored version is older, upgradeTables adds
 * the missing columns inside one transaction. onDowngrade hands off to downgradeTables, whose body
 * is empty.
 */
package com.evvenix.component.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper{

	private static final String TAG = DownloadDbHelper.class.getSimpleName();
	
	public DownloadDbHelper(Context context){
		// The framework compares the stored version with DATABASE_VERSION (2) when the database is
		// first opened. It then calls onCreate, onUpgrade or onDowngrade.
		super(context, DownloadSchema.DATABASE_NAME, null, DownloadSchema.DATABASE_VERSION);
	}
	private void createTables(SQLiteDatabase db){
		try {
			// Errors are printed here, not rethrown.
			DownloadSchema.createTables(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion){
		boolean isTransactionSuccessful = false;
		// Only an upward version move runs migration steps. Any other call goes to onCreate, whose
		// create-if-not-exists statement leaves an existing table as it is.
		if(newVersion > oldVersion){
			db.beginTransaction();
			// Only case 1 is handled, so version 1 to 2 adds the four columns. Any other old
			// version matches no case and leaves the transaction unmarked.
			switch (oldVersion) {
			case 1:
				// version 1 lacks the source, parser and m3u8 columns
				db.execSQL("ALTER TABLE DOWNLOAD_FILES ADD COLUMN SOURCE_URL VARCHAR ");
				db.execSQL("ALTER TABLE DOWNLOAD_FILES ADD COLUMN PARSER_TYPE VARCHAR ");	
				db.execSQL("ALTER TABLE DOWNLOAD_FILES ADD COLUMN DOWNLOAD_FILE_M3U8_COUNT VARCHAR ");
				db.execSQL("ALTER TABLE DOWNLOAD_FILES ADD COLUMN DOWNLOAD_FILES_M3U8_INDEX VARCHAR ");	
				oldVersion += 1;
				isTransactionSuccessful = true;
				break;
			}
			// endTransaction commits only when the transaction was marked successful. Otherwise it
			// rolls the changes back.
			if(isTransactionSuccessful){
				db.setTransactionSuccessful();
			}
			db.endTransaction();
		}else{
			onCreate(db);
		}
	}
	
	public void downgradeTables(SQLiteDatabase db){
		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgradeTables(db, oldVersion, newVersion);	

	}
	
	@Override
	@SuppressLint("Override")
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){
		downgradeTables(db);
	}

}
