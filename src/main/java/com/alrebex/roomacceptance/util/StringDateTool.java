/*
 * Produces today's date or the current time as text, and cuts a date-time string down to its date,
 * all through DateUtils with the patterns in DateStyle.
 */
package com.alrebex.roomacceptance.util;

import com.alrebex.roomacceptance.util.date.DateStyle;
import com.alrebex.roomacceptance.util.date.DateUtils;

import java.util.Date;

/**
 * 日期字符串的取得与转换。
 */
public class StringDateTool {

    /**
     * 今天，"yyyy-MM-dd"。
     */
    public static String getDateStr() {
        return DateUtils.longToDate(DateStyle.YYYY_MM_DD.getValue(), System.currentTimeMillis());
    }

    /**
     * 当前时间，"yyyy-MM-dd HH:mm:ss"，即与服务端交换的时间格式。
     */
    public static String getFullStrFromNetDate2() {
        return DateUtils.longToDate(DateStyle.YYYY_MM_DD_HH_MM_SS.getValue(), System.currentTimeMillis());
    }

    /**
     * 把日期时间转成 "yyyy-MM-dd"；为空时返回 ""，无法解析时原样返回。
     */
    public static String strFormatToyyMMdd(String date) {
        if (date == null) {
            return "";
        }
        // DateUtils.parse accepts both the date-time and the date-only pattern, so "yyyy-MM-dd
        // HH:mm:ss" input loses its time part and date-only input comes back reformatted.
        Date d = DateUtils.parse(date);
        if (d == null) {
            return date;
        }
        return DateUtils.longToDate(DateStyle.YYYY_MM_DD.getValue(), d.getTime());
    }
}
