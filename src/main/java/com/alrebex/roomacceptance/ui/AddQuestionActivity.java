/*
 * Drives the screen for recording or editing a problem found during a room acceptance check. The
 * incoming intent holds either a PointF, which starts a new problem at a point, or an existing
 * CheckItemQuestion to edit. The user picks a part, a check item, a description and directions in
 * child activities, each of which returns indexes into lists loaded by the managers. Photos go
 * from the camera into an editing activity and then into the image grid. On commit, one question
 * is built per point and per chosen direction, the images are bound to those questions, everything
 * is saved, the room's delivery record is flagged for upload, and refresh events are posted before
 * the screen closes.
 */
package com.alrebex.roomacceptance.ui;

import android.Manifest;
import android.app.Activity;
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
import com.alrebex.roomacceptance.adapter.ImagePublishAdapter;
import com.alrebex.roomacceptance.fragment.SimulateFragment;
import com.alrebex.roomacceptance.fragment.UnitInfoImageFragment;
import com.alrebex.roomacceptance.fragment.UnitInfoQuestionsFragment;
import com.alrebex.roomacceptance.mgr.BuildingMgr;
import com.alrebex.roomacceptance.mgr.CheckItemMgr;
import com.alrebex.roomacceptance.mgr.CheckItemQuestionDescMgr;
import com.alrebex.roomacceptance.mgr.CheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.CheckPartMgr;
import com.alrebex.roomacceptance.mgr.CheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.DirectionMgr;
import com.alrebex.roomacceptance.mgr.RoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.SpMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.CheckItem;
import com.alrebex.roomacceptance.model.CheckItemQuestion;
import com.alrebex.roomacceptance.model.CheckItemQuestionDesc;
import com.alrebex.roomacceptance.model.CheckPart;
import com.alrebex.roomacceptance.model.CheckProblemImage;
import com.alrebex.roomacceptance.model.Direction;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.RoomDeliveries;
import com.alrebex.roomacceptance.model.RoomTypeFloor;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Also acts as the grid's item-click listener and as a permission callback, whose onSuccess and
 * onFail are left empty.
 */
public class AddQuestionActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, CheckPermissionUtils.OnHasGetPermissionListener {
    private CheckProblemImageMgr checkProblemImageMgr;
    /**
     * Questions built by the last commit; rebuilt on each call to addQuestion or saveData.
     */
    private List<CheckItemQuestion> checkItemQuestions;
    private CheckPartMgr checkPartMgr;
    private CheckItemMgr checkItemMgr;
    private CheckItemQuestionMgr checkItemQuestionMgr;
    private CheckItemQuestionDescMgr checkItemQuestionDescMgr;
    private GridView mGridView;
    private ImagePublishAdapter adapter;
    /**
     * images is the grid's live list and the source for every commit; oldImages holds the images
     * loaded for an edited question and is handed to the adapter.
     */
    private ArrayList<CheckProblemImage> images, oldImages;
    /**
     * photoPath must survive between the camera result and the image-editor result, because both
     * steps read it.
     */
    private String photoPath, piciId, partName;
    private TextView partTv, checkItem, desc;
    /**
     * The capture target file, deleted when the camera or the editor is cancelled.
     */
    private File file;

    /**
     * Points where new questions are placed; a commit creates questions for each point. Stays
     * empty when editing, so the edit branch of addQuestion runs.
     */
    private ArrayList<PointF> pointFs = new ArrayList<>();

    private CheckBox checkBox;

    private EditText editText;

    //房型楼层信息
    private RoomTypeFloor roomTypeFloor;

    private DirectionMgr directionMgr;
    /**
     * Non-null only in edit mode; most mode checks (title, discard button, point button, commit
     * branch) test this field.
     */
    private CheckItemQuestion checkItemQuestion;

