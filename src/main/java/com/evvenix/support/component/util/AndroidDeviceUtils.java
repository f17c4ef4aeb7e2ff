/*
 * Static Android helpers for device identifiers, network details, app version and pack-data
 * lookups, unit conversion and size formatting, soft keyboard and system UI control, and turning
 * views into bitmaps that can be stacked, watermarked, compressed or saved. Most methods stand
 * alone, but a few build on each other. getDeviceIdentifier falls back from stored preferences to
 * getDeviceId2 and then to getMacAddressOrNull. getMaxPackDataVersion and hasNewerPackData compare
 * the same stored preference with the same local JSON. The only mutable shared state is the click
 * timestamp used by isFastDoubleClick.
 */
package com.evvenix.support.component.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.evvenix.AppConfig;
import com.evvenix.base.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidDeviceUtils {

	/**
	 * Time in milliseconds of the last click accepted by isFastDoubleClick, shared by every caller
	 * in the process.
	 */
	private static long lastClickTime;
	/**
	 * Prints at most two fraction digits and drops trailing zeros, so 1.50 prints as "1.5" and 3.0
	 * as "3".
	 */
	private static final DecimalFormat shortDecimalFormat = new DecimalFormat("##.##");
	/**
	 * Parallel to unitSizes by index and ordered from largest unit to smallest, so the first match
	 * in formatFileSize is the largest unit that fits.
	 */
	private static final String[] unitSuffixes = new String[] { "G", "M", "K",
			"B" };
	/**
	 * Byte counts for gigabyte, megabyte, kilobyte and byte. The last entry is 1, so every
	 * positive size matches some entry.
	 */
	private static final long[] unitSizes = new long[] { 1024 * 1024 * 1024,
			1024 * 1024, 1024, 1 };
	private static String cachedString;

	/**
	 * Returns "" only when the lookup throws. Otherwise it returns whatever WifiInfo reports,
	 * which can be null.
	 */
	public static String getWifiMacAddress(Context context) {

		String macAddress = "";
		try {
			WifiManager wifiMgr = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}
	
	/**
	 * Always prints one fraction digit, so 1024 bytes per second formats as "1.0".
	 */
	private static DecimalFormat oneDecimalFormat = new DecimalFormat("#.0");
	
	/**
	 * 格式化文件大小
	 * @param size 文件大小 字节
	 * @return 格式化后的大小
	 */
	public static String formatFileSize(final long size) {
		// Zero and negative sizes short-circuit to "0B" before the unit loop.
		if (size < 1) {
			return "0B";
		}
		for (int i = 0; i < unitSizes.length; ++i) {
			final long unitSize = unitSizes[i];
			if (size >= unitSize) {
				// Sizes that first match the kilobyte entry are shown in megabytes instead. For
				// 2048 bytes, 2048 / 1048576 is about 0.002, which formatSizeUnit raises to 0.01,
				// giving "0.01M". A size of 500 reaches the byte entry and gives "500B".
				if(i == 2){
					return formatSizeUnit(size, unitSizes[1], unitSuffixes[1]);
				}
				return formatSizeUnit(size, unitSize, unitSuffixes[i]);
			}
		}
		return null;
	}

	/**
	 * Divides by the unit, except for the byte unit, and raises anything at or below 0.01 to 0.01.
	 * For example 3221225472 with the gigabyte unit gives 3.0, printed as "3G".
	 */
	private static String formatSizeUnit(long size, long unitSize, String unit) {
		double val;
		if ((unitSize > 1)) {
			val = (double) size / (double) unitSize;
		} else {
			val = (size);
		}
		if (val <= 0.01) {
			val = 0.01;
		}
		return shortDecimalFormat.format(val) + unit;
	}
	
	/**
	 * Reads a fixed meta-data key from the application manifest. A missing meta-data bundle throws
	 * inside the try and leaves the result as "".
	 */
	public static String getChannelName(Context context) {
		String channelNo = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			channelNo = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelNo;
	}

	/**
	 * 获取当前应用的版本号
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		// Stays 0 when the package lookup fails, so callers cannot tell a failed lookup from a
		// real version code of 0.
		int versionCode = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 取当前应用的版本名
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		String version = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static String getAppPackageName(Context context) {
		if (context == null) {
			return "";
		}
		return context.getPackageName();
	}

	/**
	 * 设备是否安装外部空间，即SDCARD
	 * @return
	 */
	public static boolean isExternalStorageMounted() {
		// Only the fully mounted state counts. Read-only or shared states return false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取设备的识别ID
	 * @param context
	 * @return
	 */
	public static String getDeviceId2(Context context) {
		// Any failure, such as a missing telephony service or a refused call, is swallowed and
		// yields null.
		String deviceId = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();
		} catch (Exception e) {

		}
		return deviceId;
	}

	/**
	 * 屏幕宽度按给定份数均分
	 * @param context
	 * @param sizeProportion
	 * @return
	 */
	public static int getScreenWidthDivided(Context context, int sizeProportion) {
		// Integer division drops the remainder. A 1081-pixel width split into 4 gives 270, and a
		// proportion of 0 throws ArithmeticException.
		return context.getResources().getDisplayMetrics().widthPixels
				/ sizeProportion;
	}

	public static void hideSoftInput(Context context, View view) {
		if (view != null) {
			// The input method service is taken from the view's own context, and the context
			// parameter is not used.
			InputMethodManager imm = (InputMethodManager) view.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void showSoftInput3(Context context, View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) view.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, 0);
		}
	}

	public static boolean hasStoragePermission(Context pContext) {
		String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
		int res = pContext.getPackageManager().checkPermission(permission,
				pContext.getPackageName());
		// A denial also shows a short toast before returning false, so calling this has a visible
		// side effect.
		if (res != PackageManager.PERMISSION_GRANTED) {
			ToastUtil.showShort(pContext, "请打开获取已安装应用列表权限");
			return false;
		}
		return true;
	}

	/**
	 * Resolution order is the stored "DEVICE_ID" in the "USER_TAG" preferences, then the telephony
	 * device id, then the Wi-Fi MAC address. A resolved fallback is not written back to
	 * preferences. A null result at any stage becomes "", so callers never receive null.
	 */
	public static String getDeviceIdentifier(Context mContext) {
		SharedPreferences mPreferences = mContext
				.getSharedPreferences("USER_TAG", Context.MODE_PRIVATE);
		String deviceId = mPreferences.getString("DEVICE_ID", "");
		if (deviceId.equals("")) {
			deviceId = AndroidDeviceUtils.getDeviceId2(mContext);
			if (deviceId == null || deviceId.equals("")) {
				deviceId = AndroidDeviceUtils.getMacAddressOrNull(mContext);
			}
		}
		if (deviceId == null) {
			deviceId = "";
		}

		return deviceId;
	}

	public final static int getScreenWidth(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public final static int getScreenHeight(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * Unlike getWifiMacAddress, a missing connection info or any exception yields null rather than
	 * "".
	 */
	public static String getMacAddressOrNull(Context context) {
		String macAddress = null;
		
		try{
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			macAddress = info != null ? info.getMacAddress() : null;
		}catch (Exception e) {
		}
		
		return macAddress;
	}

	public static int pxToDp(Context context, float px) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Adding 0.5 before truncation rounds halves up for positive values. For example, 300 px
		// at density 2.0 becomes 150.5, which truncates to 150 dp.
		int result = (int) ((px / dm.density) + 0.5F);
		return result;
	}

	public static int getAvailableWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Subtracts the pixel equivalent of 100 dp, as computed by DensityUtils, from the full
		// display width.
		return dm.widthPixels - DensityUtils.dipToPx(activity, 100f);
	}

	public static int dpToPx(Context context, int dp) {
		// A null context yields 0 instead of throwing. For example, 10 dp at density 1.5 is 15.5,
		// which truncates to 15 px.
		if (context == null) {
			return 0;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int result = (int) ((dp * dm.density) + 0.5F);
		return result;
	}

	/**
	 * 使sp数值应用到单位像素上
	 * @param context
	 * @param sp
	 * @return
	 */
	public static float spToPx(Context context, int sp) {
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		// SP conversion follows the user's font-size setting as well as screen density, so the
		// result can differ from dpToPx for the same number.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, d);
	}

	/**
	 * 获取屏幕分辨率-宽
	 * @param activity
	 * @return
	 */
	public static int getDisplayWidth(Activity activity) {
		int dispWidth = 0;
		// A null activity yields width 0 rather than throwing.
		if (activity != null) {
			Display dis = activity.getWindowManager().getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			dis.getMetrics(dm);
			dispWidth = dm.widthPixels;
		}
		return dispWidth;
	}

	/**
	 * 获取屏幕分辨率-高
	 * @param activity
	 * @return
	 */
	public static int getDisplayHeight(Activity activity) {
		int dispHeight = 0;
		if (activity != null) {
			Display dis = activity.getWindowManager().getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			dis.getMetrics(dm);
			dispHeight = dm.heightPixels;
		}
		return dispHeight;
	}

	public static boolean fileExists(String pathAndFileName) {
		boolean result = false;
		if (!TextUtils.isEmpty(pathAndFileName)) {
			try {
				pathAndFileName = pathAndFileName.replace("file://", "");
				if (new File(pathAndFileName).exists()) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Clicks arriving within 200 ms of the last accepted click are reported as fast. The timestamp
	 * is updated only when a click is accepted, so rejected taps do not extend the window. A zero
	 * or negative difference, for example after the clock moves back, is treated as a normal
	 * click.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 200) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 根据数据的大小将其转换为B,KB,MB,GB
	 */
	public static String formatSpeed(long size) {

		// Negative input is clamped, so it prints "0B/s".
		if (size < 0) {
			size = 0;
		}

		// Uses 1024-based steps. For example, 1536 formats as "1.5KB/s" and 2097152 as "2.0MB/s",
		// while values under 1024 print as whole bytes.
		if (size >= 1024 * 1024) {
			return oneDecimalFormat.format(size / (1024.0 * 1024.0))
					+ "MB/s";
		} else if ( size >= 1024 && size < 1024*1024) {
			return oneDecimalFormat.format(size / 1024.0)
					+ "KB/s";
		}
		return size + "B/s";
	}


	/**
	 * 完美截图
	 * @param webView : WebView
	 * @return bitmap : 图片
	 */
	public static Bitmap captureWebView(WebView webView) {
		if (webView == null) {
			return null;
		}

		// The bitmap is made 2000 pixels taller than the reported content height, and the extra
		// rows stay unpainted below the drawn content.
		int margin = 2000;
		Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getContentHeight() + margin,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		webView.draw(canvas);
		
		try{
			//除去刚开始一段空白
			int top = webView.getScrollY();
			if(top > 0){
				bitmap = Bitmap.createBitmap(bitmap, 0, top, webView.getWidth(), bitmap.getHeight() - top);
			}
		}catch (Exception e) {
			Log.e("PercolateAndroidUtils", "Could not remove top part of the webview image.  ex=" + e);
		}
		return bitmap;
		
	}
	
	public static Bitmap captureViewGroup(ViewGroup viewGroup) {
		// The height is the sum of the children's heights rather than the group's own height, so
		// stacked children are captured in full.
		int wholeViewGroupHeight = 0;
		for( int index=0;index<viewGroup.getChildCount();index++){
			wholeViewGroupHeight += viewGroup.getChildAt(index).getHeight();
		}
		Bitmap bitmap =  null;
		// Returns null if allocation runs out of memory or fails for another reason. Zero width or
		// total height makes createBitmap throw, and this also ends in null.
		try {
			bitmap =  Bitmap.createBitmap(viewGroup.getWidth(),wholeViewGroupHeight,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			viewGroup.draw(canvas);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch(Exception e){
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 递归在父类中寻找View
	 * @param <T>
	 * @param parent
	 * @param layoutId
	 * @return
	 */
	
	public static <T extends View> T findViewInParent(View parent,int layoutId){
		// A single findViewById call searches the parent and its descendants. The unchecked cast
		// means a wrong T fails with ClassCastException at the caller's assignment, not here.
		return (T) parent.findViewById(layoutId);
	}
	
	/**
	 * 递归在Activity中寻找View
	 * @param <T>
	 * @param activity
	 * @param layoutId
	 * @return
	 */
	
	public static <T extends View> T findViewInActivity(Activity activity,int layoutId){
		return (T) activity.findViewById(layoutId);
	}
	
	/**
	 * 关闭软键盘
	 * @param activity
	 */
	public static void hideSoftKeyboard(Activity activity) {
		if (activity == null) {
            return;
        }
		try {
			final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Only acts when an input method is active and a focused view still has a window
			// token. Without a token there is no window to hide the keyboard from.
			if (imm != null && imm.isActive()) {
				final View focusView = activity.getCurrentFocus();
				if (focusView != null && focusView.getWindowToken() != null) {
					// The hide call runs 100 ms later on the focused view's message queue, not
					// immediately.
					focusView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}, 100);
				}
			}
		} catch (final Exception e) {
			Log.e("TAG", "AndroidApiUtils:closeSoftKeyboard()", e);
		}
	}
	
	/**
	 * Compares the stored "APP_LOCAL_DATA_VERSION" with "packdata_version" from the local version
	 * JSON as longs and returns the larger value's original string. For example, stored "12" and
	 * pack "15" return "15". Empty values count as "0". A missing or unparseable JSON makes the
	 * pack version "0". A non-numeric value falls through to returning the stored version.
	 */
	public static String getMaxPackDataVersion(Context context) {
		String versionCode;
		try {
			versionCode = AppContext.getInstance().getPreferences().getString("APP_LOCAL_DATA_VERSION","0");
		} catch (Exception e) {
			versionCode = "0";
			e.printStackTrace();
		}
		
		String packDataJson = VersionUtils.getLocalVersionJson(context);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(packDataJson);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		try {
			String packVersioncode = jsonObject != null ? jsonObject.optString("packdata_version") : "0";
			if (TextUtils.isEmpty(packVersioncode)) {
				packVersioncode = "0";
			}
			if (TextUtils.isEmpty(versionCode)) {
				versionCode = "0";
			}
			
			long packVersioncodeInt = Long.parseLong(packVersioncode);
			long versionCodeInt = Long.parseLong(versionCode);
			return packVersioncodeInt > versionCodeInt ? packVersioncode : versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}
	
	/**
	 * 是否最新的包data数据
	 * @param context
	 * @return
	 */
	public static boolean hasNewerPackData(Context context) {
		// Uses the same two sources as getMaxPackDataVersion but answers only whether the pack
		// version is strictly greater. Stored "15" and pack "15" give false. If either value fails
		// to parse as a long, the method returns true.
		String versionCode;
		try {
			versionCode = AppContext.getInstance().getPreferences().getString("APP_LOCAL_DATA_VERSION","0");
		} catch (Exception e) {
			versionCode = "0";
			e.printStackTrace();
		}
		
		String packDataJson = VersionUtils.getLocalVersionJson(context);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(packDataJson);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		try {
			String packVersioncode = jsonObject != null ? jsonObject.optString("packdata_version") : "0";
			if (TextUtils.isEmpty(packVersioncode)) {
				packVersioncode = "0";
			}
			if (TextUtils.isEmpty(versionCode)) {
				versionCode = "0";
			}
			long packVersioncodeLong = Long.parseLong(packVersioncode);
			long versionCodeLong = Long.parseLong(versionCode);
			return packVersioncodeLong > versionCodeLong;
		} catch (Exception e) {
		}
		return true;
	}

	public static float getScreenDensity(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// This is the scale factor relative to a 160 dpi baseline, so 1.0 means one pixel per dp.
		return dm.density;
	}

	public static String appendAppVersionInfo(Context context, String content){
		// The suffix is appended after the content. For content "Hi" and version code 42, the
		// result is "Hi", a space, AppConfig.APP_INFO_LABEL, a space, AppConfig.APP_INFO_DETAIL, a
		// space and "42". A null content is appended as the text "null".
		return new StringBuffer().append(content).append(buildAppInfoSuffix(context)).toString();
	}

	//拼接应用信息与版本号作为文本结尾
	private static String buildAppInfoSuffix(Context context){
		return new StringBuffer().append(" ").append(AppConfig.APP_INFO_LABEL).append(" ").append(AppConfig.APP_INFO_DETAIL).append(" ")
				.append(AndroidDeviceUtils.getVersionCode(context)).toString();
	}
	
	
	/**
	 * 截取显示在界面的view列表图片
	 * @param viewList 所有view
	 * @param bitmap 
	 * @return
	 */
	public static Bitmap captureViewList(List<View> viewList,Bitmap bitmap) {
		if(viewList == null){
			return null;
		}
		// The height is the sum of all view heights, and the width is taken from the last view in
		// the list. An empty list leaves both at 0, and createBitmap then throws
		// IllegalArgumentException.
		int captureImageHeight = 0;
		int captureImageWidth = 0;
		for(int index = 0; index < viewList.size();index++){
			if(viewList != null && viewList.size() > index){
					View view = viewList.get(index);
					captureImageHeight += view.getHeight();
					captureImageWidth = view.getWidth();
			}
		}
		
		Bitmap captureImage = null;
		// Allocation is retried once after a garbage collection request. A second OutOfMemoryError
		// propagates to the caller.
		try {
			captureImage = Bitmap.createBitmap(captureImageWidth,captureImageHeight, Config.RGB_565);
		} catch (OutOfMemoryError e) {
			Runtime.getRuntime().gc();
			captureImage = Bitmap.createBitmap(captureImageWidth,captureImageHeight, Config.RGB_565);
		}
		Canvas canvas = new Canvas(captureImage);
		int other = 0;
		// Each view is drawn below the previous ones by translating the canvas by the accumulated
		// height. save and restore keep each translation from carrying into the next view.
		for(int index1 = 0; index1 < viewList.size(); index1++){
			canvas.save();
			canvas.translate(0, other);
			viewList.get(index1).draw(canvas);
			other += viewList.get(index1).getHeight();
			canvas.restore();
		}
		if(bitmap != null){
			// The watermark's bottom-right corner sits 15 px past the image's right and bottom
			// edges, so that strip is clipped. For a 1080 by 3000 image and a 200 by 100 mark, it
			// is drawn at (895, 2915).
			canvas.drawBitmap(bitmap, captureImageWidth - bitmap.getWidth() + 15, captureImageHeight - bitmap.getHeight() + 15, null);//增加水印
		}
		return captureImage;
	}
	
	
	/**
	 * 截取显示在界面的view列表图片
	 * @param viewList
	 * @param bitmap
	 * @param color
	 * @return
	 */
	public static Bitmap captureViewListWithBackground(List<View> viewList,Bitmap bitmap,int color) {
		if(viewList == null){
			return null;
		}
		int captureImageHeight = 0;
		int captureImageWidth = 0;
		for(int index = 0; index < viewList.size();index++){
			if(viewList != null && viewList.size() > index){
				View view = viewList.get(index);
				// For a ScrollView or ListView, the children's heights are summed so the sizing
				// covers the full scrollable content. Other views use their own height.
				if(view instanceof ScrollView || view instanceof ListView){  
                    ViewGroup vp = (ViewGroup) view;  
                   for(int i = 0;i < vp.getChildCount(); i++){          
                     int h = vp.getChildAt(i).getHeight();  
                     captureImageHeight += h;  
                   }  
                }else{
                	captureImageHeight += view.getHeight();
                }
					captureImageWidth = view.getWidth();
			}
		}
		
		Bitmap captureImage = null;
		try {
			captureImage = Bitmap.createBitmap(captureImageWidth,captureImageHeight, Config.RGB_565);
		} catch (OutOfMemoryError e) {
			Runtime.getRuntime().gc();
			captureImage = Bitmap.createBitmap(captureImageWidth,captureImageHeight, Config.RGB_565);
		}
		Canvas canvas = new Canvas(captureImage);
		// The background color is filled first, so any area no view paints keeps that color.
		canvas.drawColor(color);
		int other = 0;
		// Drawing offsets advance by each view's own height, not by the summed child heights used
		// to size the bitmap.
		for(int index1 = 0; index1 < viewList.size(); index1++){
			canvas.save();
			canvas.translate(0, other);
			viewList.get(index1).draw(canvas);
			other += viewList.get(index1).getHeight();
			canvas.restore();
		}
		if(bitmap != null){
			canvas.drawBitmap(bitmap, captureImageWidth - bitmap.getWidth() + 15, captureImageHeight - bitmap.getHeight() + 15, null);//增加水印
		}
		return captureImage;
	}
	
	
	/**
	 * 截取viewGroup，包括ViewGroup中的子元素
	 * @param parentView
	 * @param isIncludeChild
	 * @return
	 */
	public static Bitmap captureViewGroupWithChildren(ViewGroup parentView,boolean isIncludeChild) {
		if(parentView == null){
			return null;
		}
		
		int parentViewHeight = 0;
		// With children included, the height is the sum of the children's heights. Otherwise it is
		// the parent's own height. The parent is drawn once either way.
		if(isIncludeChild){
			for(int index = 0; index < parentView.getChildCount();index++){
				View childView = parentView.getChildAt(index);
				parentViewHeight += childView.getHeight();
			}
		}else{
			parentViewHeight = parentView.getHeight();
		}
		
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(parentView.getWidth(), parentViewHeight, Config.RGB_565);
		} catch (OutOfMemoryError e) {
			Runtime.getRuntime().gc();
			bitmap = Bitmap.createBitmap(parentView.getWidth(), parentViewHeight, Config.RGB_565);
		} 
		Canvas canvas = new Canvas(bitmap);
		parentView.draw(canvas);
		return bitmap;
	}
	

	/**
	 * 对bimap进行压缩
	 * @param bitmap
	 */
	public static  Bitmap compressBitmap(Bitmap bitmap){
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		// Encodes to PNG in memory. When the encoded size exceeds 400 KB, the buffer is cleared
		// and the bitmap is re-encoded at quality 50.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
		if( baos.toByteArray().length/1024 > 400) {  
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);  
		} 
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// This first pass only reads the image bounds and does not return pixel data.
		newOpts.inJustDecodeBounds = true;
		Bitmap newbm = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		// A sample size of 2 halves each dimension on decode, so a 1080 by 1920 bitmap comes back
		// as 540 by 960.
		newOpts.inSampleSize = 2;
		// The first decode consumed the stream, so a fresh stream over the same bytes is needed
		// for the real decode.
		isBm = new ByteArrayInputStream(baos.toByteArray());
		newbm = BitmapFactory.decodeStream(isBm, null, newOpts);
		try {
			if(isBm != null){
				isBm.close();
			}
			if(baos !=null){
				baos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return newbm;
	}
	
	
	/**
	 * 将Bitmap文件保存到本地，并返回path
	 * @param bitmap
	 */
	public static String saveBitmapToFile(Bitmap bitmap) {
		String filePath = null;
		String fileName = null;
		String sdPath = AppConfig.SHARE_PIC_PATH;
		long timestamp = System.currentTimeMillis() / 1000;
		// The file name uses seconds since the epoch. Two saves in the same second share a name,
		// and the earlier file is deleted and replaced.
		fileName = "sharepic" + String.valueOf(timestamp) + ".png";
		File curFile = new File(sdPath, fileName);
		
		if (curFile.exists()) {
			curFile.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(curFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
        // The path is returned only when writing finished without an exception.
        filePath = curFile.getAbsolutePath();
        return filePath;
	}
	
	
	/**
	 * 将多个Bitmap拼接成一个 Bitmap
	 * @param bitmapList 要拼接的所有Bitmap对象
	 * @param waterMark  对最后的bitmap加onpic水印
	 * @return Bitmap 拼接后的Bitmap
	 */
	public static Bitmap mergeBitmaps(List<Bitmap> bitmapList,Bitmap waterMark) {
		if(bitmapList == null){
			return null;
		}
		
		// 进行截图的宽高拼接
		int bitmapHeight = 0;
		// Bitmaps are stacked top to bottom, and the width comes from the first bitmap. An empty
		// list throws on get(0).
		for(Bitmap bitmap:bitmapList){
			bitmapHeight += bitmap.getHeight();
		}
		Bitmap rsBitmap = null;
		try {
			rsBitmap = Bitmap.createBitmap(bitmapList.get(0).getWidth(), bitmapHeight,
					Config.RGB_565);
		} catch (OutOfMemoryError e) {
			Runtime.getRuntime().gc();
			rsBitmap = Bitmap.createBitmap(bitmapList.get(0).getWidth(), bitmapHeight,
					Config.RGB_565);
		}
		Canvas rsCanvas = new Canvas(rsBitmap);
		rsCanvas.drawBitmap(bitmapList.get(0), new Matrix(), null);
		int other = 0;
		// Each bitmap's offset is the sum of the heights before it. Heights 800, 600 and 400 land
		// at y 0, 800 and 1400 in an 1800-tall result.
		for (int i = 1; i < bitmapList.size(); i++) {
			Bitmap bmp = bitmapList.get(i);
			if (i < bitmapList.size()) {
				other += bitmapList.get(i - 1).getHeight();
				rsCanvas.drawBitmap(bmp, 0, other, null);
			}
		}
		
		if(waterMark != null){
			Bitmap newBitmap = null;
			try {
				newBitmap = Bitmap.createBitmap(rsBitmap.getWidth(), rsBitmap.getHeight(),
						Config.RGB_565);
			} catch (OutOfMemoryError e) {
				Runtime.getRuntime().gc();
				newBitmap = Bitmap.createBitmap(rsBitmap.getWidth(), rsBitmap.getHeight(),
						Config.RGB_565);
			}
			Matrix matrix = new Matrix();
			if(waterMark.getHeight() > 0){
				// The watermark is stretched vertically to the merged height while its width is
				// kept. The merged image is drawn first, then the watermark is drawn over it.
				float scaleY = (float) rsBitmap.getHeight() / (float)waterMark.getHeight();
				matrix.postScale(1, scaleY);
			}
			Bitmap compatWaterMark = null;
			try {
				compatWaterMark = Bitmap.createBitmap(waterMark, 0, 0, waterMark.getWidth(), waterMark.getHeight(), matrix, true);
			} catch (OutOfMemoryError e) {
				Runtime.getRuntime().gc();
				compatWaterMark = Bitmap.createBitmap(waterMark, 0, 0, waterMark.getWidth(), waterMark.getHeight(), matrix, true);
			}
			
			Canvas newCanvas = new Canvas(newBitmap);
			newCanvas.drawBitmap(rsBitmap, 0, 0, null);
			newCanvas.drawBitmap(compatWaterMark, new Matrix(), null);
			return newBitmap;
		}
		return rsBitmap;
	}
	
	
	/**
	 * 将两个Bitmap拼接成一个 Bitmap
	 * @param top
	 * @param overly 要增加水印的图片
	 * @return Bitmap 拼接后的Bitmap
	 */
	public static Bitmap scaleAndOverlay(Bitmap top,Bitmap overly) {
		// The result has the same size as top. If overly is null, the blank bitmap is returned
		// without top drawn into it.
		Bitmap resultBitmap = null;
		Canvas newCanvas = null;
		try {
			resultBitmap = Bitmap.createBitmap(top.getWidth(), top.getHeight(),
					Config.RGB_565);
		} catch (OutOfMemoryError e) {
			Runtime.getRuntime().gc();
			resultBitmap = Bitmap.createBitmap(top.getWidth(), top.getHeight(),
					Config.RGB_565);
		}
		
		if(overly == null){
			return resultBitmap;
		}
		Matrix matrix = new Matrix();
		// The overlay is stretched on both axes to fill top's size. A 540 by 960 overlay under a
		// 1080 by 1920 top gets a scale of 2 on each axis.
		if(overly.getWidth() > 0 && overly.getHeight() > 0){
			float scaleX = (float) top.getWidth() / (float)overly.getWidth();
			float scaleY = (float) top.getHeight() / (float)overly.getHeight();
			matrix.postScale(scaleX,scaleY);
		}
		Bitmap compatWaterMark = null;
		try {
			compatWaterMark = Bitmap.createBitmap(overly, 0, 0, overly.getWidth(), overly.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			Runtime.getRuntime().gc();
			compatWaterMark = Bitmap.createBitmap(overly, 0, 0, overly.getWidth(), overly.getHeight(), matrix, true);
		}
		
		if(overly != null){
			newCanvas = new Canvas(resultBitmap);
			// The overlay is drawn first and top over it, so the overlay shows only where top's
			// pixels are transparent.
			newCanvas.drawBitmap(compatWaterMark, new Matrix(), null);
			newCanvas.drawBitmap(top, 0, 0, null);
		}
		return resultBitmap;
	}
	
	/**
	 * 给图片添加水印
	 * @param resource 原图片
	 * @param waterMark  水印图片
	 * @return
	 */
	public static Bitmap addWatermark(Bitmap resource,Bitmap waterMark){
		if (resource == null) {
			return null;
		}
		
		int resWidth = resource.getWidth();
		int resHeigh = resource.getHeight();
		Bitmap newBitmap = null;
		try {
			newBitmap = Bitmap.createBitmap(resWidth, resHeigh,
					Config.RGB_565);
		} catch (OutOfMemoryError e) {
			Runtime.getRuntime().gc();
			newBitmap = Bitmap.createBitmap(resWidth, resHeigh,
					Config.RGB_565);
		}

		Canvas newCanvas = new Canvas(newBitmap);
		newCanvas.drawBitmap(resource, 0, 0, null);
		Paint paint = new Paint();
		if(waterMark != null){
			// Uses the same placement as the capture methods: the watermark extends 15 px past the
			// bottom-right corner and that part is clipped.
			newCanvas.drawBitmap(waterMark, resWidth - waterMark.getWidth() + 15, resHeigh - waterMark.getHeight() + 15, paint);//增加右下角水印
		}
		newCanvas.save(Canvas.ALL_SAVE_FLAG);
		newCanvas.restore();
		return newBitmap;
	}
	
	
	public static boolean hasNoBackKey(){
		// Returns true when the device reports no hardware back key.
		return !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
	}

	
	public static void toggleImmersiveMode(Activity activity){
		//切换隐藏虚拟底部栏
		try{
			
			int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				// Each flag is flipped with XOR, and only on SDK levels that define it. Two calls
				// therefore restore the original visibility flags.
				flags ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				flags ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
			}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
				flags ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
			activity.getWindow().getDecorView().setSystemUiVisibility(flags);
			
		}catch (Exception e) {
			
		}
	}
	
	public static void enableImmersiveMode(Activity activity){
		try{
			// The flags are set outright, replacing any others already on the decor view.
			int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					  | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					  | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION	// hide nav bar
					  | View.SYSTEM_UI_FLAG_FULLSCREEN	// hide status bar
					  | View.SYSTEM_UI_FLAG_IMMERSIVE;
			activity.getWindow().getDecorView().setSystemUiVisibility(flags);
		}catch (Exception e) {
			
		}
	}
	
	public static void setLayoutFullscreen(Activity activity){
		try{
			// Lay out content behind the system bars without hiding them
			int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			activity.getWindow().getDecorView().setSystemUiVisibility(flags);
		}catch (Exception e) {
			
		}
	}
	
	public static void clearSystemUiFlags(Activity activity){
		try{
			// Zero clears every system UI flag, undoing the immersive and layout modes set by the
			// methods above.
			activity.getWindow().getDecorView().setSystemUiVisibility(0);
		}catch (Exception e) {
			
		}
	}

	/**
	 * 得到屏幕真实宽度
	 * @param context
	 * @return
	 */
	public static int getRealScreenWidth(Context context) {

		// The context must be an Activity. Any other context throws ClassCastException here,
		// outside the try.
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		int dpi = 0;
		try {
			Class display1 = Class.forName("android.view.Display");
			Method mGetRealMetrics = display1.getMethod("getRealMetrics", DisplayMetrics.class);
			// getRealMetrics is invoked by reflection and reports the full display size without
			// subtracting system decorations. If the call fails, the method returns 0.
			mGetRealMetrics.invoke(display, dm);
			dpi = dm.widthPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dpi;
	}
	/**
	 * 得到屏幕真实高度
	 */
	public static int getRealScreenHeight(Context context) {

		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		int dpi = 0;
		try {
			Class display1 = Class.forName("android.view.Display");
			Method mGetRealMetrics = display1.getMethod("getRealMetrics", DisplayMetrics.class);
			mGetRealMetrics.invoke(display, dm);
			dpi = dm.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dpi;
	}

	//获取当前手机的网络类型
	public static String getNetworkType(Context context){

		String strNetworkType = "";

		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// Returns "" when there is no connected active network, and also for connection types
		// other than Wi-Fi and mobile.
		if (networkInfo != null && networkInfo.isConnected()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				strNetworkType = "WIFI";
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				String _strSubTypeName = networkInfo.getSubtypeName();
				// The carrier's subtype name is the default result. Only the subtypes matched
				// below replace it with a generation label.
				strNetworkType = _strSubTypeName;

				Log.e("cocos2d-x", "Network getSubtypeName : " + _strSubTypeName);

				// TD-SCDMA   networkType is 17
				int networkType = networkInfo.getSubtype();
				switch (networkType) {
					case 1:						//GPRS
					case 2:						//EDGE
					case 4:						//CDMA
					case 7:						//1xRTT
					case TelephonyManager.NETWORK_TYPE_IDEN:	//IDEN
						strNetworkType = "2G";
						break;
					case 3:						//UMTS
					case 5:						//CDMA - EvDo rev. 0
					case 6:						//CDMA - EvDo rev. A
					case 8:						//HSDPA
					case 9:						//HSUPA
					case 10:					//HSPA
					case 12:					//CDMA - EvDo rev. B
					case 14:					//CDMA - eHRPD
					case TelephonyManager.NETWORK_TYPE_HSPAP:				//HSPA+
						strNetworkType = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:				//LTE
						strNetworkType = "4G";
						break;
					default:
						// 按制式名称识别3G
						if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA") || _strSubTypeName.equalsIgnoreCase("WCDMA") || _strSubTypeName.equalsIgnoreCase("CDMA2000"))
						{
							strNetworkType = "3G";
						}
						break;
				}

				Log.e("cocos2d-x", "Network getSubtype : " + Integer.valueOf(networkType).toString());
			}
		}

		Log.e("cocos2d-x", "Network Type : " + strNetworkType);
		return strNetworkType;
	}
	//获取ip
	public static String getIpAddress2(Context context) {
		String ipStr = "";
		try{
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wm.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();

			ipStr = String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                    (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));

		}catch (Exception e) {

		}

		return ipStr;
	}
	//获取本地ip
	public static String getLocalIpAddress()
	{
		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress address = enumIpAddr.nextElement();
					// Returns the first IPv4 address that is not loopback, in the order the
					// interfaces are enumerated. The method returns null if none is found or if
					// listing fails.
					if (!address.isLoopbackAddress() && (address instanceof Inet4Address))
					{
						return address.getHostAddress().toString();
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	//获取cpu序列号
	public static String getCpuSerial()
	{
		String serial = "0000000000000000";
		Process proc = null;
		LineNumberReader input = null;

		try
		{
			proc = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(proc.getInputStream());
			input = new LineNumberReader(ir);
			String line = "";
			// Reads at most 99 lines and stops at the end of the output.
			for (int i = 1; i < 100; i++)
			{
				line = input.readLine();
				if (line == null)
				{
					break;
				}

				if (line.indexOf("Serial") > -1)
				{
					// Takes the text after the first colon. A line "Serial : abc123" gives
					// "abc123", and a line without a colon is trimmed whole.
					int index = line.indexOf(":") + 1;
					serial = line.substring(index, line.length()).trim();
					break;
				}
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
			// On any failure the default value is returned.
			serial = "0000000000000000";
		} finally
		{
			if (input != null)
			{
				try
				{
					input.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (proc != null)
			{
				// The reader is closed and the process destroyed in finally, so an early break or
				// an exception does not leave the child process running.
				proc.destroy();
			}
		}

		return serial;
	}
	//获取运营商
	public static String getSimOperatorName(Context context) {
		String simRotatorName = null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try{
			// The no-SIM label is set before the lookup, so an exception, including a null
			// service, still returns it.
			simRotatorName = "无sim卡";
			String operatorCode = tm.getSubscriberId();
			if(operatorCode !=null && !operatorCode.equals("")){
				// The subscriber id prefix selects one of three operator labels. Any other prefix
				// falls back to the no-SIM label.
				if (operatorCode.startsWith("46000") || operatorCode.startsWith("46002")) {
					simRotatorName = "中国移动";
				} else if (operatorCode.startsWith("46001")) {
					simRotatorName = "中国联通";
				} else if (operatorCode.startsWith("46003")) {
					simRotatorName = "中国电信";
				} else {
					simRotatorName = "无sim卡";
				}
			}

		}catch (Exception e) {

		}
		return simRotatorName;

	}
	//获取安卓ID
	public static String getAndroidId(Context context) {
		String deviceId = "";
		try{
			// Any exception leaves the result as "".
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}catch (Exception e) {

		}
		return deviceId;
	}
	//时间戳转时间
	public static String formatTimestamp(String timestamp ) {
		String formatTime = "";
		try{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The input is seconds, and it is multiplied by 1000 to get milliseconds. For example,
			// "1" formats as one second past the epoch in the device's default time zone.
			// Non-numeric input returns "".
			long lcc_time = Long.valueOf(timestamp);
			formatTime = formatter.format(new Date(lcc_time * 1000L));
		} catch(Exception e){

		}
		return formatTime;
	}
}
