/*
 * Maps VideoDownloadInfo objects to rows of the DOWNLOAD_FILES table and back. All statics reach
 * the database through DownloadStore.getInstance().getDatabase(). toContentValues builds every
 * write, and fromCursor turns each read row back into an object. save works as an upsert keyed on
 * VIDEO_ID: recordExists picks modifyRecord or insertRecord. Most database errors are caught and
 * turned into false, null or an empty array instead of being thrown. The instance methods exist so
 * DownloadSchema can create the table through TableDefinition.
 */
package com.evvenix.component.download.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.evvenix.component.DownloadProgress;
import com.evvenix.component.download.DownloadStore;
import com.evvenix.component.download.TableDefinition;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.utils.DebugLog;
import com.evvenix.component.utils.AppLog;

/**
 * 下载信息表
 *
 */
public class DownloadTable implements TableDefinition{

	private static String LOG_TAG = "DownloadInfoTable";
	/**
	 * The database assigns this id on insert. insertRecord copies it into mId, and updateRecord
	 * matches on it.
	 */
	public static final String COLUMN_ID = "_ID";
    public static final String COLUMN_NAME = "NAME";
    public static final String COLUMN_VIDEO_URL = "VIDEO_URL";
    public static final String COLUMN_VIDEO_IMG_URL = "VIDEO_IMG_URL";
    public static final String COLUMN_TOTAL_FILE_SIZE = "TOTAL_FILE_SIZE";
    public static final String COLUMN_DOWNLOAD_SIZE = "DOWNLOAD_SIZE";
    public static final String COLUMN_TYPE= "TYPE";
    public static final String COLUMN_LOCAL_PATH = "LOCAL_PATH";
    /**
     * save, modifyRecord and deleteByVideoId key on this column. The schema does not make it
     * unique, so those updates and deletes affect every row with the same id.
     */
    public static final String COLUMN_VIDEO_ID = "VIDEO_ID";
	public static final String COLUMN_VIDEO_QUALITY = "VIDEO_QUALITY";
	public static final String COLUMN_STATUS = "STATUS";
	/**
	 * No method in this class writes this column. queryAll sorts by it, and since it is VARCHAR
	 * the order is textual.
	 */
	public static final String COLUMN_DATETIME = "DATETIME";
	public static final String COLUMN_M3U8_FILE_STR = "M3U8FILESTR";

	/**
	 * These two columns and the two m3u8 columns below are the ones DownloadDbHelper adds when
	 * upgrading from version 1.
	 */
	public static final String COLUMN_SOURCE_URL = "SOURCE_URL";
	public static final String COLUMN_PARSER_TYPE = "PARSER_TYPE";

	/**
	 * 联播下m3u8文件个数
	 */
	public static final String COLUMN_M3U8_COUNT = "DOWNLOAD_FILE_M3U8_COUNT";
	/**
	 * 当前下载到第几个m3u8文件
	 */
	public static final String COLUMN_M3U8_INDEX = "DOWNLOAD_FILES_M3U8_INDEX";

	public static final String TABLE_NAME = "DOWNLOAD_FILES";

	
	/**
	 * Every column is VARCHAR, so numbers are stored through ContentValues and read back with
	 * getInt or parseInt. Running this again when the table exists does nothing.
	 */
	private static final String CREATE_SQL = "create table if not exists "+TABLE_NAME+"("
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ COLUMN_NAME + " VARCHAR ,"
			+ COLUMN_VIDEO_URL + " VARCHAR,"
			+ COLUMN_VIDEO_IMG_URL + " VARCHAR,"
			+ COLUMN_TOTAL_FILE_SIZE + " VARCHAR ,"
			+ COLUMN_DOWNLOAD_SIZE + " VARCHAR ,"
			+ COLUMN_TYPE + " VARCHAR , "
			+ COLUMN_LOCAL_PATH + " VARCHAR , "
			+ COLUMN_VIDEO_ID + " VARCHAR,"
			+ COLUMN_VIDEO_QUALITY + " VARCHAR,"
			+ COLUMN_SOURCE_URL + " VARCHAR,"
			+ COLUMN_PARSER_TYPE + " VARCHAR,"
			+ COLUMN_DATETIME + " VARCHAR,"
			+ COLUMN_M3U8_COUNT + " VARCHAR,"
			+ COLUMN_M3U8_INDEX + " VARCHAR,"
			+ COLUMN_M3U8_FILE_STR + " VARCHAR,"
			+ COLUMN_STATUS + " VARCHAR "
			+");";

