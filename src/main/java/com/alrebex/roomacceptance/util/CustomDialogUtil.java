/*
 * Builds, shows and returns CustomDialog instances in a few fixed shapes: a message with one or
 * two buttons, a custom view with an OK button, and two confirm layouts. Every method configures a
 * CustomDialog.Builder, calls create(), optionally restyles views inside the created dialog, then
 * calls show() and returns it so the caller can dismiss it later. The two confirm variants look up
 * views by id after create() and before show(), so they depend on the builder's layout holding
 * ll_title, tv_title, negativeButton and, for the message variant, tv_message.
 */
package com.alrebex.roomacceptance.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.wiget.CustomDialog;

public class CustomDialogUtil {

    /**
     * Each listener is handed straight to the builder with no extra handling here, positive first
     * and then negative.
     */
    public static Dialog showDialog(Context context, String title, String message, String positiveText, String negativeText,
                                    final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message);

        builder
                .setPositiveButton(positiveText, positiveListener);

        builder
                .setNegativeButton(negativeText, negativeListener);

        CustomDialog ad = builder.create();
        ad.show();
        return ad;
    }

    public static Dialog showDialog(Context context, String title, String message,
                                    final String positiveText,
                                    final DialogInterface.OnClickListener positiveListener) {

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message);
        builder
                .setPositiveButton(positiveText, positiveListener);

        CustomDialog ad = builder.create();
        ad.show();

        return ad;
    }

    /**
     * The positive button text comes from the R.string.ok resource rather than a parameter, and v
     * is set as the content alongside the title and message.
     */
    public static Dialog showView(Context context, final DialogInterface.OnClickListener positiveListener, View v, String title, String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setContentView(v);
        builder.setPositiveButton(R.string.ok, positiveListener);

        CustomDialog ad = builder.create();
        ad.show();

        return ad;
    }
    public static Dialog showMessageConfirm(Context context, String title, String message,
                                            final String leftText,
                                            final String rightText,
                                            final DialogInterface.OnClickListener leftOnClick,
                                            final DialogInterface.OnClickListener rightOnClick){

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title).setMessage(message);
        // The left text and listener go to the negative button and the right ones to the positive
        // button, so the caller's left/right order maps onto the builder's negative/positive
        // slots.
        builder.setNegativeButton(leftText, leftOnClick)
                .setPositiveButton(rightText, rightOnClick);
        CustomDialog ad = builder.create();
        // A missing ll_title, tv_title or tv_message in the created dialog makes these lookups
        // return null and the following calls throw.
        LinearLayout titleLayout = (LinearLayout) ad.findViewById(R.id.ll_title);
        titleLayout.setGravity(Gravity.LEFT);
        ((TextView)ad.findViewById(R.id.tv_title)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tick,0,0,0);
        TextView contentView = (TextView)ad.findViewById(R.id.tv_message);
        LayoutParams contentParams = contentView.getLayoutParams();
        contentParams.width = LayoutParams.MATCH_PARENT;
        contentView.setLayoutParams(contentParams);
        contentView.setGravity(Gravity.CENTER);
        //按钮布局
        TextView button = (TextView) ad.findViewById(R.id.negativeButton);
        // The cast requires negativeButton's parent to be a LinearLayout; width WRAP_CONTENT with
        // weight 0 stops it sharing space by weight, so it sizes to its text.
        LinearLayout.LayoutParams buttonlayout = (LinearLayout.LayoutParams) button.getLayoutParams();
        buttonlayout.width = LayoutParams.WRAP_CONTENT;
        buttonlayout.weight = 0;
        button.setLayoutParams(buttonlayout);
        // setPadding takes pixels, so this adds 30 px on each side, e.g. a left padding of 12
        // becomes 42.
        button.setPadding(button.getPaddingLeft()+30, button.getPaddingTop(), button.getPaddingRight()+30, button.getPaddingBottom());
        // Neither an outside touch nor the back key closes this dialog, so closing it is left to
        // the button handling or a dismiss() call on the returned dialog.
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);
        ad.show();
        return ad;
    }
    public static Dialog showViewConfirm(Context context, String title, View v,
                                            final String negativeText,
                                            final String positiveText,
                                            final DialogInterface.OnClickListener negativeListener,
                                            final DialogInterface.OnClickListener positiveListener){

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title)
                .setContentView(v);
        builder.setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener);

        CustomDialog ad = builder.create();
        LinearLayout titleLayout = (LinearLayout) ad.findViewById(R.id.ll_title);
        titleLayout.setGravity(Gravity.LEFT);
        ((TextView)ad.findViewById(R.id.tv_title)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tick,0,0,0);
        //按钮布局
        TextView button = (TextView) ad.findViewById(R.id.negativeButton);
        // Same button restyle as showMessageConfirm; no tv_message is touched here because the
        // content is the caller's view.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.weight = 0;
        button.setLayoutParams(layoutParams);
        button.setPadding(button.getPaddingLeft()+30, button.getPaddingTop(), button.getPaddingRight()+30, button.getPaddingBottom());
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);
        ad.show();
        return ad;
    }
}