    // 舍弃问题按钮
    private View vDiscard;
    private TextView topRightText;
    /**
     * With no edit question, the extra-points button is shown only in PART_NOT_EDITABLE mode;
     * PART_EDITABLE is chosen when the incoming point has both coordinates negative.
     */
    public static final int PART_NOT_EDITABLE = 0;
    public static final int PART_EDITABLE = 1;
    private int partEditable;//是否部位可编辑

    //房间
    private Room room;
    private String partId = "";
    private TextView tvFw;
    /**
     * Default labels; initData replaces them with the names loaded by DirectionMgr, and direction
     * indexes from the picker are read against this array.
     */
    private String[] fws = new String[]{"东", "西", "南", "北"};

    /**
     * Shown when a check item is requested before a part is chosen.
     */
    private String toastPart = "请先选择区域";

    /**
     * Shown when a description is requested before a check item is chosen.
     */
    private String toastCheckItem = "请先选择部位";

    private int photoNum = 1;
    /**
     * Request codes routed in onActivityResult. Codes 1 and 2 form the photo chain (camera, then
     * editor), and a non-OK result for either deletes the captured file.
     */
    private final int REQUEST_CODE_CAPTURE_CAMEIA = 1;//拍照
    private final int REQUEST_CODE_CAPTURE_EDIT_IMAGE = 2;//图片编辑
    private final int REQUEST_CODE_SELECT_PART = 3;//部位选择
    private final int REQUEST_CODE_SELECT_ITEMS = 4;//工序选择
    private final int REQUEST_CODE_SELECT_DESC = 5;//描述选择
    private final int REQUEST_CODE_SELECT_FW = 6;//方位选择

    private final int REQUEST_CODE_DISCARD = 7;  // 舍弃选择回调
    private final int REQUEST_CODE_MUCH_POINTS = 8;  // 选择多个点

    /**
     * -1 means nothing selected. Commit refuses to save until all three indexes are 0 or more, and
     * each picker works on the list that the earlier choice filled.
     */
    private int currPart = -1;//当前部位
    private int currCheckItem = -1;//当前工序
    private int currDesc = -1;//当前描述
    /**
     * Indexes into directions and fws. Each entry yields a separate question on commit.
     */
    private ArrayList<Integer> currFws = new ArrayList<>();//当前方位
    private String fw = "";//方位

    /**
     * 部位
     */
    private List<CheckPart> parts;
    /**
     * 工序
     */
    private List<CheckItem> checkItems;
    /**
     * 描述
     */
    private List<CheckItemQuestionDesc> checkItemQuestionDescs;
    /**
     * 方位
     */
    private List<Direction> directions;

