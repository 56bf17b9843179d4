/*
 * Stores and reads single values in one private SharedPreferences file, picking the typed editor
 * call or getter from the runtime type of the value or of the default. put writes with apply, and
 * get must be given a default of the same type the key was stored with, because SharedPreferences
 * throws ClassCastException when a key holds another type.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrebex.roomacceptance.constants.C;

/**
 * SharedPreferences 读写（文件名 C.Base.APP_PREF），按值或默认值的类型选择存取方法。
 */
public class SPUtils {

    private static SharedPreferences getSp(Context context) {
        // Every call opens the same file, so keys from all callers share one namespace.
        return context.getSharedPreferences(C.Base.APP_PREF, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            // Any other type, such as a Double, is stored as its toString text and is read back as
            // a String.
            editor.putString(key, value.toString());
        }
        // apply updates memory at once and writes to disk in the background, without reporting a
        // failure.
        editor.apply();
    }

    /**
     * 按 defaultValue 的类型读取，没有该键时返回 defaultValue。
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSp(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // String defaults, null and unlisted types land here; for example a Double 3.5 stored by
        // put and read with default 0d comes back as the String "3.5".
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
