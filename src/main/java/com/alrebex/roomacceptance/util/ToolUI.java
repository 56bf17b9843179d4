/*
 * Static UI helpers built on BaseApplication.getInstance(): a shared main-thread Handler for
 * running or delaying work, lookups of colors, strings and theme attributes, and dip or sp to
 * pixel conversion. Methods without a Context parameter use that instance as their context.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.alrebex.roomacceptance.base.BaseApplication;

/**
 * 全局 UI 工具：应用上下文、主线程 Handler、资源与主题属性的读取、尺寸换算。
 */
public class ToolUI {

    /**
     * Bound to the main looper whatever thread first loads the class, so posted tasks always run
     * on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return BaseApplication.getInstance();
    }

    public static Handler getMainThreadHandler() {
        return mainHandler;
    }

    /**
     * 在主线程执行：已在主线程时直接运行，否则投递到主线程。
     */
    public static void runInMainUI(Runnable task) {
        // On the main thread the task runs synchronously before this method returns; from any
        // other thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * 延时 delayMillis 毫秒后在主线程执行。
     */
    public static void postTaskDelay(Runnable task, int delayMillis) {
        // Always queued, even when called on the main thread.
        mainHandler.postDelayed(task, delayMillis);
    }

    public static int getColor(int colorResId) {
        return ContextCompat.getColor(getContext(), colorResId);
    }

    public static String getString(int stringResId) {
        return getContext().getString(stringResId);
    }

    /**
     * 读取 context 当前主题中某个属性（如 R.attr.colorPrimary）的颜色值。
     */
    public static int getColorFromStyled(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // With resolveRefs true a color attribute usually resolves to a literal color in data;
        // otherwise the value refers to a color resource read through resourceId.
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return ContextCompat.getColor(context, value.resourceId);
    }

    /**
     * 读取 context 当前主题中某个属性所指的资源 id（如 drawable）。
     */
    public static int getResIdFromStyled(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // Stays 0 when the theme does not define the attribute.
        return value.resourceId;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int dip2Px(int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
        // + 0.5 = 5 px rather than 4.
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