    private String[] partStrs;//部位
    private String[] checkItemStrs;//工序
    private String[] descStrs;//描述


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_question);

        // The managers must exist before initData runs, because it loads directions, check items
        // and parts through them.
        directionMgr = new DirectionMgr(getApplicationContext());
        checkProblemImageMgr = new CheckProblemImageMgr(getApplicationContext());
        checkItemQuestionMgr = new CheckItemQuestionMgr(getApplicationContext());
        checkItemMgr = new CheckItemMgr(getApplicationContext());
        checkItemQuestionDescMgr = new CheckItemQuestionDescMgr(getApplicationContext());
        checkPartMgr = new CheckPartMgr(getApplicationContext());

        // Data goes first: initView reads partName, fw and checkItemQuestion, which initData sets.
        initData();
        initView();
    }


    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        piciId = intent.getStringExtra("piciId");
        directions = directionMgr.findListDirection();
        // fws is rebuilt from the same directions list, so an index from the direction picker is
        // valid for both directions and fws.
        fws = directionMgr.listToArray(directions);

        PointF pt = intent.getParcelableExtra(PointF.class.getName());
        // A point in the intent means a new question; otherwise the intent is expected to carry
        // the question to edit.
        if (pt != null) {
            // Only a point with both x and y below zero makes the part editable; for example (-1,
            // 5) leaves partEditable at its default, PART_NOT_EDITABLE.
            if (pt.x < 0 && pt.y < 0) {
                partEditable = PART_EDITABLE;
            }
            pointFs.add(pt);
            partName = getIntent().getStringExtra("title");
            partId = intent.getStringExtra("part_id");

        } else {
            checkItemQuestion = (CheckItemQuestion) intent.getSerializableExtra(CheckItemQuestion.class.getName());

            //兼容修改问题
            partName = checkItemQuestion.getPart();
            partId = checkItemQuestion.getPositionId();

            //还原已保存的方位
            if (!StringUtil.isEmpty(checkItemQuestion.getDirection())) {
                for (int j = 0; j < directions.size(); j++) {
                    Direction direction = directions.get(j);
                    if (checkItemQuestion.getDirection().equals(direction.getCodeItemValue())) {
                        fw = direction.getCodeItemName();
                        currFws.add(j);
                        break;
                    }
                }
            }

        }

        room = (Room) intent.getSerializableExtra(Room.class.getName());

        roomTypeFloor = (RoomTypeFloor) intent.getSerializableExtra(RoomTypeFloor.class.getName());

        //工序
        checkItems = checkItemMgr.findListByCheckPartId(room.getProjectId(), partId);

        //部位
        String roomTypeId = null;
        if (roomTypeFloor != null) {
            roomTypeId = roomTypeFloor.getId();
        }
        // Parts depend on the room and, when a room type floor is given, on its id; a null
        // roomTypeFloor passes a null id.
        parts = checkPartMgr.findListByRoom(room, roomTypeId);

        // Preselects the part whose id matches partId; with an empty partId no match is tried, and
        // currPart stays -1.
        if (parts != null) {
            for (int i = 0; i < parts.size(); i++) {
                if (!TextUtils.isEmpty(partId) && partId.equals(parts.get(i).getId())) {
                    currPart = i;
                    break;
                }
            }
        }

        //将数组集合转换为数组
        partStrs = checkPartMgr.ListToStringArray(parts);

    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        super.initView();


        checkBox = findViewById(R.id.pass_once);
        tvFw = findViewById(R.id.tv_fw);
        if (checkItemQuestion != null) {
            // Only an edited question shows the direction restored in initData; a new one starts
            // blank.
            tvFw.setText(fw);
        }

        mGridView = findViewById(R.id.images);
        // 点击时背景透明
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView.setOnItemClickListener(this);
        // The adapter and this activity share the same images list, so adding to it and calling
        // notifyDataSetChanged updates the grid.
        adapter = new ImagePublishAdapter(this, images = new ArrayList<CheckProblemImage>());
        mGridView.setAdapter(adapter);
        editText = findViewById(R.id.et_ps);
        final TextView tv_ps_count = findViewById(R.id.tv_ps_count);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The helper returns a flag and a copy of the text with unsupported characters
                // replaced by '*'. When the flag is the literal "1", the field is reset to the
                // copy and the caret is moved to its end; otherwise only the counter is updated.
                CharSequence[] charSequences = StringUtil.replaceUnknownEncodingString(s, '*');
                if (charSequences[0] == "1") {//存在不支持输入的字符
                    ToastUtils.showShort(mContext, "不支持输入非法字符。");
                    CharSequence tmp = charSequences[1];
                    // setText fires onTextChanged again, and on that pass the sanitized text
                    // updates the counter.
                    editText.setText(tmp);
                    editText.setSelection(tmp.length());
                } else {
                    // For example, 12 characters show "12/300".
                    tv_ps_count.setText(s.length() + "/" + 300);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        partTv = findViewById(R.id.part_text);
        partTv.setText(partName);
        checkItem = findViewById(R.id.check_item);
        desc = findViewById(R.id.desc);
        vDiscard = findViewById(R.id.discard);
        topRightText = findViewById(R.id.right_text);
        // The point button appears only for a new question whose part is not editable.
        topRightText.setVisibility(checkItemQuestion == null && partEditable == PART_NOT_EDITABLE ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.title)).setText(checkItemQuestion == null ? R.string.add_question : R.string.edit_question);
        vDiscard.setVisibility(null == checkItemQuestion ? View.GONE : View.VISIBLE);// 新建问题时不显示舍弃问题按钮
        initQuestion();
    }

    /**
     * Fills the form from the edited question; returns at once for a new one.
     */
    private void initQuestion() {
        if (checkItemQuestion == null) {
            return;
        }
        List<CheckProblemImage> cpImages = checkProblemImageMgr.findListByAppProblemId(checkItemQuestion.getAppId());
        // The loaded images are copied into oldImages so the adapter can tell them apart from
        // photos taken now; with no saved images, oldImages stays null.
        if (!cpImages.isEmpty()) {
            oldImages = new ArrayList<>();
            images.addAll(cpImages);
            oldImages.addAll(images);
            adapter.setOldImages(oldImages);
        }
        adapter.notifyDataSetChanged();

        // The check item index is found by matching ids. If the stored check item is missing,
        // currCheckItem stays -1 and commit is blocked until one is chosen, while the label still
        // shows the stored name or the fallback text.
        checkItems = checkItemMgr.findListByCheckPartId(room.getProjectId(), partId);
        checkItemStrs = checkItemMgr.ListToStringArray(checkItems);
        for (int i = 0; i < checkItems.size(); i++) {
            if (checkItems.get(i).getId().equals(checkItemQuestion.getCheckItemId())) {
                currCheckItem = i;
                break;
            }
        }

        String checkItemStr;
        if (!StringUtil.isBlank(checkItemQuestion.getItemName())) {
            checkItemStr = checkItemQuestion.getItemName();
        } else {
            checkItemStr = "未知部位";
        }
        checkItem.setText(checkItemStr);
        // Descriptions are loaded only when the check item was found; otherwise the list is empty
        // and currDesc stays -1.
        checkItemQuestionDescs = currCheckItem < 0 ? new ArrayList<CheckItemQuestionDesc>()
                : checkItemQuestionDescMgr.findListByCheckItemId(room.getProjectId(), checkItems.get(currCheckItem).getId());
        descStrs = checkItemQuestionDescMgr.ListToStringArray( checkItemQuestionDescs);
        for (int i = 0; i < checkItemQuestionDescs.size(); i++) {
            if (checkItemQuestionDescs.get(i).getId().equals(checkItemQuestion.getCheckItemDescId())) {
                currDesc = i;
                break;
            }
        }

        String descStr;
        if (!StringUtil.isBlank(checkItemQuestion.getDesc())) {
            descStr = checkItemQuestion.getDesc();
        } else {
            descStr = "暂无描述";
        }
        desc.setText(descStr);

        // 现场整改通过的问题：勾选复选框，备注中去掉该标记
        String remark = checkItemQuestion.getRemark();
        // addQuestion appends the marker when the checkbox is ticked. Here the marker is removed
        // from the text and the box is ticked, so saving again does not append it twice. The
        // bracketed form is removed first so no stray brackets remain.
        if (remark != null && remark.contains("现场整改通过")) {
            checkBox.setChecked(true);
            remark = remark.replaceAll("（现场整改通过）", "");
            remark = remark.replaceAll("现场整改通过", "");
        }
        editText.setText(remark);
    }

    /**
     * 刷新部位名称
     */
    public void flashPart() {
        CheckPart part = parts.get(currPart);
        partTv.setText(part.getPositionName());
    }

    /**
     * 刷新工序名称
     */
    public void flashCheckItem() {
        partId = parts.get(currPart).getId();
        checkItems = checkItemMgr.findListByCheckPartId(room.getProjectId(), partId);
        checkItemStrs = checkItemMgr.ListToStringArray(checkItems);
        checkItem.setText(checkItems.get(currCheckItem).getItemName());
    }

    /**
     * 刷新描述
     */
    public void flashDesc() {
        checkItemQuestionDescs = checkItemQuestionDescMgr.findListByCheckItemId(room.getProjectId(), checkItems.get(currCheckItem).getId());
        if (checkItemQuestionDescs.isEmpty()) {
            descStrs = new String[]{};//放一个空数组进去
            currDesc = -1;
            desc.setText("无此描述");
        } else {
            descStrs = checkItemQuestionDescMgr.ListToStringArray(checkItemQuestionDescs);//将描述集合转为数组
            desc.setText(descStrs[currDesc]);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.discard:
                Intent intent = new Intent(this, SelectInvalidReasonActivity.class);
                intent.putExtra(CheckItemQuestion.class.getName(), checkItemQuestion);
                startActivityForResult(intent, REQUEST_CODE_DISCARD);
                break;

            case R.id.takephoto:
                tryToTakePhoto();
                break;
            case R.id.part_root:
                // The picker gets a copy of parts and returns indexes into it, which match parts
                // here.
                startActivityForResult(new Intent(this, SelectPartActivity.class).
                        putExtra(Room.class.getName(), room).
                        putExtra("part", new ArrayList<CheckPart>(parts)), REQUEST_CODE_SELECT_PART);
                break;
            case R.id.check_item_root:
                if (currPart < 0) {
                    ToastUtils.showShort(getApplicationContext(), toastPart);
                    return;
                }
                startActivityForResult(new Intent(this, SelectCheckItemActivity.class).
                        putExtra(Room.class.getName(), room).
                        putExtra("part_name", partTv.getText().toString()).
                        putExtra("item", new ArrayList<CheckItem>(this.checkItems)), REQUEST_CODE_SELECT_ITEMS);
                break;
            case R.id.desc_root:
                if (currCheckItem < 0) {
                    ToastUtils.showShort(getApplicationContext(), toastCheckItem);
                    return;
                }
                startActivityForResult(new Intent(this, SelectDescActivity.class).
                        putExtra(Room.class.getName(), room).
                        putExtra("part_name", partTv.getText().toString()).
                        putExtra("item_name", checkItem.getText().toString()).
                        putExtra("desc", new ArrayList<CheckItemQuestionDesc>(checkItemQuestionDescs)), REQUEST_CODE_SELECT_DESC);

                break;
            case R.id.commit:
                // Commit checks the selections in the order part, check item, description and
                // stops at the first one missing.
                if (currPart < 0) {
                    ToastUtils.showShort(getApplicationContext(), R.string.select_part);
                    return;
                }
                if (currCheckItem < 0) {
                    ToastUtils.showShort(getApplicationContext(), R.string.select_check_item);
                    return;
                }
                if (currDesc < 0) {
                    ToastUtils.showShort(getApplicationContext(), R.string.select_desc);
                    return;
                }
                addQuestion();
                break;
            case R.id.right_text:
                // Forwards every original extra plus type 1 and the single room type floor. The
                // result is a list of extra points, which are added to pointFs.
                startActivityForResult(new Intent(this, AddQuestionPointActivity.class).putExtras(getIntent()).putExtra("type", 1)
                        .putExtra("roomTypeFloorList", new ArrayList<>(Collections.singletonList(roomTypeFloor))), REQUEST_CODE_MUCH_POINTS);
                break;
            case R.id.root_fang_wei:
                startActivityForResult(new Intent(this, SelectFangWeiActivity.class).
                        putExtra(Room.class.getName(), room), REQUEST_CODE_SELECT_FW);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code is not checked; a grant of the first permission in any request starts
        // the camera.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFail() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Reused only by the direction case as the index being read.
            int index = 0;
            switch (requestCode) {
                case REQUEST_CODE_CAPTURE_CAMEIA:
                    // A finished capture goes straight to the editor with the same path. The image
                    // is added only when the editor also returns OK.
                    Intent i = new Intent(this, TuyaPhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("photoPath", photoPath);
                    i.putExtras(bundle);
                    startActivityForResult(i, REQUEST_CODE_CAPTURE_EDIT_IMAGE);
                    break;
                case REQUEST_CODE_CAPTURE_EDIT_IMAGE:
                    images.add(new CheckProblemImage(photoPath));

                    adapter.notifyDataSetChanged();
                    break;
                case REQUEST_CODE_SELECT_PART:
                    // The picker returns indexes for part, check item and description. The three
                    // refresh calls then rebuild the labels, partId and the dependent lists from
                    // those indexes.
                    currPart = data.getIntExtra("part", 0);
                    currCheckItem = data.getIntExtra("item", 0);
                    currDesc = data.getIntExtra("desc", 0);
                    int part = data.getIntExtra("part", 0);
                    if (currPart != part) {
                        currPart = part;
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
                    // A new check item resets the description choice to what the picker returns;
                    // flashCheckItem runs first because flashDesc reads the reloaded checkItems.
                    currCheckItem = data.getIntExtra("item", 0);
                    currDesc = data.getIntExtra("desc", 0);
                    flashCheckItem();
                    flashDesc();
                    break;
                case REQUEST_CODE_SELECT_DESC:
                    currDesc = data.getIntExtra("desc", 0);
                    flashDesc();
                    break;

                case REQUEST_CODE_SELECT_FW:
                    // Indexes outside fws are skipped, and the names are joined with '；'. For
                    // example, [2, 0, 9] with four names gives fws[2] + "；" + fws[0]. A null or
                    // empty result clears the label.
                    currFws = data.getIntegerArrayListExtra("fw");
                    String s = "";
                    if (currFws != null && currFws.size() > 0) {
                        for (int j = 0; j < currFws.size(); j++) {
                            index = currFws.get(j);
                            if (index < 0 || index >= fws.length) {
                                continue;
                            }
                            if (s.length() > 0) {
                                s += "；";
                            }
                            s += fws[index];
                        }
                        tvFw.setText(s);
                    } else {
                        tvFw.setText("");
                    }
                    break;
                case REQUEST_CODE_DISCARD:
                    refreshComponents();  // 刷新界面

                    finish();
                    break;
                case REQUEST_CODE_MUCH_POINTS:
                    // The point-picker result replaces the button, which is then hidden so points
                    // are requested only once.
                    ArrayList<PointF> list = (ArrayList<PointF>) data.getSerializableExtra("ListPoints");
                    topRightText.setVisibility(View.GONE); // 隐藏
                    pointFs.addAll(list);
                    break;
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA || requestCode == REQUEST_CODE_CAPTURE_EDIT_IMAGE) {//拍照的返回值处理
            // Runs for a cancelled camera or editor, removing the file created by takePhoto.
            FileUtils.deleteFile(file); // 删除图片
        }

    }

    private void tryToTakePhoto() {
        // Request code 1 here reaches onRequestPermissionsResult, which starts the camera on a
        // grant.
        if (CheckPermissionUtils.getCameraPermission()) {
            takePhoto();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    private void takePhoto() {
        String state = Environment.getExternalStorageState();
        // Requires mounted external storage. The path comes from the room, and the parent
        // directory is created so the camera app can write the output file.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoPath = room.generateProblemLocalPath();
            file = new File(photoPath);
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, CompatibleUtil.getUriForFile(getApplicationContext(), file));
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
        } else {
            ToastUtils.showLong(this, "请确认已经插入SD卡");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position one past the last image starts the camera; any other position opens the
        // browser on all image paths at that index.
        if (position == images.size()) {
            tryToTakePhoto();
        } else {
            startActivity(new Intent(this, BrowseImageActivity.class).putExtra("url", checkProblemImageMgr.getImagePaths(images)).putExtra("position", position));
        }
    }

    /**
     * Commit. With no points, only an edited question is saved, once per chosen direction; with
     * points, saveData creates new questions. Both paths then flag the room for upload and close
     * with RESULT_OK.
     */
    private void addQuestion() {
        if (pointFs.isEmpty()) {
            if (checkItemQuestion != null) {//checkItemQuestion 不为空说明是需要编辑，
                /**
                 *  将编辑的问题保存到集合中
                 */
                checkItemQuestions = new ArrayList<>();
                if (currFws.size() > 0) {
                    int index;
                    for (int i = 0; i < currFws.size(); i++) {
                        index = currFws.get(i);
                        // The first direction reuses the edited question and keeps its app id.
                        // Each further direction gets a deep copy with a new app id; if a copy
                        // fails, that direction is dropped after a toast and the loop goes on.
                        if (i == 0) {
                            addQuestion(checkItemQuestions, checkItemQuestion, null, index);
                        } else {
                            try {
                                CheckItemQuestion cq = (CheckItemQuestion) checkItemQuestion.deepCopy();
                                cq.setAppId(MyRandomUtils.getJavaId());
                                addQuestion(checkItemQuestions, cq, null, index);
                            } catch (Exception e) {
                                ToastUtils.showShort(mContext, "保存出错，复制问题失败。");
                            }
                        }
                    }

                } else {
                    // With no direction chosen, fwIndex -1 makes addQuestion clear fw and
                    // direction.
                    addQuestion(checkItemQuestions, checkItemQuestion, null, -1);
                }

                /**
                 * 删除修改问题的图片集合
                 * 如果没有删除的图片即图片不变
                 * 如果有图片被删除将被删除的图片 从数据库删除，SD卡不删除
                 */
                for (CheckItemQuestion cq : checkItemQuestions) {
                    // Images deleted in the adapter are removed through the manager. Then the
                    // shared images list is rebound to each question in turn and passed to
                    // addOrUpdate.
                    if (!adapter.getDelImages().isEmpty()) {
                        checkProblemImageMgr.del(adapter.getDelImages());
                    }
                    initImgs(cq);
                    checkProblemImageMgr.addOrUpdate(images);
                }
                checkItemQuestionMgr.addOrUpdate(checkItemQuestions);
            }
        } else {
            saveData(pointFs);
        }
        // Any recorded problem clears the room's all-pass flag before the delivery record is
        // looked up and flagged for upload.
        room.setAllPass("0");
        RoomDeliveriesMgr roomDeliveriesMgr = new RoomDeliveriesMgr(getApplicationContext());
        RoomDeliveries roomDeliveries = roomDeliveriesMgr.findByPiciIdBuildingIdRoomId(piciId, room.getId());

        // The building is flagged for update only when the room has a building id.
        if (room.getBuildingId() != null) {
            BuildingMgr buildingMgr = new BuildingMgr(getApplicationContext());
            buildingMgr.setBuildNeedUpdate(room.getBuildingId(), true);
        }

        roomDeliveries.setDbNeedUpload(true);
        roomDeliveriesMgr.addOrUpdate(roomDeliveries);

        refreshComponents();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Posts refresh events to the drawing, unit info, image and question-list screens so they
     * reload after a save or discard.
     */
    public void refreshComponents() {
        //画图滑动
        EventUtils.postMainMethod(SimulateFragment.class.getName());
        //分户
        EventUtils.postMainMethod(UnitInfoActivity.class.getName());
        //图片
        EventUtils.postMainMethod(UnitInfoImageFragment.class.getName());
        //列表
        EventUtils.postMainMethod(UnitInfoQuestionsFragment.class.getName());

    }

    /**
     * 为每个点（及每个方位）新建问题，并保存问题和图片信息
     */
    public void saveData(List<PointF> pointFs) {
        checkItemQuestions = new ArrayList<>();
        CheckItemQuestion cq = null;
        int fwI = -1;//方位
        for (PointF pt : pointFs) {
            if (currFws.size() > 0) {
                for (Integer i : currFws) {
                    fwI = i;
                    //保存问题内容
                    addQuestion(checkItemQuestions, cq, pt, fwI);
                }
            } else {
                addQuestion(checkItemQuestions, cq, pt, -1);
            }
        }
        // 1.初始化完模型
        // 2.操作图片
        for (CheckItemQuestion ciq : checkItemQuestions) {
            initImgs(ciq);
            checkProblemImageMgr.addOrUpdate(images);
        }
        // 3.存储所有问题
        checkItemQuestionMgr.addOrUpdate(checkItemQuestions);
    }


    /**
     * 设置问题模型数据
     *
     * @return
     */
    private boolean addQuestion(List<CheckItemQuestion> list, CheckItemQuestion checkItemQuestion, PointF pt, int fwIndex) {
        CheckItemQuestion cq = checkItemQuestion;
        if (cq == null) {
            cq = checkItemQuestionMgr.initModel(new CheckItemQuestion(), room, checkItems.get(currCheckItem).getId(),
                    partId, checkItemQuestionDescs.get(currDesc).getId(), "1", partTv.getText().toString(),
                    checkItem.getText().toString(), desc.getText().toString(), fw, editText.getText().toString(),
                    piciId, pt.x, pt.y);
        }
        //部位
        if (currPart >= 0 && currPart < parts.size()) {
            cq.setPart(partTv.getText().toString());
            cq.setPositionId(parts.get(currPart).getId());
        }
        //工序名称
        if (currCheckItem >= 0 && currCheckItem < checkItems.size()) {
            cq.setItemName(checkItem.getText().toString());
            cq.setCheckItemId(checkItems.get(currCheckItem).getId());
        }

        //方位
        if (fwIndex >= 0 && fwIndex < directions.size()) {
            cq.setFw(directions.get(fwIndex).getCodeItemName());
            cq.setDirection(directions.get(fwIndex).getCodeItemValue());
        } else {
            cq.setFw("");
            cq.setDirection("");
        }

        //上传到服务器的描述
        if (currDesc >= 0 && currDesc < checkItemQuestionDescs.size()) {
            cq.setDesc(desc.getText().toString());
            cq.setCheckItemDescId(checkItemQuestionDescs.get(currDesc).getId());
        }
        //问题描述
        cq.setRemark(editText.getText().toString());
        checkBox.isChecked();
        cq.setStatus("1");
        // The marker is appended unless the remark already contains it; initQuestion strips it on
        // load, so an edited remark receives it once.
        if (checkBox.isChecked() && (cq.getRemark() == null || !cq.getRemark().contains("现场整改通过"))) {
            cq.setRemark(cq.getRemark() + "（现场整改通过）");
        }

        // Every saved question is marked for upload and stamped with the current user and a time
        // from StringDateTool.
        cq.setRoomTypeFloorId(roomTypeFloor != null ? roomTypeFloor.getId() : null);
        cq.setIsNeedUpload("1");
        cq.setUpdateuser(UserMgr.getUserId(this));
        cq.setUpdatedate(StringDateTool.getFullStrFromNetDate2());

        list.add(cq);
        return true;
    }

    /**
     * 初始化图片信息，使其与问题模型关联（问题id、备注、楼栋等）
     */
    public void initImgs(CheckItemQuestion cq) {
        for (int i = 0; i < images.size(); i++) {
            CheckProblemImage image = images.get(i);
            String imgPath = image.getImgPath();
            String imgName = imgPath.substring(imgPath.lastIndexOf(File.separator) + 1);
            imgName = imgName.substring(0, imgName.lastIndexOf(".") == -1 ? imgName.length() : imgName.lastIndexOf("."));
            LogUtils.e(imgName + "*************************");
            // An image with no app id, or one bound to another question, gets a new app id and is
            // reset to not uploaded with an empty object name; an image already bound to this
            // question keeps its upload state.
            if (StringUtil.isBlank(image.getAppId()) || !cq.getAppId().equals(image.getAppProblemId())) {
                image.setAppId(MyRandomUtils.getJavaId());
                image.setIsUpload("0");
                image.setObjectName("");
            }
            image.setAppProblemId(cq.getAppId());
            image.setBucket(SpMgr.getBucket());
            image.setImgDesc(cq.getRemark());
            image.setImgName(imgName);
            image.setProblemId(imgName);
            image.setBuildingId(room.getBuildingId());
        }
    }

}
