/*
 * Wraps CustomDialog.Builder in a chainable API that takes View.OnClickListener callbacks instead
 * of DialogInterface ones. The dialog is built on the first show and reused afterwards, and each
 * button tap dismisses it before the caller's listener gets the tapped button view.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Message dialog with "cancel" and "confirm" buttons whose listeners get the tapped button; a
 * tap closes the dialog first. Drawn by CustomDialog.
 */
public class MyAlertDialog {

    public interface MyAlerOperates {
        void makeSure(Object para);

        void makeSure();

        void cancle();
    }

    private final CustomDialog.Builder mBuilder;
    private CustomDialog mDialog;

    public MyAlertDialog(Context context) {
        mBuilder = new CustomDialog.Builder(context);
    }

    /**
     * Returns this only so call chains read like a builder; it creates nothing.
     */
    public MyAlertDialog builder() {
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        mBuilder.setMessage(msg);
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        mBuilder.setNegativeButton(text, forward(listener));
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        mBuilder.setPositiveButton(text, forward(listener));
        return this;
    }

    public void show() {
        if (mDialog == null) {
            // Built once, so setters called after the first show no longer reach the dialog.
            mDialog = mBuilder.create();
        }
        mDialog.show();
    }

    /**
     * Every button gets this non-null listener, so CustomDialog's close-on-null path is not used
     * here and the dismiss happens in this method instead.
     */
    private DialogInterface.OnClickListener forward(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    // The cast holds because the builder only creates CustomDialog instances;
                    // getButton maps which back to the button view that was tapped.
                    listener.onClick(((CustomDialog) dialog).getButton(which));
                }
            }
        };
    }
}
