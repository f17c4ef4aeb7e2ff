package com.vallenix.m3u8;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * M3u8Utils
 * <p/>
 * M3u8工具类
 */
public class M3u8Utils {

	public static final String TAG = M3u8Utils.class.getName();

	/**
	 * 解析uri中的param参数
	 * 
	 * @param uri
	 *            待解析的uri，为null时返回空map
	 * @return 参数名到参数值的映射
	 */
	public static Map<String, String> parseQuery(URI uri) throws Exception {
		// A null uri, or one with no query part, yields an empty map.
		Map<String, String> paramMap = new HashMap<String, String>();
		if (uri != null && uri.getQuery() != null) {
			// 解析参数
			String query = uri.getQuery();
			String[] esc = query.split("&");
			for (int i = 0; i < esc.length; i++) {
				// Pairs without a value, such as "a" or "a=", are dropped; a value that itself
				// holds '=' keeps only the text before the second '='.
				String[] kv = esc[i].split("=");
				if (kv.length > 1) {
					paramMap.put(kv[0], kv[1]);
				}
			}
		}
		return paramMap;
	}

	/**
	 * 构造带参数的uri
	 * 
	 * @param uri
	 *            原始uri，其参数部分被替换
	 * @param paramMap
	 *            新的参数
	 * @return 带新参数的uri
	 * @throws Exception
	 *             创建URI异常
	 */
	public static URI buildQueryUri(URI uri, Map<String, String> paramMap)
			throws Exception {
		String str = uri.toString();
		// Everything after the first '?' is discarded, so any fragment is lost too.
		String uriStr = str.split("\\?")[0];
		uriStr += "?";
		int idx = 0;
		// Keys and values are appended unencoded, in the map's iteration order.
		for (String key : paramMap.keySet()) {
			String value = paramMap.get(key);
			if (idx != 0) {
				uriStr += "&";
			}
			uriStr += key + "=" + value;
			idx++;
		}
		return new URI(uriStr);
	}

	/**
	 * 将本地m3u8文件内容写入指定文件
	 * 
	 * @param content
	 *            内容
	 * @param file
	 *            目标文件
	 */
	public static void writeFile(String content, File file) throws Exception {
		if (content == null || "".equals(content) || file == null) {
			throw new IllegalArgumentException("参数非法");
		}
		if (!file.exists()) {
			File parentFile = file.getParentFile();
			// The target file is created only when its parent folder had to be made; otherwise the
			// output stream creates it.
			if (!parentFile.exists()) {
				boolean isSuccess = parentFile.mkdirs();
				if (!isSuccess) {
					throw new RuntimeException("文件夹创建失败");
				} else {
					file.createNewFile();
				}
			}
		}
		BufferedWriter bw = null;
		try {
			// Bytes use the platform default charset, and an existing file is overwritten.
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
			bw.write(content);
		} catch (Exception e) {
			throw e;
		} finally {
			if (bw != null) {
				bw.close();
			}
		}
	}
}
