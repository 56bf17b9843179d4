/*
 * Reads the app's version name, opens the dialer with a number, and keeps one chosen theme in a
 * static field for later screens. setTheme(activity, resId) stores a theme and applies it; each
 * later screen calls setTheme(activity) to reuse it.
 */
package com.alrebex.roomacceptance.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 应用信息、主题切换和拨号。
 */
public class AppUtil {

    /**
     * 当前选中的主题，0 表示沿用清单里的主题。
     */
    private static int themeResId = 0;

    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks only for basic package info.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returning "" rather than null means callers need no null check.
            return "";
        }
    }

    /**
     * 记住主题并应用到 activity；之后打开的界面经 setTheme(activity) 使用同一主题。
     */
    public static void setTheme(Activity activity, int resId) {
        themeResId = resId;
        activity.setTheme(resId);
    }

    /**
     * 把当前记住的主题应用到 activity，须在 setContentView 之前调用。
     */
    public static void setTheme(Activity activity) {
        if (themeResId != 0) {
            activity.setTheme(themeResId);
        }
    }

    /**
     * 打开拨号界面并填好号码。
     */
    public static void telephone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        // Starting an activity from a non-activity context requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
