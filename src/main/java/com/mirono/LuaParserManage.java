package com.mirono;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.evvenix.base.VersionEnum;
import com.evvenix.base.ApiMethods;
import com.evvenix.base.AppContext;
import com.evvenix.base.VersionManager;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.ListUtils;
import com.evvenix.support.component.util.LZMA;
import com.evvenix.support.component.util.LogUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.RequestParamsUtil;
import com.evvenix.support.component.volley.ResponseResult;
import com.evvenix.support.lib.ucm.UcmManager;
import com.tencent.httpproxy.CKeyFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaParserManage {

	private static LuaParserManage instance = null;

	private static final String LUA_VIDEO_PARSER = "main.lua";
	public static String DEFAULT_LUA_PARSER = "video_default_parser.7z";
	private static SharedPreferences luaSharedPreferences = null;
	public static String PREFERENCE_KEY = "video_default_parser.7z";
	private static final String LUA_GET_VIDEO_QUALITY_METHOD = "getVideoQuality";
	private static final String LUA_GET_VIDEO_URL_BY_QUALITY_METHOD = "getVideoUrlByQuality";
	private static final String LUA_PARSER_VIDEO_METHOD = "parse_video";
	private String TAG = "LuaParserManage";

	private String PARAMS_UPDATE = "update";
	private String PARAMS_URL = "url";
	private String PARAM_KEY_NETWORK = "network";
	private String PARAM_SCRIPT_EMPTY = "script_empyt";
	private String PARAMS_VER = "params[ver]";
	private String PARAMS_VER_RESULT = "ver";
	private String PARAMS_DATA = "data";
	private String PARAMS_ID = "id";

	private String RESULT_UPDATE_TRUE = "true";

	private String SUCCESS_CODE = "200";
	private String LUA_PARSE_SUCCESS_CODE = "0";

	public static LuaParserManage getInstance() {
		if (instance == null) {
			instance = new LuaParserManage();
			luaSharedPreferences = AppContext.getInstance().getContext().getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		}

		return instance;
	}

	/**
	 * 获得清晰度
	 */
	public String getVideoQuality(String source_url, String type) {
		String result_data = "";
		String requet_data = "";
		String content = LuaFileUtils.readFile(LUA_VIDEO_PARSER, AppContext.getInstance().getContext());
		try {
			if (TextUtils.isEmpty(source_url)) {
				return "";
			}
			requet_data = String.format("{\"url\":\"%s\",\"parse_type\":\"%s\"}", source_url, type);
			LogUtils.log("source_url" + source_url);
			if (!TextUtils.isEmpty(content)) {
				result_data = LuaHelper.getInstance().runLua(getLuaPath(AppContext.getInstance().getContext(), LUA_VIDEO_PARSER), LUA_GET_VIDEO_QUALITY_METHOD, requet_data);
				try {
					JSONObject json = new JSONObject(result_data);
					String code = json.optString("code");
					if (!LUA_PARSE_SUCCESS_CODE.equals(code)) {
						result_data = LuaHelper.getInstance().runLua(getLuaPath(AppContext.getInstance().getContext(), LUA_VIDEO_PARSER), LUA_GET_VIDEO_QUALITY_METHOD, requet_data);
					}
				} catch (Exception e) {
					if (!TextUtils.isEmpty(result_data) && LuaHelper.getInstance().LUA_ERROR_CODE.equals(result_data)) {
						// 执行出错再次执行
						result_data = LuaHelper.getInstance().runLua(getLuaPath(AppContext.getInstance().getContext(), LUA_VIDEO_PARSER), LUA_GET_VIDEO_QUALITY_METHOD, requet_data);
					}
				}
			} else {
				checkLuaVideoParser(TAG);
			}

		} catch (Exception e) {
			result_data = LuaHelper.getInstance().runLua(getLuaPath(AppContext.getInstance().getContext(), LUA_VIDEO_PARSER), LUA_PARSER_VIDEO_METHOD, requet_data);
		}
		return result_data;
	}

	/**
	 * 解析视频
	 */
	public String getVideoUrlByQuality(String source_url, String quality, String type) {
		String result_data = "";
		String requet_data = "";
		String content = LuaFileUtils.readFile(LUA_VIDEO_PARSER, AppContext.getInstance().getContext());
		try {
			if (TextUtils.isEmpty(source_url)) {
				return "";
			}
			requet_data = String.format("{\"url\":\"%s\",\"quality\":\"%s\",\"parse_type\":\"%s\"}", source_url, quality, type);
			LogUtils.log("source_url" + source_url);
			if (!TextUtils.isEmpty(content)) {
				result_data = LuaHelper.getInstance().runLua(getLuaPath(AppContext.getInstance().getContext(), LUA_VIDEO_PARSER), LUA_GET_VIDEO_URL_BY_QUALITY_METHOD, requet_data);
				try {
					JSONObject json = new JSONObject(result_data);
					String code = json.optString("code");
					if (!LUA_PARSE_SUCCESS_CODE.equals(code)) {
						result_data = LuaHelper.getInstance().runLua(getLuaPath(AppContext.getInstance().getContext(), LUA_VIDEO_PARSER), LUA_GET_VIDEO_URL_BY_QUALITY_METHOD, requet_data);
					}
				} catch (Exception e) {
					if (!TextUtils.isEmpty(result_data) && LuaHelper.getInstance().LUA_ERROR_CODE.equals(result_data)) {
						// 执行出错再次执行
						result_data = LuaHelper.getInstance().runLua(getLuaPath(AppContext.getInstance().getContext(), LUA_VIDEO_PARSER), LUA_GET_VIDEO_URL_BY_QUALITY_METHOD, requet_data);
					}
				}
			} else {
				checkLuaVideoParser(TAG);
			}

		} catch (Exception e) {
			result_data = LuaHelper.getInstance().runLua(getLuaPath(AppContext.getInstance().getContext(), LUA_VIDEO_PARSER), LUA_GET_VIDEO_URL_BY_QUALITY_METHOD, requet_data);
		}
		return result_data;
	}

	/**
	 * 解析视频
	 */
	public String parseVideo(String source_url, String id) {
		
		FileUtils.logHookB("开始客户端解析 source_url:"+source_url,id);
		String result_data = "";
		String requet_data = "";
		String content = LuaFileUtils.readFile(LUA_VIDEO_PARSER, AppContext.getInstance().getContext());
		try {
			if (TextUtils.isEmpty(source_url)) {
				return "";
			}
			requet_data = String.format("{\"url\":\"%s\"}", source_url);
			LogUtils.log("source_url" + source_url);
			if (!TextUtils.isEmpty(content)) {
				result_data = LuaHelper.getInstance().runLua(getLuaPath(AppContext.getInstance().getContext(), LUA_VIDEO_PARSER), LUA_PARSER_VIDEO_METHOD, requet_data);
				try {
					JSONObject json = new JSONObject(result_data);
					String code = json.optString("code");
					if (!LUA_PARSE_SUCCESS_CODE.equals(code)) {
						result_data = LuaHelper.getInstance().runLua(getLuaPath(AppContext.getInstance().getContext(), LUA_VIDEO_PARSER), LUA_PARSER_VIDEO_METHOD, requet_data);
					}
				} catch (Exception e) {
					if (!TextUtils.isEmpty(result_data) && LuaHelper.getInstance().LUA_ERROR_CODE.equals(result_data)) {
						// 执行出错再次执行
						result_data = LuaHelper.getInstance().runLua(getLuaPath(AppContext.getInstance().getContext(), LUA_VIDEO_PARSER), LUA_PARSER_VIDEO_METHOD, requet_data);
					}
				}
			} else {
				checkLuaVideoParser(TAG);
			}

		} catch (Exception e) {
			result_data = LuaHelper.getInstance().runLua(getLuaPath(AppContext.getInstance().getContext(), LUA_VIDEO_PARSER), LUA_PARSER_VIDEO_METHOD, requet_data);
		}
		// 按在线配置改用 CKeyFacade 解析
		String info = UcmManager.getInstance().getConfig("f_video_parse_qq5");
		if(!TextUtils.isEmpty(info) && "1".equals(info)){
			result_data = CKeyFacade.parseVideoByEncry5(LuaHelper.getInstance().getmContext(),source_url);
		}
		Map<String, String> param_map = new HashMap<String, String>();
		param_map.put(PARAMS_VER, getLuaVer());
		param_map.put(PARAMS_ID, id);
		param_map.put(PARAMS_DATA, result_data);
		param_map.put(PARAMS_URL, requet_data);
		param_map.put(PARAM_KEY_NETWORK, NetworkUtils.getNetworkTypeName(AppContext.getInstance().getContext()));
		param_map.put(PARAM_SCRIPT_EMPTY, TextUtils.isEmpty(content) ? "yes" : "no");
		uploadLuaVideoParserError(param_map);
		if (TextUtils.isEmpty(result_data)) {
			return "";
		}else{
			FileUtils.logHookB("客户端解析 结果 result:"+result_data,id);
		}
		return result_data;
	}

	/**
	 * 可以在lua中按 function name arguments来执行lua中的function
	 * 
	 * @param funcName
	 *            在lua中对应的function名字
	 * @param arguments
	 *            传入的参数
	 * @return lua执行的结果
	 */
	public static String runLuaMethond(String funcName, String arguments) {
		String content = LuaFileUtils.readFile(LUA_VIDEO_PARSER, AppContext.getInstance().getContext());
		String result = "";

		if (!TextUtils.isEmpty(content)) {

			result = LuaHelper.getInstance().runLua(getLuaPath(AppContext.getInstance().getContext(), LUA_VIDEO_PARSER), funcName, arguments);
			// 如果执行出错,再次执行一次
			if (LuaHelper.getInstance().LUA_ERROR_CODE.equals(result))
				result = LuaHelper.getInstance().runLua(getLuaPath(AppContext.getInstance().getContext(), LUA_VIDEO_PARSER), funcName, arguments);
		}

		return result;
	}

	/**
	 * 返回file在内部空间的absolute path
	 */
	public static String getLuaPath(Context context, String file) {
		return context.getFilesDir().getAbsolutePath() + "/" + file;
	}

	public String getLuaVer() {
		return VersionManager.getInstance().getLatestVersion(VersionEnum.LUA_VERSION);
	}

	private void saveLuaVer(String ver) {
		VersionManager.getInstance().setVersion(VersionEnum.LUA_VERSION, ver);
	}

	public void uploadLuaVideoParserError(Map<String, String> paramters) {
		paramters.put("api", "video.report");
		ResponseResult.ResponseListener<String> listener = new ResponseResult.ResponseListener<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onResponse(String response) {
				if (TextUtils.isEmpty(response)) {
					return;
				}
				try {
					JSONObject json = new JSONObject(response);
					String update = json.optString(PARAMS_UPDATE);
					if (RESULT_UPDATE_TRUE.equals(update)) {
						String url = json.optString(PARAMS_URL);
						String ver = json.optString(PARAMS_VER_RESULT);
						if (!TextUtils.isEmpty(url)) {
							downloadFile(url, ver);
						}
					}

				} catch (JSONException e) {

				}

			}
		};

		ResponseResult.ErrorListener errorListener = new ResponseResult.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		};
		RequestParamsUtil.postApiAt(paramters, "", listener, errorListener, false, ApiMethods.VIDEO_API_URL, new String[0]);
	}

	/**
	 * 检查lua是否更新
	 */
	public void checkLuaVideoParser(String tag) {

		Map<String, String> paramters = new HashMap<String, String>();
		paramters.put("api", "luaupdate");
		paramters.put(PARAMS_VER, getLuaVer());
		ResponseResult.ResponseListener<String> listener = new ResponseResult.ResponseListener<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onResponse(String response) {
				if (TextUtils.isEmpty(response)) {
					return;
				}
				try {
					JSONObject json = new JSONObject(response);
					String code = json.optString("code");
					if (json != null && SUCCESS_CODE.equals(code)) {
						JSONObject object = json.optJSONObject("data");
						if (object != null) {
							String update = object.optString(PARAMS_UPDATE);
							if (RESULT_UPDATE_TRUE.equals(update)) {
								String url = object.optString(PARAMS_URL);
								String ver = object.optString(PARAMS_VER_RESULT);
								if (!TextUtils.isEmpty(url)) {
									downloadFile(url, ver);
								}
							}
						}
					}

				} catch (JSONException e) {

				}

			}
		};

		ResponseResult.ErrorListener errorListener = new ResponseResult.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		};
		RequestParamsUtil.postApiAt(paramters, tag, listener, errorListener, false, ApiMethods.VIDEO_API_URL, new String[0]);
	}

	class UpdateHandler extends Handler {
		public void UpdateHandler() {

		}

		@Override
		public void handleMessage(Message msg) {
			String ver = (String) msg.obj;
			extractDataFile(ver);
			super.handleMessage(msg);
		}
	}

	public Handler mUpdateHandler = null;

	public void downloadFile(final String mFileUrl, final String ver) {

		try {
			if (mUpdateHandler == null) {
				mUpdateHandler = new UpdateHandler();
			}
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						doDownloadFile(mFileUrl, ver);
					} catch (Exception e) {

					}
				}
			};
			Thread t = new Thread(runnable);
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doDownloadFile(final String mFileUrl, final String ver) throws Exception {

		FileOutputStream fos = null;
		if (URLUtil.isNetworkUrl(mFileUrl)) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(mFileUrl);

			InputStream input = null;
			try {
				HttpEntity entity = httpClient.execute(httpGet).getEntity();
				entity.getContentLength();
				input = entity.getContent();

				if (input != null) {
					File luafile = new File(getLuaPath(AppContext.getInstance().getContext(), DEFAULT_LUA_PARSER));
					if (luafile.exists()) {
						luafile.delete();
					}
					File file = new File(getLuaPath(AppContext.getInstance().getContext(), DEFAULT_LUA_PARSER));
					fos = new FileOutputStream(file);

					byte[] buffer = new byte[1024 * 8];
					int length = 0;
					long total = 0;
					while ((length = input.read(buffer, 0, buffer.length)) != -1) {
						fos.write(buffer, 0, length);
						total += length;
					}
					fos.flush();

					if (fos != null)
						fos.close();
					if (mUpdateHandler != null) {
						Message msg = mUpdateHandler.obtainMessage();
						msg.what = 1;
						msg.obj = ver;
						mUpdateHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
			} finally {

				try {
					input.close();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	// 把lua的压缩包解压
	private void extractDataFile(String ver) {
		try {
			int s = LZMA.decompress(getLuaPath(AppContext.getInstance().getContext(), DEFAULT_LUA_PARSER), AppContext.getInstance().getContext().getFilesDir().getAbsolutePath() + "/");
			if (!TextUtils.isEmpty(ver) && s == 0) {
				saveLuaVer(ver);
			}
		} catch (Exception e) {
		}
	}

	public void testParse() {
		List<String> result_url = ListUtils.readLines(AppContext.getInstance().getContext(), "video_list.txt");

		for (int i = 0; i < result_url.size(); i++) {
			String result = getVideoUrlByQuality(result_url.get(i), "shd", "single");
			try {
				JSONObject json = new JSONObject(result);
				String url = json.optString("url");
				if (TextUtils.isEmpty(url) && (url.contains("qq") || url.contains("youku"))) {
					LogUtils.log("testParse result_url=" + i + " requeset url :" + result_url.get(i) + "，result:" + result);
				}
			} catch (JSONException e) {
				LogUtils.log("testParse result_url=" + i + " requeset url :" + result_url.get(i) + "，result:" + result);
			}

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		LogUtils.log("testParse finish");

	}

}
