/*
 * Shows app toasts in a custom layout centred on screen: it inflates view_custom_toast and puts
 * the text into its message view. The showShort, showLong and show wrappers only pick a duration
 * and pass the call to one of the two showCustomToast overloads, which take either text or a
 * string resource id. The static isShow flag is shared by every method, and while it is false
 * every call returns without showing anything.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.roomacceptance.R;

public class ToastUtils
{
    /**
     * Throws so the class is used only through its static helpers.
     */
    private ToastUtils()
    {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * toast是否生效
     */
    public static boolean isShow = true;

    /**
     * 自定义 Toast样式
     *
     * @param context
     * @param text
     * @param duration 提示时间的长短
     */
    public static void showCustomToast(Context context, CharSequence text, int duration)
    {
        if (isShow)
        {
            // A new Toast and a freshly inflated view are built on every call; nothing is reused
            // or cancelled between calls.
            Toast toast = new Toast(context);
            View toastView = View.inflate(context, R.layout.view_custom_toast, null);
            TextView message = (TextView) toastView.findViewById(R.id.message);
            message.setText(text);
            toast.setView(toastView);
            toast.setDuration(duration);
            // Centres the toast with no offset, instead of the default position near the bottom of
            // the screen.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 自定义 Toast样式
     *
     * @param context
     * @param res
     * @param duration
     */
    public static void showCustomToast(Context context, int res, int duration)
    {
        if (isShow)
        {
            Toast toast = new Toast(context);
            View toastView = View.inflate(context, R.layout.view_custom_toast, null);
            TextView message = (TextView) toastView.findViewById(R.id.message);
            // res goes to setText(int), so it must be a string resource id; any other int fails
            // when the resource is looked up.
            message.setText(res);

            toast.setView(toastView);
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public static void showShort(Context context, CharSequence text)
    {
        // isShow is checked here and again inside showCustomToast, so clearing it suppresses the
        // call either way.
        if (isShow)
            showCustomToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId)
    {
        if (isShow)
            showCustomToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence text)
    {
        if (isShow)
            showCustomToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int resId)
    {
        if (isShow)
            showCustomToast(context, resId, Toast.LENGTH_LONG);
    }

    public static void show(Context context, CharSequence text, int duration)
    {
        if (isShow)
            showCustomToast(context, text, duration);
    }

    public static void show(Context context, int resId, int duration)
    {
        if (isShow)
            showCustomToast(context, resId, duration);
    }
}
