/*
 * Static conversion helpers: string-to-number parsing with a fallback, date parsing and
 * formatting, relative-time text built from string resources, and copying a map's values into a
 * list.
 */
package com.android.commonlib;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Convert {

    private static final int TIME_HOURSES = 24;
    private static final int TIME_NUMBERS = 60;
    private static final int TIME_MILLISECONDS = 1000;
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * String 类型转换为 Int 类型
     */
    public static int toInt(String value, int defVal) {
        try {
            // Any parse failure, including a null or non-numeric string, leaves defVal to be
            // returned. For example, toInt("12a", 5) gives 5.
            defVal = Integer.parseInt(value);
        } catch (Exception e) {
        }

        return defVal;
    }

    /**
     * String 类型转换为 Int 类型
     */
    public static int toInt(String value) {
        return toInt(value, 0);
    }

    /**
     * String 类型转换为 Long 类型
     */
    public static long toLong(String value, long defVal) {
        try {
            // Same fallback rule as toInt, over the long range.
            defVal = Long.parseLong(value);
        } catch (Exception e) {
        }

        return defVal;
    }

    /**
     * String 类型转换为 Long 类型
     */
    public static long toLong(String value) {
        return toLong(value, 0);
    }

    /**
     * String 类型转换为 Date 类型。<br>如:"2014-06-13"
     */
    public static Date toDate(String value) {
        // Parses a date in yyyy-MM-dd form; the result is midnight in the default time zone.
        DateFormat prevDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        Date date;
        try {
            date = prevDate.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
            // 年份从1900起算，月份从0起算：即1970-01-01
            date = new Date(70, 0, 1);
        }

        return date;
    }

    /**
     * 时间戳转时间
     */
    public static String toTime(long value) {
        DateFormat df = new SimpleDateFormat("HH:mm", Locale.CHINESE);
        // The long is boxed and formatted as milliseconds since the epoch, keeping only hours and
        // minutes in 24-hour form.
        String dateTime = df.format(value);

        return dateTime;
    }

    /**
     * 时间戳转日期
     */
    public static String toDate(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(time);
        return dateString;
    }

    /**
     * 时间戳转日期
     */
    public static Date unixTimestampToDate(long timestamp) {
        // The value is treated as milliseconds, and the returned Timestamp is a Date subclass.
        Timestamp ts = new Timestamp(timestamp);
        return ts;
    }

    /**
     * 获取前一天时间
     */
    public static Date getPrevDay(Date date) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);

        // Calendar rolls over month and year boundaries, so March 1 gives the last day of
        // February.
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        return calendar.getTime();
    }

    /**
     * 获取差值时间
     */
    public static String getDiffTime(long date) {
        String strTime;
        // date is in seconds and is scaled to milliseconds; taking the absolute value means future
        // times are measured the same way as past ones.
        long time = Math.abs((new Date().getTime() - date * 1000));

        strTime = Resource.getResourceString(R.string.common_time_longago);

        if (time < 1000 * 60) {
            strTime = Resource.getResourceString(R.string.common_time_just);
        } else {

            // For example, 90 seconds gives min 1 and the minute text, 3 hours gives hh 3, and 10
            // days gives days 10 and weeks 1.
            int min = (int) (time / 1000 / 60);
            if (min < TIME_NUMBERS) {
                strTime = Resource.getResourceString(R.string.common_time_minuteago, min);
            } else {

                int hh = min / TIME_NUMBERS;
                if (hh < TIME_HOURSES) {
                    strTime = Resource.getResourceString(R.string.common_time_hourago, hh);
                } else {

                    int days = hh / TIME_HOURSES;
                    if (days <= 6) {
                        strTime = Resource.getResourceString(R.string.common_time_daysago, days);
                    } else {

                        int weeks = days / 7;
                        // At 52 weeks or more, the long-ago text set above is kept.
                        if (weeks < 52) {
                            strTime = Resource.getResourceString(R.string.common_time_weekago, weeks);
                        }
                    }
                }
            }
        }

        return strTime;
    }

    /**
     * Map 转 List
     */
    public static <T, S> List<T> mapToList(Map<S, T> map) {
        List<T> list = new ArrayList<>();

        Iterator<S> it = map.keySet().iterator();
        while (it.hasNext()) {
            S key = it.next();
            // Values come out in the map's key iteration order.
            list.add(map.get(key));
        }

        return list;
    }

}
