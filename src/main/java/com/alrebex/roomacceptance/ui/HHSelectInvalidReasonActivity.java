/*
 * Marks a check-item question as invalid, with a reason the user picks. Two radio buttons give
 * fixed reasons, and the "other" button reveals a text field for a free reason. On commit, the
 * question gets the reason, status "5" and the upload flag, and is saved. Its building is flagged
 * for upload too, and the screen closes with RESULT_OK.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.mgr.HHBuildingMgr;
import com.alrebex.roomacceptance.mgr.HHCheckItemQuestionMgr;
import com.alrebex.roomacceptance.model.HHBuilding;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;

//无效原因
public class HHSelectInvalidReasonActivity extends BaseActivity implements View.OnClickListener {


    private RadioGroup radioGroup;
    private EditText et_other;
    /**
     * Question passed in by the caller. It is changed and saved on commit.
     */
    HHCheckItemQuestion question;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_invalid_reason);
        initData();
        initView();
    }

    private void initData() {
        question = (HHCheckItemQuestion) getIntent().getSerializableExtra(HHCheckItemQuestion.class.getName());
    }

    protected void initView() {
        et_other = (EditText) findViewById(R.id.et_other);
        et_other.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The helper returns a flag and a replaced text. When resp[0] is "1", the field is
                // reset to the text with '*' substituted and the cursor is moved to the end.
                CharSequence[] resp = StringUtil.replaceUnknownEncodingString(s, '*');
                if (resp[0] == "1") {
                    ToastUtils.showShort(mContext, "不支持输入非法字符。");
                    CharSequence tmpS = resp[1];
                    // setText fires this watcher again, this time with the replaced text.
                    et_other.setText(tmpS);
                    et_other.setSelection(tmpS.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View viewById = findViewById(R.id.et_other);
                // The free-text field is shown only while "other" is selected.
                viewById.setVisibility(checkedId == R.id.rb_other ? View.VISIBLE : View.GONE);
            }
        });

        findViewById(R.id.commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commit) {
            // If no button is checked, no case matches and the remark is left as it was, but the
            // question is still saved as invalid.
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.rb_register_wrong:
                    question.setInvalidRemark("问题登记错误");
                    break;
                case R.id.rb_not_exist:
                    question.setInvalidRemark("问题不存在");
                    break;
                case R.id.rb_other:
                    if (StringUtil.isBlank(et_other.getText().toString())) {
                        // A blank "other" text shows the field's hint as the message and stops
                        // without saving anything.
                        showMessage(et_other.getHint().toString());
                        return;
                    }
                    question.setInvalidRemark(et_other.getText().toString());
                    break;
            }
            HHCheckItemQuestionMgr mgr = new HHCheckItemQuestionMgr(getApplicationContext());

            question.setStatus("5");
            question.setIsNeedUpload("1");

//            保存当前问题的无效状态
            mgr.addOrUpdate(question);

//            更新并保存楼栋的上传标志
            HHBuildingMgr buildingMgr = new HHBuildingMgr(HHSelectInvalidReasonActivity.this);
            // The building is also flagged for upload. If no building matches the question's
            // building id, only the question is saved.
            HHBuilding building = buildingMgr.findById(question.getBuildingId());
            if(building != null) {
                building.setIsNeedUpload("1");
                buildingMgr.addOrUpdate(building);
            }
            // RESULT_OK carries no data; the caller only learns that the question was saved.
            setResult(Activity.RESULT_OK);
            finish();
        }

    }
}
