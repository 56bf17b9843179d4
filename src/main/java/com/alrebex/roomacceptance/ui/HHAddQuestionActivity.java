/*
 * Creates or edits check problems for one room and saves them through the manager classes.
 * initData reads the intent: a PointF extra starts a new problem at that plan position, and
 * otherwise an HHCheckItemQuestion extra is edited. The user picks a part, check item, description
 * and directions on child screens. onActivityResult stores their indexes in currPart,
 * currCheckItem, currDesc and currFws, and the flash methods reload the dependent lists. On
 * commit, the selections are validated and checked for duplicates. Then one question is built per
 * point and direction, images are attached, everything is persisted, the room delivery and
 * building are flagged, refresh events are posted and the screen finishes.
 */
package com.alrebex.roomacceptance.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.HHImagePublishAdapter;
import com.alrebex.roomacceptance.fragment.DeliveryFragment;
import com.alrebex.roomacceptance.fragment.HHUnitInfoImageFragment;
import com.alrebex.roomacceptance.fragment.HHUnitInfoQuestionsFragment;
import com.alrebex.roomacceptance.mgr.HHBuildingMgr;
import com.alrebex.roomacceptance.mgr.HHCheckItemMgr;
import com.alrebex.roomacceptance.mgr.HHCheckItemQuestionDescMgr;
import com.alrebex.roomacceptance.mgr.HHCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.HHCheckPartMgr;
import com.alrebex.roomacceptance.mgr.HHCheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.HHDirectionMgr;
import com.alrebex.roomacceptance.mgr.HHRoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.SpMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.HHCheckItem;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.model.HHCheckItemQuestionDesc;
import com.alrebex.roomacceptance.model.HHCheckPart;
import com.alrebex.roomacceptance.model.HHCheckProblemImage;
import com.alrebex.roomacceptance.model.HHDirection;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.model.HHRoomDeliveries;
import com.alrebex.roomacceptance.model.HHRoomTypeFloor;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.util.CheckPermissionUtils;
import com.alrebex.roomacceptance.util.CompatibleUtil;
import com.alrebex.roomacceptance.util.EventUtils;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.StringDateTool;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Photo grid clicks come in through onItemClick. The permission listener callbacks at the end are
 * empty, so camera permission is handled in onRequestPermissionsResult instead.
 */
public class HHAddQuestionActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,CheckPermissionUtils.OnHasGetPermissionListener {

    private HHRoom room;
    private HHRoomTypeFloor roomTypeFloor;
    private List<HHCheckItem> checkItems;
    /**
     * Display labels built from checkItems. They are rebuilt whenever the list is reloaded in
     * initQuestion or flashCheckItem.
     */
    private String[] checkItemStrs;

    private List<HHCheckPart> parts;

    private String[] partStrs;

    private List<HHCheckItemQuestionDesc> checkItemQuestionDescs;
    private String[] descStrs;

    private List<HHCheckItemQuestion> checkItemQuestions;

    /**
     * Non-null only in edit mode, that is, when the intent carried a question instead of a PointF.
     * Many branches below choose between create and edit behaviour by testing this field.
     */
    private  HHCheckItemQuestion checkItemQuestion;

    private TextView topRightText;
    private TextView desc;
    private TextView checkItem;
    private TextView partTv;
    private TextView tv_emergency_degree;
    private View vDiscard;
    private HHCheckItemMgr checkItemMgr;
    private HHCheckItemQuestionDescMgr checkItemQuestionDescMgr;
    private HHCheckItemQuestionMgr checkItemQuestionMgr;
    private HHCheckPartMgr checkPartMgr;
    private HHCheckProblemImageMgr checkProblemImageMgr;
    /**
     * Floor-plan positions for new problems. Each point yields one question per selected
     * direction. The list is empty in edit mode, and addQuestion() uses that emptiness to choose
     * between updating the existing question and calling saveData.
     */
    private ArrayList<PointF> pointFs = new ArrayList<>();
    /**
     * Starts empty and is filled from the intent or the edited question. flashCheckItem later
     * replaces it with the chosen part's id before reloading check items.
     */
    private String partId = "";
    private String partName;
    /**
     * The same list instance is handed to the grid adapter in initView. New photos are appended
     * here and the adapter is then notified, and initImgs rewrites these objects before every
     * save.
     */
    private ArrayList<HHCheckProblemImage> images;
    /**
     * Images already stored for the edited question, passed to the adapter so it can tell them
     * apart from newly taken photos.
     */
    private ArrayList<HHCheckProblemImage> oldImages;
    private GridView mGridView;
    private HHImagePublishAdapter adapter;
    private EditText editText;
    /**
     * Target file of the camera, set in takePhoto. It is passed on to the drawing editor and
     * becomes a new image record when that editor returns OK.
     */
    private String photoPath;

    /**
     * The piciId extra is copied into every new question and used to find the room delivery record
     * after saving.
     */
    private String piciId;

