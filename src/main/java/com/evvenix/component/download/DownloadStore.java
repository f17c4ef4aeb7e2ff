/*
 * Provides one process-wide store that owns the DownloadDbHelper and a single writable
 * SQLiteDatabase, built from the application context. DownloadTable's static methods reach the
 * database through getInstance().getDatabase(). The public record methods here are synchronized on
 * the store and forward to DownloadTable, so record operations made through the store run one at a
 * time.
 */
package com.evvenix.component.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evvenix.component.AppContextHolder;
import com.evvenix.component.download.db.DownloadTable;
import com.evvenix.component.data.VideoDownloadInfo;

public class DownloadStore {
	private static final String TAG = DownloadStore.class.getName();

	/**
	 * Double-checked locking in getInstance relies on volatile. It ensures other threads see a
	 * fully built store.
	 */
	private static volatile DownloadStore instance = null;
	private static Object lock = new Object();

	private DownloadDbHelper helper = null;
	private SQLiteDatabase database = null;
	private Context context = null;

	private DownloadStore(Context context){
		this.context = context;
		initDatabase();
	}

	private void initDatabase(){
		if(helper == null){
			helper = new DownloadDbHelper(context);
		}

		if(database == null){
			try{
				// Opening may run onCreate or onUpgrade. On failure the error is printed and
				// database stays null, so a later getDatabase call tries initDatabase again.
				database = helper.getWritableDatabase();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	public static DownloadStore getInstance(){
		if(instance == null){
			synchronized (lock) {
				if(instance == null){
					instance = new DownloadStore(AppContextHolder.getAppContext());
				}
			}
		}
		return instance;
	}

	/**
	 * This reports only that the helper exists, not that the database opened.
	 */
	public boolean isReady(){
		return helper != null;
	}

	public SQLiteDatabase getDatabase(){
		if(database == null){
			initDatabase();
		}
		// A database closed elsewhere is reopened from the helper. Locking on the helper keeps two
		// threads from reopening it at the same time.
		if(!database.isOpen()){

			synchronized (helper) {
				database = helper.getWritableDatabase();
			}

		}

		return database;
	}
	public synchronized boolean save(VideoDownloadInfo info)
    {
		return  DownloadTable.save(info);
    }

    /**
     * 查询是否存在VideoId前缀相同的记录
     * @param notificationUuid
     * @return
     */
    public synchronized boolean exists(String notificationUuid)
    {
		// The match is on prefix, so "abc" also finds a video id such as "abc-2".
		return DownloadTable.hasVideoIdPrefix(notificationUuid);
    }

    /**
     * 更新下载记录，没有时插入
     * @param info
     * @return
     */
    public synchronized boolean update(VideoDownloadInfo info)
    {
		// Like save, this inserts when no row has the info's video id.
		return  DownloadTable.save(info);
    }

    /**
     * 通过videoId删除记录
     * @param videoId
     * @return
     */
    public synchronized boolean deleteByVideoId(String videoId)
    {
		return DownloadTable.deleteByVideoId(videoId);
    }

    /**
     * 通过视频地址查找记录
     * @param url
     * @return
     */
    public synchronized VideoDownloadInfo getByUrl(String url)
    {
		return DownloadTable.queryByUrl(url);
    }
    public synchronized VideoDownloadInfo[] getAll(){
    	return  DownloadTable.queryAll();
    }
}
