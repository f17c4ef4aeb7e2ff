package com.vallenix.m3u8.parse;

import java.util.regex.Pattern;

/**
 * TagPatterns 播放列表各tag的正则，group按解析器读取的顺序排列
 */
public class TagPatterns {

	/** #EXTINF:&lt;duration&gt;,&lt;title&gt; — group 1 时长, group 2 标题 */
	public static final Pattern extInfPattern = Pattern.compile("^#EXTINF:\\s*(-?\\d*(?:\\.\\d+)?)\\s*,?(.*)$");

	/** #EXT-X-PROGRAM-DATE-TIME:&lt;date-time&gt; — group 1 */
	public static final Pattern programDateTimePattern = Pattern.compile("^#EXT-X-PROGRAM-DATE-TIME:(.+)$");

	/** #EXT-X-TARGETDURATION:&lt;s&gt; — group 1 */
	public static final Pattern targetDurationPattern = Pattern.compile("^#EXT-X-TARGETDURATION:\\s*(\\d+)");

	/** #EXT-X-MEDIA-SEQUENCE:&lt;number&gt; — group 1 */
	public static final Pattern mediaSequencePattern = Pattern.compile("^#EXT-X-MEDIA-SEQUENCE:\\s*(\\d+)");

	/** #EXT-X-KEY:METHOD=&lt;method&gt;[,URI="&lt;uri&gt;"]… — group 1 METHOD, group 3 URI */
	public static final Pattern keyPattern = Pattern.compile("^#EXT-X-KEY:METHOD=([^,]+)(,URI=\"([^\"]*)\")?.*$");

	/** #EXT-X-STREAM-INF:PROGRAM-ID=&lt;n&gt;,BANDWIDTH=&lt;n&gt;[,CODECS="&lt;codecs&gt;"] — groups 1 to 3 */
	public static final Pattern streamInfPattern = Pattern.compile("^#EXT-X-STREAM-INF:PROGRAM-ID=(\\d+),BANDWIDTH=(\\d+)(?:,CODECS=\"([^\"]*)\")?.*$");
}
