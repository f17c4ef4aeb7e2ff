/*
 * Offers blocking HTTP helpers: a GET that reads the whole body as text, either to return it or to
 * judge reachability by its length. There is also a HEAD probe that classifies a media URL from
 * its response headers, and a form-encoded POST sent through the Apache HttpClient. Each call
 * opens its own connection on the calling thread, and network failures come back as an empty
 * string, false or a fallback code instead of an exception.
 */
package com.evvenix.component.utils;

import android.text.TextUtils;

import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.volley.RequestParamsUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	/**
	 * Used only as the connect timeout in getVideoType; the GET helpers set no timeout.
	 */
	private static int TIMEOUT_MS = 5 * 1000;

	/**
	 * Returns true only when the GET body, with line breaks dropped, is longer than 100
	 * characters. An empty URL, an I/O error, or a non-success status that makes getInputStream
	 * throw all give false. For example, a 50-character page counts as unreachable.
	 */
	public static boolean isReachable(String url) {
		boolean result = false;
		if (TextUtils.isEmpty(url)) {
			return result;
		}

		String resultStr = "";
		HttpURLConnection conn = null;
		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setRequestMethod("GET");

			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			String str = reader.readLine();
			while (str != null) {
				resultStr += str;
				str = reader.readLine();
			}
			reader.close();

			if (!TextUtils.isEmpty(resultStr) && resultStr.length() > 100) {
				result = true;
			}
		} catch (IOException e) {
			return result;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return result;
	}

	/**
	 * Lines are joined directly because readLine strips their terminators, so the result carries
	 * no line breaks. On an error, whatever text was read before it is returned, often the empty
	 * string.
	 */
	public static String fetchContent(String url) {
		String resultStr = "";
		if (TextUtils.isEmpty(url)) {
			return resultStr;
		}

		HttpURLConnection conn = null;
		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setRequestMethod("GET");
			conn.connect();

			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			String str = reader.readLine();
			while (str != null) {
				resultStr += str;
				str = reader.readLine();
			}
			reader.close();

			if (!TextUtils.isEmpty(resultStr) && resultStr.length() > 0) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return resultStr;
	}

	/**
	 * Classifies the URL from its HEAD headers. It returns "1" for a Content-Type containing
	 * video/mp4 together with a Content-Length, "2" for one containing vnd.apple.mpegurl, and "0"
	 * otherwise or for an empty URL. If the request throws, the URL text decides instead: "2" when
	 * it contains m3u8, else "1".
	 */
	public static String getVideoType(String url) {
		String result = "0";
		if (TextUtils.isEmpty(url)) {
			return result;
		}
		try {
			URL u = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			conn.setRequestMethod("HEAD");
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.getResponseCode();
			Map<String, List<String>> map = conn.getHeaderFields();
			List<String> typeList = map.get("Content-Type");
			List<String> lengthList = map.get("Content-Length");
			// Only the first value of each header is examined.
			String type = typeList == null ? "" : typeList.get(0);
			String lengthStr = lengthList == null ? "" : lengthList.get(0);
			if (!TextUtils.isEmpty(type) && type.toLowerCase(Locale.getDefault()).indexOf("video/mp4") > -1 && !TextUtils.isEmpty(lengthStr)) {// 判断是否是mp4的视频文件
				result = "1";
			} else if (map.get("Content-Type") != null && type.toLowerCase(Locale.getDefault()).indexOf("vnd.apple.mpegurl") > -1) {// 判断是否是m3u8格式的视频文件
				result = "2";
			}
		} catch (Exception e) {
			if (!TextUtils.isEmpty(url)) {
				result = url.contains("m3u8") ? "2" : "1";
			}
		}
		return result;
	}

	/**
	 * 以POST方式提交经RequestParamsUtil处理后的参数，失败时返回空串
	 */
	public static String postRequest(String url, ArrayList<BasicNameValuePair> postParams) {
		String result = "";
        // postParams must hold at least one pair, because its first value is read for logging
        // before the try.
        FileUtils.logHookB("请求videoworker  url:" + url, postParams.get(0).getValue());

		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);
			// The form body is UTF-8 encoded from the list that RequestParamsUtil.addBasicParams
			// returns for "v1". Only a 200 response yields a body.
			List<? extends NameValuePair> params = RequestParamsUtil.addBasicParams(postParams, "v1");
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(entity);
			HttpResponse response = httpclient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity(), "utf-8");
				if (!TextUtils.isEmpty(result)) {
                    FileUtils.logHookB("请求videoworker 结果 result:" + result, postParams.get(0).getValue());
				}

			}
		} catch (Exception e) {
			DebugLog.e("HttpUtil", "[DownloadTask] [request error " + e.getMessage() + "]:  网络请求错误");
            FileUtils.logHookB("请求videoworker 失败", postParams.get(0).getValue());

        } finally {
			// Each call creates its own client, and shutting down its connection manager releases
			// that client's connections.
			httpclient.getConnectionManager().shutdown();
		}

		return result;

	}
}
