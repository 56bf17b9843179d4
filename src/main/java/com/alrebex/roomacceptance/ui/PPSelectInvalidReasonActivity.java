/*
 * Lets the user mark a check item question invalid by choosing a reason: the problem does not
 * exist, it was registered wrongly, or free text under "other". On commit, the reason is written
 * to the question, which is saved with status "5" and flagged for upload. Its batch is then
 * flagged for upload through PPPiCiMgr, and the screen returns RESULT_OK. The question arrives as
 * a serializable extra keyed by its class name and is read in initData before initView wires up
 * the commit button.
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
import com.alrebex.roomacceptance.mgr.PPCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.PPPiCiMgr;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;

/**
 * 无效原因选择界面
 */
public class PPSelectInvalidReasonActivity extends BaseActivity implements View.OnClickListener {
    private RadioGroup radioGroup;
    private EditText et_other;

    PPCheckItemQuestion question;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_invalid_reason);
        initData();
        initView();
    }

    /**
     * 获取传递参数
     */
    private void initData() {
        question = (PPCheckItemQuestion) getIntent().getSerializableExtra(PPCheckItemQuestion.class.getName());
    }

    protected void initView() {
        et_other = (EditText) findViewById(R.id.et_other);
        et_other.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // result[0] is a flag and result[1] the text with replacements; when the flag is
                // "1", the cleaned text is written back and the cursor is moved to the end.
                CharSequence[] result = StringUtil.replaceUnknownEncodingString(s, '*');
                if (result[0] == "1") {
                    ToastUtils.showShort(mContext, "不支持输入非法字符。");
                    s = result[1];
                    // setText calls this listener again with the cleaned text.
                    et_other.setText(s);
                    et_other.setSelection(s.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // The free-text field is shown only while "other" is selected.
                findViewById(R.id.et_other).setVisibility(id == R.id.rb_other ? View.VISIBLE : View.GONE);
            }
        });

        findViewById(R.id.commit).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                // If no option is checked, no case matches, and the question is still saved as
                // invalid with its previous remark.
                switch (radioGroup.getCheckedRadioButtonId()){
                    case R.id.rb_not_exist:
                        question.setInvalidRemark("问题不存在");
                        break;
                    case R.id.rb_register_wrong:
                        question.setInvalidRemark("问题登记错误");
                        break;
                    case R.id.rb_other:
                        if(StringUtil.isBlank(et_other.getText().toString())) {
                            // A blank "other" reason shows the field's hint as the message and
                            // stops before anything is saved.
                            showMessage(et_other.getHint().toString());
                            return;
                        }
                        question.setInvalidRemark(et_other.getText().toString());
                        break;
                }

                PPCheckItemQuestionMgr mgr = new PPCheckItemQuestionMgr(getApplicationContext());
                question.setStatus("5");//无效
                // 标记为需要上传
                question.setIsNeedUpload("1");
                // The question is saved before its batch is flagged, so both the question and its
                // batch are marked for upload.
                mgr.addOrUpdate(question);

                // 设置为需要上传
                PPPiCiMgr ppPiCiMgr = new PPPiCiMgr(mContext);
                ppPiCiMgr.setBatchNeedUpload(question.getBatchId(), true);

                // No result data is returned; the caller only learns that the question was saved.
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }
}
