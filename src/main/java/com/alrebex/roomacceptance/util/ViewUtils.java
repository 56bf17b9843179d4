/*
 * Static helpers for views: text paint flags, dp-to-pixel conversion, layout sizing and showing or
 * hiding the soft keyboard. It also holds a global double-click guard and empty-field checks that
 * report either through the field's own error or through a toast from ToastUtils. The only state
 * is lastClickTime, which every caller of isFastDoubleClick shares.
 */
package com.alrebex.roomacceptance.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class ViewUtils
{
    /**
     * Time of the last accepted click in milliseconds. It starts at 0, so the first call is
     * accepted.
     */
    private static long lastClickTime;

    /**
     * 给Textview加中划线
     *
     * @param textView
     * @return
     */
    public static TextView setMiddleLine(TextView textView)
    {
        // setFlags replaces every paint flag, so earlier ones such as underline are dropped;
        // anti-aliasing is kept by OR-ing it in.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        return textView;
    }

    public static int dp2px(Context context, int dpValue)
    {
        // applyDimension returns a float and the cast truncates it; at density 1.5, 10dp gives
        // 15.0 and so 15, while 3dp gives 4.5 and so 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * 设置View的大小
     *
     * @param view
     * @param width
     * @param height
     * @return
     */
    public static View formatView(View view, float width, float height)
    {
        // Resizes only when both sizes are positive, so MATCH_PARENT (-1) or WRAP_CONTENT (-2)
        // leave the view unchanged, and fractions are cut off by the int casts. The view must
        // already have layout params.
        if (width > 0 && height > 0)
        {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = (int) width;
            layoutParams.height = (int) height;
            view.setLayoutParams(layoutParams);
        }
        return view;
    }

    /**
     * 关闭软键盘
     *
     * @param activity
     */
    public static void closeKeyboard(Activity activity)
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when the window's soft input mode is not the hidden state and some view has
        // focus, because the window token comes from the focused view. HIDE_NOT_ALWAYS does not
        // hide a keyboard that was shown with SHOW_FORCED.
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 打开软键盘
     *
     * @param mEditText
     */
    public static void openKeyboard(Activity activity, View mEditText)
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for a normal show; the view should be focused and attached, or the request
        // may be ignored.
        imm.showSoftInput(mEditText, 0);
    }

    /**
     * 给TextView加下划线
     *
     * @param textPrice
     * @return
     */
    public static TextView setBottomLine(TextView textPrice)
    {
        // Replaces every paint flag with underline alone, then turns anti-aliasing back on.
        textPrice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textPrice.getPaint().setAntiAlias(true);// 抗锯齿
        return textPrice;
    }


    /**
     * 防止重复快速点击。时间间隔设置为2秒
     *
     * @return true : 重复快速点击；false : 可以点击的
     */
    public static boolean isFastDoubleClick()
    {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A call within 2000 ms of the last accepted click is rejected and does not move
        // lastClickTime, so the window is measured from the last accepted click. Calls at 0, 1500
        // and 2100 ms after it return false, true, false. The guard is shared by all views.
        if (timeD < 2000)
        {
            return true;
        } else
        {
            lastClickTime = time;
            return false;
        }
    }

    public static boolean verifyEditText(EditText editText, String msg)
    {
        // The text is trimmed first, so a field holding only spaces counts as empty.
        String content = editText.getText().toString().trim();
        if (StringUtil.isBlank(content))
        {
            // On empty input the error is shown on the field in white, and focus moves there so
            // the user sees it.
            editText.setError(Html.fromHtml("<font color='#ffffff'>" + msg + "</font>"));
            editText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * 判断TextView是否为空
     *
     * @param textView
     * @param msg
     * @return
     */
    public static boolean verifyTextView(TextView textView, Context context, String msg)
    {
        String content = textView.getText().toString().trim();
        if (StringUtil.isBlank(content))
        {
            // Reports through a short toast instead of setError, so nothing is shown while
            // ToastUtils.isShow is false.
            ToastUtils.showShort(context, msg);
            return false;
        }
        return true;
    }

    public static void setEditTextEditable(EditText editText, boolean edit)
    {
        if (edit)
        {
            // Enabling also requests focus and puts the cursor after the last character. Disabling
            // removes touch focusability and drops the current focus.
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
        } else
        {
            editText.setFocusableInTouchMode(false);
            editText.clearFocus();
        }
    }
}
