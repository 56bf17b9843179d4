/*
 * Collects an owner's confirmation of a room's open problems and saves it. initData loads the
 * room, its delivery record and its rectification questions, and initView builds the form from
 * them. onClick handles dialing, signing, picking the key-handover option and committing, and
 * onActivityResult brings back the signature path and an edited operator phone. On commit,
 * doCommit moves questions from status "1" to "2", saves a confirmation record and the delivery
 * record, flags the building for update, notifies other screens and finishes with RESULT_OK.
 */
package com.alrebex.roomacceptance.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.fragment.SimulateFragment;
import com.alrebex.roomacceptance.fragment.UnitInfoImageFragment;
import com.alrebex.roomacceptance.fragment.UnitInfoQuestionsFragment;
import com.alrebex.roomacceptance.listener.PhoneNumEditTextWatcher;
import com.alrebex.roomacceptance.mgr.BuildingMgr;
import com.alrebex.roomacceptance.mgr.CheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.CheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.ConfirmProblemRecordMgr;
import com.alrebex.roomacceptance.mgr.DirectionMgr;
import com.alrebex.roomacceptance.mgr.RoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.CheckItemQuestion;
import com.alrebex.roomacceptance.model.CheckProblemImage;
import com.alrebex.roomacceptance.model.ConfirmProblemRecord;
import com.alrebex.roomacceptance.model.Direction;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.RoomDeliveries;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.util.AppUtil;
import com.alrebex.roomacceptance.util.DialogUtil;
import com.alrebex.roomacceptance.util.EventUtils;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.StringDateTool;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.util.ViewUtils;
import com.alrebex.roomacceptance.wiget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are shared by view setup, click handling and the commit step, so views found in initView
 * must exist before the matching onClick case runs.
 */
public class QuestionMakeSureActivity extends BaseFragmentActivity {

    private TextView tvBuildingName, tvOwnerName, tvDate, tvSign, tvEngineer;
    private EditText etPhone;
    private CheckBox cbSign;
    private View rootSign;
    private ImageView ivSign;
    /**
     * Local path of the owner's signature image; empty means no signature. It is set from the
     * SignatureActivity result, cleared by the cut button and passed into the confirmation record.
     */
    private String pathSign = "";
    private Room room;
    private EditText etDian, etWater, etQi, et_operator_name, et_operator_phone;
    private RadioGroup radioGroup;
    private TextView tv_yslyqk;

    /**
     * Filled in initData. doCommit changes only the entries with status "1", but it stores the
     * size of the whole list as the problem count.
     */
    List<CheckItemQuestion> allQuestions;
    /**
     * Entries from the "yslyqk" code list; the chosen entry's codeItemValue is kept as the tag of
     * tv_yslyqk and read back at commit.
     */
    private List<Direction> yslyqkList;
    private DirectionMgr directionMgr;
    private String piciId;
    private RoomDeliveriesMgr rdMgr;
    /**
     * Can be null when no record matches; initView checks for that before reading it.
     */
    private RoomDeliveries deliveries;//交付表相关数据实体

