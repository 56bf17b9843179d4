/*
 * Lets the user choose a return reason for a checked question, either one of two fixed reasons or
 * free text, and records it. On commit it saves a new return record marked for upload. It then
 * sets the question's status to 2, flags the question for upload, marks its batch as needing
 * upload, and closes with RESULT_OK. The question comes in the launching intent under its class
 * name and must be present when commit is pressed.
 */
package com.alrebex.roomacceptance.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.mgr.PPCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.PPPiCiMgr;
import com.alrebex.roomacceptance.mgr.PPProblemReturnRecordMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.model.PPProblemReturnRecord;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;

public class PPSelectRevertReasonActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Question received from the caller; its batch, building and app ids key the new return
     * record.
     */
    private PPCheckItemQuestion question;
    private RadioGroup radioGroup;
    private EditText et_other;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pp_select_revert_reason);
        question = (PPCheckItemQuestion) getIntent().getSerializableExtra(PPCheckItemQuestion.class.getName());
        initView();
    }

    protected void initView() {
        et_other = (EditText) findViewById(R.id.et_other);
        // Each edit goes through StringUtil.replaceUnknownEncodingString with '*'; when the first
        // returned element marks a replacement, a toast is shown and the field is reset to the
        // second element, with the cursor placed at its end.
        et_other.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CharSequence[] cs = StringUtil.replaceUnknownEncodingString(s, '*');
                if (cs[0] == "1") {
                    ToastUtils.showShort(mContext, "不支持输入非法字符。");
                    CharSequence substring = cs[1];
                    et_other.setText(substring);
                    et_other.setSelection(substring.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // The free-text field is shown only while the other option is checked.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                findViewById(R.id.et_other).setVisibility(checkedId == R.id.rb_other ? View.VISIBLE : View.GONE);
            }
        });
        findViewById(R.id.commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commit) {
            // If no option is checked, no case matches and the reason stays empty, yet the record
            // is still saved.
            String reason = "";
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.rb_1:
                    reason = "未整改";
                    break;
                case R.id.rb_2:
                    reason = "整改不合格";
                    break;
                case R.id.rb_other:
                    reason = et_other.getText().toString();
                    // A blank free-text reason stops the commit before anything is written, and
                    // the field's hint is shown as the message.
                    if (StringUtil.isBlank(reason)) {
                        showMessage(et_other.getHint().toString());
                        return;
                    }
                    break;
            }
            PPProblemReturnRecordMgr mgr = new PPProblemReturnRecordMgr(getApplicationContext());
            // The record is built from the question's ids, the chosen reason, the current time and
            // the logged-in user's id and name.
            PPProblemReturnRecord newData = mgr.initModel(question.getBatchId(), question.getBuildingId(), question.getAppId(),
                    reason, 1, StringUtil.getCurrentDateTime(), UserMgr.getUserId(this), UserMgr.getUserName(this));
            newData.setNeedUpload(true);
            mgr.addOrUpdate(newData);

            PPCheckItemQuestionMgr mgr2 = new PPCheckItemQuestionMgr(getApplicationContext());
            // Status and upload flag are set before saving, so the stored question carries both.
            question.setStatus("2");
            question.setIsNeedUpload("1");
            mgr2.addOrUpdate(question);

            // 修改批次为需要上传
            PPPiCiMgr piciMgr = new PPPiCiMgr(mContext);
            piciMgr.setBatchNeedUpload(question.getBatchId(), true);

            // The caller gets RESULT_OK with no data, which tells it only that the commit
            // happened.
            setResult(RESULT_OK);
            finish();
        }
    }
}
