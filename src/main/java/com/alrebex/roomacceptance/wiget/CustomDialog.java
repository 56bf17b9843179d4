/*
 * Builds a confirm dialog entirely in code: the Builder collects title, message, content view and
 * button texts with listeners, and create() assembles a rounded white card into a new CustomDialog
 * on each call. The dialog keeps the button views it got, so MyAlertDialog can pass the tapped
 * view to its own listeners through getButton. Parts whose text is null are hidden or left out,
 * and the window width is a share of the screen width.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;

/**
 * Confirm dialog made by its Builder: a title row (R.id.ll_title holding R.id.tv_title), a
 * message (R.id.tv_message) and/or a content view, and a row with the negative button
 * (R.id.negativeButton) left of the positive one. The views are built in code, so callers may
 * find and restyle them right after create(). A button without a listener just closes the dialog.
 */
public class CustomDialog extends Dialog {

    /**
     * Null when the Builder had no negative text; set only by create.
     */
    private View negativeButton;
    private View positiveButton;

    public CustomDialog(Context context) {
        super(context);
        // Window features must be requested before content is set, so this runs here, ahead of
        // setContentView in create.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** The button view for DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    View getButton(int which) {
        // Any value other than BUTTON_POSITIVE yields the negative button, and either one may be
        // null.
        return which == DialogInterface.BUTTON_POSITIVE ? positiveButton : negativeButton;
    }

    public static class Builder {

        /**
         * Used for strings, the theme and the dialog itself; showing a dialog needs an Activity
         * context, not the application one.
         */
        private final Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int title) {
            // The resource-id overloads resolve the text at once through context and then behave
            // like the String versions.
            return setTitle(context.getString(title));
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(text), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Sizes are given in dp and scaled by density; at density 2 the 16 dp padding becomes
            // 32 px.
            float dp = context.getResources().getDisplayMetrics().density;
            int pad = (int) (16 * dp);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(8 * dp);
            root.setBackground(bg);

            LinearLayout titleRow = new LinearLayout(context);
            // Fixed ids let callers find the title row, title, message and negative button after
            // create() and restyle them.
            titleRow.setId(R.id.ll_title);
            titleRow.setGravity(Gravity.CENTER);
            titleRow.setPadding(pad, pad, pad, 0);
            TextView tvTitle = new TextView(context);
            tvTitle.setId(R.id.tv_title);
            tvTitle.setText(title);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tvTitle.setTextColor(Color.BLACK);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            tvTitle.setGravity(Gravity.CENTER_VERTICAL);
            // The padding only takes effect once a drawable is set on the title, which nothing in
            // create does.
            tvTitle.setCompoundDrawablePadding((int) (8 * dp));
            titleRow.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Only null hides the row; an empty title still shows an empty, padded row.
            titleRow.setVisibility(title == null ? View.GONE : View.VISIBLE);
            root.addView(titleRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
            body.setGravity(Gravity.CENTER_HORIZONTAL);
            body.setPadding(pad, pad, pad, pad);
            TextView tvMessage = new TextView(context);
            tvMessage.setId(R.id.tv_message);
            tvMessage.setText(message);
            tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvMessage.setTextColor(0xFF333333);
            tvMessage.setLineSpacing(4 * dp, 1f);
            // A null message hides the text view, leaving only contentView or an empty padded
            // body.
            tvMessage.setVisibility(message == null ? View.GONE : View.VISIBLE);
            body.addView(tvMessage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The content view goes below the message at full width; it must not already have a
            // parent, or addView throws IllegalStateException.
            if (contentView != null) {
                body.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // With neither button text set there is no divider and no button row, so the dialog
            // closes only by cancel or from code.
            if (positiveText != null || negativeText != null) {
                View line = new View(context);
                line.setBackgroundColor(0xFFDDDDDD);
                root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                // The negative button is added first so it sits on the left.
                if (negativeText != null) {
                    dialog.negativeButton = addButton(dialog, buttons, negativeText, 0xFF666666,
                            negativeListener, DialogInterface.BUTTON_NEGATIVE);
                    dialog.negativeButton.setId(R.id.negativeButton);
                }
                if (positiveText != null) {
                    // The 1 px divider between buttons appears only when both exist.
                    if (negativeText != null) {
                        View split = new View(context);
                        split.setBackgroundColor(0xFFDDDDDD);
                        buttons.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    // The positive text takes the theme's primary colour, the negative one a fixed
                    // grey.
                    dialog.positiveButton = addButton(dialog, buttons, positiveText, primaryColor(),
                            positiveListener, DialogInterface.BUTTON_POSITIVE);
                }
                // The row is fixed at 48 dp tall and the buttons share its width.
                root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (48 * dp)));
            }

            dialog.setContentView(root);
            Window window = dialog.getWindow();
            // A transparent window background removes the default frame so only the rounded white
            // root shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width is 85% of the screen, e.g. 1080 px gives 918 px; the height wraps the content.
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        /**
         * Returns the TextView so create can keep it on the dialog and set its id.
         */
        private TextView addButton(final CustomDialog dialog, LinearLayout row, String text, int color,
                                   final DialogInterface.OnClickListener listener, final int which) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setTextColor(color);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A supplied listener replaces the default close: the dialog stays open unless
                    // that listener dismisses it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Width 0 with weight 1 gives each button an equal share of the row, half each when
            // there are two.
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            return button;
        }

        /** The theme's colorPrimary, red where the theme has none. */
        private int primaryColor() {
            TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true)
                    && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
            return 0xFFE84C3D;
        }
    }
}
