/*
 * Lazily creates and hands out one shared instance of each cache helper, all built on the context
 * from BaseApplication.getInstance(). The two preference helpers open the files named by the
 * constants below, while DynamicListCache opens its own file.
 */
package com.aldatro.bus.badge;

import android.content.Context;

import com.evvenix.ui.BaseApplication;

/**
 * <p>
 * 缓存管理类
 * 
 */

public class CacheManager {

	public final static String NEW_MESSAGE_PREFS = "new_message";// 保存新消息列表中最新的消息的key
	public final static String COMMENT_DRAFT_PREFS = "comment_draft";// 保存评论的草稿
	public final static String DYNAMIC_LIST_PREFS = "dynamic_list";// 保存动态列表缓存

	/** 上下文 */
	private Context context;

	/** 单例 */
	private static CacheManager instance;

	/**
	 * Each helper is created on its first request and the same object is returned afterwards.
	 */
	private MessagePrefs messagePrefs;
	private CommentDraftPrefs commentDraftPrefs;
	private DynamicListCache dynamicListCache;

	private CacheManager() {
		context = BaseApplication.getInstance();
	}

	/**
	 * synchronized stops two threads that call this at the same time from each creating an
	 * instance.
	 */
	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	public MessagePrefs getMessagePrefs() {
		if (messagePrefs == null) {
			messagePrefs = new MessagePrefs(context, NEW_MESSAGE_PREFS);
		}
		return messagePrefs;
	}

	public CommentDraftPrefs getCommentDraftPrefs() {
		if (commentDraftPrefs == null) {
			commentDraftPrefs = new CommentDraftPrefs(context, COMMENT_DRAFT_PREFS);
		}
		return commentDraftPrefs;
	}


	public DynamicListCache getDynamicListCache() {
		if (dynamicListCache == null) {
			dynamicListCache = new DynamicListCache();
		}
		return dynamicListCache;
	}

}
