/*
 * Marks a check-item question invalid with a reason chosen from radio buttons, or typed text for
 * "other", then updates the stored question, its room and the room's building. The question
 * arrives as a Serializable extra keyed by its class name and is changed in place. Commit saves
 * the question first, then reads the room's question lists to work out the room's status2, flags
 * the room and building for upload, and returns RESULT_OK.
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
import com.alrebex.roomacceptance.mgr.BuildingMgr;
import com.alrebex.roomacceptance.mgr.CheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.RoomMgr;
import com.alrebex.roomacceptance.model.Building;
import com.alrebex.roomacceptance.model.CheckItemQuestion;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;

import java.util.List;

public class SelectInvalidReasonActivity extends BaseActivity implements View.OnClickListener {
    private CheckItemQuestion question;
    private RadioGroup radioGroup;
    private EditText et_other;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_invalid_reason);

        question = (CheckItemQuestion) getIntent().getSerializableExtra(CheckItemQuestion.class
                .getName());

        initView();
    }

    protected void initView() {

        et_other = (EditText) findViewById(R.id.et_other);

        et_other.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int
                    after) {}

            @Override public void onTextChanged(CharSequence s, int start, int before,
                                                int count) {

                // The helper returns an array; when its first element matches "1", the field is
                // replaced with the second element, the cursor goes to the end, and a toast is
                // shown.
                CharSequence[] in = StringUtil.replaceUnknownEncodingString(s, '*');

                if (in[0] == "1") {
                    ToastUtils.showShort(mContext, "不支持输入非法字符。");
                    CharSequence out = in[1];
                    et_other.setText(out);
                    et_other.setSelection(out.length());
                }
            }

            @Override public void afterTextChanged(Editable s) {}
        });


        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The free-text field is shown only while the "other" button is checked and hidden
                // for the other reasons.
                findViewById(R.id.et_other).setVisibility(checkedId ==
                        R.id.rb_other ? View.VISIBLE : View.GONE);
            }
        });
        findViewById(R.id.commit).setOnClickListener(this);
    }

    @Override public void onClick(View v) {

        if (v.getId() == R.id.commit) {

            // If no button is checked, no case matches and the existing remark is kept, but the
            // question is still saved as invalid below.
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.rb_not_exist:
                    question.setInvalidRemark("问题不存在");
                    break;
                case R.id.rb_register_wrong:
                    question.setInvalidRemark("问题登记错误");
                    break;
                case R.id.rb_other:
                    // A blank "other" reason shows the field's hint as the message and returns
                    // before anything is saved.
                    if (StringUtil.isBlank(et_other.getText().toString())) {
                        showMessage(et_other.getHint().toString());
                        return;
                    }
                    question.setInvalidRemark(et_other.getText().toString());
                    break;
            }

            CheckItemQuestionMgr checkItemQuestionMgr = new CheckItemQuestionMgr(getApplicationContext());
            // Status and upload flag are written before the room lists are read, so those counts
            // already reflect this question's new status.
            question.setStatus("5");
            question.setIsNeedUpload("1");
            checkItemQuestionMgr.addOrUpdate(question);

            RoomMgr roomMgr = new RoomMgr(this);
            Room room = roomMgr.findById(question.getRoomId());

            List<CheckItemQuestion> listUncheckQuestionByRoom = checkItemQuestionMgr.findListUncheckQuestionByRoom(question.getRoomId());
            List<CheckItemQuestion> listChangingQuestionByRoom = checkItemQuestionMgr.findListChangingQuestionByRoom(question.getRoomId());
            List<CheckItemQuestion> listPassQuestionByRoom = checkItemQuestionMgr.findListPassQuestionByRoom(question.getRoomId());

            // Precedence is changing questions "2", then unchecked "1", then passed "4", else "1";
            // e.g. one changing and three passed questions give "2".
            if (room != null) {
                if (listChangingQuestionByRoom.size()>0) {
                    room.setStatus2("2");
                }else if (listUncheckQuestionByRoom.size()>0){
                    room.setStatus2("1");
                }else if (listPassQuestionByRoom.size()>0){
                    room.setStatus2("4");
                }else {
                    room.setStatus2("1");
                }
                room.setIsNeedUpload("1");
                roomMgr.addOrUpdate(room);

                // The building is flagged for upload only when the room was found.
                BuildingMgr buildingMgr = new BuildingMgr(this);
                Building building = buildingMgr.findById(room.getBuildingId());
                if (building != null) {
                    building.setIsNeedUpload("1");
                    buildingMgr.addOrUpdate(building);
                }
            }

            setResult(RESULT_OK);
            finish();
        }
    }

}
