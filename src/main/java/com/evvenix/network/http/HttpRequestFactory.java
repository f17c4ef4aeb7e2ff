/*
 * Every call hands out a new DefaultHttpClient2, typed as the abstract HttpClient.
 */
package com.evvenix.network.http;

public class HttpRequestFactory {

	public static HttpClient create() {
		return new DefaultHttpClient2();
	}

}
