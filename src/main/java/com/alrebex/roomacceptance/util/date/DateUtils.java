/*
 * Parses date text in the two DateStyle patterns, compares two such strings, adds days and formats
 * milliseconds, using Locale.CHINA and the device's default time zone. Each call makes its own
 * SimpleDateFormat, since that class is not safe to share between threads.
 */
package com.alrebex.roomacceptance.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期字符串的解析、比较与计算。可解析 "yyyy-MM-dd HH:mm:ss" 与 "yyyy-MM-dd"。
 */
public class DateUtils {

    /**
     * 按两种格式依次解析，都不符合时返回 null。
     */
    public static Date parse(String date) {
        if (date == null) {
            return null;
        }
        // The date-time pattern goes first because the date-only pattern parses from the start and
        // may stop early, which would silently drop the time.
        for (DateStyle style : new DateStyle[]{DateStyle.YYYY_MM_DD_HH_MM_SS, DateStyle.YYYY_MM_DD}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(style.getValue(), Locale.CHINA);
                // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                // rolling them over.
                format.setLenient(false);
                return format.parse(date.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * 比较两个日期：date1 晚于 date2 返回 1，早于返回 -1，相同返回 0。
     * 无法解析的日期视为最早。
     */
    public static int compareDate(String date1, String date2) {
        Date d1 = parse(date1);
        Date d2 = parse(date2);
        if (d1 == null || d2 == null) {
            // An unparsable or null date ranks before every valid one, and two unparsable dates
            // count as equal.
            return d1 == d2 ? 0 : (d1 == null ? -1 : 1);
        }
        return Integer.signum(d1.compareTo(d2));
    }

    /**
     * 日期加上若干天，返回 "yyyy-MM-dd HH:mm:ss"；无法解析时返回 null。
     */
    public static String addDay(String date, int days) {
        Date d = parse(date);
        if (d == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // Calendar carries over month and year ends and negative days go back; date-only input
        // gets a time of 00:00:00.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(DateStyle.YYYY_MM_DD_HH_MM_SS.getValue(), Locale.CHINA).format(calendar.getTime());
    }

    /**
     * 毫秒时间按 pattern 格式化。
     */
    public static String longToDate(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