    /**
     * When checked, addQuestion stamps rectify and pass times on each question and appends the
     * on-site pass marker to its remark.
     */
    private CheckBox cb_pass;

    public static final int PART_EDITABLE = 1;// 区域可编辑

    public static final int PART_NOT_EDITABLE = 0;// 区域不可编辑

    /**
     * Defaults to 0, which is PART_NOT_EDITABLE. It only becomes PART_EDITABLE when the incoming
     * point has both coordinates negative, and it decides whether the multi-point button is shown.
     */
    private int partEditable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The managers must exist before initData, because initData queries them. initData must
        // run before initView, because the views are filled from partName, fw and
        // checkItemQuestion.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hh_add_question);
        directionMgr = new HHDirectionMgr(getApplicationContext());
        checkProblemImageMgr = new HHCheckProblemImageMgr(getApplicationContext());
        checkItemQuestionMgr = new HHCheckItemQuestionMgr(getApplicationContext());
        checkItemMgr = new HHCheckItemMgr(getApplicationContext());
        checkItemQuestionDescMgr = new HHCheckItemQuestionDescMgr(getApplicationContext());
        checkPartMgr = new HHCheckPartMgr(getApplicationContext());

        initData();
        initView();
    }

    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();
        piciId =intent.getStringExtra("piciId");

        // The direction list is loaded first, and fws is replaced by its labels. This way an index
        // returned by the direction screen addresses the same entry in both directions and fws.
        directions = directionMgr.findListDirection();
        fws = directionMgr.listToArray(directions);

        // Precondition: the intent holds either this PointF or a serialized question. If it holds
        // neither, checkItemQuestion stays null and reading its part fails.
        PointF pointF = intent.getParcelableExtra(PointF.class.getName());
        if (pointF != null) {
            // A point such as (-1, -1) marks the part as editable and hides the multi-point
            // button. The point is still added to pointFs.
            if(pointF.x<0&&pointF.y<0) {
                partEditable = PART_EDITABLE;
            }
            pointFs.add(pointF);
            partName = getIntent().getStringExtra("title");
            partId = intent.getStringExtra("part_id");
        } else {
            checkItemQuestion = (HHCheckItemQuestion) intent.getSerializableExtra(HHCheckItemQuestion.class.getName());
            partName = checkItemQuestion.getPart();
            partId = checkItemQuestion.getPositionId();
            // Edit mode restores at most one direction: the first entry whose value equals the
            // stored direction. Its name becomes the label text, and its index becomes the only
            // element of currFws.
            if(!StringUtil.isEmpty(checkItemQuestion.getDirection())) {
                int len = directions.size();
                for (int i = 0; i < len; i++) {
                    HHDirection fivePointPos = directions.get(i);
                    // 匹配方位
                    if (checkItemQuestion.getDirection().equals(fivePointPos.getCodeItemValue())) {
                        fw = fivePointPos.getCodeItemName();
                        currFws.add(i);
                        break;
                    }
                }
            }
        }

        room = (HHRoom) intent.getSerializableExtra(HHRoom.class.getName());
        roomTypeFloor = (HHRoomTypeFloor) intent.getSerializableExtra(HHRoomTypeFloor.class.getName());
        // Requires the HHRoom extra, since both queries use the room. Parts are filtered by the
        // floor id when an HHRoomTypeFloor was passed, and by null otherwise.
        checkItems = checkItemMgr.findListByCheckPartId(room.getProjectId(), partId);
        parts = checkPartMgr.findListByRoom(room,roomTypeFloor==null?null:roomTypeFloor.getId());

        // currPart becomes the index of the part whose id equals partId. It stays -1 when partId
        // is empty or not in the list, and commit then refuses to save until a part is chosen.
        for(int i=0;parts!=null&&i<parts.size();i++){
            if(!TextUtils.isEmpty(partId) && partId.equals(parts.get(i).getId())) {
                currPart = i;
                break;
            }
        }

        partStrs = checkPartMgr.ListToStringArray(parts);

    }

    @Override
    protected void initView() {
        super.initView();
        cb_pass = (CheckBox)findViewById(R.id.pass_once);
        tvFw = (TextView)findViewById(R.id.tv_fw);
        // The direction label is only preset in edit mode. In create mode fw is still the empty
        // string here.
        if(checkItemQuestion != null) {
            tvFw.setText(fw);
        }
        mGridView = (GridView) findViewById(R.id.images);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView.setOnItemClickListener(this);
        images = new ArrayList<>();
        adapter = new HHImagePublishAdapter(this, images);
        mGridView.setAdapter(adapter);

        editText = (EditText) findViewById(R.id.et_ps);
        final TextView tv_ps_count = (TextView)findViewById(R.id.tv_ps_count);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                // The helper returns a flag and a copy of the text with unsupported characters
                // replaced by '*'. In the flagged branch the field is reset to that copy with the
                // cursor at its end. Calling setText fires this watcher again with the new text.
                CharSequence[] array = StringUtil.replaceUnknownEncodingString(text,'*');
                if(array[0]=="1"){
                    ToastUtils.showShort(mContext, "不支持输入非法字符。");
                    CharSequence resultStr = array[1];
                    editText.setText(resultStr);
                    editText.setSelection(resultStr.length());
                }else{
                    // The counter shows the current length against 300; for example, 12 characters
                    // display as "12/300".
                    tv_ps_count.setText(text.length()+"/300");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        partTv = (TextView) findViewById(R.id.part_text);
        partTv.setText(partName);
        checkItem = (TextView) findViewById(R.id.check_item);
        desc = (TextView) findViewById(R.id.desc);
        tv_emergency_degree = (TextView) findViewById(R.id.tv_emergency_degree);

        vDiscard = findViewById(R.id.discard);
        // 在户型图上新增问题时可多点标记
        topRightText = (TextView) findViewById(R.id.right_text);
        // The multi-point button only appears when creating a problem whose incoming point was not
        // the both-negative marker. Its result adds more points in onActivityResult.
        if (checkItemQuestion == null && partEditable == PART_NOT_EDITABLE) topRightText.setVisibility(View.VISIBLE);

        ((TextView)findViewById(R.id.title)).setText(checkItemQuestion == null ? R.string.add_question : R.string.edit_question);
        // The discard row only appears in edit mode, because it opens the invalid-reason screen
        // for the existing question.
        vDiscard.setVisibility(checkItemQuestion == null ? View.GONE : View.VISIBLE);
        initQuestion();
    }

    /**
     * Runs in edit mode only. It loads the question's stored images, restores the check item and
     * description indexes, and fills the labels, remark, checkbox and emergency degree from the
     * stored question.
     */
    private void initQuestion() {
        if (checkItemQuestion != null) {
            // The stored images are copied both into the grid list and into oldImages. The adapter
            // is told which images were old before any new photo is added.
            List<HHCheckProblemImage> imageList = checkProblemImageMgr.findListByAppProblemId(checkItemQuestion.getAppId());
            if (!imageList.isEmpty()) {
                oldImages = new ArrayList<>();
                images.addAll(imageList);
                oldImages.addAll(images);
                adapter.setOldImages(oldImages);
            }
            adapter.notifyDataSetChanged();
            checkItems = checkItemMgr.findListByCheckPartId(room.getProjectId(), partId);
            checkItemStrs = checkItemMgr.ListToStringArray(checkItems);

            // currCheckItem becomes the index whose id matches the question's check item. It stays
            // -1 if none matches, which leaves the description list empty below.
            for (int i = 0; i < checkItems.size(); i++) {
                if (checkItems.get(i).getId().equals(checkItemQuestion.getCheckItemId())) {
                    currCheckItem = i;
                    break;
                }
            }

            // The labels show the names stored on the question, not the list entries. A
            // placeholder text is used when the stored value is blank.
            String itemStr = StringUtil.isBlank(checkItemQuestion.getItemName())?"未知部位":checkItemQuestion.getItemName();
            checkItem.setText(itemStr);
            // When no check item matched, the description list is empty, so currDesc stays -1 and
            // commit asks for a description.
            checkItemQuestionDescs = currCheckItem < 0 ? new ArrayList<HHCheckItemQuestionDesc>() : checkItemQuestionDescMgr.findListByCheckItemId(room.getProjectId(), checkItems.get(currCheckItem).getId());
            descStrs = checkItemQuestionDescMgr.ListToStringArray(checkItemQuestionDescs);
            for (int i = 0; i < checkItemQuestionDescs.size(); i++) {
                if (checkItemQuestionDescs.get(i).getId().equals(checkItemQuestion.getCheckItemDescId())) {
                    currDesc = i;
                    break;
                }
            }
            String descStr = StringUtil.isBlank(checkItemQuestion.getDesc())?"暂无描述":checkItemQuestion.getDesc();
            desc.setText(descStr);
            String remark = checkItemQuestion.getRemark();
            // A stored remark containing the pass marker checks the box. Both the full-width
            // parenthesised form and the bare form are removed, so a remark like "text（marker）"
            // shows as "text". addQuestion appends the marker again on save while the box stays
            // checked.
            if(remark!=null&&remark.contains("现场整改通过")){
                cb_pass.setChecked(true);
                remark = remark.replaceAll("（现场整改通过）","").replaceAll("现场整改通过", "");
            }
            editText.setText(remark);

            // The tag holds the emergency degree code and the text holds its name. Both save paths
            // read the code back from the tag.
            tv_emergency_degree.setTag(checkItemQuestion.getEmergencyDegree());
            tv_emergency_degree.setText(checkItemQuestion.getEmergencyDegreeName());

        }
    }

    public void flashPart(){
        // Assumes currPart is a valid index, which the part selection result supplies.
        HHCheckPart part = parts.get(currPart);
        partTv.setText(part.getPositionName());
    }

    public void flashCheckItem() {
        // partId is updated before the reload, so the items match the chosen part. currCheckItem
        // must be in range for the new list.
        partId = parts.get(currPart).getId();
        checkItems = checkItemMgr.findListByCheckPartId(room.getProjectId(), partId);
        checkItemStrs = checkItemMgr.ListToStringArray(checkItems);
        checkItem.setText(checkItems.get(currCheckItem).getItemName());
    }

    /**
     * An empty description list resets currDesc to -1, shows a placeholder and clears the degree.
     * Otherwise the label and default degree come from the description at currDesc.
     */
    public void flashDesc() {

        checkItemQuestionDescs = checkItemQuestionDescMgr.findListByCheckItemId(room.getProjectId(), checkItems.get(currCheckItem).getId());
        if (checkItemQuestionDescs.isEmpty()) {
            descStrs = new String[0];
            currDesc = -1;
            desc.setText("无此描述");
            flashEmergencyDegree(null);
        } else {
            descStrs = checkItemQuestionDescMgr.ListToStringArray(checkItemQuestionDescs);
            desc.setText(descStrs[currDesc]);
            flashEmergencyDegree(checkItemQuestionDescs.get(currDesc));
        }
    }

    private void flashEmergencyDegree(HHCheckItemQuestionDesc desc) {
        if(desc!=null){
            // A blank value or a code missing from EMERGENCY_DEGREE falls back to "02". For
            // example, an empty string gives "02", and so does "07" if the map lacks it. The text
            // is the string resource mapped to the code.
            String emergencyDegree = StringUtil.isBlank(desc.getIsGreat()) ? "02" :desc.getIsGreat();
            if (!HHCheckItemQuestion.EMERGENCY_DEGREE.containsKey(emergencyDegree)) {
                emergencyDegree = "02";
            }
            tv_emergency_degree.setTag(emergencyDegree);
            tv_emergency_degree.setText(getString(HHCheckItemQuestion.EMERGENCY_DEGREE.get(emergencyDegree)));
        }else{
            // Clearing the tag makes addQuestion fall back to "02" later, and it also skips the
            // photo requirement.
            tv_emergency_degree.setTag(null);
            tv_emergency_degree.setText(null);
        }
    }

    private boolean addQuestion() {
        if (pointFs.isEmpty()) {
            // Edit path: nothing is saved here if no question was being edited.
            if (checkItemQuestion != null) {

                checkItemQuestions = new ArrayList<>();

                if(currFws.size()>0) {
                    int len = currFws.size();
                    for (int i = 0; i < len; i++) {
                        int pos = currFws.get(i);
                        // The first selected direction updates the edited question in place. Each
                        // further direction saves a deep copy with a fresh app id, so currFws [0,
                        // 2] gives the original with direction 0 plus a new question with
                        // direction 2. A failed copy shows a toast, and only that direction is
                        // skipped.
                        if(i==0){
                            addQuestion(checkItemQuestions, checkItemQuestion, null,pos);
                        }else{
                            try {
                                HHCheckItemQuestion question_new = (HHCheckItemQuestion) checkItemQuestion.deepCopy();
                                question_new.setAppId(MyRandomUtils.getJavaId());
                                addQuestion(checkItemQuestions, question_new, null, pos);
                            }catch(Exception ex){
                                ToastUtils.showShort(mContext,"保存出错，复制问题失败。");
                            }
                        }

                    }
                }else{
                    addQuestion(checkItemQuestions, checkItemQuestion, null,-1);
                }

                // The degree check runs after the questions are built but before anything is
                // stored. Codes "01" and "03" need at least one image; without one, a toast is
                // shown, false is returned and the screen stays open.
                String emergencyDegree = (String) tv_emergency_degree.getTag();
                if (("01".equals(emergencyDegree) || "03".equals(emergencyDegree)) && images.isEmpty()) {
                    ToastUtils.showShort(getApplicationContext(), "重大问题必须拍照");
                    return false;
                }

                // initImgs rebinds the shared image objects to each question in turn. With two
                // questions, the second gets new image app ids, so each question is stored with
                // its own image rows for the same files. Deleted images are removed before the
                // rebinding.
                for(HHCheckItemQuestion question:checkItemQuestions) {
                    if (!adapter.getDelImages().isEmpty()) {
                        checkProblemImageMgr.del(adapter.getDelImages());
                    }

                    initImgs(question);
                    checkProblemImageMgr.addOrUpdate(images);
                }
                checkItemQuestionMgr.addOrUpdate(checkItemQuestions);
            }

        } else {
            // Create path: a validation failure in saveData leaves the screen open without
            // touching the delivery or the building.
            if (!saveData(pointFs)) return false;
        }

        HHRoomDeliveriesMgr roomDeliveriesMgr = new HHRoomDeliveriesMgr(mContext);
        // Assumes a delivery record exists for this batch and room. If its accept-key flag is set,
        // saving a problem clears the flag and acceptance time, records the current user, sets
        // status "2" and marks the record for upload.
        HHRoomDeliveries roomDeliveries = roomDeliveriesMgr.findByPiciIdBuildingIdRoomId(piciId, room.getId());

        if(roomDeliveries.isAcceptKey()) {
            roomDeliveries.setUserId(UserMgr.getUserId(mContext));
            roomDeliveries.setEngineerName(UserMgr.getUserName(mContext));
            roomDeliveries.setAcceptKey(false);
            roomDeliveries.setAcceptTime("");
            roomDeliveries.setStatus("2");
            roomDeliveries.setDbNeedUpload(true);
            roomDeliveriesMgr.addOrUpdate(roomDeliveries);
        }


        // The building is only flagged for upload when the room has a building id.
        if(room.getBuildingId() != null) {
            HHBuildingMgr buildingMgr = new HHBuildingMgr(getApplicationContext());
            buildingMgr.setBuildNeedUpload(room.getBuildingId(), true);
        }

        refreshComponents();

        setResult(RESULT_OK);
        finish();
        return true;
    }

    /**
     * Posts an event tagged with each listed screen's class name, so the delivery list, unit info
     * screen and its image and question fragments can reload after a save or discard.
     */
    public void refreshComponents(){
        EventUtils.postMainMethod(DeliveryFragment.class.getName());
        EventUtils.postMainMethod(HHUnitInfoActivity.class.getName());
        EventUtils.postMainMethod(HHUnitInfoImageFragment.class.getName());
        EventUtils.postMainMethod(HHUnitInfoQuestionsFragment.class.getName());
    }

    /**
     * Builds one question per point per selected direction, using -1 when no direction is chosen.
     * Two points with three directions therefore give six questions. The emergency degree is
     * validated before any image or question is written.
     */
    public boolean saveData(List<PointF> pointFs) {
        checkItemQuestions = new ArrayList<>();
        for (PointF pointF : pointFs) {

            if(currFws.size()>0) {
                for (int pos: currFws) {
                    addQuestion(checkItemQuestions, null, pointF,pos);
                }
            }else{
                addQuestion(checkItemQuestions, null, pointF,-1);
            }
        }

        String emergencyDegree = (String) tv_emergency_degree.getTag();
        if (("01".equals(emergencyDegree) || "03".equals(emergencyDegree)) && images.isEmpty()) {
            ToastUtils.showShort(getApplicationContext(), "重大问题必须拍照");
            return false;
        }

        for(HHCheckItemQuestion question:checkItemQuestions) {
            initImgs(question);
            checkProblemImageMgr.addOrUpdate(images);
        }
        checkItemQuestionMgr.addOrUpdate(checkItemQuestions);
        return true;
    }

    /**
     * With a null question, a new model is built from the current selections and the point's
     * coordinates, so pointF, currCheckItem and currDesc must then be valid. Part, item and
     * description fields are then only overwritten when their index is in range. The fw parameter
     * is the direction index, which shadows the fw field used for the label.
     */
    private boolean addQuestion(List<HHCheckItemQuestion> questions, HHCheckItemQuestion question, PointF pointF,int fw) {

        HHCheckItemQuestion result = question != null ? question : checkItemQuestionMgr.initModel(new HHCheckItemQuestion(), room, checkItems.get(currCheckItem).getId(), partId, checkItemQuestionDescs.get(currDesc).getId(), "1", partTv.getText().toString(), checkItem.getText().toString(), desc.getText().toString(), this.fw, editText.getText().toString(),piciId,pointF.x,pointF.y);

        if(currPart>=0&&currPart < parts.size()){
            result.setPart(partTv.getText().toString());
            result.setPositionId(parts.get(currPart).getId());
        }

        if(currCheckItem>=0&&currCheckItem < checkItems.size()){
            result.setItemName(checkItem.getText().toString());
            result.setCheckItemId(checkItems.get(currCheckItem).getId());
        }

        // For example, fw = 1 stores the name and value of directions[1]. -1 or any out-of-range
        // index stores empty strings, which isExistQuestion treats as "no direction".
        if(fw>=0&&fw<directions.size()) {
            result.setFw(directions.get(fw).getCodeItemName());
            result.setDirection(directions.get(fw).getCodeItemValue());
        }else{
            result.setFw("");
            result.setDirection("");
        }

        if(currDesc>=0&&currDesc<checkItemQuestionDescs.size()) {
            result.setDesc(desc.getText().toString());
            result.setCheckItemDescId(checkItemQuestionDescs.get(currDesc).getId());
            result.setProfessionId(checkItemQuestionDescs.get(currDesc).getProfessionId());
            result.setProfessionName(checkItemQuestionDescs.get(currDesc).getProfessionName());
        }

        // The remark is always taken from the text field. With the box checked, the rectify and
        // pass times are set to the same current time, and the marker is appended unless the
        // remark already contains it.
        result.setRemark(editText.getText().toString());//备注
        cb_pass.isChecked();
        result.setStatus("1");
        if(cb_pass.isChecked()) {
            String curr_time = StringDateTool.getFullStrFromNetDate2();
            result.setRectifyTime(curr_time);
            //保存一次通过时间到passTime
            result.setPassTime(curr_time);
            //若不包含下列字符串则加上去
            if(result.getRemark()==null || !result.getRemark().contains("现场整改通过")){
                result.setRemark(result.getRemark()+"（现场整改通过）");
            }
        }
        // A blank tag, for example after flashEmergencyDegree(null), is saved as "02".
        String emergencyDegree = (String) tv_emergency_degree.getTag();
        emergencyDegree = StringUtil.isBlank(emergencyDegree)?"02":emergencyDegree;

        result.setEmergencyDegree(emergencyDegree);
        result.setRoomTypeFloorId(roomTypeFloor==null?null:roomTypeFloor.getId());

        // Every built or edited question is flagged for upload and stamped with the current user
        // and time.
        result.setIsNeedUpload("1");
        result.setUpdateuser(UserMgr.getUserId(this));
        result.setUpdatedate(StringDateTool.getFullStrFromNetDate2());

        questions.add(result);
        return true;
    }

    /**
     * Binds every image in the grid list to the given question. The question must have a non-null
     * app id.
     */
    public void initImgs(HHCheckItemQuestion question) {


        String fileName = null;
        for (int i = 0; i < images.size(); i++) {
            HHCheckProblemImage image = images.get(i);
            String name = image.getImgPath();
            // The name is the file name without its directory and last extension. "/a/b/p1.jpg"
            // gives "p1", and "/a/b/p1" stays "p1". It is used both as the image name and as the
            // problem id.
            fileName = name.substring(name.lastIndexOf(File.separator) + 1);
            int quxiao = fileName.lastIndexOf(".");
            if (quxiao == -1) {
                quxiao = fileName.length();
            }
            fileName = fileName.substring(0, quxiao);

            LogUtils.e(fileName + "*************************");
            // An image without an app id, or one that belongs to another question, gets a new app
            // id. Its upload flag is reset and its object name cleared, so it is stored and
            // uploaded as a new row.
            if (StringUtil.isBlank(image.getAppId())||!question.getAppId().equals(image.getAppProblemId())) {
                image.setAppId(MyRandomUtils.getJavaId());
                image.setIsUpload("0");
                image.setObjectName("");
            }
            image.setAppProblemId(question.getAppId());
            image.setBucket(SpMgr.getBucket());
            image.setImgDesc(question.getRemark());
            image.setImgName(fileName);
            image.setProblemId(fileName);
            image.setBuildingId(room.getBuildingId());
        }
    }

    /**
     * -1 means nothing is selected. Commit and the item and description rows check these indexes
     * before going on.
     */
    private int currPart = -1;
    private int currCheckItem = -1;
    private int currDesc = -1;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.part_root:
                startActivityForResult(new Intent(this, HHSelectPartActivity.class).putExtra(HHRoom.class.getName(), room).putExtra("part", new ArrayList<>(parts)), REQUEST_CODE_SELECT_PART);
                break;
            case R.id.check_item_root:
                // The item row needs a part and the description row needs a check item, because
                // each screen receives the list loaded for the previous choice.
                if(currPart<0){
                    ToastUtils.showShort(getApplicationContext(),toastPart);
                    break;
                }
                startActivityForResult(new Intent(this, HHSelectCheckItemActivity.class).putExtra(HHRoom.class.getName(), room).putExtra("part_name", partTv.getText().toString()).putExtra("item", new ArrayList<>(checkItems)), REQUEST_CODE_SELECT_ITEMS);
                break;
            case R.id.desc_root:
                if(currCheckItem<0){
                    ToastUtils.showShort(getApplicationContext(),toastCheckItem);
                    break;
                }
                startActivityForResult(new Intent(this, HHSelectDescActivity.class).putExtra(HHRoom.class.getName(), room).putExtra("part_name", partTv.getText().toString()).putExtra("item_name", checkItem.getText().toString()).putExtra("desc", new ArrayList<>(checkItemQuestionDescs)), REQUEST_CODE_SELECT_DESC);
                break;
            case R.id.root_fang_wei:
                startActivityForResult(new Intent(this, HHSelectFangWeiActivity.class).putExtra(HHRoom.class.getName(), room), REQUEST_CODE_SELECT_FW);
                break;
            case R.id.commit:
                // Commit validates part, check item and description in that order. It then shows a
                // dialog for a duplicate, and otherwise saves and finishes.
                if(currPart<0){
                    ToastUtils.showShort(getApplicationContext(),getString(R.string.select_part));
                    break;
                }

                if(currCheckItem<0){
                    ToastUtils.showShort(getApplicationContext(),getString(R.string.select_check_item));
                    break;
                }

                if(currDesc<0){
                    ToastUtils.showShort(getApplicationContext(),getString(R.string.select_desc));
                    break;
                }
                if (isExistQuestion()) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setTitle("提示").setMessage("已存在相同的问题，无需重复提交。");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    addQuestion();
                }
                break;
            case R.id.right_text:
                // Forwards all of this screen's extras with type 1, plus a one-element floor list,
                // which can hold null when no floor was passed. The returned points are added in
                // onActivityResult.
                startActivityForResult(new Intent(this, HHAddQuestionPointActivity.class).putExtras(getIntent()).putExtra("type", 1)
                        .putExtra("roomTypeFloorList", new ArrayList<>(Collections.singletonList(roomTypeFloor))), REQUEST_CODE_MUCH_POINTS);
                break;
            case R.id.discard:
                // An OK result from the reason screen closes this screen after posting refresh
                // events.
                startActivityForResult(new Intent(this, HHSelectInvalidReasonActivity.class).putExtra(HHCheckItemQuestion.class.getName(), checkItemQuestion), REQUEST_CODE_DISCARD);
                break;

            case R.id.takephoto:
                tryToTakePhoto();
                break;
        }
    }

    /**
     * Compares the current selection with the room's stored questions. Questions are skipped if
     * they have status "4", if they are the one being edited, or if their part, check item,
     * description or remark differs. A blank field matches any blank remark, so an empty field
     * equals a null remark. A remaining question is a duplicate if no direction is chosen and its
     * direction is blank, or if any chosen direction's value equals its direction.
     */
    private boolean isExistQuestion() {
        boolean isExist = false;
        List<HHCheckItemQuestion> questionList = checkItemQuestionMgr.findDiscardListByRoom(room);
        for (HHCheckItemQuestion question : questionList) {
            if ("4".equals(question.getStatus())
                    || (checkItemQuestion != null && checkItemQuestion.getAppId().equals(question.getAppId()))
                    || !question.getPositionId().equals(parts.get(currPart).getId())
                    || !question.getCheckItemId().equals(checkItems.get(currCheckItem).getId())
                    || !question.getCheckItemDescId().equals(checkItemQuestionDescs.get(currDesc).getId())
                    || (StringUtil.isBlank(editText.getText().toString()) ? !StringUtil.isBlank(question.getRemark()) : !editText.getText().toString().equals(question.getRemark()))) {
                continue;
            }

            if(currFws.isEmpty()){
                if(StringUtil.isBlank(question.getDirection())){
                    isExist = true;
                    break;
                }
            }else{
                int len = currFws.size();
                boolean isEqual  = false;
                for(int i=0;i<len;i++){
                    int pos = currFws.get(i);
                    if(pos>=0&&pos<directions.size()){
                        HHDirection fw = directions.get(pos);
                        if(fw.getCodeItemValue().equals(question.getDirection())){
                            isEqual = true;
                            break;
                        }
                    }else{//如果无方位(即方位未选的时候)
                        // An out-of-range index counts as "no direction" and matches a question
                        // with a blank direction.
                        if(StringUtil.isBlank(question.getDirection())){
                            isEqual = true;
                        }
                    }
                }

                if(isEqual){
                    isExist = true;
                    break;
                }
            }



        }
        return isExist;
    }

    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 1;
    private static final int REQUEST_CODE_CAPTURE_EDIT_IMAGE = 2;
    /**
     * The camera code doubles as the permission request code in tryToTakePhoto.
     */
    private static final int REQUEST_CODE_SELECT_PART = 3, REQUEST_CODE_SELECT_ITEMS = 4, REQUEST_CODE_SELECT_DESC = 5, REQUEST_CODE_SELECT_FW = 6, REQUEST_CODE_DISCARD = 7, REQUEST_CODE_MUCH_POINTS = 8;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code is not checked, so any grant whose first result is granted starts the
        // camera.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            takePhoto();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private List<HHDirection> directions;
    private HHDirectionMgr directionMgr;
    /**
     * These four labels are replaced in initData by the loaded direction names.
     */
    private String[] fws = {"东", "西", "南", "北",};
    private String toastPart = "请先选择区域";
    private String toastCheckItem = "请先选择部位";
    /**
     * Name of the direction restored in edit mode. It is shown as the label and handed to
     * initModel, while the stored direction still comes from the fw index in addQuestion.
     */
    private String fw = "";

    private TextView tvFw;
    private int photoNum = 1;


    /**
     * Indexes into directions and fws. The direction screen's result replaces the whole list.
     */
    private ArrayList<Integer> currFws = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera result goes through the drawing editor with the same path. Only the
                // editor's OK result adds the image to the grid.
                case REQUEST_CODE_CAPTURE_CAMEIA:
                    Intent intent = new Intent(HHAddQuestionActivity.this,TuyaPhotoActivity.class);
                    Bundle b = new Bundle();
                    b.putString("photoPath",photoPath);
                    intent.putExtras(b);
                    startActivityForResult(intent, REQUEST_CODE_CAPTURE_EDIT_IMAGE);
                    break;

                case REQUEST_CODE_DISCARD:
                    refreshComponents();
                    finish();
                    break;
                case REQUEST_CODE_MUCH_POINTS:
                    // The button is hidden after the first result, so extra points are added only
                    // once, to those already in pointFs.
                    ArrayList<PointF> pointFs = (ArrayList<PointF>) data.getSerializableExtra("ListPoints");
                    topRightText.setVisibility(View.GONE);
                    this.pointFs.addAll(pointFs);
                    break;

                case REQUEST_CODE_SELECT_PART:
                    // After the part, check item and description indexes are read, the part label,
                    // check item list and descriptions are refreshed in that order. flashCheckItem
                    // sets partId before reloading items, and flashDesc reads the reloaded items.
                    currPart = data.getIntExtra("part", 0);
                    currCheckItem = data.getIntExtra("item", 0);
                    currDesc = data.getIntExtra("desc", 0);
                    int tempPart = data.getIntExtra("part",0);
                    if(currPart!=tempPart){
                        currPart=tempPart;
                        currCheckItem = 0;
                        currDesc = 0;

                        flashCheckItem();
                        flashDesc();
                    }

                    flashPart();
                    flashCheckItem();
                    flashDesc();
                    break;
                case REQUEST_CODE_SELECT_ITEMS:
                    // A new check item reloads the items for the current part and then the
                    // descriptions for the chosen item.
                    currCheckItem = data.getIntExtra("item", 0);
                    currDesc = data.getIntExtra("desc", 0);
                    flashCheckItem();
                    flashDesc();
                    break;
                case REQUEST_CODE_SELECT_DESC:
                    currDesc = data.getIntExtra("desc", 0);
                    flashDesc();
                    break;

                case REQUEST_CODE_SELECT_FW://选择方位后调用
                    currFws = data.getIntegerArrayListExtra("fw");
                    String fwv = "";
                    // The label joins the chosen names with a full-width semicolon, so [0, 2]
                    // shows fws[0] + "；" + fws[2]. Out-of-range indexes are left out of the label
                    // but stay in currFws.
                    if(currFws!=null && currFws.size()>0) {
                        int len = currFws.size();
                        for(int i=0;i<len;i++) {
                            int posi = currFws.get(i);
                            if(posi>=0&&posi < fws.length){
                                if(fwv.length()>0){
                                    fwv += "；";
                                }
                                fwv += fws[posi];
                            }
                        }
                        tvFw.setText(fwv);
                    }else{
                        tvFw.setText("");
                    }

                    break;
                case REQUEST_CODE_CAPTURE_EDIT_IMAGE:
                    images.add(new HHCheckProblemImage(photoPath));
                    adapter.notifyDataSetChanged();
                    break;
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA || requestCode == REQUEST_CODE_CAPTURE_EDIT_IMAGE) {
            // A cancelled camera or editor deletes the file from the last takePhoto call.
            FileUtils.deleteFile(file);
        }
    }

    /**
     * File the camera writes to. It is created in takePhoto and deleted when capture or editing is
     * cancelled.
     */
    private File file;
    private void tryToTakePhoto() {
        // Without camera permission the system is asked for it, and a grant continues in
        // onRequestPermissionsResult.
        if (CheckPermissionUtils.getCameraPermission()) {
            takePhoto();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAPTURE_CAMEIA);
        }
    }

    private void takePhoto() {
        // Only runs with external storage mounted; otherwise a toast asks for a storage card.
        // Missing parent directories are created so the camera can write to the room's problem
        // path.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoPath = room.generateProblemLocalPath();
            file = new File(photoPath);
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            // The camera receives a content Uri for the target file through EXTRA_OUTPUT, so the
            // photo is written to photoPath.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, CompatibleUtil.getUriForFile(getApplicationContext(),file));
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
        } else {
            ToastUtils.showLong(this, "请确认已经插入SD卡");
        }
    }




    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A position equal to the image count, one past the last image, starts the camera. Any
        // other position opens the browser at that image.
        if (position == images.size()) {
            tryToTakePhoto();
        }else {
            startActivity(new Intent(this, BrowseImageActivity.class).putExtra("url", checkProblemImageMgr.getImagePaths(images)).putExtra("position", position));

        }


    }

    /**
     * Permission outcomes are handled in onRequestPermissionsResult, so this callback and onFail
     * do nothing.
     */
    @Override
    public void onSuccess() {

    }

    @Override
    public void onFail() {

    }
}
