package com.vallenix.m3u8.parse;

import java.net.URI;

/**
 * @ClassName: EncryptionKey
 * @Description: #EXT-X-KEY 媒体片段的加密方式及密钥地址
 */
public class EncryptionKey {

	public final URI keyUri;
	public final String method;

	public EncryptionKey(URI keyUri, String method) {
		this.keyUri = keyUri;
		this.method = method;
	}

	@Override
	public String toString() {
		StringBuilder strBuld = new StringBuilder();
		// Output takes the form #EXT-X-KEY:METHOD=<method>,URI="<uri>"; the uri is quoted, the
		// method is not.
		strBuld.append(Tags.KEY).append(":");
		strBuld.append(Tags.METHOD_ATTR).append("=").append(method);
		strBuld.append(",");
		strBuld.append(Tags.URI_ATTR).append("=")
				.append("\"" + keyUri.toString() + "\"");
		// Ends with "\n" only, while Segment lines end with "\r\n".
		strBuld.append("\n");
		return strBuld.toString();
	}
}
