package com.evvenix.network.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request for an HttpClient: method (HttpClient.TYPE_GET or TYPE_POST), URL, headers and, for a POST,
 * the body bytes.
 */
public class HttpRequest {

	private final int method;
	private final String url;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private byte[] body;

	public HttpRequest(int method, String url) {
		this.method = method;
		this.url = url;
	}

	public int getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public byte[] getBody() {
		return body;
	}
}
