/*
 * Lets a user replace their password, with the old password passed in under the "psw" extra and a
 * "change" extra of CHANGE_MUST making the change compulsory. MyTextWatcher toggles a clear icon
 * per field, and the checkbox switches all three fields between plain and masked display. Commit
 * runs doSubmit, which checks the input locally before changePwd sends it through HttpMeMgr. On
 * success the stored password is cleared and the app logs out to the login page. In forced mode
 * the on-screen back button is hidden and onKeyDown intercepts the back key; the change field
 * decides both, and a successful change resets it to 0.
 */
package com.alrebex.roomacceptance.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.mgr.HttpMeMgr;
import com.alrebex.roomacceptance.mgr.SpMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.AppActivityManager;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ViewUtils;
import com.alrebex.roomacceptance.wiget.CustomDialog;

import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Value of the "change" extra meaning the password must be changed before going on; checked in
     * onCreate and onKeyDown.
     */
    public static final int CHANGE_MUST = 1;
    private EditText et_currPwd;
    private EditText et_newPwd;
    private EditText et_confirmePwd;
    private CheckBox cb_showPwd;
    /**
     * Password handed over by the caller; doSubmit compares the typed current password against it
     * exactly, without trimming.
     */
    private String oldPwd;
    /**
     * Defaults to 0 when the extra is absent; any value other than CHANGE_MUST leaves the back key
     * alone.
     */
    private int change;
    
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		oldPwd = getIntent().getStringExtra("psw");
		// A blank old password ends the screen at once; the return also skips initView, so no
		// field is ever bound.
		if(StringUtil.isBlank(oldPwd)){
			ToastUtils.showShort(mContext, "旧密码为空，参数错误。");
			onBackPressed();
			return;
		}
		change = getIntent().getIntExtra("change",0);
		// Hiding btn_left removes the visible way out; the hardware back key is handled separately
		// in onKeyDown.
		if(change == CHANGE_MUST){
			findViewById(R.id.btn_left).setVisibility(View.GONE);
		}
		initView();
	}

	protected void initView() {
	    et_currPwd = (EditText) findViewById(R.id.et_currPwd);
	    et_newPwd = (EditText) findViewById(R.id.et_newPwd);
	    et_confirmePwd = (EditText) findViewById(R.id.et_confirmePwd);
		// Each watcher gets its own field's id so one class can tell which clear icon to toggle.
		et_currPwd.addTextChangedListener(new MyTextWatcher(et_currPwd.getId()));
		et_newPwd.addTextChangedListener(new MyTextWatcher(et_newPwd.getId()));
		et_confirmePwd.addTextChangedListener(new MyTextWatcher(et_confirmePwd.getId()));
		cb_showPwd = (CheckBox) findViewById(R.id.cb_showPwd);
		cb_showPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // HideReturnsTransformationMethod shows the characters;
                // PasswordTransformationMethod masks them.
                if(isChecked){
                    et_currPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_newPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_confirmePwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    et_currPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_newPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_confirmePwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts each cursor back at the end of its text after the display mode changes.
                et_currPwd.setSelection(et_currPwd.getText().toString().length());
                et_newPwd.setSelection(et_newPwd.getText().toString().length());
                et_confirmePwd.setSelection(et_confirmePwd.getText().toString().length());
            }
        });
		findViewById(R.id.commit).setOnClickListener(this);
	}

    /**
     * Keeps one clear icon in step with one field; only onTextChanged does any work.
     */
    private class MyTextWatcher implements TextWatcher{

        private int resId;

        public MyTextWatcher(int id){
            resId = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // The icon is shown while the field has text and hidden once it is empty.
            switch(resId){
              case R.id.et_currPwd:
                  findViewById(R.id.iv_clearPwd1).setVisibility(TextUtils.isEmpty(s)?View.GONE:View.VISIBLE);
                  break;
              case R.id.et_newPwd:
                  findViewById(R.id.iv_clearPwd2).setVisibility(TextUtils.isEmpty(s)?View.GONE:View.VISIBLE);
                  break;
              case R.id.et_confirmePwd:
                  findViewById(R.id.iv_clearPwd3).setVisibility(TextUtils.isEmpty(s)?View.GONE:View.VISIBLE);
                  break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            
        }
        
    }
    /**
     * Checks run in a fixed order: each field must pass ViewUtils.verifyEditText, then the current
     * password must equal oldPwd, then the new password must match the pattern, then the
     * confirmation must match; the first failure stops with a toast or field hint.
     */
    private void doSubmit() {
    	if(ViewUtils.verifyEditText(et_currPwd, "必填项")){
    		if(ViewUtils.verifyEditText(et_newPwd, "必填项")){
    			if(ViewUtils.verifyEditText(et_confirmePwd, "必填项")){
    				if(!et_currPwd.getText().toString().equals(oldPwd)){
    					ToastUtils.showShort(mContext, "旧密码输入错误，请重试");
    					return;
    				}
    				// Despite its name this holds the trimmed new password.
    				String currPwd = et_newPwd.getText().toString().trim();
    				// The lookaheads reject all-digit and all-letter strings, then 6 to 20 letters
    				// or digits must follow: "abc123" passes, "123456" fails as all digits,
    				// "abc12" fails at 5 characters.
    				if(!StringUtil.matchPattern(currPwd,"^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")){
    					ToastUtils.showShort(mContext, "新密码必须为6-20位(字母+数字)组合");
    					return;
    				}
    				// The confirmation is compared as typed against the trimmed new password.
    				if(!currPwd.equals(et_confirmePwd.getText().toString())){
    					ToastUtils.showShort(mContext, "新密码与确认密码不一致");
    					return;
    				}
    				changePwd();
    			}
    		}
    	}
	}

	private void changePwd() {
		// Sends user id, current, new and confirmation passwords, each trimmed.
		HttpMeMgr.changePwd(UserMgr.getUserId(mContext)
				,et_currPwd.getText().toString().trim()
                ,et_newPwd.getText().toString().trim()
                ,et_confirmePwd.getText().toString().trim(),
				new StringCallBack.HttpCallBack() {

					@Override
					public void onSuccess(String t, Object obj) {
						try {
							// The reply is read as JSON and its "message" is shown; a parse
							// failure is only printed, so no logout happens.
							JSONObject j =new JSONObject(t);
							ToastUtils.showShort(mContext, j.optString("message"));
							// Clearing change stops the back key being intercepted before the
							// stored password is wiped and the app logs out.
							change = 0;
							SpMgr.cleanPsw();
							//退出到登录页面
							AppActivityManager.getInstance().logout(mContext);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String msg, int errorNo, String strMsg) {
						// On failure the message is shown and the user stays on the form to retry.
						ToastUtils.showShort(mContext, msg);
					}
				});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only in forced mode does back open the dialog; returning true consumes the key so the
		// screen stays open.
		if(keyCode == KeyEvent.KEYCODE_BACK && change == CHANGE_MUST){
		    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitle(R.string.tips);
            builder.setMessage("首次登录必须修改密码");
            builder.setPositiveButton("返回修改", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("退出系统", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    doExit();
                }
            });
            CustomDialog dialog = builder.create();
            // The message view is stretched to full width and centred inside the dialog.
            TextView tv = (TextView) dialog.findViewById(R.id.tv_message);
            ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            tv.setLayoutParams(layoutParams);
            tv.setGravity(Gravity.CENTER);
            // Not cancelable, so the user must pick either going back to the form or leaving the
            // app.
            dialog.setCancelable(false);
            dialog.show();
		    return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
    private void doExit() {
	    AppActivityManager.getInstance().exit(mContext);
    }

    @Override
    public void onClick(View v) {
        // Clearing a field fires its watcher, which then hides that field's clear icon.
        switch(v.getId()){
          case R.id.commit:
              doSubmit();
              break;
          case R.id.iv_clearPwd1:
              et_currPwd.getEditableText().clear();
              break;
          case R.id.iv_clearPwd2:
              et_newPwd.getEditableText().clear();
              break;
          case R.id.iv_clearPwd3:
              et_confirmePwd.getEditableText().clear();
              break;
        }
    }
	
}
