/*
 * Answers whether an API name is in a static list of allowed names. The list is created lazily by
 * either method and starts empty. isWhitelisted therefore returns false for every name until
 * initWhitelist has copied the entries from getDefaultWhitelist into it.
 */
package com.evvenix.base;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ApiWhitelist {

	private static List<String> whitelist = null;

	/**
	 * Synchronized on the class. A null or empty name is rejected before the lookup, and matching
	 * is exact and case-sensitive through List.contains.
	 */
	public synchronized static boolean isWhitelisted(String apiName) {
		if (whitelist == null) {
			whitelist = new ArrayList<>();
		}
		if (TextUtils.isEmpty(apiName)) {
			return false;
		}

		return whitelist.contains(apiName);
	}

	public static void initWhitelist() {
		if (whitelist == null) {
			whitelist = new ArrayList<>();
		}

		// Appends rather than replaces, so a second call adds every default name again; contains
		// still gives the same answers.
		whitelist.addAll(getDefaultWhitelist());
	}

	/**
	 * Builds a new list on each call, so a caller may change the result without affecting the
	 * shared whitelist.
	 */
	public static List<String> getDefaultWhitelist() {
		List<String> defaultList = new ArrayList<>();
		defaultList.add("competition.newcomments");
		defaultList.add("competition.hotcomments");
		defaultList.add("competition.getmatchteam");
		defaultList.add("competition.supportmatchteam");
		defaultList.add("competition.comment");
		defaultList.add("competition.commentcount");
		defaultList.add("competition.add");
		defaultList.add("competition.liveinfo");
		defaultList.add("competition.supersubjectlist");
		defaultList.add("competition.gettopicbyid");

		defaultList.add("competition.complist");
		defaultList.add("competition.teamlist");
		defaultList.add("competition.playerlist");
		defaultList.add("competition.matchlist");
		defaultList.add("competition.setmatchnotice");
		defaultList.add("competition.getcompschedulecontent");
		defaultList.add("competition.phasematchlist");
		defaultList.add("competition.match");
		defaultList.add("competition.matchresult");
		defaultList.add("competition.matchnews");

		defaultList.add("dynamic.getchildrencommentslist");
		defaultList.add("dynamic.deletecomment");
		defaultList.add("dynamic.getcommentslist");
		defaultList.add("dynamic.getbyid");
		defaultList.add("dynamic.add");
		defaultList.add("dynamic.commentadd");
		defaultList.add("dynamic.getcurrentlist");
		defaultList.add("dynamic.getsquarehotlist");
		return defaultList;
	}
}
