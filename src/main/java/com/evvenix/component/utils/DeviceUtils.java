package com.evvenix.component.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.evvenix.component.AppContextHolder;
import com.evvenix.component.ExceptionHandler;

import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 *	系统相关的util函数
 */
@SuppressWarnings("deprecation")
public class DeviceUtils {
	
	/**
	 * Log tag passed to AppLog; the nested classes also use this private field, so their log lines
	 * carry the outer class's simple name.
	 */
	private static final String TAG = DeviceUtils.class.getSimpleName();

	public static final String sidToken = "@{SID}";
	public static final String friendUinToken = "@{FRIENDUIN}";
	public static final String mgHallGidToken = "@{MGHALLGID}";
	public static final String linkIdToken = "@{LINKID}";
	static final String NEW_MERGE_APK = "newmerge.apk";
	/**
	 * Private and empty so the class is only used through its static members.
	 */
	private DeviceUtils() {
	}

	/**
	 * 获取当前网络
	 * 
	 * @return
	 */
	public static String getActiveNetworkType() {
		// "none" is what callers see when ConnectivityManager reports no active network, which it
		// does by returning null.
		String activeNetworkString = "none";
		// Requires AppContextHolder to already hold a context; nothing is caught here, so a
		// missing permission or a null context surfaces as an exception, unlike
		// getActiveNetworkInfo2.
		ConnectivityManager conMan = (ConnectivityManager) AppContextHolder
				.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMan.getActiveNetworkInfo();
		if (info != null) {
			// The type name is the framework's label for the active network's type, for example
			// "WIFI" or "MOBILE".
			activeNetworkString = info.getTypeName();
		}
		return activeNetworkString;
	}

	/**
	 * Counts a network only when one is active and already connected; a network that is still
	 * connecting, or a lookup that failed inside getActiveNetworkInfo2, both give false.
	 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo2(context);
		if (info != null && info.isConnected()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Wraps the ConnectivityManager lookup so that any Throwable, such as a missing network-state
	 * permission or a null context, is reported to ExceptionHandler, logged, and turned into a
	 * null result instead of propagating to the caller.
	 */
	public static NetworkInfo getActiveNetworkInfo2(Context context) {
        NetworkInfo info = null;
        try {
            info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Throwable t) {
           ExceptionHandler.getInstance().handle(t);
           AppLog.d(TAG, "fail to get active network info", t);
        }
        return info;
    }

	/**
	 * Minimum gap in milliseconds between two accepted calls; shared by isRepeatClick and
	 * isRepeatTap, which each keep their own timestamp below.
	 */
	private static final int CLICK_INTERVAL_MILLIS = 800;
	/**
	 * Time of the last accepted tap; it starts at 0, so the first call sees a huge gap and is
	 * never treated as a repeat.
	 */
	private static long lastRepeatTapTime;

	/**
	 * Kept apart from lastRepeatTapTime so clicks and taps are debounced independently of each
	 * other.
	 */
	private static long lastRepeatClickTime;

	/**
	 * Returns true for a call that lands strictly between 0 and 800 ms after the last accepted
	 * click, and only accepted calls move the timestamp. With calls at 0, 500 and 1000 ms, the
	 * first is accepted, the second is a repeat and leaves the stamp at 0, and the third is 1000
	 * ms after it and is accepted. A call in the same millisecond (gap 0) or after the clock has
	 * moved backwards (negative gap) is accepted and resets the stamp.
	 */
	public static boolean isRepeatClick() {
		long currentTime = System.currentTimeMillis();
		if (0 < (currentTime - lastRepeatClickTime)
				&& (currentTime - lastRepeatClickTime) < CLICK_INTERVAL_MILLIS) {
			return true;
		}
		lastRepeatClickTime = currentTime;
		return false;
	}

	/**
	 * Same rule as isRepeatClick with its own timestamp, so a recent click never makes a tap count
	 * as a repeat, and the reverse.
	 */
	public static boolean isRepeatTap() {
		long currentTime = System.currentTimeMillis();
		if (0 < (currentTime - lastRepeatTapTime)
				&& (currentTime - lastRepeatTapTime) < CLICK_INTERVAL_MILLIS) {
			return true;
		}
		lastRepeatTapTime = currentTime;
		return false;
	}

