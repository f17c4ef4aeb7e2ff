package com.evvenix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarHelper {

	public static final String FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";

	public static final String FORMAT_DATE = "yyyy-MM-dd";

	public static final String FORMAT_TIME = "HH:mm:ss";

	public static final String FORMAT_CHINESE_DATE = "yyyy年MM月dd日";

	public static final String FORMAT_HOUR_MINUTE = "HH:mm";

	private static final String TAG = "CalendarHelper";
	private static final CalendarHelper INSTANCE = new CalendarHelper();

	private CalendarHelper() {
	};

	public static CalendarHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * 解析时间字符串。待解析的时间字符串的格式为 {FORMAT_DATETIME}
	 * @param dateStr 要解析的日期字符串，格式为FORMAT_DATETIME
	 * @return 解析后对应的日期对象
	 */
	public Calendar parseCalendar(String dateStr) {
		return this.parseCalendarWithPattern(dateStr, FORMAT_DATETIME);
	}

	/**
	 * 按照一定的格式解析日期字符串，解析失败时按毫秒（或10位秒）时间戳处理
	 * @param dateStr 待解析的日期字符串
	 * @param pattern 指定的解析格式
	 * @return 解析后对应的日期对象
	 */
	public Calendar parseCalendarWithPattern(String dateStr, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(dateStr));
		} catch (ParseException e) {
			String str = 10 == dateStr.length() ? dateStr + "000" : dateStr;
			calendar.setTime(new Date(Long.parseLong(str)));
		}
		return calendar;
	}

	/**
	 * 解析时间字符串，待解析的时间字符串的格式为 {FORMAT_DATETIME}
	 * 
	 * @param dateStr
	 *            要解析的日期字符串
	 * @return 对应日期的毫秒时间戳
	 */
	public long toMillis(String dateStr) {
		return this.parseCalendar(dateStr).getTimeInMillis();
	}

	/**
	 * 将毫秒时间戳转换为秒时间戳
	 * @param millis
	 * @return 秒时间戳
	 */
	public long millisToSeconds(long millis) {
		return millis / 1000;
	}

	/**
	 * 计算两个日期间的间隔时间
	 * @param instance1 计算间隔的时间
	 * @param instance2 计算间隔的时间
	 * @return 两个日期间的间隔秒数
	 */
	public long secondsBetween(Calendar instance1, Calendar instance2) {
		return (instance1.getTimeInMillis() - instance2.getTimeInMillis()) / 1000;
	}

	/**
	 * 格式化时间字符串。待格式化的时间字符串的格式为 {FORMAT_DATETIME}
	 * 
	 * @param dateStr
	 *            要格式化的时间字符串
	 * @param pattern
	 *            要格式化的时间格式
	 * @return 格式化指定格式的日期
	 */
	public String formatTimestamp(String dateStr, String pattern) {
		String formatDate = "";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			Calendar calendar = this.parseCalendar(dateStr);
			formatDate = sdf.format(calendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return formatDate;
	}

	/**
	 * 将时间字符串从一种格式转换为另一种格式
	 * 
	 * @param dateStr
	 *            要格式化的时间字符串
	 * @param fromPattern
	 *            当前已有的格式
	 * @param toPattern
	 *            要格式化的时间格式
	 * @return 格式化后的日期时间字符串
	 */
	public String reformatDate(String dateStr, String fromPattern, String toPattern) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fromPattern);
		String formatDate = null;
		try {
			Date date = simpleDateFormat.parse(dateStr);
			simpleDateFormat = new SimpleDateFormat(toPattern);
			formatDate = simpleDateFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return formatDate;
	}

	/**
	 * 将传入的时间字符串转换成日期时间的格式
	 * @param dateStr 要转换的时间字符串
	 * @return 格式化后的日期时间字符串
	 */
	public String formatDateTime(String dateStr) {
		return formatTimestamp(dateStr, FORMAT_DATETIME);
	}

	/**
	 * 将时间字符串从一种格式转换为另一种格式
	 * 
	 * @param dateStr 要转换的时间字符串
	 * @param fromPattern 当前已有的格式
	 * @param toPattern 要格式化的时间格式
	 * @return 格式化后的日期时间字符串
	 */
	public String reformatDateStrict(String dateStr, String fromPattern, String toPattern) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fromPattern);
		String formatDate = null;
		try {
			Date date = simpleDateFormat.parse(dateStr);
			simpleDateFormat = new SimpleDateFormat(toPattern);
			formatDate = simpleDateFormat.format(date);
		} catch (ParseException e) {

			e.printStackTrace();
		}

		return formatDate;
	}

	public String formatDate(String dateStr) {
		return formatTimestamp(dateStr, FORMAT_DATE);
	}

	public String formatTime(String dateStr) {
		return formatTimestamp(dateStr, FORMAT_TIME);
	}

	public String formatChineseDate(String dateStr) {
		return formatTimestamp(dateStr, FORMAT_CHINESE_DATE);
	}

	/**
	 * 格式化Date对象，格式为 {FORMAT_DATETIME}
	 * 
	 * @param date
	 *            要格式化的Date对象
	 * @return 格式化后的日期
	 */
	public String formatDateTime(Date date) {
		return this.formatWithPattern(date, FORMAT_DATETIME);
	}

	/**
	 * 将毫秒时间格式化为日期时间字符串，格式为 {FORMAT_DATETIME}
	 * @param dateStr 要格式化的毫秒时间
	 * @return 格式化后的日期时间字符串
	 */
	public String formatMillisAsDateTime(String dateStr) {
		return this.formatWithPattern(millisToDate(dateStr), FORMAT_DATETIME);
	}

	/**
	 * 格式化当前时间
	 * @param pattern 指定的时间格式
	 * @return 当前时间
	 */
	public String formatNow(String pattern) {
		Date now = Calendar.getInstance().getTime();
		return formatWithPattern(now, pattern);
	}

	/**
	 * 中文日期格式转 -格式
	 * @param chineseDate
	 * @return
	 */
	public String chineseDateToDashed(String chineseDate) {
		return chineseDate.replace("年", "-").replace("月", "-").replace("日", "");
	}

	/**
	 * 将Date类型的对象按一定的格式转换
	 * @param date 待格式化的日期
	 * @param pattern 指定的日期格式
	 * @return 指定格式的日期
	 */
	public String formatWithPattern(Date date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(date);
	}

	/**
	 * 解析时间信息
	 * @param dateStr 待解析的时间
	 * @return 对应的日历对象
	 */
	public Calendar parseTimeOfDay(String dateStr) {
		Calendar calendar = Calendar.getInstance();
		String[] units = dateStr.split(":");

		if (0 < units.length) {
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(units[0]));
		}
		if (1 < units.length) {
			calendar.set(Calendar.MINUTE, Integer.parseInt(units[1]));
		}
		if (2 < units.length) {
			calendar.set(Calendar.SECOND, Integer.parseInt(units[2]));
		}

		return calendar;
	}

	/**
	 * 解析日期信息
	 * @param dateStr 待解析的日期
	 * @return 对应的日期对象
	 */
	public Calendar parseDate(String dateStr) {
		Calendar calendar = Calendar.getInstance();
		String[] units = dateStr.split("-");

		if (0 < units.length) {
			calendar.set(Calendar.YEAR, Integer.parseInt(units[0]));
		}
		if (1 < units.length) {
			calendar.set(Calendar.MONTH, Integer.parseInt(units[1]) - 1);
		}
		if (2 < units.length) {
			calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(units[2]));
		}

		return calendar;
	}

	/**
	 * 将毫秒时间转换成日期对象
	 * @param dateStr 待转换的毫秒时间
	 * @return 对应的日期
	 */
	public Date millisToDate(String dateStr) {
		long millis = Long.parseLong(dateStr);
		return new Date(millis);
	}

	/**
	 * 比较两个时间字符串的大小
	 * @param time1 第一个要比较的时间
	 * @param time2 第二个要比较的时间
	 * @return
	 */
	public int compareDateStrings(String time1, String time2) {
		return time1.compareTo(time2);
	}

	/**
	 * 获取当前时间,并按FORMAT_DATETIME的格式规则返回(格式符：yyyy-MM-dd HH:mm:ss).
	 * @return 当前时间-返回FORMAT_DATETIME 格式(yyyy-MM-dd HH:mm:ss)的时间
	 */
	public String getNowDateTime() {
		String nowDateTime = CalendarHelper.getInstance().formatDateTime(Calendar.getInstance().getTime());
		return nowDateTime;
	}

	/**
	 * 根据传入的格式表达式返回当前时间
	 * @param format 日期格式表达式
	 * @return 按指定格式表示的当前时间
	 */
	public String formatNowParsed(String format) {
		String nowParsed = CalendarHelper.getInstance().formatTimestamp(getNowDateTime(), format);
		return nowParsed;
	}

	/**
	 * 获取当前日期,并按FORMAT_DATE的格式规则返回(格式符:yyyy-MM-dd).
	 * @return 当前日期-返回FORMAT_DATE 格式(yyyy-MM-dd)的日期
	 */
	public String getToday() {
		String today = getNowDateTime().split(" ")[0];
		return today;
	}

	/**
	 * 获取当前时间,并按FORMAT_TIME的格式规则返回(格式符:HH:mm:ss).
	 * @return 当前时间-返回FORMAT_TIME 格式(HH:mm:ss)的时间
	 */
	public String getCurrentTime() {
		String currentTime = getNowDateTime().split(" ")[1];
		return currentTime;
	}
}