    private RadioGroup rg_is_owner;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_make_sure);
        directionMgr = new DirectionMgr(getApplicationContext());
        // initData must run before initView, because initView reads room, deliveries and
        // directionMgr.
        initData();
        initView();
    }

    @Override
    protected void initData() {
        super.initData();

        // The room arrives as a Serializable extra keyed by its class name; piciId and the room id
        // together select the delivery record.
        room = (Room) getIntent().getSerializableExtra(Room.class.getName());
        piciId = getIntent().getStringExtra("piciId");

        rdMgr = new RoomDeliveriesMgr(getApplicationContext());
        deliveries = rdMgr.findByPiciIdBuildingIdRoomId(piciId, room.getId());

        allQuestions = new CheckItemQuestionMgr(getApplicationContext()).findDiscardListByRoom(room);//需要整改的问题列表
    }

    @SuppressLint("NewApi")
    @Override
    protected void initView() {
        tvBuildingName = (TextView) findViewById(R.id.tv_building_name);
        tvBuildingName.setText(room.getFullName(getApplicationContext()));

        tvOwnerName = (TextView) findViewById(R.id.tv_user_name);
        tvOwnerName.setText(room.getOwnerName());

        etPhone = (EditText) findViewById(R.id.et_phone);
        String cstPhone = room.getCstPhone();
        if (deliveries != null && !StringUtil.isBlank(deliveries.getCstPhone())) {
            cstPhone = deliveries.getCstPhone();
        }
        etPhone.setText(StringUtil.setPhoneStyle(cstPhone));//业主电话数据获取，优先顺序：初验提交的电话号码>tb_room表里的电话号码

        rootSign = findViewById(R.id.root_sign);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvDate.setText("");

        tvSign = (TextView) findViewById(R.id.tv_sign);
        ivSign = (ImageView) findViewById(R.id.iv_sign);
        cbSign = (CheckBox) findViewById(R.id.cb_sign);

        tvEngineer = (TextView) findViewById(R.id.tv_engineer);

        // A separate query from allQuestions: these unchecked questions are only listed on screen
        // and are never changed here.
        List<CheckItemQuestion> list = new CheckItemQuestionMgr(getApplicationContext()).findListUncheckByRoom(room.getId());
        if (!list.isEmpty()) {
            findViewById(R.id.root_wait_check).setVisibility(View.VISIBLE);
            TextView tvWaitCheckProblem = (TextView) findViewById(R.id.tv_wait_check_problem);
            tvWaitCheckProblem.setText(String.format(ToolUI.getString(R.string.wait_resultion), list.size()));
            tvWaitCheckProblem.setTextSize(12);
            LinearLayout mQuestions = (LinearLayout) findViewById(R.id.questions);
            LayoutInflater inflater = getLayoutInflater();
            // Each row is numbered from 1 and shows the area with the part in brackets; for
            // example, the first question with part "A" and a blank item name reads "1. A(未知部位)".
            for (int i = 0; i < list.size(); i++) {
                LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.item_make_sure_question, null);
                CheckItemQuestion question = list.get(i);
                String part = "未知区域", itemName = "未知部位";
                if (!StringUtil.isBlank(question.getPart())) {
                    part = question.getPart();
                }
                if (!StringUtil.isBlank(question.getItemName())) {
                    itemName = question.getItemName();
                }
                itemName = "(" + itemName + ")";
                ((TextView) linearLayout.findViewById(R.id.tv_part)).setText((i + 1) + ". " + part + itemName);
                // When there is a remark it is appended after a comma; a blank description with
                // remark "R" shows "暂无描述,R".
                String ps = "暂无描述";
                if (!StringUtil.isBlank(question.getDesc())) {
                    ps = question.getDesc();
                }
                if (question.getRemark()!=null && !question.getRemark().isEmpty()) {
                    ps = ps + "," + question.getRemark();
                }
                ((TextView) linearLayout.findViewById(R.id.tv_ps)).setText(ps);
                mQuestions.addView(linearLayout);
            }

        }

        // The meter and key fields are found only when the record says the key was accepted;
        // otherwise etDian, etWater, etQi, radioGroup and tv_yslyqk stay null, and commit reads
        // them only under the same isAcceptKey check.
        if (deliveries != null && deliveries.isAcceptKey()) {
            findViewById(R.id.root_check_msg).setVisibility(View.VISIBLE);
            etDian = (EditText) findViewById(R.id.et_dian_biao);
            etWater = (EditText) findViewById(R.id.et_water);
            etQi = (EditText) findViewById(R.id.et_qi);

            etDian.setText(deliveries.getDbds());
            etWater.setText(deliveries.getSbds());
            etQi.setText(deliveries.getQbds());

            final View yslyqk = findViewById(R.id.ll_yslyqk);
            radioGroup = (RadioGroup) findViewById(R.id.rg_tuo);
            tv_yslyqk = (TextView) findViewById(R.id.tv_yslyqk);

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.yes) {// 是否委托他人代收钥匙:1是
                        yslyqk.setVisibility(View.VISIBLE);
                    } else {
                        yslyqk.setVisibility(View.GONE);
                    }
                }
            });

            ((RadioButton) findViewById(R.id.yes)).setChecked(deliveries.isProxyKey());

            // The stored option value is parsed with a default of 0 and then looked up among the
            // code entries by numeric value.
            int i = StringUtil.getInt(deliveries.getYslyqk(), 0);
            //找到原有资料在list的位置
            yslyqkList = directionMgr.queryListByCode("yslyqk");
            // For example, a stored "2" against entry values "1","2","3" gives index 1; with no
            // match, index stays 0 and the first entry is shown. The click handler is attached
            // only when the list is not empty.
            if (yslyqkList.size() > 0) {
                int index = 0;
                for (int j = 0; j < yslyqkList.size(); j++) {
                    int b = StringUtil.getInt(yslyqkList.get(j).getCodeItemValue(), 0);
                    if (i == b) {
                        index = j;
                        break;
                    }
                }
                tv_yslyqk.setText(yslyqkList.get(index).getCodeItemName());
                tv_yslyqk.setTag(yslyqkList.get(index).getCodeItemValue());

                tv_yslyqk.setOnClickListener(this);

                // Sets the row's visibility directly, because setChecked above may not fire the
                // listener if the checked state does not change.
                if (radioGroup.getCheckedRadioButtonId() == R.id.yes) {
                    yslyqk.setVisibility(View.VISIBLE);
                } else {
                    yslyqk.setVisibility(View.GONE);
                }
            }
        }

        tvEngineer.setText(UserMgr.getUserName(getApplicationContext()));

        // The operator name and phone row is hidden when the reporter is the owner and shown
        // otherwise; its first state comes from the layout.
        rg_is_owner = (RadioGroup) findViewById(R.id.rg_is_owner);
        final View operator = findViewById(R.id.ll_operator);
        rg_is_owner.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_owner){
                    operator.setVisibility(View.GONE);
                }else {
                    operator.setVisibility(View.VISIBLE);
                }
            }
        });
        et_operator_name = (EditText) findViewById(R.id.et_operator_name);
        et_operator_phone = (EditText) findViewById(R.id.et_operator_phone);
        et_operator_phone.addTextChangedListener(new PhoneNumEditTextWatcher(et_operator_phone));
    }

    /**
     * Posts to the UI thread. A non-blank path hides the sign prompt and checkbox and loads the
     * image; a blank path shows the prompt again, which is how the cut button resets the
     * signature.
     */
    private void showSignImage(final String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!StringUtil.isBlank(path)) {
                    tvSign.setVisibility(View.GONE);
                    cbSign.setVisibility(View.GONE);
                    rootSign.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(ToolUI.getContext(), path, ivSign);
                } else {
                    tvSign.setVisibility(View.VISIBLE);
                    cbSign.setVisibility(View.VISIBLE);
                    rootSign.setVisibility(View.GONE);
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private boolean formatIsNull(EditText editText) {
        String etQiString = editText.getText().toString();
        if (etQiString == null || etQiString.isEmpty()) {
            return true;
        }
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        switch (i) {
            case R.id.et_phone:
                // Pulls mobile numbers (1 followed by ten digits) and landline numbers (0, area
                // code, optional hyphen, 7 to 8 digits) out of the field. Each match becomes an
                // entry in the dial dialog; with no match, nothing is shown.
                List<String> list = StringUtil.matchList(etPhone.getText().toString(), "([1][3,4,5,7,8][0-9]{9})|(0\\d{2,3}(\\-)?\\d{7,8})");
                if (list.size() > 0) {
                    final String[] phones = list.toArray(new String[0]);
                    final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtil.telephone(QuestionMakeSureActivity.this, phones[which]);
                        }
                    };
                    DialogUtil.showDialogList(this, phones, clickListener, "拨号", null);
                }
                break;
            case R.id.iv_change_phone:
                // Makes the phone field editable and removes its click listener, so later taps
                // edit the text instead of opening the dial list.
                ViewUtils.setEditTextEditable(etPhone, true);
                ViewUtils.openKeyboard(this, etPhone);
                etPhone.setOnClickListener(null);
                break;
            case R.id.cut:
                pathSign = "";
                showSignImage(pathSign);
                break;
            case R.id.tv_sign:
                // The target file is created first; any Exception or Error is only printed, and
                // the signature screen opens anyway with request code 1.
                String signPath = room.generateSignLocalPath();
                try {
                    FileUtils.createFileInSDCard(signPath);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
                startActivityForResult(new Intent(this, SignatureActivity.class).putExtra("photoPath", signPath)
                        .putExtra("userName", room.getOwnerName()), 1);
                break;
            case R.id.iv_sign:
                Intent intent = new Intent(this, BrowseImageActivity.class);
                ArrayList<CheckProblemImage> images = new ArrayList<>();
                // Wraps the single signature path in a list so the shared image-path helper can
                // build the viewer's url extra.
                images.add(new CheckProblemImage(pathSign));
                intent.putExtra("url", new CheckProblemImageMgr(getApplicationContext()).getImagePaths(images));
                startActivity(intent);
                break;
            // Status becomes "2", or "3" when the key was accepted; in that case, empty meter
            // readings are saved as "/".
            case R.id.commit:
                deliveries.setBuildingId(room.getBuildingId());
                deliveries.setStatus("2");
                if (deliveries.isAcceptKey()) {
                    deliveries.setStatus("3");
                    deliveries.setDbds(formatIsNull(etDian) ? "/" : etDian.getText().toString());
                    deliveries.setSbds(formatIsNull(etWater) ? "/" : etWater.getText().toString());
                    deliveries.setQbds(formatIsNull(etQi) ? "/" : etQi.getText().toString());

                    // The first child of the group is treated as the yes option. The tag is parsed
                    // with a default of 1 here, so an unreadable tag saves "1"; choosing no saves
                    // "0".
                    if (((RadioButton) radioGroup.getChildAt(0)).isChecked()) {
                        deliveries.setProxyKey(true);
                        int yslyqk = StringUtil.getInt(String.valueOf(tv_yslyqk.getTag()), 1);
                        deliveries.setYslyqk(yslyqk + "");
                    } else {
                        deliveries.setProxyKey(false);
                        deliveries.setYslyqk("0");
                    }

                }
                deliveries.setSituation("");

                // Validation happens after the setters above, but those changed only the object in
                // memory; nothing is saved unless doCommit runs.
                if (rg_is_owner.getCheckedRadioButtonId() == R.id.no_owner){
                    if (StringUtil.isBlank(et_operator_name.getText().toString())) {
                        showMessage("请输入报事人姓名");
                        return;
                    }
                    // Spaces added by the phone watcher are removed before the format check; for
                    // example, "138 0000 0000" is checked as "13800000000".
                    String operatorPhone = et_operator_phone.getText().toString().replaceAll(" ", "").trim();
                    if (!StringUtil.isCellPhone(operatorPhone)){
                        showMessage(StringUtil.isBlank(operatorPhone) ? "请输入报事人手机号码" : "手机号码格式不正确");
                        return;
                    }
                }

                // With the checkbox ticked, a missing signature only asks for confirmation;
                // unticked, a signature is required and commit stops with a toast.
                if (cbSign.isChecked()) {
                    if (StringUtil.isBlank(pathSign)) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(this);
                        builder.setTitle("提示").setMessage("您还没有签名，确认继续提交吗？");
                        builder.setNegativeButton("取消",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        ).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                doCommit();
                            }
                        });
                        builder.create().show();
                    } else {
                        doCommit();
                    }
                } else {
                    if (StringUtil.isBlank(pathSign)) {
                        ToastUtils.showShort(getApplicationContext(), "请业主签名");
                    } else {
                        doCommit();
                    }
                }
                break;

            // The wheel opens on the entry whose value matches the current tag, or on index 0 when
            // none matches; a choice updates both the label and the tag.
            case R.id.tv_yslyqk:
                String[] contents = directionMgr.listToArray(yslyqkList);
                int index = 0;
                int currentValue = StringUtil.getInt(String.valueOf(tv_yslyqk.getTag()), 0);
                for (int m = 0; m < yslyqkList.size(); m++) {
                    int value = StringUtil.getInt(yslyqkList.get(m).getCodeItemValue(), 0);
                    if (currentValue == value) {
                        index = m;
                        break;
                    }
                }
                DialogUtil.showWheelView(this, contents, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_yslyqk.setText(yslyqkList.get(which).getCodeItemName());
                        tv_yslyqk.setTag(yslyqkList.get(which).getCodeItemValue());
                    }
                }, null);
                break;

            case R.id.et_operator_phone:
                Intent intent2 = new Intent(this, ChangePhoneActivity.class);
                intent2.putExtra("phone", et_operator_phone.getText().toString());
                // Request code 3; onActivityResult writes the returned number back in phone
                // format.
                startActivityForResult(intent2, 3);
                break;
        }

    }

    private void doCommit() {
        // A single timestamp is shared by the updated questions, the confirmation record and the
        // delivery record.
        String confirmTime = StringDateTool.getFullStrFromNetDate2();

        List<CheckItemQuestion> replaceList = new ArrayList<>();
        if (allQuestions != null && !allQuestions.isEmpty()) {
            for (int i = 0; i < allQuestions.size(); i++) {
                CheckItemQuestion question = allQuestions.get(i);
                // Only status "1" moves to "2" and is flagged for upload; questions with any other
                // status are left out of replaceList and the record.
                if (question.getStatus().equals("1")) {
                    question.setStatus("2");
                    question.setConfirmTime(confirmTime);
                    question.setIsNeedUpload("1");
                    replaceList.add(question);
                }
            }
        }
        // Saves the changed questions, which may be an empty list.
        new CheckItemQuestionMgr(getApplicationContext()).addOrUpdate(replaceList);

        ConfirmProblemRecordMgr confirmProblemRecordMgr = new ConfirmProblemRecordMgr(getApplicationContext());
        ConfirmProblemRecord cpRecord = confirmProblemRecordMgr.initModel(
                replaceList,
                deliveries.getBatchId(),
                room.getBuildingId(),
                room.getId(),
                UserMgr.getUserId(getApplicationContext()),
                tvEngineer.getText().toString(),
                confirmTime,
                pathSign);
        // Owner is 1 only when the yes_owner button is checked. The owner branch takes the name
        // and phone as shown on screen, with relation "本人"; the other branch uses the operator
        // fields with spaces removed.
        cpRecord.setIsOwner(rg_is_owner.getCheckedRadioButtonId() == R.id.yes_owner ? 1 : 0);
        if (cpRecord.isOwner()) {
            cpRecord.setOperatorName(tvOwnerName.getText().toString());
            cpRecord.setOperatorPhone(etPhone.getText().toString());
            cpRecord.setOperatorRelation("本人");
        } else {
            cpRecord.setOperatorName(et_operator_name.getText().toString());
            cpRecord.setOperatorPhone(et_operator_phone.getText().toString().replaceAll(" ", "").trim());
            cpRecord.setOperatorRelation("");
        }
        //当前产生的签字文件有物理图片但是没有上传到bos时，说明图片未上传到bos,需要重新上传
        if (FileUtils.isFileExist(cpRecord.getSignLocalPath()) && StringUtil.isEmpty(cpRecord.getSignBucket())) {
            cpRecord.setSignNeedUpload(true);
        }
        // The record is always marked for upload; the signature flag above is set only when the
        // file exists and no bucket is recorded.
        cpRecord.setNeedUpload(true);
        confirmProblemRecordMgr.addOrUpdate(cpRecord);


        deliveries.setConfirmProblem(true);
        deliveries.setConfirmTime(confirmTime);
        deliveries.setUserId(UserMgr.getUserId(getApplicationContext()));
        deliveries.setEngineerName(tvEngineer.getText().toString());
        // Saves the phone as displayed, so any formatting added by setPhoneStyle is kept.
        deliveries.setCstPhone(etPhone.getText().toString());
        deliveries.setDbNeedUpload(true);

        // The count is the full rectification list loaded in initData, not only the questions
        // changed here.
        deliveries.setProblemCount(allQuestions.size());
        rdMgr.addOrUpdate(deliveries);

        BuildingMgr buildingMgr = new BuildingMgr(getApplicationContext());
        // Marks the room's building as needing an update, so the saved changes are picked up with
        // the building's data.
        buildingMgr.setBuildNeedUpdate(room.getBuildingId(),true);


        // Posts an event keyed by class name to each listed screen, so they can refresh after the
        // commit.
        EventUtils.postMainMethod(SimulateFragment.class.getName());
        EventUtils.postMainMethod(UnitInfoImageFragment.class.getName());
        EventUtils.postMainMethod(UnitInfoQuestionsFragment.class.getName());
        EventUtils.postMainMethod(UnitsListActivity.class.getName());
        EventUtils.postMainMethod(UnitInfoActivity.class.getName());

        // RESULT_OK lets the caller know a confirmation was saved before this screen closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled: request 1 returns the signature path and request 3
        // returns the edited operator phone.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    pathSign = data.getStringExtra("photoPath");
                    showSignImage(pathSign);
                    break;
                case 3:
                    String phone = data.getStringExtra("phone");
                    et_operator_phone.setText(StringUtil.setPhoneStyle(phone));
                    break;
                default:
                    break;
            }
        }
    }

}
