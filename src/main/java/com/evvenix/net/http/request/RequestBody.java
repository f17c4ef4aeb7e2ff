package com.evvenix.net.http.request;

/**
 * The body a task sends with its request; BaseTask counts its length.
 */
public interface RequestBody {

	int getLength();
}
