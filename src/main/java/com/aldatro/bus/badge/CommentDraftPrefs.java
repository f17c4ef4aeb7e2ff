/*
 * Keeps comment drafts in a preferences file and limits how many keys it holds. Each put stores
 * the value through BasePrefs and then starts a background task. When the file holds more than 60
 * keys, that task removes the first key in the key set's iteration order.
 */
package com.aldatro.bus.badge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.Iterator;
import java.util.Set;

/**
 * 
 * 评论草稿
 * 
 */
public class CommentDraftPrefs extends BasePrefs {

	private final String prefsName = "comment_draft";
	private final int maxCount = 60;
	private final int minCount = 1;

	private CleanupTask trimTask;

	public CommentDraftPrefs(Context context, String prefsName) {
		this.context = context;
		prefs = this.context
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		trimTask = new CleanupTask();
	}

	@Override
	public void put(String key, Object val) {
		super.put(key, val);
		// AsyncTask 只能执行一次，每次新建
		trimTask = new CleanupTask();
		trimTask.execute(key);
	}

	private void trimToLimit() {
		Set<String> keys = prefs.getAll().keySet();
		if (keys == null || keys.size() == 0) {
			return;
		}

		// Only one key is removed per call, e.g. with 62 keys a single trim leaves 61.
		if (keys.size() > maxCount) {
			Iterator<String> it = keys.iterator();
			if (it.hasNext()) {
				String key = it.next();
				removeKey(key);
			}
		}
	}

	private void removeKey(String key) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Runs trimToLimit off the main thread; the key passed to execute is not read.
	 */
	class CleanupTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			trimToLimit();
			return null;
		}

	}

}
