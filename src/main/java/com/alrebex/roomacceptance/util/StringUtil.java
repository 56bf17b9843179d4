/*
 * Collects static string helpers: empty and blank checks, number parsing with a fallback, regex
 * matching, masking of names and phone numbers, an underline span, replacement of surrogate
 * characters, and current-date text through DateUtils. Most methods accept a null string and
 * return a fixed fallback for it.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;

import com.alrebex.roomacceptance.util.date.DateStyle;
import com.alrebex.roomacceptance.util.date.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串的判断、转换与格式化。
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 为 null 或只含空白。
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 非空且全是数字。
     */
    public static boolean isDigit(String str) {
        // \\d matches only ASCII 0 to 9 and matches() needs the whole string, so a sign, decimal
        // point or space makes the result false.
        return !isEmpty(str) && str.matches("\\d+");
    }

    public static int getInt(String str) {
        return getInt(str, 0);
    }

    /**
     * 转成整数，无法转换时返回 defValue。
     */
    public static int getInt(String str, int defValue) {
        if (isBlank(str)) {
            return defValue;
        }
        try {
            // Surrounding spaces are trimmed first; text beyond the int range, such as
            // "3000000000", throws NumberFormatException and yields defValue.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * 手机号：1 开头的 11 位数字。
     */
    public static boolean isCellPhone(String phone) {
        // The second digit must be 3 to 9, so "12345678901" is rejected although it has 11 digits
        // starting with 1.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * str 是否整体匹配正则 regex。
     */
    public static boolean matchPattern(String str, String regex) {
        // Pattern.matches compiles regex on each call and needs the whole string to match; an
        // invalid regex throws PatternSyntaxException.
        return str != null && Pattern.matches(regex, str);
    }

    /**
     * str 中所有匹配 regex 的片段。
     */
    public static List<String> matchList(String str, String regex) {
        List<String> list = new ArrayList<>();
        if (str == null) {
            return list;
        }
        Matcher matcher = Pattern.compile(regex).matcher(str);
        // find() walks non-overlapping matches from left to right, so "a1b22" with "\\d+" gives
        // ["1", "22"].
        while (matcher.find()) {
            list.add(matcher.group());
        }
        return list;
    }

    /**
     * 姓名脱敏：只留第一个字，例如 "张三丰" 变成 "张**"。
     */
    public static String hideName(String name) {
        // Null and one-character names come back unchanged; otherwise each char after the first
        // becomes one star, so the length is kept.
        if (isEmpty(name) || name.length() < 2) {
            return name;
        }
        StringBuilder sb = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    /**
     * 电话脱敏：留前三位与后四位，例如 "13812345678" 变成 "138****5678"。
     */
    public static String hidePhone(String phone) {
        // Below 8 chars the phone is returned as is; from 8 up at least one star appears, e.g. 11
        // chars give end = 7 and stars at indexes 3 to 6.
        if (isEmpty(phone) || phone.length() < 8) {
            return phone;
        }
        int end = phone.length() - 4;
        StringBuilder sb = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < end; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(end)).toString();
    }

    /**
     * 电话号码加下划线表示可点击拨号，数字本身不变。
     */
    public static CharSequence setPhoneStyle(String phone) {
        if (isEmpty(phone)) {
            return "";
        }
        SpannableString span = new SpannableString(phone);
        span.setSpan(new UnderlineSpan(), 0, phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 把不支持的字符（四字节字符，如表情，服务端无法保存）换成 replace。
     * 返回 [标记, 结果]：有替换时标记为 "1"，否则为 "0"。
     */
    public static CharSequence[] replaceUnknownEncodingString(CharSequence str, char replace) {
        if (str == null) {
            return new CharSequence[]{"0", ""};
        }
        StringBuilder sb = new StringBuilder();
        boolean replaced = false;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isSurrogate(c)) {
                replaced = true;
                sb.append(replace);
                // A high surrogate followed by its low half is one character, so the pair becomes
                // a single replace char; a lone surrogate of either kind is replaced on its own.
                // Example: "a", a pair, "b" with '?' gives ["1", "a?b"].
                if (Character.isHighSurrogate(c) && i + 1 < str.length() && Character.isLowSurrogate(str.charAt(i + 1))) {
                    i++;
                }
            } else {
                sb.append(c);
            }
        }
        // Without a replacement the original str object is returned, not a copy.
        return replaced ? new CharSequence[]{"1", sb.toString()} : new CharSequence[]{"0", str};
    }

    /**
     * 今天，"yyyy-MM-dd"。
     */
    public static String getCurrentDate() {
        return DateUtils.longToDate(DateStyle.YYYY_MM_DD.getValue(), System.currentTimeMillis());
    }

    /**
     * 现在，"yyyy-MM-dd HH:mm:ss"。
     */
    public static String getCurrentDateTime() {
        return DateUtils.longToDate(DateStyle.YYYY_MM_DD_HH_MM_SS.getValue(), System.currentTimeMillis());
    }

    /**
     * 比较两个日期字符串：前者晚于后者返回 1，早于返回 -1，相同返回 0。
     */
    public static int compareDate(String date1, String date2) {
        return DateUtils.compareDate(date1, date2);
    }

    /**
     * 设备的唯一标识（ANDROID_ID）。
     */
    public static String getPhoneUnique(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID may be null, in which case "" is returned instead.
        return id == null ? "" : id;
    }
}