	/**
	 * 以字节为单位读取文件，常用于读二进制文件，如图片、声音、影像等文件。
	 * 
	 * @param filePathAndName
	 *            文件的路径，包含文件名与扩展名
	 * @return 文件的byte[]数组
	 */
	private static byte[] readFileBytes(String filePathAndName) {
		// Returns the array even when reading fails: for a path that does not exist, File.length()
		// gives 0, so an empty array is allocated before FileInputStream throws, and that empty
		// array is what comes back.
		InputStream in = null;
		byte[] tempbytes = null;
		try {
			File file = new File(filePathAndName);
			// The length is cast to int and the whole file is allocated in one array, so the file
			// must fit in an int-sized array.
			tempbytes = new byte[(int) file.length()];
			in = new FileInputStream(file);
			in.read(tempbytes);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			// 关闭流
			try {
				// The stream is closed here on every path; a failure while closing is only
				// printed.
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return tempbytes;
	}

	
	public static byte[] getFileBytes(String filePathAndName) {
		return null;
	}

	/**
	 * Sends all data from input stream to output stream.
	 * 
	 * @param in
	 *            input stream
	 * @param out
	 *            output stream
	 * @throws IOException
	 */
	public static void copyStream(InputStream in, OutputStream out)
			throws IOException {
		// Copies through an 8196-byte buffer until read returns -1; neither stream is flushed or
		// closed here, so both stay owned by the caller, and an IOException from either side
		// propagates.
		byte _buffer[] = new byte[8196];
		int count;
		while ((count = in.read(_buffer)) != -1) {
			out.write(_buffer, 0, count);
		}
	}
	
	/**
	 * Measures one line height for the given text size in pixels from a throwaway Paint: descent
	 * minus top (top is negative), rounded up, plus 2 pixels of padding. With top -20.3 and
	 * descent 5.1 the span is 25.4, ceil gives 26 and the result is 28.
	 */
	public static int getTextHeight(float pixels) {
		Paint localPaint = new Paint();
		localPaint.setTextSize(pixels);
		Paint.FontMetrics localFontMetrics = localPaint.getFontMetrics();
		return 2
				+ (int) Math.ceil(localFontMetrics.descent - localFontMetrics.top);
	}

	/**
	 * Vibrates for time milliseconds through the application context from AppContextHolder; the
	 * platform requires the VIBRATE permission, and nothing here catches a failure.
	 */
	public static void vibrate2(long time) {
		Vibrator vibrator = (Vibrator) AppContextHolder.getAppContext()
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(time);
	}
	
	
	/**
	 * Multiplies by the display density and truncates toward zero instead of rounding: with
	 * density 2.75, 10 dp gives 27.5 and returns 27. The metrics come from the default display of
	 * the window service of ctx.
	 */
	public static final int dpToPx(float value, Context ctx) {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(localDisplayMetrics);
		return (int) (localDisplayMetrics.density * value);
	}

	/**
	 * Divides by density and truncates, so conversions do not round-trip: 27 px at density 2.75 is
	 * 9.8 and returns 9, not the 10 dp that produced it.
	 */
	public static final int pxToDp(int value, Context ctx) {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(localDisplayMetrics);
		return (int) (value / localDisplayMetrics.density);
	}

	/**
	 * Returns {width, height} in pixels from the resources' display metrics, so the pair follows
	 * the current orientation: turning between portrait and landscape swaps the two values.
	 */
	public static int[] getScreenSize(Context ctx) {
		DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		return new int[] { screenWidth, screenHeight };
	}
	
	/**
	 * Reads the system brightness setting, which Android stores as 0 to 255; when the setting does
	 * not exist the method returns 0 instead of throwing.
	 */
	public static int getScreenBrightness(Activity activity) {
		ContentResolver localContentResolver = activity.getContentResolver();
		int i = 0;
		try {
			int j = Settings.System.getInt(localContentResolver,
					Settings.System.SCREEN_BRIGHTNESS);
			i = j;
		} catch (Settings.SettingNotFoundException localSettingNotFoundException) {
		}
		return i;
	}

	/**
	 * Checks FLAG_SYSTEM on the calling app's own package info; any lookup failure is printed and
	 * yields false, so false means either a regular app or an unknown answer.
	 */
	public static boolean isSystemApp(Context context) {
		boolean isSysApp = false;

		PackageManager pm = context.getPackageManager();

		try {
			ApplicationInfo sysApp = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_UNINSTALLED_PACKAGES);
			if (sysApp != null) {
				if ((sysApp.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					isSysApp = true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isSysApp;
	}

	/**
	 * 修改部分文字的颜色
	 * 
	 * @param normalText
	 * @param replaceString
	 * @param prefixString
	 * @param suffixString
	 * @param highlightTextColor
	 * @param highlightTextColorRangeStart
	 * @param highlight
	 */
	public static void setHighlightText(TextView normalText,
			String replaceString, String prefixString, String suffixString,
			int highlightTextColor, int highlightTextColorRangeStart,
			int highlight) {
		// A null view or a null or empty text leaves the view untouched, and so does a highlight
		// end of 0 below.
		if (normalText == null || replaceString == null
				|| replaceString.equals("")) {
			return;
		}

		// highlight is the exclusive end index of the colored range within replaceString, so 0
		// means there is nothing to color and the view keeps its old text.
		if (highlight == 0) {
			return;
		}
		final SpannableStringBuilder sb = new SpannableStringBuilder(
				replaceString);
		final ForegroundColorSpan fcsBlue = new ForegroundColorSpan(
				highlightTextColor);
		// Indices count within replaceString alone and must satisfy 0 <= start <= highlight <=
		// length, or setSpan throws. The span is set before the prefix is inserted; with
		// SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at its edges is not absorbed, so the span moves
		// with its characters. For "Level 12" with range 6 to 8 and prefix "Now ", the span ends
		// up on "12" at 10 to 12.
		sb.setSpan(fcsBlue, highlightTextColorRangeStart, highlight,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (suffixString != null && suffixString.length() != 0) {
			// Appended after setSpan, so the suffix is never colored.
			sb.append(suffixString);
		}
		if (prefixString != null && prefixString.length() != 0) {
			sb.insert(0, prefixString);
		}
		normalText.setText(sb);
	}

	/**
	 * 将字符串转换为全角字符串
	 * 
	 * @param src
	 * @return
	 */
	public static final String toFullWidth(String src) {
		// Throws NullPointerException for a null src. A space becomes U+3000, and each other char
		// below 0x7F is shifted up by 65248 (0xFEE0) into the full-width block: 'A' (0x41) becomes
		// U+FF21 and '1' (0x31) becomes U+FF11. Chars at 0x7F and above are left as they are.
		char[] columns = src.toCharArray();
		for (int i = 0; i < columns.length; ++i) {
			if (columns[i] == ' ')
				columns[i] = (char) 0x3000;
			else if (columns[i] < (char) 0x007F)
				columns[i] = (char) (columns[i] + 65248);
		}
		return new String(columns);
	}

	/**
	 * clear the LayoutInflater cache.
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static boolean clearLayoutInflaterCache() {
		// Reaches LayoutInflater's private static sConstructorMap by reflection and empties it, so
		// the next inflation looks up each view class and its constructor again. Returns true only
		// when the field was found, read and cleared; if the field is absent or access is refused,
		// the exception is printed and false is returned.
		boolean sInit = false;
		try {
			Field sConstructorMap = null;
			sConstructorMap = LayoutInflater.class
					.getDeclaredField("sConstructorMap");
			sConstructorMap.setAccessible(true);
			HashMap<String, Constructor<? extends View>> oConstructorMap = null;
			// get(null) reads the field's static value, so no LayoutInflater instance is needed.
			oConstructorMap = (HashMap<String, Constructor<? extends View>>) sConstructorMap
					.get(null);
			oConstructorMap.clear();
			sInit = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sInit;
	}

	/**
	 * 去某个界面显示键盘
	 * 
	 * @param context
	 * @param v
	 */
	public static void showSoftInput2(Context context, View v) {
		// No null check, unlike hideSoftInput, so a null context throws. SHOW_IMPLICIT marks the
		// request as one the user did not explicitly make.
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 去某个界面隐藏键盘
	 * 
	 * @param context
	 * @param v
	 */
	public static void hideSoftInput(Context context, View v) {
		if (context == null || v == null)
			return;
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of v, so v must be attached to a window; flags 0 hide the keyboard
		// however it was shown, where HIDE_IMPLICIT_ONLY would not.
		manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Description:获取CPU最大频率
	 * 
	 * */
	public static String getCpuMaxFreq() {
		// Reads the first line of cpu0's cpuinfo_max_freq kernel file, which holds the value in
		// kHz, and returns it trimmed; when the file cannot be opened or read, "0" is returned.
		String result = "0";
		BufferedReader br = null;
		FileReader fr = null;
		try {
			fr = new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
			br = new BufferedReader(fr, 8192);
			result = br.readLine();
		} catch (IOException io) {
			if (io != null)
				io.printStackTrace();
		} finally {
			// Closing the BufferedReader already closes the FileReader beneath it; the second
			// close has no further effect.
			try {
				if (br != null)
					br.close();
				if (fr != null)
					fr.close();
			} catch (IOException io) {
				if (io != null)
					io.printStackTrace();
			}
		}
		return result.trim();
	}

	/**
	 * Description:get total memory.
	 * 
	 */
	public static String getTotalMemory() {
		// Returns the number from the first line of /proc/meminfo without its unit. For a line
		// "MemTotal:      3844568 kB", splitting on runs of whitespace gives "MemTotal:",
		// "3844568" and "kB", and index 1 is returned. If the file cannot be read or the line has
		// fewer than two tokens, "0" is returned.
		String result = "0";
		BufferedReader br = null;
		FileReader fr = null;
		try {
			fr = new FileReader("/proc/meminfo");
			br = new BufferedReader(fr, 8192);
			String items = br.readLine();
			// The readers are closed as soon as the line is read; the finally block closes them
			// again, which has no effect on readers already closed.
			br.close();
			fr.close();
			if (null != items) {
				String[] split = items.split("\\s+");
				if (null != split && split.length > 1) {
					result = split[1];
				}
			}

		} catch (IOException io) {
			if (io != null)
				io.printStackTrace();
		} finally {
			try {
				if (null != br) {
					br.close();
					fr.close();
				}
			} catch (IOException io) {
				if (io != null)
					io.printStackTrace();
			}
		}
		return result.trim();
	}

	/**
	 * Any exception, including NumberFormatException for null, empty or padded input such as " 5",
	 * or for a value outside the int range such as "2147483648", silently returns paramInt.
	 */
	public static int parseIntOrDefault(String paramString, int paramInt) {
		try {
			int i = Integer.parseInt(paramString);
			return i;
		} catch (Exception localException) {
		}
		return paramInt;
	}

    /**
     * Formatting, parsing and byte helpers; its DecimalFormat fields are static and shared, and
     * DecimalFormat keeps internal state that is not thread-safe.
     */
    public static class FormatUtils {

        /**
         * The four patterns differ only in decimals: "##.##" prints up to two and drops trailing
         * zeros, "##" prints none, "##.00" always two and "##.0" always one. Each rounds half to
         * even by default and uses the default locale's decimal separator.
         */
        private static final DecimalFormat df = new DecimalFormat("##.##");
        private static final DecimalFormat df3 = new DecimalFormat("##");
        private static final DecimalFormat df1 = new DecimalFormat("##.00");
        private static final DecimalFormat df41 = new DecimalFormat("##.0");
        /**
         * Units parallel to division by index, ordered from largest to smallest so a forward scan
         * picks the largest unit the size reaches.
         */
        private static final String[] sizeUnit = {"G", "M", "K", "B"};
        /**
         * Powers of 1024 from gigabytes down; the final entry 1 ensures that every size of at
         * least 1 matches some index.
         */
        private static final long[] division = {1024 * 1024 * 1024L, 1024 * 1024L, 1024L, 1L};
        private static final String[] tempSizeUnit = {"", "", "K", "B"};
        private static final String[] numberUnit = {"W", "K", ""};
        private static final long[] numberDivision = {1000000L, 1000L, 1};
        private static final long[] numberDivision2 = {10000L, 1000L, 1};


        /**
         * Zero and negatives give "0", values below 10000 are printed as they are, and larger ones
         * are divided by 10000 with integer division, dropping the remainder, then followed by the
         * single-character suffix. So 123456 gives "12" plus the suffix and 19999 gives "1" plus
         * the suffix.
         */
        public static String formatCount(long number) {
            if (number < 1) {
                return "0";
            } else if (number < 10000) {
                return number + "";
            } else {
                String prefix;
                long divider = 10000L;
                prefix = "\u4e07";
                return (number / divider) + prefix;
            }
        }

        /**
         * Reads four bytes at pos as a big-endian int; masking each byte with 0xFF stops sign
         * extension. {0x00, 0x00, 0x01, 0x02} gives 258, a leading byte of 0x80 or more gives a
         * negative result, and pos + 3 must be inside the array or an
         * ArrayIndexOutOfBoundsException is thrown.
         */
        public static int bytesToIntBE(byte[] data, int pos) {
            int value = ((data[pos + 0] & 0xFF) << 24) |
                    ((data[pos + 1] & 0xFF) << 16) |
                    ((data[pos + 2] & 0xFF) << 8) |
                    (data[pos + 3] & 0xFF);
            return value;
        }

        /**
         * Returns null, not "", for null or empty input. Each byte is masked to 0 to 255 and
         * written as lowercase hex; values below 16 come back as one digit and get a leading '0',
         * so {0x0A, 0xFF} gives "0aff".
         */
        public static String bytesToHex(byte[] byte_data) {
            StringBuilder sb = new StringBuilder("");

            if (null == byte_data || byte_data.length <= 0) {
                return null;
            }
            for (int i = 0; i < byte_data.length; i++) {
                String hex = Integer.toHexString(byte_data[i] & 0xFF);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString();

        }

        /**
         * Get a formated file size, merge size and unit to one string.
         *
         * @param size the size of file
         * @return formated size
         */
        public static String formatFileSize(long size) {
            // Below 1 byte returns "0B". Sizes in the K range are shown in M instead, clamped by
            // formatSize to at least 0.01: 512000 bytes becomes 0.49 with the M unit and 5000
            // bytes becomes 0.01 with the M unit. Gigabytes and megabytes keep their own unit, and
            // sizes under 1024 show bytes, such as "512B".
            if (size < 1) {
                return "0" + sizeUnit[sizeUnit.length - 1];
            }

            for (int i = 0; i < division.length; i++) {
                if (size >= division[i]) {
                    if (i == 2)
                        return formatSize(size, division[1], sizeUnit[1]);
                    return formatSize(size, division[i], sizeUnit[i]);
                }
            }

            // Not reached for size >= 1, because the last divisor is 1 and every such size matches
            // it.
            return null;
        }

        /**
         * G and M use up to two decimals via formatSize; K and B use the whole-number pattern,
         * which rounds half to even: 1536 bytes (1.5K) gives "2K" and 2560 bytes (2.5K) also gives
         * "2K".
         */
        public static String formatFileSizeAlt(long size) {
            if (size < 1) {
                return "0" + sizeUnit[sizeUnit.length - 1];
            }

            for (int i = 0; i < division.length; i++) {
                if (size >= division[i]) {
                    if (i < 2)
                        return formatSize(size, division[i], sizeUnit[i]);
                    return formatSize2(size, division[i], sizeUnit[i]);
                }
            }

            return null;
        }

        /**
         * Every unit uses the fixed two-decimal pattern: 1536 gives "1.50K" and 100 gives
         * "100.00B". Because the chosen divisor never exceeds the size, the value shown is always
         * at least 1.
         */
        public static String formatFileSizeTwoDec(long size) {
            if (size < 1) {
                return "0" + sizeUnit[sizeUnit.length - 1];
            }

            for (int i = 0; i < division.length; i++) {
                if (size >= division[i]) {
                    return formatSize1(size, division[i], sizeUnit[i]);
                }
            }

            return null;
        }

        /**
         * Same unit selection as formatFileSizeTwoDec with one fixed decimal: 1536 gives "1.5K"
         * and 1048576 gives "1.0M".
         */
        public static String formatFileSizeOneDec(long size) {
            if (size < 1) {
                return "0" + sizeUnit[sizeUnit.length - 1];
            }

            for (int i = 0; i < division.length; i++) {
                if (size >= division[i]) {
                    return formatSize41(size, division[i], sizeUnit[i]);
                }
            }

            return null;
        }

        /**
         * Get a formated file size, merge size and unit to one string.
         * <p>
         *
         * @param size     the size of file
         * @param division the division of size
         * @param unit     the unit of size
         * @return formated size
         */
        private static String formatSize(long size, long division, String unit) {
            double result;
            double r2;
            // A divisor of 1 skips the division and keeps the raw byte count.
            if (division > 1) {
                result = (double) size / (double) division;
            } else {
                result = size;
            }
            // Clamps the value to at least 0.01 so a tiny fraction in a large unit prints 0.01
            // instead of 0; in formatFileSize this only comes into play for the K-to-M case.
            r2 = !(result <= 0.01) ? result : 0.01;

            return df.format(r2) + unit;
        }

        /**
         * Whole-number variant used by formatFileSizeAlt for K and B.
         */
        private static String formatSize2(long size, long division, String unit) {
            double result;

            if (division > 1) {
                result = (double) size / (double) division;
            } else {
                result = size;
            }

            return df3.format(result) + unit;
        }

        /**
         * Fixed two-decimal variant used by formatFileSizeTwoDec for every unit.
         */
        private static String formatSize1(long size, long division, String unit) {
            double result;

            if (division > 1) {
                result = (double) size / (double) division;
            } else {
                result = size;
            }

            return df1.format(result) + unit;
        }

        /**
         * Fixed one-decimal variant used by formatFileSizeOneDec for every unit.
         */
        private static String formatSize41(long size, long division, String unit) {
            double result;

            if (division > 1) {
                result = (double) size / (double) division;
            } else {
                result = size;
            }

            return df41.format(result) + unit;
        }

        public static String toEmptyString(byte[] bytes) {
            if (null == bytes || bytes.length <= 0) {
                return "";
            }
            return "";
        }


        /**
         * Builds a comma-separated key=value report that starts with a leading comma. The Debug
         * heap counters and Runtime sizes are in bytes, the Debug.MemoryInfo fields are in kB, and
         * the ActivityManager figures describe the whole device rather than this process.
         */
        public static String getMemoryInfoReport(Context ctx) {
            StringBuilder builder = new StringBuilder();

            // This first snapshot is only sent to AppLog and is not part of the returned string.
            Debug.MemoryInfo miDebug = new Debug.MemoryInfo();
            Debug.getMemoryInfo(miDebug);
            AppLog.log("MemoryInfo", "dalvikPrivateDirty:"
                    + miDebug.dalvikPrivateDirty + ",dalvikPss:"
                    + miDebug.dalvikPss + ",dalvikSharedDirty:"
                    + miDebug.dalvikSharedDirty + ",nativePrivateDirty:"
                    + miDebug.nativePrivateDirty + ",nativePss:"
                    + miDebug.nativePss + ",nativeSharedDirty:"
                    + miDebug.nativeSharedDirty + ",otherPrivateDirty:"
                    + miDebug.otherPrivateDirty + ",otherPss:"
                    + miDebug.otherPss + ",otherSharedDirty:"
                    + miDebug.otherSharedDirty);
            builder.append(",LoadedClassCount=" + Debug.getLoadedClassCount());
            builder.append(",GlobalAllocSize=" + Debug.getGlobalAllocSize());
            builder.append(",GlobalFreedSize=" + Debug.getGlobalFreedSize());
            builder.append(",GlobalExternalAllocSize=" + Debug.getGlobalExternalAllocSize());
            builder.append(",GlobalExternalFreedSize=" + Debug.getGlobalExternalFreedSize());
            builder.append(",NativeHeapSize=" + Debug.getNativeHeapSize());
            builder.append(",NativeHeapFree=" + Debug.getNativeHeapFreeSize());
            builder.append(",NativeHeapAllocSize=" + Debug.getNativeHeapAllocatedSize());
            builder.append(",ThreadAllocSize=" + Debug.getThreadAllocSize());
            builder.append(",totalMemory()=" + Runtime.getRuntime().totalMemory());
            builder.append(",maxMemory()=" + Runtime.getRuntime().maxMemory());
            builder.append(",freeMemory()=" + Runtime.getRuntime().freeMemory());

            // System-wide figures: availMem is memory still available, threshold the level below
            // which the system treats memory as low, and lowMemory whether it currently does.
            ActivityManager.MemoryInfo appMemInfo = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(appMemInfo);
            builder.append(",app.mi.availMem=" + appMemInfo.availMem);
            builder.append(",app.mi.threshold=" + appMemInfo.threshold);
            builder.append(",app.mi.lowMemory=" + appMemInfo.lowMemory);


            // A second snapshot taken after the counters above, so its values can differ slightly
            // from the one that was logged.
            Debug.MemoryInfo dbgMemInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(dbgMemInfo);
            builder.append(",dbg.mi.dalvikPrivateDirty=" + dbgMemInfo.dalvikPrivateDirty);
            builder.append(",dbg.mi.dalvikPss=" + dbgMemInfo.dalvikPss);
            builder.append(",dbg.mi.dalvikSharedDirty=" + dbgMemInfo.dalvikSharedDirty);
            builder.append(",dbg.mi.nativePrivateDirty=" + dbgMemInfo.nativePrivateDirty);
            builder.append(",dbg.mi.nativePss=" + dbgMemInfo.nativePss);
            builder.append(",dbg.mi.nativeSharedDirty=" + dbgMemInfo.nativeSharedDirty);
            builder.append(",dbg.mi.otherPrivateDirty=" + dbgMemInfo.otherPrivateDirty);
            builder.append(",dbg.mi.otherPss" + dbgMemInfo.otherPss);
            builder.append(",dbg.mi.otherSharedDirty=" + dbgMemInfo.otherSharedDirty);
            return builder.toString();
        }

        /**
         * Compresses the whole array into one gzip stream; a null data argument throws
         * NullPointerException, which is rethrown like any other failure after the streams are
         * cleaned up.
         */
        public static byte[] gzipCompress(byte[] data) throws Exception {
            ByteArrayOutputStream bos = null;
            GZIPOutputStream zos = null;
            byte[] result = null;
            try {
                bos = new ByteArrayOutputStream();
                zos = new GZIPOutputStream(bos);
                zos.write(data, 0, data.length);
            } catch (Exception e) {
                throw e;
            } finally {
                // Closing the GZIP stream first is required: close finishes the deflater and
                // writes the gzip trailer into bos, so reading bos before it would give incomplete
                // output.
                if (null != zos) {
                    try {
                        zos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != bos) {
                    // The bytes are taken here even if the write failed; in that case the method
                    // still throws and this array is discarded.
                    result = bos.toByteArray();
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        /**
         * Inflates a complete gzip byte array. Input that is not gzip, or is cut short, makes
         * GZIPInputStream throw an IOException that is rethrown after the streams are closed; null
         * input throws NullPointerException.
         */
        public static byte[] gzipDecompress(byte[] data) throws Exception {

            ByteArrayInputStream bis = null;
            GZIPInputStream zis = null;
            ByteArrayOutputStream bos = null;
            try {
                bis = new ByteArrayInputStream(data);
                zis = new GZIPInputStream(bis);
                byte[] buf = new byte[4096];
                int num = -1;
                // Sized at twice the compressed length as a first guess; the stream grows as
                // needed.
                bos = new ByteArrayOutputStream(data.length * 2);
                // Reads in 4096-byte chunks until the end of the gzip data.
                while ((num = zis.read(buf)) != -1) {
                    bos.write(buf, 0, num);
                }
                return bos.toByteArray();
            } catch (Exception ex) {
                throw ex;
            } finally {
                if (null != bos) {
                    bos.close();
                }

                if (null != zis) {
                    try {
                        zis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != bis) {

                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * 将str字符串转换为整数
         *
         * @param str  被转换的字符串
         * @param iDef 转换失败的默认值
         * @return 返回整数值
         */
        public static int parseIntOrDefault(String str, int iDef) {
            // Same as the outer parseIntOrDefault except that a failure prints its stack trace;
            // iDef is only overwritten when parseInt returns, so the default survives any
            // exception.
            try {
                iDef = Integer.parseInt(str);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return iDef;
        }

        public static int parseIntOrZero(String str) {
            // Zero stands for both the value 0 and a failure, so callers cannot tell them apart.
            return parseIntOrDefault(str, 0);
        }

        public static long parseLongOrZero(String str) {
            return parseLongOrDefault(str, 0);
        }

        public static long parseLongOrDefault(String str,long init) {
            // Same pattern for long: null, empty, padded or out-of-range input prints a trace and
            // returns init.
            try {
                init = Long.parseLong(str);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return init;
        }

        public static String longToIpString(long ipLong) {
            int[] ip = new int[4];
            ip[0] = (int) (ipLong >> 24 & 0xFF);
            ip[1] = (int) (ipLong >> 16 & 0xFF);
            ip[2] = (int) (ipLong >> 8 & 0xFF);
            ip[3] = (int) (ipLong & 0xFF);

            StringBuilder sb = new StringBuilder();
            sb.append(Integer.toString(ip[3]));
            sb.append(".");
            sb.append(Integer.toString(ip[2]));
            sb.append(".");
            sb.append(Integer.toString(ip[1]));
            sb.append(".");
            sb.append(Integer.toString(ip[0]));

            return sb.toString();
        }

        /**
         * Returns -1 when the source does not exist, otherwise the time the copy took in
         * milliseconds; an existing destination is deleted first, and failures to open or transfer
         * propagate as exceptions.
         */
        public static long copyFile(String src, String dest) throws Exception {
            File fSrc = new File(src);
            if (!fSrc.exists()) {
                return -1;
            }

            File fDest = new File(dest);
            if (fDest.exists()) {
                fDest.delete();
            }

            long time = new Date().getTime();

            // The streams are opened before the try; if the destination cannot be opened, fi is
            // closed before the failure is rethrown.
            FileInputStream fi = new FileInputStream(fSrc);
            FileOutputStream fo;
            try {
                fo = new FileOutputStream(fDest);
            } catch (IOException e) {
                fi.close();
                throw e;
            }
            FileChannel in = fi.getChannel();
            FileChannel out = fo.getChannel();

            try {
                // Transfers at most 20 MB per call: a 50 MB source is copied in blocks of 20, 20
                // and 10 MB. An empty source skips the loop and leaves an empty destination file.
                int maxBlock = 20 * 1024 * 1024;
                int blockSize = 0;
                while (in.position() != in.size()) {
                    if ((in.size() - in.position()) < maxBlock)
                        blockSize = (int) (in.size() - in.position());
                    else
                        blockSize = maxBlock;
                    // transferTo with an explicit position does not move the channel's own
                    // position, so the next line advances it by hand, which is what ends the loop.
                    in.transferTo(in.position(), blockSize, out);
                    in.position(in.position() + blockSize);
                }

                return new Date().getTime() - time;
            } catch (Exception ex) {
                throw ex;
            } finally {
                // The channels are closed first; closing a stream's channel also closes that
                // stream, so the stream closes that follow have no further effect.
                in.close();
                out.close();
                fi.close();
                fo.close();
            }
        }
    }

    /**
     * Date helpers; the SimpleDateFormat fields and the now and target Date objects are static and
     * shared, so calls from two threads at once can overwrite each other's values.
     */
    public static class DateUtils {

        /**
         * All patterns use the default locale and time zone; the literal characters in the
         * patterns are copied to the output unchanged.
         */
        public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        public static final SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault());

        public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("M月d日", Locale.getDefault());

        public static final SimpleDateFormat yearMonthDayFormat = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());
        /**
         * Same pattern as monthDayTimeFormat, kept as a separate instance for the far-future
         * branches of the formatters.
         */
        public static final SimpleDateFormat monthDayTimeFormat1 = new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault());
        /**
         * Pads month and day to two digits, unlike yearMonthDayFormat.
         */
        public static final SimpleDateFormat yearMonthDayFormat1 = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

        /**
         * Durations in seconds, matching the elapsed-seconds values the formatters compute;
         * MILLIS_PER_DAY is the one millisecond constant.
         */
        private static final long SECONDS_PER_MINUTE = 60L;
        private static final long SECONDS_HALF_HOUR = 30 * SECONDS_PER_MINUTE;
        private static final long SECONDS_PER_HOUR = 60 * SECONDS_PER_MINUTE;
        private static final long SECONDS_PER_DAY = 24 * SECONDS_PER_HOUR;
        private static final long SECONDS_TWO_DAYS = 2 * SECONDS_PER_DAY;
        private static final long MILLIS_PER_DAY = 1000 * SECONDS_PER_DAY;
        private static final long SECONDS_PER_WEEK = 7 * SECONDS_PER_DAY;
        /**
         * Scratch objects reset with setTime at the start of each method that uses them; their
         * getYear, getMonth and getHours readings use the default time zone.
         */
        private static Date now = new Date();
        private static Date target = new Date();

        /**
         * Compares year and month in the default time zone, so two instants one millisecond apart
         * on either side of a month boundary in that zone are not in the same month.
         */
        public static boolean isSameMonth(long start, long end) {
            Calendar startC = Calendar.getInstance();
            startC.setTimeInMillis(start);
            Calendar endC = Calendar.getInstance();
            endC.setTimeInMillis(end);
            // Both the year and month fields are compared.
            if (startC.get(Calendar.YEAR) == endC.get(Calendar.YEAR)
                    && startC.get(Calendar.MONTH) == endC.get(Calendar.MONTH)) {
                return true;
            } else {
                return false;
            }

        }

        /**
         * Formats in the default time zone with zero-padded month and day.
         */
        public static String formatDate(long time) {
            Date date = new Date(time);
            return yearMonthDayFormat1.format(date);

        }

        /**
         * 格式化发布时间
         *
         * @param time long 需要格式化的时间
         * @param isAddTime
         * @param shortForm
         * @return string
         */
        public static String formatPublishTime(long time, boolean isAddTime, boolean shortForm) {
            // With shortForm false, only the calendar year decides between month-day and full
            // date, with the time added when isAddTime is set. With shortForm true, the label
            // depends on elapsed seconds: more than five minutes in the future gives
            // month-day-time, under a minute (including up to five minutes ahead) gives the
            // just-now label, under 30 minutes gives whole minutes, and beyond that the day is
            // chosen against the seconds since local midnight.
            long cd = System.currentTimeMillis();
            String str = "";
            if (!shortForm) {
                now.setTime(cd);
                target.setTime(time);
                // Date.getYear counts years from 1900, which is enough for an equality test.
                if (now.getYear() == target.getYear())
                    if (isAddTime) {
                        str = monthDayTimeFormat.format(target);
                    } else {
                        str = monthDayFormat.format(target);
                    }
                else
                    if (isAddTime) {
                        str = yearMonthDayFormat.format(target) + " " + timeFormat.format(target);
                    } else {
                        str = yearMonthDayFormat.format(target);
                    }
                return str;
            }

            long temp;
            String pre = "";
            now.setTime(cd);
            target.setTime(time);
            // Elapsed whole seconds, truncated toward zero; negative when time is in the future.
            long rt = (cd - target.getTime()) / 1000;
            if (rt < -5 * 60) {
                str = monthDayTimeFormat1.format(target);
                return str;
            }

            if (rt < 60) {
                str = pre + "刚刚";
            } else if (rt < 30 * 60) {
                temp = rt / 60;
                str = pre + temp + "分钟前";
            } else {
                int now_h = now.getHours();
                int now_m = now.getMinutes();
                int now_s = now.getSeconds();

                // v is the number of seconds since local midnight. At 10:00, v is 36000: a target
                // at 08:00 is 7200 s back and counts as today, while one at 23:00 the previous
                // evening is 39600 s back, past v but under v + 86400, so it counts as yesterday.
                long v = now_h * SECONDS_PER_HOUR + now_m * SECONDS_PER_MINUTE + now_s;

                if (rt < v) {
                    if (isAddTime)
                        str = ("今天") + timeFormat.format(target);
                    else
                        str = ("今天");
                } else if (rt < v + SECONDS_PER_DAY) {
                    if (isAddTime)
                        str = "昨天" + timeFormat.format(target);
                    else
                        str = "昨天";
                } else if (rt < v + SECONDS_TWO_DAYS) {
                    if (isAddTime)
                        str = "前天" + timeFormat.format(target);
                    else
                        str = "前天";
                } else if (now.getYear() == target.getYear())
                    if (isAddTime)
                        str = monthDayTimeFormat.format(target);
                    else
                        str = monthDayFormat.format(target);
                else
                    if (isAddTime)
                        str = yearMonthDayFormat.format(target) + " " + timeFormat.format(target);
                    else
                        str = yearMonthDayFormat.format(target);
            }

            return str;
        }

        /**
         * Picks the largest fitting unit and truncates: under 60 s just now, then minutes under an
         * hour, hours under a day, days under 7 days, and weeks under 35 days. Past that, months
         * are counted from the month fields alone, and from 12 months on, years from the year
         * fields. Targets over five minutes ahead get month-day-time instead.
         */
        public static String formatRelativeTime(long time) {
            long cd = System.currentTimeMillis();
            String str = "";

            now.setTime(cd);
            target.setTime(time);
            long rt = (cd - target.getTime()) / 1000;
            if (rt < -5 * 60) {
                str = monthDayTimeFormat1.format(target);
                return str;
            }
            if (rt < 60) {
                str = "刚刚";
            } else if (rt < 60 * 60) {
                str = (rt / 60) + "分钟前";
            } else if (rt < 24 * 60 * 60) {
                str = (rt / (60 * 60)) + "小时前";
            } else if (rt < 7 * 24 * 60 * 60) {
                str = (rt / (24 * 60 * 60)) + "天前";
            } else if (rt < 5 * 7 * 24 * 60 * 60) {
                str = (rt / (7 * 24 * 60 * 60)) + "周前";
            } else if (now.getYear() == target.getYear()) {
                // Month fields are zero-based, but only their difference is used: a target in
                // January with now in March gives 2.
                str = (now.getMonth() - target.getMonth()) + "月前";
            } else if ((now.getYear() - target.getYear()) * 12 + now.getMonth() - target.getMonth() < 12) {
                // Counts months across years: now in February (1) and a target in November (10) of
                // the previous year give 12 + 1 - 10 = 3.
                str = ((now.getYear() - target.getYear()) * 12 + now.getMonth() - target.getMonth()) + "月前";
            } else {
                // Only the year fields are subtracted: now in January and a target in December two
                // calendar years earlier give 24 + 0 - 11 = 13 months, so this branch runs and
                // prints 2.
                str = (now.getYear() - target.getYear()) + "年前";
            }

            return str;
        }

        /**
         * Returns one of three labels by comparing elapsed seconds with the time since local
         * midnight: within today, within the six days before today's midnight, or earlier. A
         * future time has negative elapsed seconds and is labelled as today.
         */
        public static String formatRecentRange(long time) {
            long cd = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            String str = "";

            now.setTime(cd);
            target.setTime(time);
            long rt = (cd - target.getTime()) / 1000;

            int hour = now.getHours();
            int min = now.getMinutes();
            int second = now.getSeconds();
            int WEEK = calendar.get(Calendar.DAY_OF_WEEK);
            if (WEEK == Calendar.SUNDAY) {
                WEEK = 7;
            } else {
                WEEK = WEEK - 1;
            }
            // At 10:00 this is 36000; a target exactly 3 days back has rt 259200, at least 36000
            // but under 36000 + 518400, so it falls in the one-week bucket.
            long today = hour * SECONDS_PER_HOUR + min * SECONDS_PER_MINUTE + second;//今天现在的时间

            if (rt < today) {
                str = "今天";
            } else if (rt < today + 6 * SECONDS_PER_DAY) {
                str = "一周内";
            } else {
                str = "早些时候";
            }
            return str;
        }

        /**
         * Moves a Calendar to the Monday of the week containing now, as the CHINA locale defines
         * weeks, and sets the time of day to 00:00:00. Returns true when publicTime is strictly
         * after that moment and less than 7 days later, so it tests membership in the seven days
         * starting that Monday. An unparseable string becomes 0 in parseDateTime, giving a
         * negative difference and false.
         */
        public static boolean isNextWeek(String publicTime) {
            Calendar c = Calendar.getInstance(Locale.CHINA);
            c.setTimeInMillis(System.currentTimeMillis());
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Only hour, minute and second are reset; the millisecond field keeps the value it
            // took from the current time.
            c.set(year, month, day, 0, 0, 0);
            long t = parseDateTime(publicTime) - c.getTimeInMillis();
            if (t > 0 && t < 7 * MILLIS_PER_DAY) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * True only for times in the past within 7 days, a delta of 0 included; future times and
         * unparseable strings, which parse to 0 and so look decades old, give false.
         */
        public static boolean isWithinWeek(String publicTime) {

            long publicTimeMill = parseDateTime(publicTime);
            long cd = System.currentTimeMillis();
            long deltaTime = cd - publicTimeMill;
            AppLog.log(TAG, " publicTime " + publicTime + " publicTimeMill" + publicTimeMill + " deltaTime " + deltaTime);
            if (deltaTime >= 0 && deltaTime < 7 * MILLIS_PER_DAY) {
                return true;
            }
            return false;
        }

        /**
         * parse date字符串为时间毫秒
         *
         * @param publicTime
         * @return
         */
        public static long parseDateTime(String publicTime) {
            // Accepts "year-month-day" or "year-month-day hour:minute:second", split on a single
            // space, dashes and colons. Any parse failure, missing part or null input is swallowed
            // and 0 is returned.
            long publicTimeMill = 0;
            try {
                String[] splitDateTime = publicTime.split(" ");
                String[] splitDate = splitDateTime[0].split("-");
                // Calendar.getInstance starts at the current moment and set only changes the
                // fields it is given, so a date-only string keeps the current time of day and
                // every result keeps the current millisecond.
                Calendar c = Calendar.getInstance();
                if (splitDateTime.length == 1) {
                    // Calendar months are zero-based, hence the minus 1. The default Calendar is
                    // lenient, so out-of-range values roll over: month 13 becomes January of the
                    // following year.
                    c.set(Integer.parseInt(splitDate[0]), Integer.parseInt(splitDate[1]) - 1, Integer.parseInt(splitDate[2]));
                } else {
                    String[] splitTimes = splitDateTime[1].split(":");
                    c.set(Integer.parseInt(splitDate[0]), Integer.parseInt(splitDate[1]) - 1, Integer.parseInt(splitDate[2]), Integer.parseInt(splitTimes[0]), Integer.parseInt(splitTimes[1]), Integer.parseInt(splitTimes[2]));
                }
                publicTimeMill = c.getTimeInMillis();

            } catch (Exception ex) {
            }

            return publicTimeMill;
        }

        public static int daysBetween(long smdate, long bdate) {
            // Truncates both instants to local midnight before subtracting, so only calendar days
            // count: smdate at 01:00 today and bdate at 23:00 yesterday give 1 although they are
            // two hours apart.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(bdate);
            cal.set(Calendar.HOUR_OF_DAY, 00);
            cal.set(Calendar.MINUTE, 00);
            cal.set(Calendar.SECOND, 00);
            cal.set(Calendar.MILLISECOND, 00);
            long time1 = cal.getTimeInMillis();
            cal = Calendar.getInstance();
            cal.setTimeInMillis(smdate);
            cal.set(Calendar.HOUR_OF_DAY, 00);
            cal.set(Calendar.MINUTE, 00);
            cal.set(Calendar.SECOND, 00);
            cal.set(Calendar.MILLISECOND, 00);
            long time2 = cal.getTimeInMillis();
            // Returns smdate's day minus bdate's day, so it is negative when smdate is earlier.
            // Across a daylight-saving change the midnight gap is 23 or 25 hours, so the count is
            // rounded.
            return (int) Math.round((time2 - time1) / (1000 * 3600 * 24.0));
        }

        /**
         * 剩余天数
         *
         * @param end
         * @param start
         * @return
         */
        public static String formatRemainingDays(long end, long start) {
            String remainingDays;
            // Remaining time in whole seconds: zero or less gives the ended label, under one day
            // the last-day label, and otherwise whole days rounded down, so 2.9 days left shows 2.
            long remaining = (end - start) / 1000;
            long oneDay = 24 * 60 * 60;
            if (remaining <= 0) {
                remainingDays = "已结束";

            } else if (remaining < oneDay) {
                remainingDays = "最后1天";

            } else {
                remainingDays = "还剩" + remaining / oneDay + "天";
            }

            return remainingDays;
        }

    }

    /**
     * Bitmap helpers; several wrap allocation in a catch of Throwable so that an OutOfMemoryError
     * becomes a null result reported to ExceptionHandler.
     */
    public static class BitmapUtils {

        /**
         * Returns a new ARGB_8888 copy whose corners outside a roundPixels radius are transparent,
         * with a 1-pixel outline in strokeColor drawn on top. A null input or a failed allocation
         * gives null; the source bitmap is only read.
         */
        @SuppressWarnings("static-access")
        public static Bitmap roundCornerBitmap(Bitmap bitmap,
                                               float roundPixels, int strokeColor) {
            if (bitmap != null) {
                Bitmap output = null;
                try {
                    output = Bitmap.createBitmap(bitmap.getWidth(),
                            bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                } catch (Throwable e) {
                    ExceptionHandler.getInstance().handle(e);
                    e.printStackTrace();
                    return null;
                }
                Canvas canvas = new Canvas(output);
                Paint paint = new Paint();
                Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                RectF rectF = new RectF(rect);
                paint.setAntiAlias(true);// 设置画笔无锯齿
                canvas.drawARGB(0, 0, 0, 0);// 填充整个Canvas

                paint.setColor(strokeColor);// 设置颜色

                // The rounded rectangle is painted in strokeColor; under SRC_IN only its alpha
                // matters, so a strokeColor with low alpha also makes the image inside
                // semi-transparent.
                canvas.drawRoundRect(rectF, roundPixels, roundPixels, paint);// 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。

                // SRC_IN keeps each source pixel scaled by the alpha already on the canvas, so
                // pixels outside the rounded rectangle, where the canvas is transparent,
                // disappear.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, rect, rect, paint);// 以Mode.SRC_IN模式合并bitmap和已经draw了的圆角矩形

                // The mode is cleared so the outline below is drawn over the image normally
                // instead of being composited with SRC_IN.
                paint.setXfermode(null);

                paint.setStyle(Paint.Style.STROKE);

                paint.setStrokeWidth(1f);// 设置空心边框的宽度

                // The stroke is centred on the rectangle's edge, so about half of its 1-pixel
                // width falls outside the bitmap and is clipped.
                canvas.drawRoundRect(rectF, roundPixels, roundPixels, paint);// 绘制空心的圆角边框，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。
                return output;
            }
            return null;
        }

        /**
         * Returns the bitmap without its outer 3 pixels on each side: 100x80 gives 94x74 taken
         * from (3,3). A bitmap 6 pixels or less in either dimension makes createBitmap throw,
         * which is not caught here.
         */
        public static Bitmap cropBitmapBorder(Bitmap bitmap) {
            return Bitmap.createBitmap(bitmap, 3, 3, bitmap.getWidth() - 6,
                    bitmap.getHeight() - 6);

        }

        /**
         * Fills a width x height bitmap with a vertical linear gradient between two fixed colors
         * from top to bottom; non-positive sizes or a failed allocation are caught and return
         * null.
         */
        public static Bitmap createGradientBitmap(int width, int height) {
            Bitmap output = null;
            try {
                output = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas();
                canvas.setBitmap(output);
                Paint paint = new Paint();
                final int[] colors = new int[]{0xFF5EA8DC, 0xFF9AD0F9};
                float[] p = new float[]{0.0f, 1.0f};
                Shader shader = new LinearGradient(0, 0, 0,
                        height, colors, p, Shader.TileMode.CLAMP);
                paint.setShader(shader);
                Rect rec = new Rect(0, 0, width, height);
                canvas.drawRect(rec, paint);
            } catch (Throwable e) {
                ExceptionHandler.getInstance().handle(e);
                e.printStackTrace();
                return null;
            }


            return output;
        }

        /**
         * 平铺的Drawable
         *
         * @param resId
         * @param ctx
         * @return
         */
        public static Drawable loadTiledDrawable(int resId, Context ctx) {
            // Decodes the resource and wraps it in a drawable that repeats in both directions when
            // drawn larger than the bitmap; any failure, including OutOfMemoryError, is reported
            // and null is returned.
            BitmapDrawable drawable = null;
            try {
                Bitmap bp = BitmapFactory.decodeResource(ctx.getResources(),
                        resId);
                drawable = new BitmapDrawable(bp);
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                drawable.setDither(true);
            } catch (Throwable e) {
                ExceptionHandler.getInstance().handle(e);
                e.printStackTrace();
            }

            return drawable;
        }

        /**
         * Fills a new bitmap of the same size with color and draws the source over it, so color
         * shows only through transparent or translucent source pixels. bitmap must be non-null,
         * since it is read before the try.
         */
        public static Bitmap tintBitmap(Bitmap bitmap, int color) {
            Bitmap coin = null;
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            try {
                coin = Bitmap.createBitmap(bitmap.getWidth(),
                        bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (Throwable e) {
                ExceptionHandler.getInstance().handle(e);
                e.printStackTrace();
                return null;
            }

            Canvas canvas = new Canvas(coin);
            canvas.drawColor(color);
            canvas.drawBitmap(bitmap, rect, rect, new Paint());
            return coin;
        }

        /**
         * Tiles repeatBitmap across width pixels, then draws atpos over the tiles flush with the
         * right edge and the top, and wraps the result in a new BitmapDrawable.
         */
        public static Drawable overlayBitmapRight(int width, Bitmap repeatBitmap,
                                                  Bitmap atpos) {
            Bitmap bm = repeatBitmapHorizontal(width, repeatBitmap);
            Canvas c = new Canvas(bm);
            c.drawBitmap(atpos, bm.getWidth() - atpos.getWidth(), 0, null);
            BitmapDrawable drable = new BitmapDrawable(bm);
            return drable;
        }

        /**
         * 将bitmap转化成圆角
         *
         * @param bm
         * @return output
         */

        public static Bitmap roundBitmap(Bitmap bm, float roundPixels) {

            // Same masking as roundCornerBitmap without the outline; a null input gives null, and
            // an allocation or drawing failure is reported and gives null.
            if (bm == null) {
                return null;
            }
            Bitmap output = null;
            try {
                output = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);

                Paint paint = new Paint();

                Rect rect = new Rect(0, 0, bm.getWidth(), bm.getHeight());

                RectF rectF = new RectF(rect);

                paint.setAntiAlias(true);// 设置画笔无锯齿


                canvas.drawARGB(0, 0, 0, 0);// 填充整个Canvas


                // Only this color's alpha matters under SRC_IN; it is fully opaque, so pixels
                // inside the rounded rectangle keep the source unchanged.
                paint.setColor(0xFF424242);// 设置颜色


                canvas.drawRoundRect(rectF, roundPixels, roundPixels, paint);// 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));


                canvas.drawBitmap(bm, rect, rect, paint);// 以Mode.SRC_IN模式合并bitmap和已经draw了的圆角矩形

            } catch (Throwable e) {
                ExceptionHandler.getInstance().handle(e);
                e.printStackTrace();
                return null;
            }

            return output;

        }

        /**
         * Decodes a raw resource as RGB_565, two bytes per pixel and no alpha channel, so any
         * transparency is lost. Decoding failures return null, but an OutOfMemoryError is not an
         * Exception and is not caught. The stream is closed in every case.
         */
        public static Bitmap decodeRgb565Resource(Context ctx, int id) {
            Bitmap bp = null;
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.RGB_565;
            // inPurgeable and inInputShareable are deprecated flags that newer Android versions
            // ignore.
            o.inPurgeable = true;

            o.inInputShareable = true;
            InputStream inputStream = null;
            try {
                inputStream = ctx
                        .getResources().openRawResource(id);

                bp = BitmapFactory.decodeStream(
                        inputStream, null, o);
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                if (inputStream != null)
                    try {
                        inputStream.close();
                    } catch (Exception ex) {
                    }
            }
            return bp;
        }

        /**
         * Decodes a raw resource as ARGB_4444, two bytes per pixel with 4 bits per channel. The
         * same Exception-only catch applies, so an OutOfMemoryError propagates to the caller.
         */
        public static Bitmap decodeArgb4444Resource(Context ctx, int id,
                                                    int wantWidth, int wantHeight) {
            Bitmap bp = null;
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.ARGB_4444;
            o.inPurgeable = true;
            o.inInputShareable = true;
            o.inJustDecodeBounds = false;
            o.outWidth = wantWidth;
            o.outHeight = wantHeight;
            InputStream inputStream = null;
            try {
                inputStream = ctx
                        .getResources().openRawResource(id);
                bp = BitmapFactory.decodeStream(inputStream, null, o);
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                if (inputStream != null)
                    try {
                        inputStream.close();
                    } catch (Exception ex) {
                    }
            }
            return bp;
        }

        /**
         * 创建阴影资源
         *
         * @param blackBitmap
         * @param shadowDistance
         * @return
         */
        public static Bitmap createShadowBitmap(Bitmap blackBitmap, int shadowDistance) {
            Bitmap output = null;
            try {
                output = Bitmap.createBitmap(shadowDistance + 2, shadowDistance + 3,
                        Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas();
                canvas.setBitmap(output);
                Paint paint = new Paint();
                paint.reset();
                paint.setColor(0xFF000000);
                paint.setAlpha(30);
                paint.setAntiAlias(true);

                paint.reset();
                paint.setColor(0xFF000000);
                paint.setAlpha(20);
                paint.setAntiAlias(true);
                paint.reset();
            } catch (Throwable e) {
                ExceptionHandler.getInstance().handle(e);
                e.printStackTrace();
                return null;
            }
            return output;

        }

        /**
         * Fills the bitmap with topColor, using topColorAlpha as its alpha since setAlpha
         * overrides the color's own alpha byte, then overlays a white gradient with stops at the
         * top, 30% down and the bottom. The last stop has an alpha byte of zero, so the overlay
         * fades out completely at the bottom.
         */
        public static Bitmap createGradientRect(int width, int height,
                                                int topColor, int topColorAlpha) {
            Bitmap output = null;
            try {
                output = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
            } catch (Throwable e) {
                ExceptionHandler.getInstance().handle(e);
                e.printStackTrace();
                return null;
            }
            Canvas canvas = new Canvas();
            canvas.setBitmap(output);
            Paint paint = new Paint();
            paint.setColor(topColor);
            paint.setAlpha(topColorAlpha);
            Rect rec = new Rect(0, 0, width, height);
            canvas.drawRect(rec, paint);
            // reset clears the color and alpha set above before the shader is attached, so the
            // gradient is drawn with default paint settings.
            paint.reset();
            final int[] colors = new int[]{0x55FFFFFF, 0x33FFFFFF,
                    0xffffff};
            float[] p = new float[]{0.0f, 0.3f, 1.0f};
            Shader shader = new LinearGradient(0, 0, 0,
                    height, colors, p, android.graphics.Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawRect(rec, paint);

            return output;
        }

        /**
         * 对bitmap进行横向铺展
         *
         * @param width
         * @param bm
         * @return Bitmap
         */
        public static Bitmap repeatBitmapHorizontal(int width, Bitmap bm) {
            Bitmap output = null;
            try {
                // Copies needed is width divided by the tile width, rounded up: width 250 with a
                // 100-pixel tile draws copies at 0, 100 and 200, the last clipped to 50 pixels. A
                // zero-width tile (division by zero) or a failed allocation is caught and yields
                // null.
                int number = (width + bm.getWidth() - 1) / bm.getWidth();
                output = Bitmap.createBitmap(width, bm.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                for (int i = 0; i < number; i++) {
                    canvas.drawBitmap(bm, bm.getWidth() * i, 0, null);
                }
            } catch (Throwable e) {
                ExceptionHandler.getInstance().handle(e);
                e.printStackTrace();
            }

            return output;
        }

        /**
         * 对bitmap进行竖向铺展
         *
         * @param height
         * @param bm
         * @return Bitmap
         */
        public static Bitmap repeatBitmapVertical(int height, Bitmap bm) {
            Bitmap output = null;
            try {
                // Vertical counterpart of repeatBitmapHorizontal: copies are stacked top to
                // bottom, the last one is clipped at height, and the output keeps bm's width.
                int number = (height + bm.getHeight() - 1) / bm.getHeight();
                output = Bitmap.createBitmap(bm.getWidth(), height,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                for (int i = 0; i < number; i++) {
                    canvas.drawBitmap(bm, 0, bm.getHeight() * i, null);
                }
            } catch (Throwable e) {
                ExceptionHandler.getInstance().handle(e);
                e.printStackTrace();
            }

            return output;
        }

        /**
         * Drawable转为bitmap
         *
         * @param drawable
         * @return bitmap
         */
        public static Bitmap drawableToBitmap(Drawable drawable) {
            // A BitmapDrawable hands back its own bitmap, not a copy, so recycling the result
            // affects the drawable. Any other drawable is rendered at its intrinsic size into a
            // new bitmap, RGB_565 when it reports itself opaque and ARGB_8888 otherwise. A null
            // drawable throws NullPointerException.
            Bitmap bitmap = null;
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                Rect bounds = drawable.getBounds();
                Rect rect = new Rect(0, 0, width, height);

                try {
                    // Drawables without an intrinsic size report -1, and createBitmap then throws.
                    // The failure is caught and leaves bitmap null, which is then returned.
                    bitmap = Bitmap.createBitmap(rect.width(),
                            rect.height(), drawable.getOpacity() != PixelFormat.OPAQUE
                                    ? Bitmap.Config.ARGB_8888
                                    : Bitmap.Config.RGB_565);
                } catch (Throwable e) {
                    ExceptionHandler.getInstance().handle(e);
                    e.printStackTrace();
                }

                if (bitmap == null) {
                    return null;
                }
                Canvas canvas = new Canvas(bitmap);
                // The drawable's bounds are replaced by the bitmap's rectangle only while drawing
                // and restored afterwards, so the drawable keeps its position for its other users.
                drawable.setBounds(rect);
                drawable.draw(canvas);
                drawable.setBounds(bounds);
            }
            return bitmap;
        }

        /**
         * bitmap To bitmapDrawable
         *
         * @param bitmap
         * @return
         */
        public static BitmapDrawable bitmapToDrawable(Bitmap bitmap) {
            return bitmap == null ? null : new BitmapDrawable(bitmap);
        }

        public static Bitmap getBitmapFromDrawable(BitmapDrawable bitmapDrawable) {
            return bitmapDrawable == null ? null : bitmapDrawable.getBitmap();
        }

        /**
         * 二进制数组转成bitmap并创建bitmapDrawable
         *
         * @param bytes
         * @return
         */
        public static BitmapDrawable decodeBitmapDrawable(byte[] bytes) {
            // Catches every Throwable, including the NullPointerException from a null array, and
            // logs "out of memory" whatever the cause; null is returned both then and when the
            // bytes do not decode to an image.
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
                        bytes.length);
                return (bitmap != null) ? new BitmapDrawable(bitmap) : null;
            } catch (Throwable e) {
                ExceptionHandler.getInstance().handle(e);
                AppLog.log(TAG, "out of memory");
            }
            return null;
        }

        /**
         * BitmapDrawable 转化成二进制数组
         *
         * @param b
         * @return
         */

        public static byte[] bitmapDrawableToBytes(BitmapDrawable b) {
            // A null argument throws NullPointerException. A drawable without a bitmap, or a
            // compression failure, returns null.
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            Bitmap bitmap = b.getBitmap();
            if (bitmap != null) {
                try {
                    // PNG is lossless, so the quality argument 0 is ignored. Closing a
                    // ByteArrayOutputStream has no effect, so the closes below cannot lose the
                    // bytes already taken.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, bao);
                    byte[] imgBytes = bao.toByteArray();
                    return imgBytes;
                } catch (Exception e) {

                } finally {
                    if (bao != null)
                        try {
                            bao.close();
                        } catch (Exception ex) {

                        }
                }
            } else {
                if (bao != null)
                    try {
                        bao.close();
                    } catch (Exception ex) {

                    }
            }

            return null;

        }

        /**
         * Averages red, green and blue into an opaque gray and returns a new ARGB_8888 bitmap;
         * null input gives null. Fully transparent black (0) and transparent white are copied
         * unchanged, but every other pixel, translucent ones included, comes out fully opaque.
         */
        public static Bitmap toGrayBitmap(Bitmap bitmap) {
            Bitmap bRet = null;

            if (bitmap != null) {
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                int i = 0;
                // Reads pixels one at a time with getPixel in row order, matching the row-major
                // array that createBitmap expects.
                for (int dy = 0; dy < bitmap.getHeight(); dy++) {
                    for (int dx = 0; dx < bitmap.getWidth(); dx++) {
                        int color = bitmap.getPixel(dx, dy);
                        if (color == 0 || color == 0x00FFFFFF) {
                            pixels[i++] = color;
                        } else {
                            // The integer average truncates: red 30, green 60 and blue 91 sum to
                            // 181 and give gray 60, written as 0xFF3C3C3C.
                            int gray = ((color & 0x000000FF));
                            gray += ((color & 0x0000FF00) >> 8);
                            gray += ((color & 0x00FF0000) >> 16);

                            gray = gray / 3;
                            gray = (255 << 24) | (gray << 16) | (gray << 8)
                                    | gray;

                            pixels[i++] = gray;
                        }
                    }
                }

                bRet = Bitmap.createBitmap(pixels, bitmap.getWidth(), bitmap
                        .getHeight(), Bitmap.Config.ARGB_8888);
            }

            return bRet;
        }
    }

    /**
     * IP address helpers that return strings, with "" standing for failure or no address.
     */
    public static class NetworkUtils {
        /**
         * 根据域名解析获取IP地址
         *
         * @param url
         * @return
         */
        public static String resolveHostIp(String url) {

            // Parses url as a URI and resolves its host by DNS, returning the address as text. The
            // lookup blocks on the network; any failure, including a malformed URI or a call on
            // the main thread where Android forbids network access, is printed and gives "".
            String hostIp = "";

            try {

                URI iURI = new URI(url);
                InetAddress address = InetAddress.getByName(iURI.getHost());

                hostIp = address.getHostAddress();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return hostIp;
        }

        /**
         * Returns the first non-loopback address in the order the interfaces and their addresses
         * are enumerated, which may be an IPv6 address; "" when none exists or the lookup throws.
         */
        public static String getLocalIpAddress() {
            try {
                for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en != null && en
                        .hasMoreElements(); ) {
                    NetworkInterface intf = (NetworkInterface) en.nextElement();
                    for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr != null && enumIpAddr
                            .hasMoreElements(); ) {
                        InetAddress inetAddress = (InetAddress) enumIpAddr
                                .nextElement();
                        if (inetAddress != null && !inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            } catch (Exception ex) {
            }

            return "";
        }

        public static String getWifiIpAddress(Context context) {
            WifiInfo wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
                    .getConnectionInfo();
            return wifiInfo != null ? intToIpString(wifiInfo.getIpAddress()) : "";
        }

        /**
         * Gateway address from the Wi-Fi DHCP info, formatted the same way; "" only when no DHCP
         * info object is returned.
         */
        public static String getGatewayIp(Context context) {
            DhcpInfo dhcp = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
                    .getDhcpInfo();
            return dhcp != null ? intToIpString(dhcp.gateway) : "";
        }

        /**
         * Formatter.formatIpAddress reads the int low byte first and handles IPv4 only.
         */
        public static String intToIpString(int i) {
            return Formatter.formatIpAddress(i);
        }
    }

    /**
     * Reads the airplane-mode flag from Settings.System with 0 as the default, so a missing
     * setting counts as off and only the value 1 counts as on.
     */
    public static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    }

    /**
     * Reads two attributes from an APK's compiled manifest without installing it: an AssetManager
     * is created by reflection and pointed at the file through its hidden addAssetPath method,
     * then the manifest is walked as an XML pull stream. result[0] receives installLocation and
     * result[1] minSdkVersion; either stays null when absent or when any step throws, which is
     * printed. Parser and AssetManager are closed in every case.
     */
    public static String[] parseApkManifest(String apkpath) {
        String[] result = new String[2];

        AssetManager assetManager = null;
        XmlResourceParser parser = null;
        try {
            assetManager = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getDeclaredMethod(
                    "addAssetPath", String.class);
            addAssetPath.setAccessible(true);
            addAssetPath.invoke(assetManager, apkpath);
            int count = 0;
            parser = assetManager
                    .openXmlResourceParser("AndroidManifest.xml");
            if (null != parser) {
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        // 开始元素事件
                        case XmlPullParser.START_TAG:

                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                if (parser.getAttributeName(i).equals(
                                        "installLocation")) {
                                    count++;
                                    result[0] = parser.getAttributeValue(i);

                                } else if (parser.getAttributeName(i).equals(
                                        "minSdkVersion")) {
                                    count++;
                                    result[1] = parser.getAttributeValue(i);

                                }
                            }
                        case XmlPullParser.END_TAG:
                            break;
                        default:
                            break;
                    }
                    // count counts matches, not distinct names, and this break sits outside the
                    // switch, so it ends the while loop once two matching attributes have been
                    // seen.
                    if (count > 1) {
                        break;
                    }
                    // nextToken steps through every token type, not only tags; only START_TAG
                    // events have their attributes examined.
                    eventType = parser.nextToken();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (parser != null) {
                parser.close();
            }
            if (assetManager != null) {
                assetManager.close();
            }
        }
        return result;
    }

    /**
     * 结束当前运行的程序
     *
     * @param context
     */
    public static void killRunningProcesses(Context context) {

        // Calls killBackgroundProcesses, found by reflection, for every package of every running
        // process; that call requires the KILL_BACKGROUND_PROCESSES permission. On recent Android
        // versions getRunningAppProcesses lists only the caller's own processes.
        ActivityManager localActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> localList2 = localActivityManager.getRunningAppProcesses();
        Method localMethod = null;
        if (Build.VERSION.SDK_INT >= 8) {
            try {
                localMethod = ActivityManager.class.getDeclaredMethod("killBackgroundProcesses",
                        new Class[]{String.class});
            } catch (Exception e) {
                localMethod = null;
                e.printStackTrace();
            }
        }
        if (localList2 != null) {
            for (int i = 0; i < localList2.size(); i++) {
                Object localObject1 = localList2.get(i);
                for (int j = 0; j < ((ActivityManager.RunningAppProcessInfo) localObject1).pkgList.length; j++) {
                    Object localObject2 = ((ActivityManager.RunningAppProcessInfo) localObject1).pkgList[j];
                    // When the reflective lookup failed or the API level is below 8, the
                    // deprecated restartPackage is called for each package instead.
                    if ((Build.VERSION.SDK_INT >= 8) && localMethod != null) {
                        try {
                            localMethod.invoke(localActivityManager, localObject2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        localActivityManager.restartPackage((String) (localObject2));
                    }
                }
            }
        }

    }

    /**
     * 获取运行中的进程列表，目前不做处理
     *
     * @param context
     */
    public static void checkBackgroundProcesses(Context context) {

        ActivityManager localActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> localList2 = localActivityManager
                .getRunningAppProcesses();
        Method localMethod = null;
        if (Build.VERSION.SDK_INT >= 8) {
            try {
                localMethod = ActivityManager.class.getDeclaredMethod(
                        "killBackgroundProcesses", new Class[]{String.class});
            } catch (Exception e) {
                localMethod = null;
                e.printStackTrace();
            }
        }
        if (localList2 != null && localList2.size() > 0) {

            for (int i = 0; i < localList2.size(); i++) {

            }

        }

    }

    public static HashMap<String, Integer> getRecentTaskPackages(Context context) {
        // Maps each package name in the recent-task list to its 1-based position, the list being
        // ordered most recent first. Walking backwards lets earlier entries overwrite later ones,
        // so a package at positions 0 and 3 ends with 1. A second query without the excluded-task
        // flag then ORs 0x1000 into the value of each package it also contains, so that package
        // would hold 4097. Returns null when the first query returns null.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RecentTaskInfo> recentTasks = activityManager
                .getRecentTasks(Integer.MAX_VALUE,
                        ActivityManager.RECENT_IGNORE_UNAVAILABLE
                                | ActivityManager.RECENT_WITH_EXCLUDED);

        HashMap<String, Integer> packageFilter = null;
        if (recentTasks != null) {
            packageFilter = new HashMap<String, Integer>();

            for (int i = recentTasks.size() - 1; i >= 0; --i) {
                ActivityManager.RecentTaskInfo task = recentTasks.get(i);

                // Tasks without a base intent or component are skipped and leave no entry in the
                // map.
                if (task.baseIntent == null
                        || task.baseIntent.getComponent() == null) {
                    continue;
                }

                packageFilter.put(task.baseIntent.getComponent()
                        .getPackageName(), i + 1);
            }

            List<android.app.ActivityManager.RecentTaskInfo> recentTasks2 = activityManager
                    .getRecentTasks(Integer.MAX_VALUE, 0);
            if (recentTasks2 != null) {
                for (int i = 0; i < recentTasks2.size(); ++i) {
                    ActivityManager.RecentTaskInfo task = recentTasks2.get(i);

                    if (task.baseIntent == null
                            || task.baseIntent.getComponent() == null) {
                        continue;
                    }

                    String pkgName = task.baseIntent.getComponent()
                            .getPackageName();

                    Integer flags = packageFilter.get(pkgName);
                    if (flags != null) {
                        packageFilter.put(pkgName, flags | 0x1000);
                    }
                }
            }
        }
        return packageFilter;
    }


    /**
     * 获取wifi信号强度，在wifi连接情况下返回强度等级
     *
     * @return 返回信号强度等级，1到5之间，-1代表非WIFI网络或无法获取WIFI信息，0代表网络未连接
     */

    public static int getWifiSignalLevel() {
        // -1 stays the result for any connected network that is not Wi-Fi, since nothing below
        // changes it for other types; 0 means no connected network.
        int iLevel = -1;
        ConnectivityManager localConnectivityManager = (ConnectivityManager) AppContextHolder
                .getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = localConnectivityManager
                .getActiveNetworkInfo();

        if (activeNetInfo == null
                || activeNetInfo.getState() != NetworkInfo.State.CONNECTED) {
            return 0;
        }

        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) AppContextHolder
                    .getAppContext().getSystemService(Context.WIFI_SERVICE);
            // 获得连接信息
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            // 判断信号强度
            if (wifiInfo == null || wifiInfo.getBSSID() == null) {
                return -1;
            }

            final int WIFI_SIGNAL_LEVELS = 5;

            // calculateSignalLevel maps the RSSI into 0 to 4 for five levels, and the increment
            // shifts that to 1 to 5 so that 0 stays reserved for no connection.
            iLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(),
                    WIFI_SIGNAL_LEVELS);
            iLevel++;
            AppLog.log(TAG, "getAPNStrength:" + iLevel);

        }

        else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

        }

        return iLevel;
    }

    /**
     * Parses cert as a DER or PEM X.509 certificate and cuts the modulus text out of the public
     * key's toString output, so the result depends on the security provider's string format. Only
     * CertificateException is caught and gives null; a null array throws NullPointerException.
     */
    public static String getRsaModulus(byte[] cert) {
        String modulus = null;
        CertificateFactory cf = null;

        try {
            cf = CertificateFactory.getInstance("X.509");
            InputStream derCert = new ByteArrayInputStream(cert);
            X509Certificate x509cert = (X509Certificate) cf.generateCertificate(derCert);
            String pub = x509cert.getPublicKey().toString();
            int s = pub.indexOf("modulus: ");
            // The line break is searched from the label's position so the substring ends at the
            // first break after the modulus; s + 9 skips the nine characters of "modulus: ".
            int e = pub.indexOf("\n", pub.indexOf("modulus:"));
            modulus = pub.substring(s + 9, e);

        } catch (CertificateException e1) {
            e1.printStackTrace();
        }
        return modulus;
    }


}
