/*
 * Uploads one file plus text fields as a multipart form body and hands the server's reply back as
 * a UTF-8 string. The constructor stores its inputs and builds the multipart entity at once, so
 * the file part and every form field are fixed before the request is queued. getBodyContentType
 * and getBody both read that same entity. On delivery the reply's JSON code field is checked, and
 * a toast shows the message for any code other than "200". The listener then receives the raw
 * string in every case.
 */
package com.evvenix.support.component.volley;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.ResponseResult.ErrorListener;
import com.evvenix.support.component.volley.ResponseResult.ResponseListener;
import com.evvenix.support.component.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class MultipartRequest extends Request<String> {
	private static final String FILE_PART = "file";
	private static final String TEXT_PART = "text";

	/**
	 * Filled only by buildEntity during construction. The content type read in getBodyContentType
	 * and the bytes written in getBody both come from this one instance, so their multipart
	 * boundary matches.
	 */
	private MultipartEntity entity = new MultipartEntity();
	private final ResponseListener<String> listener;
	private final File file;
	private final Map<String, String> params;
	/**
	 * Used only to show a toast when the reply carries a non-200 code.
	 */
	private Context context;

	/**
	 * 具备文件上传功能的请求类
	 *
	 * @param url
	 *            请求的网络地址
	 * @param errorListener
	 *            错误侦听器接口实例
	 * @param listener
	 *            返回正常返回的侦听器接口实例
	 * @param file
	 *            要上传的文件
	 * @param params
	 *            上传时所携带的文本数据
	 */
	public MultipartRequest(String url, ErrorListener errorListener,
			ResponseListener<String> listener, File file,
			Map<String, String> params, Context context) {
		// Method code 1, the same value the post helpers in RequestParamsUtil pass.
		super(1, url, errorListener);
		this.context = context;
		this.listener = listener;
		this.file = file;
		this.params = params;
		// Must run after file and params are assigned, since it reads both; params must be
		// non-null because its entry set is iterated.
		buildEntity();
	}

	/**
	 * 创建文件上传的消息实体
	 */
	private void buildEntity() {
		FileBody fileBody = new FileBody(file);
		// The file always goes under the part name "file", ahead of the text fields, each of which
		// uses its own map key as part name.
		entity.addPart(FILE_PART, fileBody);
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				StringBody value = new StringBody(entry.getValue(), Charset.forName("UTF-8"));
				entity.addPart(entry.getKey(), value);
			}
		} catch (UnsupportedEncodingException e) {
			// If encoding fails partway, the fields added so far stay in the entity and the rest
			// are dropped; only a warning is logged.
			VolleyLog.warn("UnsupportedEncodingException");
		}
	}

	@Override
	public String getBodyContentType() {
		return entity.getContentType().getValue();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// Writes the whole entity, file contents included, into memory, so the body is at
			// least as large as the file.
			entity.writeTo(bos);
			return bos.toByteArray();
		} catch (IOException e) {
			VolleyLog.warn("IOException writing to ByteArrayOutputStream");
			// An I/O failure, for instance while reading the file, surfaces as an unchecked
			// IllegalStateException rather than AuthFailureError.
			throw new IllegalStateException("IOException writing to ByteArrayOutputStream", e);
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	protected ResponseResult<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// Decodes as UTF-8, falling back to the platform default charset if that charset name
			// were rejected.
			parsed = new String(response.data, "utf-8");
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return ResponseResult.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		// Runs before the listener, so the toast appears regardless of what the listener does; it
		// never stops delivery.
		checkResponseCode(response);
		this.listener.onResponse(response);
	}


	@Override
	protected void onPreExecute() {
		// The listener is dereferenced here and in deliverResponse without a null check, so it
		// must be non-null.
		this.listener.onStart();
	}

	private void checkResponseCode(String response) {
		JSONObject json;
		try {
			json = new JSONObject(response);
			// optString yields an empty string for a missing key, so a reply without a code field
			// counts as non-200, and the toast is skipped only when the message is empty too.
			String code = json.optString("code");
			String message = json.optString("message");
			if (!"200".equals(code)) {
				if (!TextUtils.isEmpty(message)) {
					ToastUtil.showShort(context, message);
				}
			}
		} catch (Exception e) {
			// A reply that is not a JSON object only prints a stack trace; delivery to the
			// listener still follows.
			e.printStackTrace();
		}
	}

}
