/*
 * Shows the name and phone that UserMgr holds. Only for user type 0, it also offers a
 * change-password entry that opens ChangePwdActivity with the stored password as the "psw" extra.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.ui.base.BaseActivity;

public class PersonalMsgActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_name;
    private TextView tv_phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_msg);
        initView();
        // initData relies on the text views that initView binds first.
        initData();
    }

    protected void initView() {
        findViewById(R.id.tv_changePwd).setOnClickListener(this);
        tv_name = (TextView) findView(R.id.tv_name);
        tv_phone = (TextView) findView(R.id.tv_phone);
        // Any user type other than 0 hides the entry, so its click listener cannot fire.
        if (UserMgr.getUserType(mContext) == 0) {
            findViewById(R.id.tv_changePwd).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.tv_changePwd).setVisibility(View.GONE);
        }
    }

    private void initData() {
        tv_name.setText(UserMgr.getUserName(mContext));
        // Both values are read once at creation, so later changes show only when the screen is
        // opened again.
        tv_phone.setText(UserMgr.getPhone(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_changePwd:
                startActivity(new Intent(mContext, ChangePwdActivity.class).putExtra("psw",UserMgr.getPsw(mContext)));
                break;
        }
    }
}
