package com.evvenix.network.http;

/**
 * An HttpClient's answer: status code, content type and length, and the body stream, whose bytes are
 * counted as they are read.
 */
public class HttpResponse {

	private final int statusCode;
	private final MediaType contentType;
	private final long contentLength;
	private final CountingInputStream stream;

	public HttpResponse(int statusCode, MediaType contentType, long contentLength, CountingInputStream stream) {
		this.statusCode = statusCode;
		this.contentType = contentType;
		this.contentLength = contentLength;
		this.stream = stream;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public MediaType getContentType() {
		return contentType;
	}

	/** The Content-Length the server sent, or -1. */
	public long getContentLength() {
		return contentLength;
	}

	public CountingInputStream getStream() {
		return stream;
	}
}
