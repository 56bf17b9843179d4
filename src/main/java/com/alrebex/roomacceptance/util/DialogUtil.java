/*
 * Builds and immediately shows system AlertDialogs, returning the shown dialog so callers can
 * dismiss it later. The list dialogs route item taps through dismissThen, which closes the dialog
 * before calling the caller's listener. The wheel dialog wraps a NumberPicker and reports the
 * picked index only when the positive button is pressed.
 */
package com.alrebex.roomacceptance.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

/**
 * 常用的系统对话框：确认框、菜单、单选列表与滚轮选择。
 * 选项监听器的 which 为所选下标；取消监听器可为 null，此时按钮只关闭对话框。
 */
public class DialogUtil {

    /**
     * 确认框：点“确定”后调用 listener。
     */
    public static AlertDialog showAlert(Context context, DialogInterface.OnClickListener listener, String title, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 菜单：checkedItem 小于 0 时为普通列表，否则为预选该项的单选列表。
     */
    public static AlertDialog showMenu(Context context, String[] items, int checkedItem,
                                       DialogInterface.OnClickListener listener,
                                       DialogInterface.OnClickListener cancelListener, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        // A single-choice list stays open after a tap by default, so the wrapper closes it before
        // handing on the index.
        DialogInterface.OnClickListener onItem = dismissThen(listener);
        // Example: checkedItem -1 shows a plain list; checkedItem 2 shows radio buttons with the
        // third row selected.
        if (checkedItem < 0) {
            builder.setItems(items, onItem);
        } else {
            builder.setSingleChoiceItems(items, checkedItem, onItem);
        }
        builder.setNegativeButton("取消", cancelListener);
        return builder.show();
    }

    /**
     * 单选列表，预选 checkedItem（小于 0 时不预选）。
     */
    public static AlertDialog showListView(Context context, String title, String[] items, int checkedItem,
                                           DialogInterface.OnClickListener listener,
                                           DialogInterface.OnClickListener cancelListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items, checkedItem, dismissThen(listener))
                .setNegativeButton("取消", cancelListener)
                .show();
    }

    /**
     * 滚轮选择，初始停在 index；点“确定”后以所选下标调用 listener。
     */
    public static AlertDialog showWheelView(Context context, String[] items, int index,
                                            final DialogInterface.OnClickListener listener,
                                            DialogInterface.OnClickListener cancelListener) {
        final NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        // With no items the range is still a valid 0..0.
        picker.setMaxValue(Math.max(items.length - 1, 0));
        // An empty array is never passed as display values; null makes the picker show plain
        // numbers.
        picker.setDisplayedValues(items.length > 0 ? items : null);
        // Set after the range because changing min or max recomputes wrapping.
        picker.setWrapSelectorWheel(false);
        // Clamps index into range: 7 with 5 items becomes 4, and -3 becomes 0; with no items
        // Math.min gives -1, which becomes 0.
        picker.setValue(Math.max(0, Math.min(index, items.length - 1)));
        return new AlertDialog.Builder(context)
                .setView(picker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button's which is ignored and the picker's current value is passed
                        // as the index; nothing is reported when the list is empty.
                        if (listener != null && items.length > 0) {
                            listener.onClick(dialog, picker.getValue());
                        }
                    }
                })
                .setNegativeButton("取消", cancelListener)
                .show();
    }

    /**
     * 普通列表；btnTitle 不为空时加一个只关闭对话框的按钮。
     */
    public static AlertDialog showDialogList(Context context, String[] items, DialogInterface.OnClickListener listener,
                                             String title, String btnTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, listener);
        if (!StringUtil.isBlank(btnTitle)) {
            builder.setNegativeButton(btnTitle, null);
        }
        return builder.show();
    }

    /**
     * Wraps listener so the dialog closes first; a null listener only closes the dialog.
     */
    private static DialogInterface.OnClickListener dismissThen(final DialogInterface.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        };
    }
}
