/*
 * Abstract base for HTTP clients: subclasses supply execute, cancel and disconnect, while this
 * class holds the shared URL, status code, timeouts, redirect, keep-alive and cancel flags that
 * they read and set.
 */
package com.evvenix.network.http;

public abstract class HttpClient {
	public static final int TYPE_GET = 1;
	public static final int TYPE_POST = 2;

	/**
	 * Used as the starting connect timeout; the read timeout has its own default of 20000 below.
	 */
	public static final int DEFAULT_TIMEOUT = 30000;
	
	protected String url;
	protected int statusCode;
	
	protected int connectTimeout = DEFAULT_TIMEOUT;
	protected int readTimeout = 20000;
	protected boolean followRedirects = true;
	
	public boolean debugEnabled = false;
	/**
	 * Public as well as reachable through setCancelled and isCancelled, so callers may set it
	 * either way.
	 */
	public boolean cancelled = false;
	
	protected boolean keepAlive = false;

	public abstract HttpResponse execute(HttpRequest request) throws Exception;
	public abstract void cancel();
	public abstract void disconnect();

	public void setFollowRedirects(boolean followRedirects) {
		this.followRedirects = followRedirects;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Returns null here and reset() does nothing, so a subclass must override them for them to
	 * have any effect.
	 */
	public HttpResponse getResponse() {
		return null;
	}

	public void reset() {
	}
	
	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

}