    /**
     * 判断表中是否有重复记录
     *
     * @param info
     * @return
     */
    private static boolean recordExists(VideoDownloadInfo info) {
      boolean isExisted = false;
        try{
            // Counts rows whose VIDEO_ID equals the info's id exactly.
            String selection = " select * from " + DownloadTable.TABLE_NAME + " where " + DownloadTable.COLUMN_VIDEO_ID+ " =?";
            Cursor cursor = DownloadStore.getInstance().getDatabase().rawQuery(selection, new String[]{String.valueOf(info.mVideoId)});
            if (cursor.getCount() > 0) {
                isExisted = true;
            }
            cursor.close();
        }
        catch(Exception e) {
            // A failed query is reported as "not existing", so save then falls through to
            // insertRecord.
            e.printStackTrace();
        }

        return isExisted;
    }
	/**
	 * 判断表中是否有VideoId前缀相同的记录
	 * @param uuid
	 * @return
	 */
	private static boolean prefixMatchExists(String uuid) {
		boolean isExisted = false;
		try{
			String selection = " select * from " + DownloadTable.TABLE_NAME + " where " + DownloadTable.COLUMN_VIDEO_ID+ " like ?";
			// String.valueOf turns a null uuid into the text "null". For "abc" the pattern is
			// "abc%". SQLite LIKE ignores ASCII case by default, and any "%" or "_" inside uuid
			// also act as wildcards.
			Cursor cursor = DownloadStore.getInstance().getDatabase().rawQuery(selection, new String[]{String.valueOf(uuid) + "%"});
			if (cursor.getCount() > 0) {
				isExisted = true;
			}
			cursor.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return isExisted;
	}
    private static boolean modifyRecord(VideoDownloadInfo info) {
        AppLog.log("TTNotify", "modifyDownloadInfo , hasNotify:" + info.mHasNotifyFlag);
        DebugLog.e(LOG_TAG,"modifyDownloadInfo info.downloadsize="+info.mDownloadSize);
        // isModified starts true, so a record in state 999 still reports success though nothing is
        // written.
        boolean isModified = true;
        ContentValues values = toContentValues(info);
        // records in state 999 are not written back
        if(info.getState() != 999) {
            try {
            	// Every row with this VIDEO_ID gets the same values. Zero matching rows still
            	// returns true, and only a thrown exception returns false.
            	DownloadStore.getInstance().getDatabase().update(DownloadTable.TABLE_NAME, values, COLUMN_VIDEO_ID + " = ?", new String[]{String.valueOf(info.mVideoId)});
            } catch (Exception ex) {
                isModified = false;
            }
        }

        return isModified;
    }

    /**
     * 不存在时插入新的记录
     *
     * @param info
     * @return
     */
    public static boolean insertRecord(VideoDownloadInfo info) {
        DebugLog.e(LOG_TAG,"addDownloadInfo info.downloadsize="+info.mDownloadSize);
        boolean isInsert = true;
            // toContentValues leaves out _ID so the database can assign it.
            ContentValues values = toContentValues(info);
            try {
                // insert returns -1 on a failure it does not throw; mId then becomes "-1" and false
                // is returned.
                long rowId = DownloadStore.getInstance().getDatabase().insert(DownloadTable.TABLE_NAME, null, values);
                // mId is overwritten with the new row id as text, e.g. 17 becomes "17".
                // updateRecord later matches on that value.
                info.mId = String.valueOf(rowId);
                if (rowId == -1) {
                    isInsert = false;
                }
                Log.e("NewDownload","addDownloadInfo"+info.mName);
            }
            catch(Exception e)
            {
                isInsert = false;
                e.printStackTrace();
            }
        return isInsert;
    }

    /**
     * 通过记录Id来更新数据
     *
     * @param info
     * @return
     */
    public static boolean updateRecord(VideoDownloadInfo info) {
            ContentValues values = toContentValues(info);
            try {
                // Matches _ID against mId. A null mId becomes the text "null", matches no row, and
                // still returns true, since only an exception gives false.
                int count = DownloadStore.getInstance().getDatabase().update(DownloadTable.TABLE_NAME, values, COLUMN_ID + " = ?", new String[]{String.valueOf(info.mId)});
                Log.e("NewDownload","count" + count + "info id "+info.mId);
            } catch (Exception ex) {
                return false;
            }
        return true;
    }

    /**
     * 通过videoId来删除数据
     * @param videoId
     * @return
     */
    public static boolean deleteByVideoId(String videoId) {
            try {
                // Removes every row with this video id. It returns true even when none matched.
                int count = DownloadStore.getInstance().getDatabase().delete(TABLE_NAME,
                        COLUMN_VIDEO_ID + "=?", new String[]{String.valueOf(videoId)});
                Log.e("NewDownload","deleteDownloadInfo" + count);
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

        return true;
    }

    /**
     * 通过视频地址来查找数据库
     * @param videoId
     * @return
     */
    public static VideoDownloadInfo queryByUrl(String videoId) {
        // The argument is compared with VIDEO_URL, not VIDEO_ID. Only the first matching row is
        // returned, and null comes back when none match or the query fails.
        String columns = "select * from " + TABLE_NAME + " where " + COLUMN_VIDEO_URL + " = ?";
        VideoDownloadInfo info = null;

        try{
            Cursor cursor = DownloadStore.getInstance().getDatabase().rawQuery(columns, new String[]{String.valueOf(videoId)});
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                info = fromCursor(cursor);
            }
            cursor.close();
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        return info;
    }

    private static ContentValues toContentValues(VideoDownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, info.mName);
        values.put(COLUMN_VIDEO_URL, info.mVideoUrl);
        values.put(COLUMN_VIDEO_IMG_URL, info.mImageUrl);
        // Total size is written only when positive. An update then keeps the stored total, and an
        // insert leaves it NULL, which fromCursor's getInt reads as 0.
        if(info.mTotalSize > 0)
            values.put(COLUMN_TOTAL_FILE_SIZE, info.mTotalSize);
        values.put(COLUMN_DOWNLOAD_SIZE, info.mDownloadSize);
        values.put(COLUMN_TYPE, info.mFlag);
        values.put(COLUMN_STATUS, info.mState);
        values.put(COLUMN_VIDEO_ID, info.mVideoId);
        values.put(COLUMN_LOCAL_PATH, info.mPath);
        values.put(COLUMN_M3U8_FILE_STR,info.mM3u8FileStr);
         values.put(COLUMN_VIDEO_QUALITY, info.mQuality);

        values.put(COLUMN_SOURCE_URL, info.mSourceUrl);
        values.put(COLUMN_PARSER_TYPE, info.mParseType);

        // The index and count go into VARCHAR columns. fromCursor parses them back with parseInt.
        values.put(COLUMN_M3U8_INDEX, info.currentDownloadM3u8Index);
        values.put(COLUMN_M3U8_COUNT, info.downloadM3u8FileCount);
        return values;
    }


    /**
     * 通过数据库生成一个新的对象
     * @param cursor
     * @return
     */
    private static VideoDownloadInfo fromCursor(Cursor cursor) {
        VideoDownloadInfo info = new VideoDownloadInfo();
        // Each column is looked up by name, so the column order in CREATE_SQL does not matter
        // here.
        info.mId = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
        info.mName  = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        info.mVideoUrl = cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_URL));
        info.mImageUrl = cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_IMG_URL));
        info.mTotalSize = cursor.getInt(cursor.getColumnIndex(COLUMN_TOTAL_FILE_SIZE));
        info.mDownloadSize = cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_SIZE));

        info.mFlag = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
        info.mState = cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS));
        info.mVideoId = cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_ID));
        info.mPath = cursor.getString(cursor.getColumnIndex(COLUMN_LOCAL_PATH));
		info.mQuality = cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_QUALITY));
		info.mM3u8FileStr =  cursor.getString(cursor.getColumnIndex(COLUMN_M3U8_FILE_STR));
		// Progress is computed from the two sizes read above, so this line must stay after them.
		info.mProcess = DownloadProgress.computeProgress( info.mDownloadSize,info.getmTotalSize(),info);

		info.mSourceUrl = cursor.getString(cursor.getColumnIndex(COLUMN_SOURCE_URL));
		info.mParseType = cursor.getString(cursor.getColumnIndex(COLUMN_PARSER_TYPE));

		// parseInt throws on NULL, which happens for rows that never had these columns set. The
		// field keeps its existing value then. If the count parses but the index fails, only the
		// count is set.
		try{
			info.downloadM3u8FileCount =Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_M3U8_COUNT)));
			info.currentDownloadM3u8Index =Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUMN_M3U8_INDEX)));
		}catch (Exception ex){

		}
        return info;
    }

    public static VideoDownloadInfo[] queryAll() {
        // An empty array is returned when there are no rows or the query fails.
        VideoDownloadInfo[] infos = new VideoDownloadInfo[0];

        try{
            String sql = "select * from " + DownloadTable.TABLE_NAME+" order by " + COLUMN_DATETIME+" desc";
            Cursor cursor = DownloadStore.getInstance().getDatabase().rawQuery(sql, null);
            int index = 0;
            int size = cursor.getCount();
            if (size <= 0) {
                cursor.close();
                return infos;
            }
            // The array is sized from getCount and filled in cursor order. If fromCursor throws
            // partway through, the array comes back with null entries at the end.
            infos = new VideoDownloadInfo[size];
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                infos[index] = fromCursor(cursor);
                cursor.moveToNext();
                index++;
            }
            cursor.close();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.e("NewDownload","getAllDownloadFileInfo"+infos.length);
        return infos;
    }

    /**
     * 保存VideoDownloadInfo对象
     * @param info
     * @return
     */
    public static boolean save(VideoDownloadInfo info) {
        boolean isSuccess = true;
        // For example, the first save of video "v1" inserts and sets mId. A later save of "v1"
        // updates that row by VIDEO_ID instead.
        if (recordExists(info)) {
            isSuccess = modifyRecord(info);
        } else {
            isSuccess = insertRecord(info);
        }
        return isSuccess;
    }

	/**
	 * 判断表中是VideoId的前缀否有重复记录
	 * @param uuid
	 * @return
	 */
	public static boolean hasVideoIdPrefix(String uuid) {
		// Returns whether any VIDEO_ID starts with uuid, using a LIKE prefix pattern.
		return prefixMatchExists(uuid);
	}
    @Override
    public int getVersion() {
        // No code here reads this value. Schema changes follow DownloadSchema.DATABASE_VERSION.
        return 0;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getCreateSql() {
        return CREATE_SQL;
    }
}
