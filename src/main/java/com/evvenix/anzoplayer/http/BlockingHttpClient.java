/*
 * Runs each HTTP request synchronously on the calling thread. The constructors only pass port
 * settings or a scheme registry to BaseHttpClient. executeRequest takes the same request runnable
 * the base class builds, marks the callback synchronous and runs it inline before returning.
 */
package com.evvenix.anzoplayer.http;

import android.content.Context;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * 同步请求的httpClient
 * @Class name: BlockingHttpClient.java
 */
public class BlockingHttpClient extends BaseHttpClient {
	
	public BlockingHttpClient() {
        this(false, 80, 443);
    }

    public BlockingHttpClient(int httpPort) {
        this(false, httpPort, 443);
    }

    public BlockingHttpClient(int httpPort, int httpsPort) {
        this(false, httpPort, httpsPort);
    }

    public BlockingHttpClient(boolean fixNoHttpResponseException, int httpPort, int httpsPort) {
        super(fixNoHttpResponseException, httpPort, httpsPort);
    }
    
    public BlockingHttpClient(SchemeRegistry schemaRegistry){
    	super(schemaRegistry);
    }

	/**
	 * 在当前线程中直接执行请求
	 */
	@Override
	protected HttpResult executeRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest request, String charset, RequestCallback callback, Context context) {
		// A non-null charset is sent as the whole Content-Type header value, not added to a media
		// type.
		if(charset != null){
			request.addHeader("Content-Type", charset);
		}
		callback.setSynchronous(true);
		createRequestRunnable(client, httpContext, request, charset, callback, context).run();
		// The returned result wraps null, so callers get the outcome through the callback given to
		// run() above.
		return new HttpResult(null);
	}
}
