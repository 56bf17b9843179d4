/*
 * Shows a room's open check-item questions grouped by check item, lets the user capture an owner
 * signature, and writes the confirmation to the local database. onCreate reads the room and batch
 * id from the intent and builds the managers before initView and initData run, since both use
 * them. The signature path comes back from SignatureActivity through onActivityResult into
 * pathSign, and doCommit stores it in the confirmation record. Committing moves status-"1"
 * questions to "2" and marks them for upload, and it adds any missing room-to-check-item links. It
 * then saves a confirmation record, may mark the room delivery accepted, flags the building for
 * upload, and posts events named after five fragment and activity classes before finishing.
 */
package com.alrebex.roomacceptance.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.ItemQuestionsAdapter;
import com.alrebex.roomacceptance.fragment.DeliveryFragment;
import com.alrebex.roomacceptance.fragment.HHUnitInfoImageFragment;
import com.alrebex.roomacceptance.fragment.HHUnitInfoQuestionsFragment;
import com.alrebex.roomacceptance.mgr.HHBuildingMgr;
import com.alrebex.roomacceptance.mgr.HHCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.HHCheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.HHConfirmProblemRecordMgr;
import com.alrebex.roomacceptance.mgr.HHPiciRoomCheckItemMgr;
import com.alrebex.roomacceptance.mgr.HHRoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.HHBatchRoomCheckItem;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.model.HHCheckProblemImage;
import com.alrebex.roomacceptance.model.HHConfirmProblemRecord;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.model.HHRoomDeliveries;
import com.alrebex.roomacceptance.model.ItemQuestions;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.util.CustomDialogUtil;
import com.alrebex.roomacceptance.util.EventUtils;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.StringDateTool;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToolUI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HHQuestionMakeSureActivity extends BaseFragmentActivity {

    private TextView tvHeader;
    private TextView tvBuildingName;
    private ListView listView;
    private View rootSign;
    private TextView tvSign;
    private ImageView ivSign;
    private CheckBox cbSign;
    private TextView tvDate;
    private EditText etEngineer;

    /**
     * An empty value means no signature. The cut button resets it, onActivityResult sets it, and
     * doCommit passes it to the confirmation record.
     */
    private String pathSign = "";
    private HHRoom room;
    private String piciId;
    private HHCheckItemQuestionMgr checkItemQuestionMgr;
    /**
     * Holds the questions for this room as returned by findListUncheckQuestionByRoom. doCommit
     * changes only those with status "1" and hands the whole list to the record.
     */
    private List<HHCheckItemQuestion> uncheckQuestions;
    /**
     * Holds the existing links for this batch and room. doCommit checks against these so that only
     * check items without a link get a new one.
     */
    private List<HHBatchRoomCheckItem> batchRoomCheckItems;
    private HHPiciRoomCheckItemMgr piciRoomCheckItemMgr;
    /**
     * After initData, this holds the grouped rows mixed with select-all filler rows. A filler row
     * is a new ItemQuestions with only its type set, so its getCheckItem is null and both loops in
     * onClick and doCommit skip it.
     */
    private List<ItemQuestions> uncheckItemQuestions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hh_question_make_sure);

        // The room must be in the intent, because initView and initData dereference it without a
        // null check.
        room = (HHRoom) getIntent().getSerializableExtra(HHRoom.class.getName());
        piciId = getIntent().getStringExtra("piciId");

        checkItemQuestionMgr = new HHCheckItemQuestionMgr(getApplicationContext());
        piciRoomCheckItemMgr = new HHPiciRoomCheckItemMgr(getApplicationContext());

        initView();
        initData();
    }

    @Override
    protected void initView() {
        tvHeader = (TextView) findViewById(R.id.tv_header);
        // The count of confirmation records already saved for this batch and room gives the round
        // number. With 2 earlier records, the header reads round 3.
        int hasConfirmSize = new HHConfirmProblemRecordMgr(getApplicationContext()).queryByBatchRoom(piciId, room.getId()).size();
        tvHeader.setText(Html.fromHtml("<font color='#FFFFFF'>本次查验为分户验收</font>" +
                "<font color='#ff9809'>第 " + (hasConfirmSize + 1) + " 次</font>" +
                "<font color='#FFFFFF'>查验</font>"));

        tvBuildingName = (TextView) findViewById(R.id.tv_building_name);
        tvBuildingName.setText(room.getFullName(getApplicationContext()));

        rootSign = findViewById(R.id.root_sign);
        tvSign = (TextView) findViewById(R.id.tv_sign);
        ivSign = (ImageView) findViewById(R.id.iv_sign);

        cbSign = (CheckBox) findViewById(R.id.cb_sign);
        cbSign.setVisibility(View.GONE);

        tvDate = (TextView) findViewById(R.id.tv_date);

        tvDate.setText("");

        etEngineer = (EditText) findViewById(R.id.et_engineer);
        // The field is prefilled with the logged-in user's name. doCommit writes whatever the
        // field holds as each confirmed question's user name.
        etEngineer.setText(UserMgr.getUserName(getApplicationContext()));
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initData() {
        uncheckQuestions = checkItemQuestionMgr.findListUncheckQuestionByRoom(room.getId());
        batchRoomCheckItems = piciRoomCheckItemMgr.queryByBatchRoom(piciId, room.getId());
        // 按检查项分组
        uncheckItemQuestions = checkItemQuestionMgr.groupListByCheckItem(piciId, uncheckQuestions, batchRoomCheckItems);

        // 每10条后插入一个分割屏
        List<ItemQuestions> tempList = new ArrayList<>();
        // A filler row follows every 10th group. Example: 23 groups get fillers after indices 9
        // and 19, then the check below appends one after the 23rd, for 26 rows. With exactly 20
        // groups, the last row is already a filler, so nothing more is added. With no groups, the
        // list stays empty.
        for (int i = 0; i < uncheckItemQuestions.size(); i++) {
            if ((i + 1) % 10  == 0) {
                ItemQuestions fillViewQuestion = new ItemQuestions();
                fillViewQuestion.setType(ItemQuestionsAdapter.SELECTALL_ITEM_VIEW_TYPE);
                tempList.add(uncheckItemQuestions.get(i));
                tempList.add(fillViewQuestion);
            } else {
                tempList.add(uncheckItemQuestions.get(i));
            }
        }
        // 最后一条加个分割屏
        if (tempList.size() > 0 && ItemQuestionsAdapter.SELECTALL_ITEM_VIEW_TYPE != tempList.get(tempList.size() - 1).getType()) {
           ItemQuestions fillViewQuestion = new ItemQuestions();
            fillViewQuestion.setType(ItemQuestionsAdapter.SELECTALL_ITEM_VIEW_TYPE);
            tempList.add(fillViewQuestion);
        }
        // The list is replaced in place so the commit loops see the same rows the adapter shows,
        // fillers included. The adapter gets its own copy.
        uncheckItemQuestions.clear();
        uncheckItemQuestions.addAll(tempList);

        // The layouts are given in view-type order: the group row first, then the select-all
        // filler layout.
        listView.setAdapter(new ItemQuestionsAdapter(this,
                new ArrayList<ItemQuestions>(uncheckItemQuestions),
                new int[]{R.layout.item_itemquestions, R.layout.view_select_all}));
    }

    private void showSignImage(final String path) {
        // The work is posted to the UI thread so the visibility changes and image loading happen
        // there whatever thread calls this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-blank path hides the "sign" prompt and shows the image area. A blank path
                // does the reverse.
                if (!StringUtil.isBlank(path)) {

                    tvSign.setVisibility(View.GONE);
                    rootSign.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(ToolUI.getContext(), path, ivSign);
                } else {
                    tvSign.setVisibility(View.VISIBLE);
                    rootSign.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cut:
                // Clearing the signature here means a commit made afterwards stores an empty sign
                // path.
                pathSign = "";
                showSignImage(pathSign);
                break;
            case R.id.iv_sign:
                Intent intentImage = new Intent(this, BrowseImageActivity.class);
                ArrayList<HHCheckProblemImage> URLList = new ArrayList<>();
                // The single signature path is wrapped in a one-element image list so the generic
                // image browser can show it.
                HHCheckProblemImage checkProblemImage = new HHCheckProblemImage(pathSign);
                URLList.add(checkProblemImage);
                intentImage.putExtra("url", new HHCheckProblemImageMgr(getApplicationContext()).getImagePaths(URLList));
                startActivity(intentImage);
                break;
            case R.id.tv_sign:
                // The target file is created before SignatureActivity opens. A failure to create
                // it is only printed, and the signature screen still starts. Request code 1 must
                // match the check in onActivityResult.
                String photoPath = room.generateSignLocalPath();
                try {
                    FileUtils.createFileInSDCard(photoPath);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
                Intent intent = new Intent(this, SignatureActivity.class)
                        .putExtra("photoPath", photoPath)
                        .putExtra("userName", room.getOwnerName());
                startActivityForResult(intent, 1);
                break;
            case R.id.commit:
                // This loop collects the names of unchecked check-item rows, one per line. If
                // there are none, the commit runs at once. Otherwise a dialog lists them: confirm
                // commits and cancel only closes the dialog.
                String doNotCheck = "";
                for (ItemQuestions itemQuestions : uncheckItemQuestions) {
                    if (itemQuestions.isChecked()) continue;
                    if (itemQuestions.getCheckItem() == null) continue; // 填充屏
                    doNotCheck += itemQuestions.getCheckItem().getItemName() + "\n";
                }
                if (StringUtil.isBlank(doNotCheck)) {
                    doCommit();
                } else {
                    CustomDialogUtil.showMessageConfirm(
                            mContext, "以下检查项还没有检查，是否确认提交？", doNotCheck, "确认", "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    doCommit();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    );
                }
                break;
        }
    }

    // 提交
    private void doCommit() {

        // One timestamp is shared by the question confirm times and the record. The delivery
        // accept time below comes from getCurrentDateTime instead.
        String dateNet = StringDateTool.getFullStrFromNetDate2();

        // 补充 房间 -> 检查项 的关联数据
        List<HHBatchRoomCheckItem> addList = new ArrayList<>();
        // For each checked row with a non-blank check item id, a link is built via initModel only
        // when no entry in batchRoomCheckItems already has that id. All new links are saved in a
        // single addOrUpdate call.
        for (ItemQuestions itemQuestions : uncheckItemQuestions) {

            if (itemQuestions.isChecked()) {

                if (itemQuestions.getCheckItem() == null) continue; // 填充屏
                if (!StringUtil.isBlank(itemQuestions.getCheckItem().getId())) {

                    boolean addCheckItem = true;
                    for (HHBatchRoomCheckItem itemQuestionCat : batchRoomCheckItems) {
                        if (itemQuestionCat.getCheckItemId().equals(itemQuestions.getCheckItem().getId())) {
                            addCheckItem = false;
                            break;
                        }
                    }
                    if (addCheckItem) {
                        // 没有检查项，则创建一个模型到列表里
                        HHBatchRoomCheckItem iqc = piciRoomCheckItemMgr.initModel(piciId,
                                room.getId(), itemQuestions.getCheckItem().getId());
                        addList.add(iqc);
                    }
                }
            }
        }
        // 批量更新或者插入数据库
        piciRoomCheckItemMgr.addOrUpdate(addList);

        // 更新状态为"1"的问题，标记为待上传
        for (HHCheckItemQuestion question : uncheckQuestions) {
            // Questions with any status other than "1" are left unchanged but are still passed to
            // the record below.
            if ("1".equals(question.getStatus())) {
                question.setStatus("2");
                question.setConfirmTime(dateNet);
                question.setUserId(UserMgr.getUserId(getApplicationContext()));
                question.setUserName(etEngineer.getText().toString());
                question.setIsNeedUpload("1");
                checkItemQuestionMgr.addOrUpdate(question);
            }
        }
        // 生成本次查验表
        HHConfirmProblemRecordMgr hhConfirmProblemRecordMgr = new HHConfirmProblemRecordMgr(this);
        // The record receives the full row list, including filler rows, and the raw question list,
        // together with the shared timestamp and the current pathSign.
        HHConfirmProblemRecord hhConfirmProblemRecord = hhConfirmProblemRecordMgr.initModel(
                uncheckItemQuestions,
                uncheckQuestions,
                piciId,
                room.getBuildingId(),
                room.getId(),
                UserMgr.getUserId(this),
                UserMgr.getUserName(this),
                dateNet,
                pathSign);
        // 签名文件存在且尚未上传时标记需要上传
        if (FileUtils.isFileExist(hhConfirmProblemRecord.getSignLocalPath())
                && StringUtil.isEmpty(hhConfirmProblemRecord.getSignBucket())) {
            hhConfirmProblemRecord.setSignNeedUpload(true);
        }
        hhConfirmProblemRecord.setNeedUpload(true);
        hhConfirmProblemRecordMgr.addOrUpdate(hhConfirmProblemRecord);
        // 没有作废问题时更新房间交付表状态
        if (checkItemQuestionMgr.findDiscardListByRoom(room).size() == 0) {
            LogUtils.d("零问题确认，更新房间交付表状态。");
            HHRoomDeliveriesMgr roomDeliveriesMgr = new HHRoomDeliveriesMgr(mContext);
            // The result is used without a null check, so a delivery row must already exist for
            // this batch and room.
            HHRoomDeliveries deliveries = roomDeliveriesMgr.findByPiciIdBuildingIdRoomId(piciId, room.getId());
            deliveries.setUserId(UserMgr.getUserId(mContext));
            deliveries.setEngineerName(UserMgr.getUserName(mContext));
            deliveries.setAcceptKey(true);
            deliveries.setAcceptTime(StringUtil.getCurrentDateTime());
            deliveries.setStatus("4");
            deliveries.setDbNeedUpload(true);
            roomDeliveriesMgr.addOrUpdate(deliveries);
        }


        //标记楼栋需要上传
        HHBuildingMgr hhBuildingMgr = new HHBuildingMgr(getApplicationContext());
        hhBuildingMgr.setBuildNeedUpload(room.getBuildingId(), true);

        //本地通知
        EventUtils.postMainMethod(DeliveryFragment.class.getName());
        EventUtils.postMainMethod(HHUnitInfoImageFragment.class.getName());
        EventUtils.postMainMethod(HHUnitInfoQuestionsFragment.class.getName());
        EventUtils.postMainMethod(HHUnitsListActivity.class.getName());
        EventUtils.postMainMethod(HHUnitInfoActivity.class.getName());

        // The value -1 equals RESULT_OK, which tells the caller the confirmation was saved.
        setResult(-1);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the signature request (code 1) is handled. Its returned photoPath replaces pathSign
        // and refreshes the signature area.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                pathSign = data.getStringExtra("photoPath");
                showSignImage(pathSign);
            }
        }
    }
}
