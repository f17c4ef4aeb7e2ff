package com.vallenix.m3u8.parse;

/**
 * @ClassName: Tags
 */
public class Tags {

	/**
	 * The package-private fields are visible only inside com.vallenix.m3u8.parse.
	 */
	static final String EXT = "#EXT";
	static final String EXTM3U = "#EXTM3U";
	static final String ALLOW_CACHE = "#EXT-X-ALLOW-CACHE";
	static final String MEDIA_SEQUENCE = "#EXT-X-MEDIA-SEQUENCE";
	static final String TARGET_DURATION = "#EXT-X-TARGETDURATION";
	static final String PROGRAM_DATE_TIME = "#EXT-X-PROGRAM-DATE-TIME";
	static final String VERSION = "#EXT-X-VERSION";
	static final String KEY = "#EXT-X-KEY";
	static final String EXTINF = "#EXTINF";
	/**
	 * Written before the EXTINF and uri lines of a segment that follows a discontinuity.
	 */
	static final String DISCONTINUITY = "#EXT-X-DISCONTINUITY";
	// Each Playlist file must indicate its end
	static final String ENDLIST = "#EXT-X-ENDLIST";
	// #EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=605990
	// 包含的下级m3u8
	static final String STREAM_INF = "#EXT-X-STREAM-INF";

	// attribute
	static final String METHOD_ATTR = "METHOD";
	/**
	 * Joined after METHOD in the key line, with its value wrapped in double quotes.
	 */
	static final String URI_ATTR = "URI";

}
