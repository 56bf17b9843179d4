/*
 * Edits the phone number passed in the "phone" extra. On a valid number it returns the digits as
 * the result and goes back; otherwise it shows a message and stays open.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.listener.PhoneNumEditTextWatcher;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ViewUtils;

public class ChangePhoneActivity extends BaseActivity{
    private EditText et_phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        et_phone = (EditText) findView(R.id.et_phone);
        et_phone.addTextChangedListener(new PhoneNumEditTextWatcher(et_phone));
        // The watcher is attached before setText, so the prefilled number is also formatted by it.
        // The cursor is then moved to the end.
        et_phone.setText(getIntent().getStringExtra("phone"));
        et_phone.setSelection(et_phone.getText().length());
    }

    public void onClick(View v){
        // Every space is removed first, so any spacing in the field affects neither the check nor
        // the returned value.
        String new_phone = et_phone.getText().toString().replaceAll(" ","").trim();
        if (StringUtil.isCellPhone(new_phone)){
            ViewUtils.closeKeyboard(this);
            Intent intent = new Intent();
            intent.putExtra("phone",new_phone);
            setResult(RESULT_OK,intent);
            onBackPressed();
        }else {
            // A blank entry asks for a number; any other invalid entry reports a bad format.
            showMessage(StringUtil.isBlank(new_phone)?"请输入手机号码":"手机号码格式不正确");
        }
    }
}
