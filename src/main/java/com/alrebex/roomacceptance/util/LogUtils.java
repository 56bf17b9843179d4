/*
 * Thin wrappers over android.util.Log at debug, info and error levels; each single-argument form
 * calls the tagged form with C.Base.APP_TAG.
 */
package com.alrebex.roomacceptance.util;

import android.util.Log;

import com.alrebex.roomacceptance.constants.C;

/**
 * 日志工具：没有给出 tag 时使用 C.Base.APP_TAG。
 */
public class LogUtils {

    private static final String TAG = C.Base.APP_TAG;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null", which Log accepts.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
