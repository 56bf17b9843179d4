/*
 * Names the two SimpleDateFormat patterns used for dates, a date-only and a date-time one, each
 * read through getValue.
 */
package com.alrebex.roomacceptance.util.date;

/**
 * 日期格式。
 */
public enum DateStyle {

    YYYY_MM_DD("yyyy-MM-dd"),
    YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss");

    private final String value;

    DateStyle(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
