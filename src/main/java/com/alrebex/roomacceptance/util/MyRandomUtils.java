/*
 * Builds ids from random UUIDs, and image file names from an id and the current time, with a
 * random suffix in one of the two forms.
 */
package com.alrebex.roomacceptance.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * 生成本地记录的唯一 id 和图片文件名。
 */
public class MyRandomUtils {

    private static final Random random = new Random();

    /**
     * 32 位十六进制的唯一 id（去掉横线的 UUID）。
     */
    public static String getJavaId() {
        // A UUID string has 36 characters; removing its 4 dashes leaves 32.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 64 位十六进制的唯一 id，用于一次上传的批次号。
     */
    public static String getUniqueId64() {
        // Two independent UUIDs joined together give 64 characters.
        return getJavaId() + getJavaId();
    }

    /**
     * 图片文件名：id_时间(yyyyMMddHHmmssSSS)_三位随机数.jpg。
     */
    public static String getRandomImagePath(String id) {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
        // Locale.US keeps the suffix in ASCII digits; nextInt(1000) gives 0 to 999, padded so that
        // 7 becomes "007".
        return id + "_" + time + "_" + String.format(Locale.US, "%03d", random.nextInt(1000)) + ".jpg";
    }

    /**
     * 图片文件名：id + 毫秒时间戳 .jpg，不带日期格式与随机数。
     */
    public static String getRandomImagePathWithoutPattern(String id) {
        // There is no separator, so id "abc" is followed directly by the millisecond count.
        return id + System.currentTimeMillis() + ".jpg";
    }
}
