/*
 * Holds one variant of a master playlist, with its URI, bandwidth, program id and codecs. It
 * writes the variant back as an #EXT-X-STREAM-INF line followed by the URI line, leaving out
 * CODECS when empty; toString needs uri set.
 */
package com.vallenix.m3u8.parse;

import java.net.URI;

public class StreamInfo {

	public URI uri;
	public int bandwidth;
	public int programId;
	public  String	codecs = "";

	public static final String ATTR_PROGRAM_ID = "PROGRAM-ID";
	public static final String ATTR_BANDWIDTH = "BANDWIDTH";
	public static final String ATTR_CODECS = "CODECS";

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("#EXT-X-STREAM-INF").append(":");
		builder.append(ATTR_PROGRAM_ID).append("=").append(programId).append(",");
		builder.append(ATTR_BANDWIDTH).append("=").append(bandwidth);
		if (!"".equals(codecs)) {
			builder.append(",");
			builder.append(ATTR_CODECS).append("=").append("\"").append(codecs)
					.append("\"");
		}
		builder.append("\n");
		builder.append(uri.toString()).append("\n");
		return builder.toString();
	}
}
