/*
 * Turns Unix timestamps in seconds into date text, month numbers and weekday names. Each method
 * multiplies by 1000 for the millisecond APIs. Each call builds a new SimpleDateFormat with
 * Locale.CHINA, so no formatter is shared between threads. Calendar and the formatters both use
 * the default time zone.
 */
package com.android.commonlib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具类。long 参数都是 Unix 时间戳（秒）。
 */
public class DateTimeUtil {
    private static final String FORMAT_DATE = "yyyy-MM-dd";
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one. SUNDAY is 1, so index 0 is Sunday.
     */
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * @return 月份数字，不补零，如 "5"（界面上接 "月"）
     */
    public static String getMonth(long seconds) {
        Calendar calendar = Calendar.getInstance();
        // seconds * 1000 is computed in long arithmetic.
        calendar.setTimeInMillis(seconds * 1000);
        // Calendar.MONTH counts from 0, so May (4) becomes "5".
        return String.valueOf(calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * @return "yyyy-MM-dd HH:mm"，前 10 位是日期，第 11 位起是时间
     */
    public static String getDateTimeToString(long seconds) {
        return format(seconds, FORMAT_DATE_TIME);
    }

    /**
     * @return "yyyy-MM-dd HH:mm"；null 时返回 ""
     */
    public static String getDateTimeToString(Long seconds) {
        return seconds == null ? "" : getDateTimeToString(seconds.longValue());
    }

    /**
     * @return "yyyy-MM-dd"
     */
    public static String getDateToString(long seconds) {
        return format(seconds, FORMAT_DATE);
    }

    /**
     * @param date "yyyy-MM-dd" 格式的日期
     * @return 星期，如 "周一"；日期无法解析时返回 ""
     */
    public static String getWeek(String date) {
        // Null, empty or blank input returns "" before any parsing.
        if (date == null || date.trim().length() == 0) {
            return "";
        }
        try {
            // The parser is lenient by default, so an out-of-range day such as 2020-02-30 rolls
            // into the next month rather than failing.
            Date d = new SimpleDateFormat(FORMAT_DATE, Locale.CHINA).parse(date.trim());
            return getWeekOfDate(d);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * @return "yyyy-MM-dd"，与服务端门诊日期格式一致
     */
    public static String DateToStr(Date date) {
        return new SimpleDateFormat(FORMAT_DATE, Locale.CHINA).format(date);
    }

    /**
     * @return 星期，如 "周一"
     */
    public static String getWeekOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // E.g. a Monday gives DAY_OF_WEEK 2, which is index 1, "周一".
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static String format(long seconds, String pattern) {
        // Shared by the long-based formatters. The Date takes milliseconds, hence the * 1000.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }
}
