package com.evvenix.network.http;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The HttpClient that HttpRequestFactory creates, over HttpURLConnection.
 */
public class DefaultHttpClient2 extends HttpClient {

	private HttpURLConnection connection;
	private HttpResponse response;

	@Override
	public HttpResponse execute(HttpRequest request) throws Exception {
		url = request.getUrl();
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		connection.setInstanceFollowRedirects(followRedirects);
		connection.setRequestProperty("Connection", keepAlive ? "keep-alive" : "close");
		for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		if (request.getMethod() == TYPE_POST) {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			if (request.getBody() != null) {
				out.write(request.getBody());
			}
			out.close();
		}
		statusCode = connection.getResponseCode();
		InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
		response = new HttpResponse(statusCode, new MediaType(connection.getContentType()),
				connection.getContentLength(), in == null ? null : new CountingInputStream(in));
		return response;
	}

	@Override
	public void cancel() {
		cancelled = true;
		disconnect();
	}

	@Override
	public void disconnect() {
		if (connection != null) {
			connection.disconnect();
		}
	}

	@Override
	public HttpResponse getResponse() {
		return response;
	}
}
