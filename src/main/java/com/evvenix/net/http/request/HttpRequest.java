package com.evvenix.net.http.request;

import java.util.ArrayList;
import java.util.List;

/**
 * The request line's headers of a task's HTTP request; BaseTask adds headers and counts their length.
 */
public class HttpRequest {

	private final List<String[]> headers = new ArrayList<String[]>();

	public void addHeader(String name, String value) {
		headers.add(new String[]{name, value});
	}

	/**
	 * Bytes the headers take on the wire, each written as "name: value\r\n".
	 */
	public int getHeaderLength() {
		int length = 0;
		for (String[] header : headers) {
			length += header[0].length() + 2 + header[1].length() + 2;
		}
		return length;
	}
}
