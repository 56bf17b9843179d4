/*
 * Turns the first character of a string into the first letter of its first Hanyu Pinyin reading,
 * falling back to that character unchanged.
 */
package com.alrebex.roomacceptance.util;

import net.sourceforge.pinyin4j.PinyinHelper;

public class LetterUtil {

    public static String[] getFirstPinyin(char ch) {
        return PinyinHelper.toHanyuPinyinStringArray(ch);
    }

    public static String getFirstPinyin(String name) {
        // An empty name throws StringIndexOutOfBoundsException here.
        char ch = name.charAt(0);
        String[] pinyinArr = getFirstPinyin(ch);
        if (pinyinArr != null && pinyinArr.length > 0){
            return String.valueOf(pinyinArr[0].charAt(0));
        }else{
            return String.valueOf(ch);
        }
    }

    public static boolean isLetter(char ch) {
        return (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z');
    }
}
