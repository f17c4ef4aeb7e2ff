/*
 * Bridges JavaScript in a WebView to native app features. Each @JavascriptInterface method gets a
 * JSON string and turns it into a map with parseParam. isValidParam rejects the call unless From
 * contains the SDK marker; otherwise the method acts and reports back through jsCallback.
 * jsCallback posts a javascript: URL to the WebView that calls the page's callback with escaped
 * data, a status flag and a "method:description" text from getResultString. Login and like results
 * come later: they wait as one-shot listeners in the static mJSCallMap until notifyJSCallListener
 * delivers them. Which actions are allowed is decided by JSCallFeature's list for
 * mJsCallFeatureType.
 */
package com.evvenix.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppConfig;
import com.evvenix.base.AppContext;
import com.evvenix.base.UrlConfig;
import com.evvenix.bean.ShareBaseBean;
import com.evvenix.support.component.util.AndroidDeviceUtils;
import com.evvenix.support.component.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JSCallHelper_new extends JSCallHelper {

	private static final String TAG = JSCallHelper_new.class.getSimpleName();

	/**
	 * Every bridge call is accepted only when its From value contains this substring, for example
	 * "xx_evvenixJSSDK_page".
	 */
	protected static final String KEY_JSSDK = "evvenixJSSDK";

	/**
	 * Top-level keys every bridge method reads. ParamList is read as an array by nativeGetData and
	 * as an object by the click, title, share and strategy calls.
	 */
	protected static final String KEY_PARAMLIST = "ParamList";
	protected static final String KEY_CALLBACK_METHOD_NAME = "CallbackMethodName";
	protected static final String KEY_FROM = "From";

	/**
	 * In the listeners registered here, status 0 means success and any other value is passed on to
	 * the page as the result code.
	 */
	public interface JSCallListener {
		public void onResult(String callbackName, int status);
	}

	public enum JSCallType {
		/**
		 * 登录
		 */
		NATIVE_LOGIN,
		/**
		 * 行内点赞
		 */
		NATIVE_UPOPERATE,
	}

	/**
	 * Picks which feature list JSCallFeature.getFeatures returns; every support check in this
	 * class passes this value.
	 */
	protected JSCallFeature.FeatureType mJsCallFeatureType = JSCallFeature.FeatureType.TYPE_COMMON;

	/**
	 * Static, so it is shared by all helper instances; it holds listeners waiting for an
	 * asynchronous result, keyed by action type.
	 */
	protected static Map<JSCallType, List<JSCallListener>> mJSCallMap = new HashMap<JSCallType, List<JSCallListener>>();

	/**
	 * Calls each listener registered for the type in registration order, then removes it, so each
	 * listener fires at most once. If the type has no list, nothing happens; an emptied list stays
	 * in the map and is reused.
	 */
	public static void notifyJSCallListener(JSCallType type, String callbackName, int status) {
		List<JSCallListener> listeners = mJSCallMap.get(type);
		if (listeners != null) {
			Iterator<JSCallListener> it = listeners.iterator();
			while (it.hasNext()) {
				it.next().onResult(callbackName, status);
				// Removal goes through the iterator so the list can shrink while it is being
				// walked.
				it.remove();
			}
		}
	}

	/**
	 * Creates the list the first time a type is used. Adding the same listener twice makes it fire
	 * twice on the next notify.
	 */
	private static void addJSCallListener(JSCallType type, JSCallListener listener) {
		List<JSCallListener> listeners = mJSCallMap.get(type);
		if (listeners == null) {
			listeners = new ArrayList<JSCallListener>();
			mJSCallMap.put(type, listeners);
		}
		listeners.add(listener);
	}

	/**
	 * mContext must be an Activity for the login and routing calls, which cast it.
	 */
	public JSCallHelper_new(Context context, WebView webView) {
		this.mContext = context;
		this.mJsWebView = webView;
	}

	/**
	 * 返回平台、版本以及当前支持的功能列表
	 * 
	 * @param parameters
	 *            parameters = {k1:v1,k2:v2...}
	 */
	@JavascriptInterface
	public void nativeSupportFeatures(String parameters) {
		LogUtils.d("evvenix_jssdk", "nativeSupportFeatures:" + parameters);
		Map<String, Object> paramsMap = parseParam(parameters);
		String from = (String) paramsMap.get(KEY_FROM);
		String callbackMethodName = (String) paramsMap.get(KEY_CALLBACK_METHOD_NAME);
		// A rejected call still answers the page, reporting "getSupportFeatures" with code -2.
		if (isValidParam("getSupportFeatures", from, callbackMethodName) == false) {
			return;
		}
		JSONObject result = new JSONObject();
		// The platform value is sent exactly as spelled here, so pages must compare against this
		// string.
		result.put("platform", "Andriod");
		result.put("version", AppConfig.versionCode);
		result.put("supportList", new JSONArray(JSCallFeature.getFeatures(mJsCallFeatureType)));
		// The page receives the JSON, status "0" and the text "getSupportFeatures:ok".
		jsCallback("getSupportFeatures", callbackMethodName, result.toJSONString(), "0", 0);
	}

	@JavascriptInterface
	public void nativeLogin(String parameters) {
		LogUtils.d("evvenix_jssdk", "nativeLogin:" + parameters);
		// These values are final because the login listener below captures them.
		final Map<String, Object> paramsMap = parseParam(parameters);
		final String from = (String) paramsMap.get(KEY_FROM);
		final String callbackName = (String) paramsMap.get(KEY_CALLBACK_METHOD_NAME);
		if (isValidParam("login", from, callbackName) == false) {
			return;
		}
		// An already logged-in user is not routed anywhere; the page gets status "1" and code -4,
		// that is "login:user logined".
		boolean isLoged = AppContext.getInstance().getUserManager().isLoggedIn();
		if (!isLoged) {
			// Opens the login route with request code 801. The page gets its answer only when
			// notifyJSCallListener is called with NATIVE_LOGIN.
			AppContext.getInstance().getActivityRouter().startSecondaryRouteForResult((Activity) mContext, 0, null, 801);
			addJSCallListener(JSCallType.NATIVE_LOGIN, new JSCallListener() {
				@Override
				public void onResult(String data, int status) {
					// The page URL is read when the result arrives, not when login started. Full
					// data is sent only to an own host; other pages get "0". A failure is reported
					// as status "2" with the raw code; for example -1 gives "login:user has
					// cancled".
					if (status == 0) {
						jsCallback("login", callbackName, UrlConfig.isOwnHost(getPageUrl()) ? getAllData() : "0", "0", status);
					} else {
						jsCallback("login", callbackName, "0", "2", status);
					}
				}
			});
		} else {
			jsCallback("login", callbackName, "0", "1", -4);
		}
	}

	/**
	 * JS调用说明：
	 * <p>
	 * parameters = {From:"",CallbackMethodName:"",ParamList:["v1","v2"]}，From需包含anzogameJSSDK，
	 * CallbackMethodName为JS回调函数
	 * <p>
	 * ParamList为空或不存在时，上报全部用户数据
	 * <p>
	 * 否则只处理ParamList的第一项，支持的取值：getDeviceId、getClientTime、getUserId、getToken、getAppVersion、
	 * getOsVersion、getNickname、getPhone、getQq、getAvatar、getSex、getGame、getImei、getAndroidId
	 * 
	 * @param parameters
	 *            parameters = {k1:v1,CallbackMethodName:"",ParamList:["v1","v2"]}
	 */
	@JavascriptInterface
	public void nativeGetData(String parameters) {
		LogUtils.d("evvenix_jssdk", "nativeGetData:" + parameters);
		Map<String, Object> paramsMap = parseParam(parameters);
		String from = (String) paramsMap.get(KEY_FROM);
		String callbackMethodName = (String) paramsMap.get(KEY_CALLBACK_METHOD_NAME);
		if (isValidParam("nativeGetData", from, callbackMethodName) == false) {
			return;
		}
		// Only pages on an own host, as UrlConfig decides, may read user data; any other page gets
		// code -3 before ParamList is examined.
		if (!UrlConfig.isOwnHost(getPageUrl())) {
			jsCallback("nativeGetData", callbackMethodName, "0", "1", -3);
			return;
		}
		JSONArray paramList = null;
		try {
			if (paramsMap.get(KEY_PARAMLIST) != null) {
				// A ParamList that is an object or a string makes this cast throw, which is
				// reported as code -2.
				paramList = (JSONArray) paramsMap.get(KEY_PARAMLIST);
			}
		} catch (Exception ex) {
			jsCallback("nativeGetData", callbackMethodName, "0", "1", -2);
			return;
		}
		JSONObject resultObj = null;
		String key = null;
		String data = null;
		// A missing or empty list returns every field from getAllUserData under the name
		// "nativeGetData". Game, IMEI and Android ID are not among those fields; they can be read
		// only one at a time below.
		if (paramList == null || paramList.isEmpty()) {
			data = getAllUserData();
			key = "nativeGetData";
		} else {
			resultObj = new JSONObject();
			String value = null;
			// This check always passes in this branch. Only element 0 is read, so
			// ["getUserId","getToken"] returns just the user id.
			if (paramList.size() > 0) {
				key = paramList.getString(0);

				if ("getDeviceId".equals(key)) {
					value = AppContext.getInstance().getUserManager().getDeviceId();
				} else if ("getClientTime".equals(key)) {
					value = String.valueOf(System.currentTimeMillis());
				} else if ("getUserId".equals(key)) {
					value = AppContext.getInstance().getUserManager().getValidUserId();
				} else if ("getToken".equals(key)) {
					value = AppContext.getInstance().getUserManager().getValidToken();
				} else if ("getAppVersion".equals(key)) {
					value = String.valueOf(AppConfig.versionCode);
				} else if ("getOsVersion".equals(key)) {
					value = String.valueOf(android.os.Build.VERSION.SDK_INT);
				} else if ("getNickname".equals(key)) {
					value = AppContext.getInstance().getUserManager().getNickname();
				} else if ("getPhone".equals(key)) {
					value = AppContext.getInstance().getUserManager().getPhoneNumber();
				} else if ("getQq".equals(key)) {
					value = AppContext.getInstance().getUserManager().getQq();
				} else if ("getAvatar".equals(key)) {
					value = AppContext.getInstance().getUserManager().getAvatar();
				} else if ("getSex".equals(key)) {
					value = AppContext.getInstance().getUserManager().getSexText();
				} else if ("getGame".equals(key)) {
					value = AppConfig.appName;
				} else if ("getImei".equals(key)) {
					value = AndroidDeviceUtils.getDeviceId2(mContext);
				} else if ("getAndroidId".equals(key)) {
					value = AndroidDeviceUtils.getAndroidId(mContext);
				}
				// An unknown key, or a getter that returns null, leaves the object empty, so the
				// page gets "{}" with status 0.
				if (value != null) {
					resultObj.put(JSCallFeature.stripGetPrefix(key), value);
				}
			}
			data = resultObj.toJSONString();
		}
		// The description uses the requested key, for example "getToken:ok"; with no list it is
		// "nativeGetData:ok".
		jsCallback(key, callbackMethodName, data, "0", 0);

	}

	/**
	 * 处理页面中的点击事件<br/>
	 * 必须参数：From，CallbackMethodName（JS回调函数），ParamList（参数对象）<br/>
	 * ParamList中的dataType决定执行的操作，例如openInner、openOuter、openDynamicTopic、openTopic、openNews、
	 * openUserCenter、openAlbum、showImage、playVideo、downloadVideo、openVideoSource、openCompetitionDetail、
	 * copyContent、reply、upOperate、showTips、guessBet、guessRank、openDownloader、openCharge、
	 * openCompetitionGroup、openSnatch、openLive、openFeedback、expressionExchange<br/>
	 * 回调状态：0：成功<br/>
	 * -2：参数错误<br/>
	 * -3：不支持该方法<br/>
	 * 
	 * @param parameters
	 *            parameters = {k1:v1,CallbackMethodName:""}
	 * @see #gotoTopicPage(JSONObject)
	 * @see #gotoNewsPage(JSONObject)
	 * @see #gotoUserPage(JSONObject)
	 * @see #gotoAlbumPage(JSONObject)
	 * @see #onImageClick(JSONObject)
	 * @see #onVideoClick(JSONObject)
	 * @see #onVideoDownloadClick(JSONObject)
	 * @see #onVideoSourceClick(JSONObject)
	 * @see #onUpOperateClick(JSONObject, String, String)
	 * @see #onCopyContent(JSONObject)
	 * @see #onReply(JSONObject)
	 */
	@JavascriptInterface
	public void nativeOnItemClick(String parameters) {
		LogUtils.d("evvenix_jssdk", "nativeOnItemClick:" + parameters);
		Map<String, Object> paramsMap = parseParam(parameters);
		String from = (String) paramsMap.get(KEY_FROM);
		String callbackMethodName = (String) paramsMap.get(KEY_CALLBACK_METHOD_NAME);
		if (isValidParam("nativeOnItemClick", from, callbackMethodName) == false) {
			return;
		}
		// This stays -3 only if a supported dataType matches no branch, including the final
		// fallback.
		int callbackStatus = -3;
		JSONObject paramObj = null;
		try {
			// An array ParamList throws ClassCastException here and is reported as -2; a missing
			// one is caught by the null check below.
			paramObj = (JSONObject) paramsMap.get(KEY_PARAMLIST);
		} catch (Exception ex) {
			jsCallback("nativeOnItemClick", callbackMethodName, "0", "1", -2);
			return;
		}
		if (paramObj == null) {
			jsCallback("nativeOnItemClick", callbackMethodName, "0", "1", -2);
			return;
		}
		// A missing dataType is not in the feature list, so the page gets -3 with method name
		// null; jsCallback writes that as ":unsupported methods".
		String dataType = paramObj.getString("dataType");
		List<Object> supportFeatures = JSCallFeature.getFeatures(mJsCallFeatureType);
		if (supportFeatures != null && supportFeatures.contains(dataType)) {
			if ("openInner".equals(dataType)) {
				callbackStatus = gotoInnerWebPage(paramObj);
			} else if ("openOuter".equals(dataType)) {
				callbackStatus = gotoOuterWebPage(paramObj);
			} else if ("openDynamicTopic".equals(dataType)) {
				callbackStatus = gotoSubjectPage(paramObj);
			} else if ("openTopic".equals(dataType)) {
				callbackStatus = gotoTopicPage(paramObj);
			} else if ("openNews".equals(dataType)) {
				callbackStatus = gotoNewsPage(paramObj);
			} else if ("openUserCenter".equals(dataType)) {
				callbackStatus = gotoUserPage(paramObj);
			} else if ("openAlbum".equals(dataType)) {
				callbackStatus = gotoAlbumPage(paramObj);
			} else if ("showImage".equals(dataType)) {
				callbackStatus = onImageClick(paramObj);
			} else if ("playVideo".equals(dataType)) {
				callbackStatus = onVideoClick(paramObj);
			} else if ("downloadVideo".equals(dataType)) {
				callbackStatus = onVideoDownloadClick(paramObj);
			} else if ("openVideoSource".equals(dataType)) {
				callbackStatus = onVideoSourceClick(paramObj);
			} else if ("openCompetitionDetail".equals(dataType)) {
				callbackStatus = goToCompetitionDetailPage(paramObj);
			} else if ("copyContent".equals(dataType)) {
				callbackStatus = onCopyContent(paramObj);
			} else if ("reply".equals(dataType)) {
				callbackStatus = onReply(paramObj);
			} else if ("upOperate".equals(dataType)) {
				// The like result is sent later by the listener registered in onUpOperateClick, so
				// no callback is sent now.
				onUpOperateClick(paramObj, dataType, callbackMethodName);
				return;
			} else if ("showTips".equals(dataType)) {
				callbackStatus = onShowTips(paramObj);
			} else if ("guessBet".equals(dataType)) {
				callbackStatus = onGuessBetClick(paramObj);
			} else if ("guessRank".equals(dataType)) {
				callbackStatus = onGuessRankClick(paramObj);
			} else if ("openDownloader".equals(dataType)) {
				callbackStatus = onDownloadClick(paramObj);
			} else if ("openCharge".equals(dataType)) {
				callbackStatus = onOpenChargeClick(paramObj);
			} else if ("openCompetitionGroup".equals(dataType)) {
				callbackStatus = gotoNextCompetitionGroup(paramObj);
			} else if ("openSnatch".equals(dataType)) {
				callbackStatus = goToRaid(paramObj);
			} else if ("openLive".equals(dataType)) {
				callbackStatus = goToLiveShow(paramObj);
			} else if ("openFeedback".equals(dataType)) {
				callbackStatus = onGotoFeedback(paramObj);
			} else if ("expressionExchange".equals(dataType)) {
				onExpressionExchange(paramObj);
				// The exchange is always reported as a success, whatever onExpressionExchange
				// does.
				callbackStatus = 0;
			} else {
				// This re-reads the same feature list checked above, so a supported dataType with
				// no branch of its own is handled by onL5HandleEvent.
				List<Object> q5SupportFeatures = JSCallFeature.getFeatures(mJsCallFeatureType);
				if (q5SupportFeatures != null && q5SupportFeatures.contains(dataType)) {
					callbackStatus = onL5HandleEvent(paramObj);
				}
			}
			// Only code 0 sends status "0"; every handler code is passed through, so the
			// description reads for example "openNews:parameter error".
			jsCallback(dataType, callbackMethodName, "0", callbackStatus == 0 ? "0"
					: "1", callbackStatus);

		} else {
			jsCallback(dataType, callbackMethodName, "0", "1", -3);
		}
	}

	/**
	 * 修改页面标题<br/>
	 * 必须参数：From，CallbackMethodName（JS回调函数），ParamList（参数对象，{"title":"标题"}）<br/>
	 * 回调状态：0：修改成功<br/>
	 * -2：参数错误<br/>
	 * -3：不支持该方法
	 */
	@JavascriptInterface
	public void nativeModifyTitle(String parameters) {
		LogUtils.d("evvenix_jssdk", "nativeModifyTitle:" + parameters);
		Map<String, Object> paramsMap = parseParam(parameters);
		String from = (String) paramsMap.get(KEY_FROM);
		String callbackMethodName = (String) paramsMap.get(KEY_CALLBACK_METHOD_NAME);
		if (isValidParam("modifyTitle", from, callbackMethodName) == false) {
			return;
		}
		// Unlike the click handler, support is checked before ParamList is read, so an unsupported
		// title change reports -3 even when its parameters are malformed.
		List<Object> supportFeatures = JSCallFeature.getFeatures(mJsCallFeatureType);
		if (supportFeatures == null || !supportFeatures.contains("modifyTitle")) {
			jsCallback("modifyTitle", callbackMethodName, "0", "1", -3);
			return;
		}
		// This stays -2 when ParamList is missing or has no title.
		int callbackStatus = -2;
		JSONObject paramObj = null;
		try {
			paramObj = (JSONObject) paramsMap.get(KEY_PARAMLIST);
		} catch (Exception ex) {
			jsCallback("modifyTitle", callbackMethodName, "0", "1", -2);
			return;
		}
		if (paramObj != null && paramObj.getString("title") != null) {
			callbackStatus = onModifyPageTitle(paramObj.getString("title"));
		}
		jsCallback("modifyTitle", callbackMethodName, "0",
				callbackStatus == 0 ? "0" : "1", callbackStatus);
	}

	/**
	 * 分享页面<br/>
	 * 必须参数：From，CallbackMethodName（JS回调函数），ParamList（参数对象）<br/>
	 * ParamList字段说明 title:分享标题 url:分享URL title_long:分享长标题 desc:描述 imgLink：图片链接<br/>
	 * 回调状态：0：成功<br/>
	 * -3：不支持该方法
	 */
	@JavascriptInterface
	public void nativeSharePage(String parameters) {
		LogUtils.d("evvenix_jssdk", "nativeSharePage:" + parameters);
		Map<String, Object> paramsMap = parseParam(parameters);
		String from = (String) paramsMap.get(KEY_FROM);
		String callbackMethodName = (String) paramsMap.get(KEY_CALLBACK_METHOD_NAME);
		if (isValidParam("sharePage", from, callbackMethodName) == false) {
			return;
		}
		List<Object> supportFeatures = JSCallFeature.getFeatures(mJsCallFeatureType);
		if (supportFeatures == null || !supportFeatures.contains("sharePage")) {
			jsCallback("sharePage", callbackMethodName, "0", "1", -3);
			return;
		}
		JSONObject paramObj = null;
		ShareBaseBean shareObj = null;
		// A missing ParamList makes the first getString throw NullPointerException, which is
		// reported as -2. Missing fields are simply stored as null.
		try {
			paramObj = (JSONObject) paramsMap.get(KEY_PARAMLIST);
			shareObj = new ShareBaseBean();
			shareObj.setUrl(paramObj.getString("url"));
			shareObj.setTitle(paramObj.getString("title"));
			shareObj.setTitle_long(paramObj.getString("title_long"));
			shareObj.setImgLink(paramObj.getString("imgLink"));
			shareObj.setDesc(paramObj.getString("desc"));
		} catch (Exception ex) {
			ex.printStackTrace();
			jsCallback("sharePage", callbackMethodName, "0", "1", -2);
			return;
		}
		// The page's status and code come from whatever onSharePage returns.
		int callbackStatus = onSharePage(shareObj);
		jsCallback("sharePage", callbackMethodName, "0",
				callbackStatus == 0 ? "0" : "1", callbackStatus);
	}

	@JavascriptInterface
	public void nativeStrategy(String parameters) {
		LogUtils.d("evvenix_jssdk", "nativeStrategy:" + parameters);
		Map<String, Object> paramsMap = parseParam(parameters);
		String from = (String) paramsMap.get(KEY_FROM);
		String callbackMethodName = (String) paramsMap.get(KEY_CALLBACK_METHOD_NAME);
		if (isValidParam("nativeStrategy", from, callbackMethodName) == false) {
			return;
		}
		int callbackStatus = 0;
		JSONObject paramObj = null;
		try {
			paramObj = (JSONObject) paramsMap.get(KEY_PARAMLIST);
		} catch (Exception ex) {
			jsCallback("nativeStrategy", callbackMethodName, "0", "1", -2);
			return;
		}
		if (paramObj == null) {
			jsCallback("nativeStrategy", callbackMethodName, "0", "1", -2);
			return;
		}
		// A missing dataType fails the support check and reports -3 under method name null.
		String dataType = paramObj.getString("dataType");
		List<Object> supportFeatures = JSCallFeature.getFeatures(mJsCallFeatureType);
		if (supportFeatures != null && supportFeatures.contains(dataType)) {
			// Success is reported as soon as the broadcast is sent; nothing waits for a receiver.
			sendBroadcast(paramObj);
		} else {
			callbackStatus = -3;
		}
		jsCallback(dataType, callbackMethodName, "0", callbackStatus == 0 ? "0" : "1",
				callbackStatus);
	}

	/**
	 * The first argument is only the name used in the rejection text; methodName is the page's JS
	 * callback. An empty From, or one without the marker, gets code -2 and returns false.
	 */
	private boolean isValidParam(String callbackMethodName, String from, String methodName) {
		if (TextUtils.isEmpty(from) || !from.contains(KEY_JSSDK)) {
			jsCallback(callbackMethodName, methodName, "0", "1", -2);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 原生调用js回调方法，在ui线程中执行<br/>
	 * 调用形式：callbackMethodName('data','status','methodName:结果描述')<br/>
	 * 
	 * @param methodName
	 *            返回数据对应的方法名
	 * @param callbackMethodName
	 *            js回调函数
	 * @param data
	 *            返回数据，为空时传"0"
	 * @param status
	 *            状态，"0"：成功，"1"：拒绝
	 * @param statusCode
	 *            结果码，用于生成结果描述
	 */
	protected void jsCallback(final String methodName, final String callbackMethodName, final String data, final String status, final int statusCode) {
		// Without a callback name, nothing reaches the page; only an error is logged.
		if (mJsWebView != null && !TextUtils.isEmpty(callbackMethodName)) {
			// Posting runs loadUrl on the WebView's thread, because bridge methods are invoked off
			// the UI thread.
			mJsWebView.post(new Runnable() {
				@Override
				public void run() {
					try {
						StringBuilder buffer = new StringBuilder();
						buffer.append("javascript:");
						// For example, jsCallback("modifyTitle","cb","0","0",0) loads
						// javascript:cb('0','0','modifyTitle:ok').
						buffer.append(callbackMethodName + "(");
						// A null data value becomes "0" and a null status becomes "", so every
						// argument is a quoted string.
						String content = data != null ? data : "0";
						buffer.append("'" + escapeJsString(content) + "',");
						String ok = status != null ? status : "";
						buffer.append("'" + escapeJsString(ok) + "',");
						content = methodName != null ? methodName : "";
						content += ":" + getResultString(statusCode);
						buffer.append("'" + escapeJsString(content) + "'");
						buffer.append(")");
						mJsWebView.loadUrl(buffer.toString());
					} catch (Exception ex) {
					}
				}
			});
		} else {
			Log.e(TAG, "jsCallback error[no callbackMethod]");
		}
	}

	/**
	 * 转义后才能放入单引号包围的js字符串
	 */
	private static String escapeJsString(String value) {
		// Backslashes are doubled first, so the escapes added afterwards are not doubled again;
		// for example it's becomes it\'s and a\b becomes a\\b.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * An empty or unparsable string yields an empty map. Callers then see a null From and fail
	 * isValidParam with -2. Values keep their fastjson types, such as JSONObject or JSONArray,
	 * which is why callers cast them.
	 */
	protected Map<String, Object> parseParam(String parameters) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		try {
			if (!TextUtils.isEmpty(parameters)) {
				JSONObject re = JSONObject.parseObject(parameters);
				Set<String> keys = re.keySet();
				Iterator<String> it = keys.iterator();
				if (it != null) {
					while (it.hasNext()) {
						String key = it.next();
						paramsMap.put(key, re.get(key));
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return paramsMap;
	}

	/**
	 * 生成全部用户信息
	 */
	protected String getAllUserData() {
		// Each key is produced by JSCallFeature.stripGetPrefix from the same getter names
		// nativeGetData accepts, so both paths return matching field names. The client time is
		// taken at call time.
		JSONObject dataObj = new JSONObject();
		dataObj.put(JSCallFeature.stripGetPrefix("getDeviceId"), AppContext.getInstance().getUserManager().getDeviceId());
		dataObj.put(JSCallFeature.stripGetPrefix("getClientTime"), String.valueOf(System.currentTimeMillis()));
		dataObj.put(JSCallFeature.stripGetPrefix("getUserId"), AppContext.getInstance().getUserManager().getValidUserId());
		dataObj.put(JSCallFeature.stripGetPrefix("getToken"), AppContext.getInstance().getUserManager().getValidToken());
		dataObj.put(JSCallFeature.stripGetPrefix("getAppVersion"), String.valueOf(AppConfig.versionCode));
		dataObj.put(JSCallFeature.stripGetPrefix("getOsVersion"), String.valueOf(android.os.Build.VERSION.SDK_INT));
		dataObj.put(JSCallFeature.stripGetPrefix("getNickname"), AppContext.getInstance().getUserManager().getNickname());
		dataObj.put(JSCallFeature.stripGetPrefix("getPhone"), AppContext.getInstance().getUserManager().getPhoneNumber());
		dataObj.put(JSCallFeature.stripGetPrefix("getQq"), AppContext.getInstance().getUserManager().getQq());
		dataObj.put(JSCallFeature.stripGetPrefix("getAvatar"), AppContext.getInstance().getUserManager().getAvatar());
		dataObj.put(JSCallFeature.stripGetPrefix("getSex"), AppContext.getInstance().getUserManager().getSexText());
		return dataObj.toJSONString();
	}

	/**
	 * A code not listed here, such as 1 or -5, gives "", so the description becomes just
	 * "methodName:".
	 */
	protected String getResultString(int resultCode) {
		String ret = "";
		switch (resultCode) {
		case 0:
			ret = "ok";
			break;
		case -1:
			ret = "user has cancled";
			break;
		case -2:
			ret = "parameter error";
			break;
		case -3:
			ret = "unsupported methods";
			break;
		case -4:
			ret = "user logined";
			break;
		case -9:
			ret = "unknown error";
			break;
		}
		return ret;
	}

	/**
	 * 注册点赞结果监听并执行点赞，结果通过js回调返回
	 */
	private void onUpOperateClick(final JSONObject paramObj, final String actionName, final String callbackName) {
		// The listener is registered before onUpOperate runs, so a result notified while
		// onUpOperate is still running still finds it.
		addJSCallListener(JSCallType.NATIVE_UPOPERATE, new JSCallListener() {
			@Override
			public void onResult(String data, int status) {
				if (status == 0) {
					// Code 0 sends status "0"; any other code sends "1" with that code, for
					// example -1 gives "upOperate:user has cancled".
					jsCallback(actionName, callbackName, "0", "0", status);
				} else {
					jsCallback(actionName, callbackName, "0", "1", status);
				}
			}

		});
		onUpOperate(paramObj);
	}

	protected int goToLiveShow(JSONObject paramObj) {
		// An empty or "0" dataId opens route 9 with no arguments; any other id opens route 8 with
		// that id as room_id. The method always returns 0.
		String eventId = paramObj.getString("dataId");
		if (TextUtils.isEmpty(eventId) || "0".equals(eventId)) {
			AppContext.getInstance().getActivityRouter().startSecondaryRoute((Activity) mContext, 9, null);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("room_id", eventId);
			AppContext.getInstance().getActivityRouter().startSecondaryRoute((Activity) mContext, 8, bundle);
		}
		return 0;
	}

	protected int goToRaid(JSONObject paramObj) {
		// Follows the same rule as goToLiveShow, with route 13 for no id and route 12 carrying
		// define_id; it always returns 0.
		String eventId = paramObj.getString("dataId");
		if (TextUtils.isEmpty(eventId) || "0".equals(eventId)) {
			AppContext.getInstance().getActivityRouter().startSecondaryRoute((Activity) mContext, 13, null);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("define_id", eventId);
			AppContext.getInstance().getActivityRouter().startSecondaryRoute((Activity) mContext, 12, bundle);
		}
		return 0;
	}

	public int onDownloadClick(JSONObject paramObj) {
		// The whole parameter object is handed to the download helper, and the page is told 0
		// whatever the helper does with it.
		AppContext.getInstance().getDownloadHelper().startDownload(mContext, paramObj);
		return 0;
	}

}
