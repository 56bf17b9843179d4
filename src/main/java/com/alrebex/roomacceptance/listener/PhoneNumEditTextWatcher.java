/*
 * Reformats the field after each edit. It strips the spaces, puts them back after the third and
 * seventh digit, and then moves the cursor so the same number of non-space characters lie before
 * it. A flag keeps the rewrite from running again on its own change.
 */
package com.alrebex.roomacceptance.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入手机号时按 3-4-4 位加空格显示，例如 "138 1234 5678"；取值时需去掉空格。
 */
public class PhoneNumEditTextWatcher implements TextWatcher {

    private final EditText editText;
    /**
     * True while this watcher replaces the text, so the afterTextChanged call that replacement
     * triggers returns at once.
     */
    private boolean formatting = false;

    public PhoneNumEditTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String text = s.toString();
        String digits = text.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before the 4th and 8th characters, so "13812345678" becomes "138 1234
            // 5678"; longer input gets no further spaces.
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        String formatted = sb.toString();
        // Text that is already formatted is left as is, which also stops the reformat cycle.
        if (formatted.equals(text)) {
            return;
        }
        // 光标前的非空格字符数保持不变
        int cursor = editText.getSelectionEnd();
        int before = 0;
        for (int i = 0; i < Math.min(cursor, text.length()); i++) {
            if (text.charAt(i) != ' ') {
                before++;
            }
        }
        int selection = 0;
        // Example: typing "4" after "138" gives "1384" with the cursor at 4. Four characters come
        // before it, so the walk passes "138", the space and "4", and the cursor ends at 5.
        while (selection < formatted.length() && before > 0) {
            if (formatted.charAt(selection) != ' ') {
                before--;
            }
            selection++;
        }
        formatting = true;
        s.replace(0, s.length(), formatted);
        formatting = false;
        // Clamped to the length of the new text before it is set.
        editText.setSelection(Math.min(selection, editText.getText().length()));
    }
}
