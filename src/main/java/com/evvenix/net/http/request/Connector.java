package com.evvenix.net.http.request;

/**
 * The open connection of a running task: the length of what it receives, and closing it.
 */
public interface Connector {

	int getContentLength();

	void close();
}
