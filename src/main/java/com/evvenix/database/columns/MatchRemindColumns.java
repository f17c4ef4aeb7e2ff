/*
 * Table name and column name constants for the match reminder table: row id, match id, user id,
 * reminder flag and reminder time.
 */
package com.evvenix.database.columns;

public class MatchRemindColumns {

	public static final String TABLE_NAME = "matchredmine";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_MATCH_ID = "match_id";
	public static final String COLUMN_USER_ID = "user_id";
	public static final String COLUMN_IS_REMIND = "is_remind";
	public static final String COLUMN_REMIND_TIME = "remind_time";

}
