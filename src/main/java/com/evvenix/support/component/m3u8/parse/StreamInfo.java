/*
 * Holds one variant stream of a master playlist and writes it back as an #EXT-X-STREAM-INF tag
 * line followed by its URI line.
 */
package com.evvenix.support.component.m3u8.parse;

import java.net.URI;

public class StreamInfo {

	public final static String programIdAttr = "PROGRAM-ID";

	public final static String bandwidthAttr = "BANDWIDTH";

	public final static String codecsAttr = "CODECS";

	public int programId;

	public int bandwidth;

	public String codecs = "";

	public URI uri;


	@Override
	public String toString(){

		// Example: programId 1, bandwidth 800000 and empty codecs give
		// "#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=800000", then the URI line.
		StringBuilder sb = new StringBuilder();

		sb.append("#EXT-X-STREAM-INF").append(":");
		sb.append(programIdAttr).append("=").append(programId).append(",");
		sb.append(bandwidthAttr).append("=").append(bandwidth);
		if(!"".equals(codecs)){
			sb.append(",");
			sb.append(codecsAttr).append("=").append("\"").append(codecs).append("\"");
		}
		sb.append("\n");
		// uri must be set before calling, or this throws NullPointerException.
		sb.append(uri.toString()).append("\n");

		return sb.toString();

	}

}
