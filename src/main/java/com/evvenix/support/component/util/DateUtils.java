/*
 * Converts epoch timestamps and date strings into display labels, converts between text date
 * formats, and answers calendar questions such as same day, yesterday and same week. Most String
 * timestamp inputs are epoch seconds that get multiplied by 1000. Some long parameters are seconds
 * and others are milliseconds, so check each method's unit. Every formatter is created per call
 * and the default time zone applies throughout; the only shared state is the two zodiac arrays
 * that getZodiacSign reads. Relative labels, such as the Chinese "N days ago" texts, come from
 * cascading thresholds measured against the current clock.
 */
package com.evvenix.support.component.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class DateUtils {
    /**
     * Turns an epoch-seconds string into a relative label; a non-numeric string prints its stack
     * trace and yields an empty string.
     */
    public static String formatTimeAgo(String timeStr) {
        long timestamp;
        try {
            timestamp = Long.parseLong(timeStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
        Date date = new Date(timestamp * 1000);
        // 当前时间
        Calendar nowCalendar = Calendar.getInstance();
        // Days, minutes and hours are each truncated from the same elapsed milliseconds, so a
        // 90-minute gap gives days 0, hours 1 and minutes 90, which produces the label "1小时前".
        int days = (int) ((nowCalendar.getTimeInMillis() - date.getTime())
                / (1000 * 60 * 60 * 24));
        int minutes = (int) ((nowCalendar.getTimeInMillis() - date.getTime())
                / (1000 * 60));
        int hours = (int) ((nowCalendar.getTimeInMillis() - date.getTime())
                / (1000 * 60 * 60));
        // Only more than three whole days switches to an absolute date; exactly 3 days still reads
        // "3天前". A future timestamp makes every quotient zero or negative and falls through to the
        // seconds branch, where Math.max turns it into "1秒前".
        if (days > 3) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
        } else if (days > 0) {
            return days + "天前";
        } else if (hours > 0) {
            return hours + "小时前";
        } else if (minutes > 0) {
            return minutes + "分钟前";
        } else {
            return Math.max((nowCalendar.getTimeInMillis() - date.getTime())
                    / (1000), 1)
                    + "秒前";
        }
    }


    /**
     * 格式化发送时间
     */
    public static String formatSmartDate(String timeStr) {
        long timestamp;
        try {
            timestamp = Long.parseLong(timeStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }

        // The string is epoch seconds, but every check below takes milliseconds.
        timestamp = timestamp * 1000;
        // The order matters: yesterday can also fall in the current week, so testing isYesterday
        // before isSameWeek makes that day read "昨天" rather than a weekday name. Today returns
        // only the HH:mm clock.
        if (isToday(timestamp)) {
            return formatClock(timestamp);
        }

        if (isYesterday(timestamp)) {
            return "昨天";
        }

        if (isSameWeek(timestamp)) {
            return getChineseWeekdayName(timestamp);
        }

        // Anything outside the current week falls back to a plain yyyy-MM-dd date.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(
                new Date(timestamp));
    }

    /**
     * 格式化发送时间，后面加上时间如12:28，昨天
     */
    public static String formatSmartDateTime(String timeStr) {
        long timestamp;
        try {
            timestamp = Long.parseLong(timeStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }

        timestamp = timestamp * 1000;
        if (isToday(timestamp)) {
            return formatClock(timestamp);
        }

        // Same cascade as formatSmartDate, except that every non-today label also gets the HH:mm
        // clock appended after a space.
        if (isYesterday(timestamp)) {
            return "昨天 " + formatClock(timestamp);
        }

        if (isSameWeek(timestamp)) {
            // The weekday label is the full Chinese form from getChineseWeekdayName.
            return getChineseWeekdayName(timestamp) + " "
                    + formatClock(timestamp);
        }

        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(
                timestamp)) + " " + formatClock(timestamp);
    }

    /**
     * Takes milliseconds, unlike formatHourMinute, which produces the same HH:mm text from
     * seconds.
     */
    public static String formatClock(long timestamp) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(
                timestamp));
    }


    /**
     * Compares the yyyy-MM-dd rendering of the instant with that of now, so the test is by
     * calendar date in the default time zone and not by a 24-hour window.
     */
    public static boolean isToday(long gmt) {
        SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd",
                Locale.US);
        Date date = new Date(gmt);
        Date today = new Date();

        return date != null
                && timeFormatter.format(today).equals(
                timeFormatter.format(date));
    }

    /**
     * @param whenTime 时间戳（毫秒级）
     */
    public static boolean isYesterday(long whenTime) {
        SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd",
                Locale.US);
        Date date = new Date(whenTime);
        // Subtracts a fixed 86,400,000 ms from now and compares calendar dates, so any time on the
        // previous date matches. For example, 00:05 on that date matches when it is now 23:50.
        Date today = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);

        return date != null
                && timeFormatter.format(today).equals(
                timeFormatter.format(date));
    }

    /**
     * Compares the timestamp's WEEK_OF_YEAR with the current one. Within one year the comparison
     * is direct. Across a year boundary it is attempted only when the earlier of the two instants
     * is in December, because Calendar can number the last days of December as week 1 of the next
     * year, which lets a late-December day and an early-January day share a week.
     */
    public static boolean isSameWeek(long timestamp) {
        Calendar c0 = Calendar.getInstance();
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(timestamp);
        int year = c1.get(Calendar.YEAR) - c0.get(Calendar.YEAR);
        if (year == 0) {
            return c1.get(Calendar.WEEK_OF_YEAR) == c0
                    .get(Calendar.WEEK_OF_YEAR);
        } else if (1 == year && Calendar.DECEMBER == c0.get(Calendar.MONTH)) {
            return c1.get(Calendar.WEEK_OF_YEAR) == c0
                    .get(Calendar.WEEK_OF_YEAR);
        } else if (-1 == year
                && Calendar.DECEMBER == c1.get(Calendar.MONTH)) {
            return c1.get(Calendar.WEEK_OF_YEAR) == c0
                    .get(Calendar.WEEK_OF_YEAR);
        }

        // Any other year gap, or a cross-year pair with no December instant, is never the same
        // week.
        return false;
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). It is compared as a string and mapped to
     * the full Chinese weekday name, with an empty string as the fallback.
     */
    public static String getChineseWeekdayName(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        String week = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));

        if ("1".equals(week)) {
            return "星期日";
        } else if ("2".equals(week)) {
            return "星期一";
        } else if ("3".equals(week)) {
            return "星期二";
        } else if ("4".equals(week)) {
            return "星期三";
        } else if ("5".equals(week)) {
            return "星期四";
        } else if ("6".equals(week)) {
            return "星期五";
        } else if ("7".equals(week)) {
            return "星期六";
        }

        return "";
    }


    /**
     * Parses yyyy-MM-dd through a ParsePosition, so a mismatch returns null instead of throwing,
     * and any text after the date is ignored. The methods below that take a date string all go
     * through here, so they expect this exact form.
     */
    public static Date parseDate(String dateString) {
        Date dateTest = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault()).parse(dateString, new ParsePosition(0));

        return dateTest;
    }

    public static Date getCurrentDate() {
        Date date = new Date();
        return date;
    }

    /**
     * Same week test as isSameWeek(long), but between two given dates; the cross-year cases again
     * require the earlier date to be in December.
     */
    public static boolean isSameWeek(Date date1, Date date2) {
        Calendar c0 = Calendar.getInstance();
        Calendar c1 = Calendar.getInstance();
        c0.setTime(date1);
        c1.setTime(date2);

        int year = c0.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
        if (year == 0) {
            return c0.get(Calendar.WEEK_OF_YEAR) == c1
                    .get(Calendar.WEEK_OF_YEAR);
        } else if (1 == year && Calendar.DECEMBER == c1.get(Calendar.MONTH)) {
            return c0.get(Calendar.WEEK_OF_YEAR) == c1
                    .get(Calendar.WEEK_OF_YEAR);
        } else if (-1 == year
                && Calendar.DECEMBER == c0.get(Calendar.MONTH)) {
            return c0.get(Calendar.WEEK_OF_YEAR) == c1
                    .get(Calendar.WEEK_OF_YEAR);
        }

        return false;
    }


    /**
     * Formats now as yyyy-MM-dd HH:mm:ss and cuts characters 14 and 15, which are the two minute
     * digits after "yyyy-MM-dd HH:".
     */
    public static String getCurrentMinute() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        String currentDate = sdf.format(date);

        return currentDate.substring(14, 16);
    }

    /**
     * Formats the current time with any SimpleDateFormat pattern in the default locale; an invalid
     * pattern throws IllegalArgumentException.
     */
    public static String formatCurrent(String mode) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(mode, Locale.getDefault());
        String currentDate = sdf.format(date);

        return currentDate;
    }

    /**
     * Moves a yyyy-MM-dd date by delta whole days and returns it in yyyyMMdd form, so the output
     * cannot be fed back in without reformatting. An unparseable input makes parseDate return
     * null, and the resulting exception is caught, which gives an empty string.
     */
    public static String shiftDays(String dateString, int delta) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
                    Locale.getDefault());
            Date date = parseDate(dateString);

            // The shift works in seconds: a delta of 3 adds 259,200 seconds before the value is
            // converted back to milliseconds.
            date.setTime((date.getTime() / 1000 + 60 * 60 * 24 * delta) * 1000);

            return sdf.format(date).toString();
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * weekday uses 0 for Sunday and 1 to 6 for Monday to Saturday; any other value leaves the
     * parsed date unchanged. Setting DAY_OF_WEEK stays within the Calendar's current week, whose
     * first day depends on the default locale.
     */
    public static String getDateOfWeekday(String dateString, int weekday) {
        Date date = parseDate(dateString);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        if (weekday == 1) {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        } else if (weekday == 2) {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
        } else if (weekday == 3) {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        } else if (weekday == 4) {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        } else if (weekday == 5) {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        } else if (weekday == 6) {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        } else if (weekday == 0) {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        }

        // When the input date is itself a Sunday, the result moves back seven days. shiftDays
        // returns yyyyMMdd, so six zeros are appended to match the yyyyMMddHHmmss input of
        // convertDateFormat, whose mode 1 renders the value back as yyyy-MM-dd.
        if (getDayOfWeek(dateString) == Calendar.SUNDAY) {
            return convertDateFormat(
                    shiftDays(new SimpleDateFormat("yyyy-MM-dd",
                            Locale.getDefault()).format(cal.getTime()), -7)
                            + "000000", 1);
        } else {
            // Otherwise the adjusted date is returned directly as yyyy-MM-dd.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    .format(cal.getTime());
        }
    }

    /**
     * Gives the full weekday name for a yyyy-MM-dd string, spelled in the default locale.
     */
    public static String getDayName(String dateString) {
        Date date = parseDate(dateString);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        return new SimpleDateFormat("EEEE", Locale.getDefault())
                .format(cal.getTime());
    }

    /**
     * Returns Calendar's DAY_OF_WEEK, from 1 for Sunday through 7 for Saturday.
     */
    public static int getDayOfWeek(String dateString) {
        Date date = parseDate(dateString);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Maps the DAY_OF_WEEK number to the short Chinese weekday form. getChineseWeekdayName, by
     * contrast, uses the full form and takes a timestamp.
     */
    public static String getWeekdayChinese(String dateString) {
        String dayOfWeek = "" + getDayOfWeek(dateString);

        if ("1".equals(dayOfWeek)) {
            dayOfWeek = "周日";
        } else if ("2".equals(dayOfWeek)) {
            dayOfWeek = "周一";
        } else if ("3".equals(dayOfWeek)) {
            dayOfWeek = "周二";
        } else if ("4".equals(dayOfWeek)) {
            dayOfWeek = "周三";
        } else if ("5".equals(dayOfWeek)) {
            dayOfWeek = "周四";
        } else if ("6".equals(dayOfWeek)) {
            dayOfWeek = "周五";
        } else if ("7".equals(dayOfWeek)) {
            dayOfWeek = "周六";
        }

        return dayOfWeek;
    }

    /**
     * Counts whole days from mode2 to mode1, both given as yyyy-MM-dd. The result is positive when
     * mode1 is later, rounded to the nearest whole day, and 0 when either string is null, empty or
     * not a date. For example, the 10th and the 7th of one month give 3.
     */
    public static long daysBetween(String mode1, String mode2) {
        long days = 0;

        if (mode1 != null && !mode1.equals("") && mode2 != null
                && !mode2.equals("")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.getDefault());
            Date date = null;
            Date mDate = null;

            try {
                date = sdf.parse(mode1);
                mDate = sdf.parse(mode2);
                days = Math.round((date.getTime() - mDate.getTime()) / (24 * 60 * 60 * 1000.0));
            } catch (Exception e) {
            }
        }

        return days;
    }

    /**
     * Keeps the "yyyy-MM-" prefix and sets the day to 01, then steps back to the Sunday that
     * starts the week containing the first of the month. If the first is a Wednesday, DAY_OF_WEEK
     * is 4 and the shift is 1 - 4 = -3. The result comes from shiftDays, so it is in yyyyMMdd
     * form.
     */
    public static String getWeekStart(String dateString) {
        String firstDayOfMonth = dateString.substring(0, 8) + "01";
        Date date = parseDate(firstDayOfMonth);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        String startDay = shiftDays(firstDayOfMonth,
                1 - cal.get(Calendar.DAY_OF_WEEK));

        return startDay;
    }

    /**
     * Joins the current time, formatted as the 14-character yyyyMMddHHmmss, with codeCount random
     * digits.
     */
    public static String generateUniqueId(int codeCount) {
        String idPrefix = formatCurrent("yyyyMMddHHmmss");
        String idDigits = randomDigits(codeCount);

        return idPrefix + idDigits;
    }

    /**
     * Builds the string one Random.nextInt(INT) value at a time; a count of zero or below yields
     * an empty string.
     */
    public static String randomDigits(int codeCount) {
        int INT = 10;
        String strResult = "";
        Random rand = new Random();

        if (codeCount == 0) {
            strResult = "";
        } else {
            for (int i = 0; i < codeCount; i++) {
                strResult = strResult + rand.nextInt(INT);
            }
        }

        return strResult;
    }

    /**
     * Strings longer than ten characters are checked against the date-time pattern and shorter
     * ones against yyyy-MM-dd; the first formatter is replaced before any parse. SimpleDateFormat
     * is lenient by default and parse ignores trailing text, so this confirms that a parseable
     * prefix exists rather than an exact match. Null gives false.
     */
    public static boolean isValidDate(String s) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss",
                Locale.getDefault());
        // 验证日期字符串是否是指定格式，如果不是返回false
        if (s != null) {
            try {
                if (s.length() > 10) {
                    format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss",
                            Locale.getDefault());
                } else {
                    format = new SimpleDateFormat("yyyy-MM-dd",
                            Locale.getDefault());
                }
                format.parse(s);
                return true;
            } catch (ParseException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 解析长日期格式 yyyy-MM-dd HH:mm:ss
     */
    public static Date parseDateTime(String timeStr) {
        // Returns null when the text does not begin with a yyyy-MM-dd HH:mm:ss value;
        // formatRelativeDate turns that null into "Unknown".
        Date dateTest = null;

        try {
            dateTest = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                    .parse(timeStr);
        } catch (ParseException e) {
        }

        return dateTest;
    }

    /**
     * Reads a compact yyyyMMddHHmmss string. A flag of 1 selects yyyy-MM-dd output, and any other
     * value selects yyyy-MM-dd HH:mm:ss. Null or empty input gives an empty string while
     * unparseable input gives null, so callers must handle both.
     */
    public static String convertDateFormat(String dateStr, int isconvertdateformatlongortime) {
        try {
            String timeformat = "yyyy-MM-dd HH:mm:ss";
            String dateformat = "yyyy-MM-dd";
            if (dateStr != null && !TextUtils.isEmpty(dateStr)) {
                SimpleDateFormat inFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                SimpleDateFormat outFormat = null;
                if (isconvertdateformatlongortime == 1) {
                    outFormat = new SimpleDateFormat(dateformat, Locale.US);
                } else {
                    outFormat = new SimpleDateFormat(timeformat, Locale.US);
                }

                Date date = inFormat.parse(dateStr);
                return outFormat.format(date);
            } else {
                return "";
            }

        } catch (ParseException e) {
            return null;
        }

    }

    /**
     * Takes epoch seconds and renders yyyy-MM-dd HH:mm:ss in the default locale and time zone. The
     * method returns an empty string if formatting throws.
     */
    public static String formatDateTime(long seconds) {
        String strDateTime;
        long gmt = 1000 * seconds;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(gmt);
            strDateTime = df.format(date);
            return strDateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Like formatDateTime, but the argument is already in milliseconds and the output keeps them
     * as .SSS.
     */
    public static String formatDateTimeMillis(long gmt) {
        String strDateTime;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Date date = new Date(gmt);
            strDateTime = df.format(date);
            return strDateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Converts yyyyMMddHHmmss to a Chinese year-month text when the flag is 1, and to
     * year-month-day otherwise. Empty input gives an empty string and a parse failure gives null.
     */
    public static String formatCompactChineseDate(String dateStr, int isconvertdateformatlongortime) {
        try {
            String dateformat = "yyyy年MM月";
            String datelongformat = "yyyy年MM月dd日";
            if (dateStr != null && !TextUtils.isEmpty(dateStr)) {
                SimpleDateFormat inFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                SimpleDateFormat outFormat = null;
                if (isconvertdateformatlongortime == 1) {
                    outFormat = new SimpleDateFormat(dateformat, Locale.US);
                } else {
                    outFormat = new SimpleDateFormat(datelongformat, Locale.US);
                }

                Date date = inFormat.parse(dateStr);
                return outFormat.format(date);
            } else {
                return "";
            }

        } catch (ParseException e) {
            return null;
        }
    }


    /**
     * Reformats yyyy-MM-dd as yyyyMMdd, with the same empty-versus-null outcomes as the other
     * converters.
     */
    public static String toCompactDate(String dateStr) {
        try {
            String dateformat = "yyyy-MM-dd";
            String datelongformat = "yyyyMMdd";
            if (dateStr != null && !TextUtils.isEmpty(dateStr)) {
                SimpleDateFormat inFormat = new SimpleDateFormat(dateformat, Locale.US);
                SimpleDateFormat outFormat = null;
                outFormat = new SimpleDateFormat(datelongformat, Locale.US);
                Date date = inFormat.parse(dateStr);
                return outFormat.format(date);
            } else {
                return "";
            }

        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Reformats yyyy-MM-dd HH:mm:ss as the 14-digit yyyyMMddHHmmss that convertDateFormat and
     * formatCompactChineseDate read.
     */
    public static String toCompactDateTime(String datetimeStr) {
        try {
            String dateformat = "yyyy-MM-dd HH:mm:ss";
            String datelongformat = "yyyyMMddHHmmss";
            if (datetimeStr != null && !TextUtils.isEmpty(datetimeStr)) {
                SimpleDateFormat inFormat = new SimpleDateFormat(dateformat, Locale.US);
                SimpleDateFormat outFormat = null;
                outFormat = new SimpleDateFormat(datelongformat, Locale.US);
                Date date = inFormat.parse(datetimeStr);
                return outFormat.format(date);
            } else {
                return "";
            }

        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Gives the same Chinese output as formatCompactChineseDate, but the input is yyyy-MM-dd.
     */
    public static String formatChineseDate(String dateStr, int isconvertdateformatlongortime) {
        try {
            String dateformat = "yyyy年MM月";
            String datelongformat = "yyyy年MM月dd日";
            if (dateStr != null && !TextUtils.isEmpty(dateStr)) {
                SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                SimpleDateFormat outFormat = null;
                if (isconvertdateformatlongortime == 1) {
                    outFormat = new SimpleDateFormat(dateformat, Locale.US);
                } else {
                    outFormat = new SimpleDateFormat(datelongformat, Locale.US);
                }

                Date date = inFormat.parse(dateStr);
                return outFormat.format(date);
            } else {
                return "";
            }

        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Builds an "updated N ago" label from an epoch-seconds string; non-numeric input yields an
     * empty string.
     */
    public static String formatUpdateTime(String timeStr) {
        long timestamp;
        try {
            timestamp = Long.parseLong(timeStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
        Date date = new Date(timestamp * 1000);
        String updatestr = "";
        // 当前时间
        Calendar nowCalendar = Calendar.getInstance();
        long nowtime = nowCalendar.getTimeInMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.US);
        String nowDateString = dateFormat.format(nowCalendar.getTime());
        String timeItemString = dateFormat.format(date);
        int minutes = 0;
        int hours = 0;
        // Whether the update was today is decided by comparing MM-dd strings only, so the year
        // plays no part. Within the day, hours win first, then minutes, then seconds clamped to at
        // least 1.
        if (nowDateString.equals(timeItemString)) {
            minutes = (int) ((nowCalendar.getTimeInMillis() - date.getTime()) / (1000 * 60));
            hours = (int) ((nowCalendar.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60));
            if (hours > 0) {
                updatestr = hours + "小时前更新";
            } else if (minutes > 0) {
                updatestr = minutes + "分钟前更新";
            } else {
                updatestr = Math.max((nowCalendar.getTimeInMillis() - date.getTime()) / (1000), 1) + "秒前更新";
            }
        } else {
            // On a different MM-dd, whole days are truncated from the elapsed time and clamped to
            // at least 1. An update at 23:00 seen at 01:00 the next day is 0 whole days old and
            // reads "1天前更新". More than 3 days shows the MM-dd date instead.
            int days = (int) ((nowtime - date.getTime()) / (1000 * 60 * 60 * 24));
            if (days <= 3) {
                updatestr = Math.max(days, 1) + "天前更新";
            } else {
                updatestr = dateFormat.format(date) + "更新";
            }
        }

        return updatestr;
    }

    /**
     * Gives a relative label for a yyyy-MM-dd HH:mm:ss string; anything parseDateTime rejects
     * returns "Unknown".
     */
    private static String formatRelativeDate(String loginTime) {
        String updatestr = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date date = parseDateTime(loginTime);
        if (date == null) {
            return "Unknown";
        }
        Calendar nowCalendar = Calendar.getInstance();
        String nowDateStr = dateFormat.format(nowCalendar.getTime());
        String updateDate = dateFormat.format(date);

        // On the same local date, less than an hour gives whole minutes clamped to at least 1, and
        // otherwise whole hours.
        if (nowDateStr.equals(updateDate)) {
            int hours = (int) ((nowCalendar.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60));
            if (hours == 0) {
                updatestr = Math.max((nowCalendar.getTimeInMillis() - date.getTime()) / (1000 * 60), 1) + "分钟前";
            } else {
                updatestr = hours + "小时前";
            }

            return updatestr;
        } else {
            // Dividing epoch milliseconds by 86,400,000 counts UTC days, not local ones. So
            // daybetween can be 0 even when the local dates differ, and that case falls back to
            // the hour and minute labels.
            long lastDay = date.getTime() / (1000 * 60 * 60 * 24);
            long nowdays = nowCalendar.getTimeInMillis() / (1000 * 60 * 60 * 24);
            int daybetween = (int) (nowdays - lastDay);
            if (daybetween == 0) {
                int hours = (int) ((nowCalendar.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60));
                if (hours == 0) {
                    updatestr = Math.max((nowCalendar.getTimeInMillis() - date.getTime()) / (1000 * 60), 1) + "分钟前";
                } else {
                    updatestr = hours + "小时前";
                }

                return updatestr;
            } else if (daybetween == 1) {
                updatestr = "昨天";
                return updatestr;
            } else if (daybetween == 2) {
                updatestr = "前天";
                return updatestr;
            } else if (daybetween > 2 && daybetween <= 10) {
                updatestr = daybetween + "天前";
                return updatestr;
            } else if (daybetween > 10) {
                String retString = dateFormat.format(date);
                return retString;
            } else {
                return updatestr;
            }
        }

    }


    /**
     * @param timeStr 秒
     */
    public static String formatRelativeDateSafe(String timeStr) {
        // Gives the same labels as formatRelativeDate, but takes epoch seconds; an empty string
        // returns empty and a non-numeric one returns "Unknown".
        if (TextUtils.isEmpty(timeStr)) {
            return "";
        }
        String updatestr = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date date = null;
        try {
            long ts = 1000 * Long.parseLong(timeStr);
            date = new Date(ts);
        } catch (Exception e) {
            return "Unknown";
        }

        Calendar nowCalendar = Calendar.getInstance();
        String nowDateStr = dateFormat.format(nowCalendar.getTime());
        String updateDate = dateFormat.format(date);

        if (nowDateStr.equals(updateDate)) {
            int hours = (int) ((nowCalendar.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60));
            if (hours == 0) {
                updatestr = Math.max((nowCalendar.getTimeInMillis() - date.getTime()) / (1000 * 60), 1) + "分钟前";
            } else {
                updatestr = hours + "小时前";
            }

            return updatestr;
        } else {
            // As in formatRelativeDate, these are UTC day numbers, and a future time gives a
            // negative count and an empty label.
            long lastDay = date.getTime() / (1000 * 60 * 60 * 24);
            long nowdays = nowCalendar.getTimeInMillis() / (1000 * 60 * 60 * 24);
            int daybetween = (int) (nowdays - lastDay);
            if (daybetween == 0) {
                int hours = (int) ((nowCalendar.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60));
                if (hours == 0) {
                    updatestr = Math.max((nowCalendar.getTimeInMillis() - date.getTime()) / (1000 * 60), 1) + "分钟前";
                } else {
                    updatestr = hours + "小时前";
                }

                return updatestr;
            } else if (daybetween == 1) {
                updatestr = "昨天";
                return updatestr;
            } else if (daybetween == 2) {
                updatestr = "前天";
                return updatestr;
            } else if (daybetween > 2 && daybetween <= 10) {
                updatestr = daybetween + "天前";
                return updatestr;
            } else if (daybetween > 10) {
                String retString = dateFormat.format(date);
                return retString;
            } else {
                return updatestr;
            }
        }

    }

    /**
     * Takes epoch seconds. Within today's local 00:00:00 to 23:59:59 the result is "今天" followed
     * by HH:mm, and otherwise MM-dd HH:mm. A non-numeric string leaves the empty default.
     */
    public static String formatTodayAware(String timeStamp) {
        String todayTime = "";
        try {
            long time = Long.parseLong(timeStamp);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            long oneDayStart = calendar.getTime().getTime() / 1000; // 今日零点的秒数
            // Adding one day and then subtracting one second turns today's midnight into today's
            // last second.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.SECOND, -1);
            long oneDayEnd = calendar.getTime().getTime() / 1000; // 今日23点59分59秒的秒数
            if (time >= oneDayStart && time <= oneDayEnd) {
                todayTime = "今天  " + formatHourMinute(time);
            } else {
                todayTime = formatMonthDayTime(time);
            }

        } catch (Exception e) {
        }
        return todayTime;
    }

    /**
     * Labels a seconds timestamp as today only when it is at most 86,400 seconds old and not
     * before local midnight; otherwise it returns MM-dd. A parse failure returns an empty string.
     */
    public static String formatDayLabel(String updateTime) {
        String retString = "";
        try {
            long timestamp = Long.parseLong(updateTime);
            long now = System.currentTimeMillis() / 1000;
            long nowDate = now / 86400 * 86400;
            long delta = now - timestamp;
            if (delta <= 86400 && timestamp >= getTodayStartSeconds()) {
                retString = "今天  ";
            } else {
                retString = formatMonthDay(timestamp);
            }
        } catch (Exception e) {
        }
        return retString;
    }

    /**
     * formatYear, formatMonth and formatDayOfMonth take milliseconds and return zero-padded fields
     * in the default time zone, for example "05" for the fifth month.
     */
    public static String formatYear(long dateTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy");
        Date date = new Date(dateTime);
        String strDateTime = df.format(date);
        return strDateTime;

    }

    public static String formatMonth(long dateTime) {
        SimpleDateFormat df = new SimpleDateFormat("MM");
        Date date = new Date(dateTime);
        String strDateTime = df.format(date);
        return strDateTime;

    }

    public static String formatDayOfMonth(long dateTime) {
        SimpleDateFormat df = new SimpleDateFormat("dd");
        Date date = new Date(dateTime);
        String strDateTime = df.format(date);
        return strDateTime;

    }

    /**
     * formatDate, formatMonthDay, formatMonthDayTime and formatHourMinute take epoch seconds and
     * multiply by 1000 themselves.
     */
    public static String formatDate(long seconds) {
        String strDateTime;
        long gmt = 1000 * seconds;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(gmt);
        strDateTime = df.format(date);
        return strDateTime;

    }

    public static String formatMonthDay(long seconds) {
        SimpleDateFormat df = new SimpleDateFormat("MM-dd");
        Date date = new Date(seconds * 1000);
        String strDateTime = df.format(date);
        return strDateTime;

    }

    public static String formatMonthDayTime(long seconds) {
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
        Date date = new Date(seconds * 1000);
        String strDateTime = df.format(date);
        return strDateTime;

    }

    public static String formatHourMinute(long seconds) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        Date date = new Date(seconds * 1000);
        String strDateTime = df.format(date);
        return strDateTime;
    }

    /**
     * Gives local midnight of today as epoch seconds. MILLISECOND is cleared as well, so the
     * division leaves no remainder.
     */
    public static int getTodayStartSeconds() {
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return (int) (todayStart.getTimeInMillis() / 1000);
    }

    /**
     * True when the seconds timestamp is at most 86,400 seconds before now, which includes any
     * future time. Input that Integer.parseInt rejects gives false.
     */
    public static boolean isWithinLastDay(String timeStamp) {
        try {
            long time = Integer.parseInt(timeStamp);
            long delta = System.currentTimeMillis() / 1000 - time;
            if (delta <= 86400) {
                return true;
            }
            return false;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * True only when the first parsed value is strictly larger. Equal values, or input that
     * Integer.parseInt rejects, give false.
     */
    public static boolean isFirstGreater(String firstTime, String secondTime) {
        try {
            long first = Integer.parseInt(firstTime);
            long second = Integer.parseInt(secondTime);
            long delta = first - second;
            if (delta > 0) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }


    /**
     * Sign names are indexed from 0, the sign that begins in January, through 11, the one that
     * begins in December.
     */
    public static final String[] zodiacNames = new String[]{"水瓶座",
            "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座",
            "天蝎座", "射手座", "摩羯座"};
    /**
     * zodiacBoundaryDays[m] is the day of 0-based month m on which zodiacNames[m] begins; earlier
     * days in that month belong to the previous index.
     */
    public static final int[] zodiacBoundaryDays = {20, 19, 21, 21, 21, 22,
            23, 23, 23, 23, 22, 22};

    /**
     * For month 2 day 10, 10 < 21, so the index drops to 1. For month 0 before the 20th it drops
     * to -1, which maps to index 11.
     */
    public static String getZodiacSign(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // adjust month
        if (day < zodiacBoundaryDays[month]) {
            --month;
        }

        return month >= 0 ? zodiacNames[month] : zodiacNames[11];
    }

    /**
     * 获取 long 对应的 年，月，日，小时，分钟，秒
     * 返回元素依次为：{年，月,日，小时、分钟，秒}
     */
    public static int[] getDateFields(long dbValue) {

        // Takes milliseconds and reads every field from Calendar in the default time zone, so
        // result[1] is the 0-based month, with 0 for January.
        int[] result = new int[6];

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dbValue);

        result[0] = calendar.get(Calendar.YEAR);
        result[1] = calendar.get(Calendar.MONTH);
        result[2] = calendar.get(Calendar.DAY_OF_MONTH);
        result[3] = calendar.get(Calendar.HOUR_OF_DAY);
        result[4] = calendar.get(Calendar.MINUTE);
        result[5] = calendar.get(Calendar.SECOND);
        return result;
    }

    /**
     * Splits whole seconds into zero-padded fields and adds hours only when there is at least one:
     * 3725 gives "01:02:05" and 125 gives "02:05". Hours do not wrap at 24.
     */
    public static String formatDuration(int durationSeconds) {
        int seconds = durationSeconds % 60;
        int minutes = durationSeconds / 60 % 60;
        int hours = durationSeconds / 3600;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }

    }

    /**
     * Minutes are not capped at 60 and nothing is padded: 3725 seconds gives "62分5秒".
     */
    public static String formatMinutesSeconds(int durationSeconds) {
        int seconds = durationSeconds % 60;
        int minutes = durationSeconds / 60;
        return String.format("%s%s", minutes + "分", seconds + "秒");

    }

    /**
     * Takes epoch seconds. Zero or negative values read "刚刚", as does anything less than two
     * minutes before now, including future times.
     */
    public static String formatFriendlyTime(long dataTime) {
        //需要结合 年、月、日做对比
        if (dataTime <= 0) {
            return "刚刚";
        }
        long dbValue = 1000 * dataTime;

        Calendar calendar = Calendar.getInstance();
        long calendarValue = calendar.getTimeInMillis();
        //如果小于2分钟，显示刚刚
        long deltaValue = calendarValue - dbValue;
        if (deltaValue < 2 * 60 * 1000) {
            return "刚刚";
        }

        // The current month is raised from Calendar's 0-based value and padded by DecimalFormat,
        // so it matches the "MM" and "dd" text from formatMonth and formatDayOfMonth.
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH) + 1;
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);

        DecimalFormat format = new DecimalFormat("00");
        String nowMonthString = format.format(nowMonth);
        String nowDayString = format.format(nowDay);

        // These helpers take milliseconds and so receive dbValue, while the formatting calls below
        // take seconds and receive dataTime.
        String dbYearString = formatYear(dbValue);
        String dbMonthString = formatMonth(dbValue);
        String dbDayString = formatDayOfMonth(dbValue);
        //如果 年、月、日，都 一样 返回 小时，分钟
        if (!String.valueOf(nowYear).equals(dbYearString)) {//年份不同，返回：某年某月某日
            return formatDate(dataTime);
        } else {
            if (!nowMonthString.equals(dbMonthString)) {//年份相同，月份不同，返回某月某日
                return formatMonthDay(dataTime);
            } else {
                if (!nowDayString.equals(dbDayString)) {//月份相同，日不同，返回某月某日
                    return formatMonthDay(dataTime);
                } else {//返回小时分钟
                    return formatHourMinute(dataTime);
                }
            }
        }
    }
}
