/*
 * Lets the user record a new inspection problem at a plan point, or edit an existing one, for one
 * floor unit. initData reads the launching intent: a PointF means create mode, and otherwise the
 * serialized PPCheckItemQuestion is edited. initView wires the widgets, and initQuestion fills
 * them in edit mode. Picker screens return indices through onActivityResult into currRoom,
 * currCheckItem, currDesc and currFws, and the flash* methods turn those indices into labels and
 * the dependent lists. On commit, addQuestion reads that shared state, writes one record per point
 * per chosen direction along with the photos, flags the batch for upload, posts refresh events and
 * finishes.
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
import com.alrebex.roomacceptance.adapter.PPImagePublishAdapter;
import com.alrebex.roomacceptance.fragment.PPUnitInfoQuestionsFragment;
import com.alrebex.roomacceptance.fragment.PublicFragment;
import com.alrebex.roomacceptance.mgr.PPCheckItemMgr;
import com.alrebex.roomacceptance.mgr.PPCheckItemQuestionDescMgr;
import com.alrebex.roomacceptance.mgr.PPCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.PPCheckPartMgr;
import com.alrebex.roomacceptance.mgr.PPCheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.PPDirectionMgr;
import com.alrebex.roomacceptance.mgr.PPFloorMgr;
import com.alrebex.roomacceptance.mgr.PPPiCiMgr;
import com.alrebex.roomacceptance.mgr.PPRoomMgr;
import com.alrebex.roomacceptance.mgr.SpMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.PPCheckItem;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.model.PPCheckItemQuestionDesc;
import com.alrebex.roomacceptance.model.PPCheckPart;
import com.alrebex.roomacceptance.model.PPCheckProblemImage;
import com.alrebex.roomacceptance.model.PPDirection;
import com.alrebex.roomacceptance.model.PPFloor;
import com.alrebex.roomacceptance.model.PPFloorUnit;
import com.alrebex.roomacceptance.model.PPRoom;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.util.CheckPermissionUtils;
import com.alrebex.roomacceptance.util.CompatibleUtil;
import com.alrebex.roomacceptance.util.DialogUtil;
import com.alrebex.roomacceptance.util.EventUtils;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.StringDateTool;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.date.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles taps on the photo grid (OnItemClickListener) and receives camera-permission callbacks;
 * other view clicks arrive through the base activity's onClick.
 */
public class PPAddQuestionActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
        CheckPermissionUtils.OnHasGetPermissionListener {
    /**
     * Set into partEditable when the incoming point has both coordinates negative; otherwise
     * partEditable keeps the int default of 0, which equals PART_NOT_EDITABLE.
     */
    public static final int PART_EDITABLE = 1;
    public static final int PART_NOT_EDITABLE = 0;

    /**
     * Holds the point passed in the intent, so it has zero or one entry; a non-empty list is what
     * addQuestion() treats as create mode.
     */
    private ArrayList<PointF> pointFs = new ArrayList<>();
    private List<PPDirection> directions;
    private PPCheckPart part;
    private PPCheckPart partTopRight;

    private GridView mGridView;
    private String photoPath;
    /**
     * Only the starting value: initData replaces it with the names from the direction table, so
     * index i here refers to the same direction as directions.get(i).
     */
    private String[] fws = new String[]{"东", "西", "南", "北"};//方位参数，默认参数。
    private int photoNum = 1;
    private PPCheckItemQuestion checkItemQuestion;
    private EditText et_identifierCode;
    private TextView tvIdentifier;
    private PPImagePublishAdapter adapter;
    private ArrayList<PPCheckProblemImage> images;
    private EditText et_remark;
    private CheckBox cb_pass;
    private TextView tv_position;
    private TextView desc;
    private TextView roomTv;
    private TextView checkItem;
    private TextView tv_emergency_degree;
    private TextView tv_dead_time;
    private TextView tvFw;
    private int partEditable;
    private ArrayList<PPCheckProblemImage> oldImages;
    private File file;
    private String piciId;
    private List<PPCheckItemQuestion> checkItemQuestions;
    private PPFloorUnit unit;
    /**
     * Request codes told apart in onActivityResult; the camera permission request uses its own
     * literal code 1 instead.
     */
    private final int REQUEST_CODE_CAPTURE_CAMEIA = 1;
    private final int REQUEST_CODE_CAPTURE_EDIT_IMAGE = 2;
    private final int REQUEST_CODE_SELECT_PART = 3;
    private final int REQUEST_CODE_SELECT_ITEMS = 4;
    private final int REQUEST_CODE_SELECT_DESC = 5;
    private final int REQUEST_CODE_SELECT_FW = 6;
    private final int REQUEST_CODE_DISCARD = 7;
    private final int REQUEST_CODE_SELECT_POSITION = 8;
    private List<PPFloor> floors;
    private String roomId;
    private TextView topRightText;
    /**
     * The three selection indices use -1 for "nothing chosen"; commit refuses to save while any of
     * them is negative.
     */
    private int currRoom = -1;
    private int currCheckItem = -1;
    private int currDesc = -1;
    private List<PPCheckItem> checkItems;
    private List<PPCheckItemQuestionDesc> checkItemQuestionDescs;
    private List<PPRoom> rooms;
    private PPDirectionMgr directionMgr;
    private PPCheckProblemImageMgr checkProblemImageMgr;
    private PPCheckItemMgr checkItemMgr;
    private PPCheckItemQuestionMgr checkItemQuestionMgr;
    private PPCheckItemQuestionDescMgr checkItemQuestionDescMgr;
    private PPRoomMgr roomMgr;
    private PPFloorMgr floorMgr;
    private PPCheckPartMgr checkPartMgr;
    /**
     * Positions into directions and fws, as returned by the direction picker; the whole list is
     * replaced on each pick and cleared when the profession changes.
     */
    private ArrayList<Integer> currFws = new ArrayList<>();
    /**
     * Direction name found while loading an edited record; it is also passed to initModel when new
     * records are built.
     */
    private String fw = "";//保存选择的朝向的值
    private View vDiscard;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pp_add_question);
        directionMgr = new PPDirectionMgr(getApplicationContext());
        checkProblemImageMgr = new PPCheckProblemImageMgr(getApplicationContext());
        checkItemQuestionMgr = new PPCheckItemQuestionMgr(getApplicationContext());
        checkItemMgr = new PPCheckItemMgr(getApplicationContext());
        checkItemQuestionDescMgr = new PPCheckItemQuestionDescMgr(getApplicationContext());
        roomMgr = new PPRoomMgr(getApplicationContext());
        floorMgr = new PPFloorMgr(getApplicationContext());
        checkPartMgr = new PPCheckPartMgr(getApplicationContext());
        // Managers are created first because initData queries the direction and floor tables, and
        // initView runs after initData because it branches on checkItemQuestion and partTopRight.
        initData();
        initView();
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        piciId = intent.getStringExtra("piciId");
        // Both the direction list and the fws name array come from the same query, so their
        // indices line up for flashFw and addQuestion.
        directions = directionMgr.findListDirection();
        fws = directionMgr.listToArray(directions);
        PointF pointF = intent.getParcelableExtra(PointF.class.getName());
        if (pointF != null) {
            // Negative coordinates only change the editable flag; the point is still stored and
            // still sends commit down the create path.
            if (pointF.x < 0 && pointF.y < 0) {
                partEditable = PART_EDITABLE;
            }
            pointFs.add(pointF);
        } else {
            // Edit mode: the record to edit is read only when no point was passed.
            checkItemQuestion = (PPCheckItemQuestion) intent.getSerializableExtra(PPCheckItemQuestion.class.getName());
        }
        // The unit extra is required; its id is dereferenced at once to load the floors used by
        // the floor picker and identifier lookups.
        this.unit = (PPFloorUnit) intent.getSerializableExtra(PPFloorUnit.class.getName());
        floors = floorMgr.queryListByUnitId(unit.getId());
    }

    @Override
    protected void initView() {
        super.initView();
        topRightText = (TextView) findViewById(R.id.right_text);
        // Shows the placeholder until a profession is chosen through selectPart.
        topRightText.setText(partTopRight != null ? partTopRight.getPositionName() : "请选择专业");
        topRightText.setPadding(10, 10, 10, 10);
        topRightText.setCompoundDrawablePadding(5);
        topRightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down_blue, 0);
        // The profession chooser is hidden in edit mode, so an existing record keeps its
        // profession.
        topRightText.setVisibility(checkItemQuestion != null ? View.GONE : View.VISIBLE);
        topRightText.setOnClickListener(this);

        cb_pass = (CheckBox) findViewById(R.id.pass_once);

        tvIdentifier = (TextView) findViewById(R.id.tv_identifier);
        tvFw = (TextView) findViewById(R.id.tv_fw);
        mGridView = (GridView) findViewById(R.id.images);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView.setOnItemClickListener(this);
        images = new ArrayList<>();
        // Code elsewhere adds to images and then calls notifyDataSetChanged on this adapter to
        // redraw the grid.
        adapter = new PPImagePublishAdapter(this, images);
        mGridView.setAdapter(adapter);

        et_identifierCode = (EditText) findViewById(R.id.et_identifierCode);
        et_identifierCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The helper returns a flag in slot 0 and rewritten text in slot 1; when the flag
                // is "1", the text is replaced in the field with '*' substitutions and the caret
                // is moved to the end.
                CharSequence[] charSequences = StringUtil.replaceUnknownEncodingString(s, '*');
                if (charSequences[0] == "1") {
                    ToastUtils.showShort(mContext,"不支持输入非法字符。");
                    s = charSequences[1];
                    et_identifierCode.setText(s);
                    et_identifierCode.setSelection(s.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_remark = (EditText) findViewById(R.id.et_ps);
        final TextView tv_ps_count = (TextView) findViewById(R.id.tv_ps_count);
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CharSequence[] charSequences = StringUtil.replaceUnknownEncodingString(s, '*');
                if (charSequences[0] == "1") {
                    ToastUtils.showShort(mContext,"不支持输入非法字符。");
                    s = charSequences[1];
                    et_remark.setText(s);
                    et_remark.setSelection(s.length());
                } else {
                    // The counter is display only; nothing here stops input beyond 300 characters.
                    tv_ps_count.setText(s.length() + "/300");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        roomTv = (TextView) findViewById(R.id.room_text);
        checkItem = (TextView) findViewById(R.id.check_item);
        desc = (TextView) findViewById(R.id.desc);
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_emergency_degree = (TextView) findViewById(R.id.tv_emergency_degree);
        tv_dead_time = (TextView) findViewById(R.id.tv_dead_time);
        vDiscard = findViewById(R.id.discard);
        TextView title = (TextView) findViewById(R.id.title);
        // The title and the discard button both depend on whether a record is being edited.
        title.setText(checkItemQuestion == null ? R.string.add_question : R.string.edit_question);
        vDiscard.setVisibility(checkItemQuestion == null ? View.GONE : View.VISIBLE);
        initQuestion();
    }

    private void initQuestion() {
        // Only edit mode fills the form; in create mode every field starts empty and every index
        // stays at -1.
        if (checkItemQuestion != null) {
            {
                part = checkItemQuestion.getCheckPart();
            }
            // Stored photos are loaded into the grid, and a separate list of the originally stored
            // images is handed to the adapter.
            List<PPCheckProblemImage> checkProblemImages = checkProblemImageMgr.findListByAppProblemId(checkItemQuestion.getAppId());
            if (!checkProblemImages.isEmpty()) {
                oldImages = new ArrayList<>();
                images.addAll(checkProblemImages);
                oldImages.addAll(images);
                adapter.setOldImages(oldImages);
            }
            adapter.notifyDataSetChanged();
            PPRoom room = checkItemQuestion.getRoom();
            String roomName = room.getRoomName();
            roomId = room.getId();
            // The profession id stays null unless a profession was chosen, and the room list is
            // queried with that value.
            String profesionId = null;
            if (partTopRight != null) {
                profesionId = partTopRight.getId();
            }
            rooms = roomMgr.findListByCheckPartIdPubId(profesionId, unit.getPub().getId());
            // Finds the stored room's position by id; if the room is not in the list, currRoom
            // stays -1 and commit asks for a room again.
            for (int i = 0; rooms != null && i < rooms.size(); i++) {
                if (!TextUtils.isEmpty(roomId) && roomId.equals(rooms.get(i).getId())) {
                    currRoom = i;
                    break;
                }
            }
            roomTv.setText(roomName);
            // The check item list depends on the room, and the stored check item id is matched to
            // an index the same way.
            checkItems = checkItemMgr.findListByRoomId(unit.getProjectId(), roomId);
            for (int i = 0; i < checkItems.size(); i++) {
                if (checkItems.get(i).getId().equals(checkItemQuestion.getCheckItemId())) {
                    currCheckItem = i;
                    break;
                }
            }
            String itemName = !StringUtil.isBlank(checkItemQuestion.getItemName()) ? checkItemQuestion.getItemName() : "未知部位";
            checkItem.setText(itemName);
            // Descriptions are queried for the matched check item, or with a null item id when no
            // match was found.
            checkItemQuestionDescs = checkItemQuestionDescMgr.findListByCheckItemId(unit.getProjectId(), currCheckItem >= 0 ? checkItems.get(currCheckItem).getId() : null, profesionId);
            for (int i = 0; i < checkItemQuestionDescs.size(); i++) {
                if (checkItemQuestionDescs.get(i).getId().equals(checkItemQuestion.getCheckItemDescId())) {
                    currDesc = i;
                    // Recomputes the deadline from the stored description's day count, counted
                    // from the record's register date.
                    flashDeadTime(checkItemQuestionDescs.get(currDesc));
                    break;
                }
            }
            String descText = !StringUtil.isBlank(checkItemQuestion.getDesc()) ? checkItemQuestion.getDesc() : "暂无描述";
            desc.setText(descText);
            //修改时方位数据初始化
            if (!StringUtil.isEmpty(checkItemQuestion.getDirection())) {
                for (int i = 0; i < directions.size(); i++) {
                    PPDirection direction = directions.get(i);
                    if (checkItemQuestion.getDirection().equals(direction.getCodeItemValue())) {
                        fw = direction.getCodeItemName();
                        currFws.add(i);
                        break;
                    }
                }
            }
            tvFw.setText(fw);
            // The identifier holds a floor id; the tag becomes that floor's index in floors, or ""
            // when the floor is not found, and addQuestion parses "" as -1 and then leaves the
            // identifier unchanged.
            PPFloor floor = floorMgr.findById(checkItemQuestion.getIdentifier());
            //index未包含再此层中是返回-1
            tvIdentifier.setTag(floor != null ? floors.indexOf(floor) : "");
            tvIdentifier.setText(floor != null ? floor.getPubNum() : "");
            et_identifierCode.setText(checkItemQuestion.getIdentifierCode());
            String remark = checkItemQuestion.getRemark();
            // The on-site pass marker is removed from the shown remark and turned into the checked
            // box; addQuestion appends the marker again when the box is checked, so it is not
            // doubled. Example: a remark ending with the parenthesised marker is shown without it,
            // and the box is ticked.
            if (remark != null && remark.contains("现场整改通过")) {
                cb_pass.setChecked(true);
                remark = remark.replaceAll("（现场整改通过）", "").replaceAll("现场整改通过", "");
            }
            et_remark.setText(remark);
            tv_position.setText(part != null ? part.getPositionName() : null);
            // The tag holds the emergency code that addQuestion reads back; the text holds only
            // its display name.
            tv_emergency_degree.setTag(checkItemQuestion.getEmergencyDegree());
            tv_emergency_degree.setText(checkItemQuestion.getEmergencyDegreeName());
        }
    }

    /**
     * Keeps the title-bar profession label and the position label in sync with partTopRight and
     * part.
     */
    private void flashPart() {
        if (partTopRight != null) {
            topRightText.setText(partTopRight.getPositionName());
        } else {
            topRightText.setText("请选择专业");
        }
        if (part != null) {
            tv_position.setText(part.getPositionName());
        } else {
            tv_position.setText(null);
        }
    }

    /**
     * Reloads the rooms for the current profession and resolves currRoom; an out-of-range index
     * clears roomId, so the following flashCheckItem queries with a null room.
     */
    private void flashRoom() {
        String profesionId = null;
        if (partTopRight != null) {
            profesionId = partTopRight.getId();
        }
        rooms = roomMgr.findListByCheckPartIdPubId(profesionId, unit.getPub().getId());
        if (currRoom >= 0 && currRoom < rooms.size()) {
            PPRoom room = rooms.get(currRoom);
            roomId = room.getId();
            roomTv.setText(room.getRoomName());
            // A room name can preset the floor selection (see flashFloor).
            flashFloor(room);
        }else{
            roomId = null;
            roomTv.setText(null);
            flashFloor(null);
        }
    }

    /**
     * Must run after flashRoom because it queries by the roomId that flashRoom sets.
     */
    private void flashCheckItem() {
        checkItems = checkItemMgr.findListByRoomId(unit.getProjectId(), roomId);
        if (currCheckItem >= 0 && currCheckItem < checkItems.size()) {
            checkItem.setText(checkItems.get(currCheckItem).getItemName());
        }else{
            checkItem.setText(null);
        }
    }

    /**
     * Reloads descriptions for the selected check item and profession. An empty result clears the
     * description, emergency degree, deadline and part, which leaves commit blocked on the part
     * check. Otherwise it takes the entry at currDesc and loads the part from that description's
     * profession id.
     */
    private void flashDesc() {
        String profesionId = null;
        if (partTopRight != null) {
            profesionId = partTopRight.getId();
        }
        String checkItemId = null;
        if (currCheckItem >= 0) {
            checkItemId = checkItems.get(currCheckItem).getId();
        }
        checkItemQuestionDescs = checkItemQuestionDescMgr.findListByCheckItemId(unit.getProjectId(), checkItemId, profesionId);
        if (checkItemQuestionDescs.isEmpty()) {
            desc.setText(null);
            flashEmergencyDegree(null);
            flashDeadTime(null);
            part = null;
            flashPart();
        }else{
            PPCheckItemQuestionDesc pqd = checkItemQuestionDescs.get(currDesc);
            desc.setText(pqd.getRemark());
            flashEmergencyDegree(pqd);
            flashDeadTime(pqd);
            part = checkPartMgr.findById(pqd.getProfessionId());
            flashPart();
        }
    }

    /**
     * 更改紧急程度
     */
    private void flashEmergencyDegree(PPCheckItemQuestionDesc desc) {
        if (desc != null) {
            // A blank code or one missing from the EMERGENCY_DEGREE map falls back to "02", so the
            // tag always holds a key the map can resolve to a string resource.
            String ed = StringUtil.isBlank(desc.getIsGreat()) ? "02" : desc.getIsGreat();
            if (!PPCheckItemQuestion.EMERGENCY_DEGREE.containsKey(ed)) {
                ed = "02";
            }
            tv_emergency_degree.setTag(ed);
            tv_emergency_degree.setText(getString(PPCheckItemQuestion.EMERGENCY_DEGREE.get(ed)));
        } else {
            tv_emergency_degree.setTag(null);
            tv_emergency_degree.setText(null);
        }
    }

    /**
     * 更改整改截止时间
     */
    private void flashDeadTime(PPCheckItemQuestionDesc desc) {
        // The deadline counts from the record's register date when editing and from the current
        // time when creating. For example, checkdays "7" moves that base forward by seven days;
        // with no description or a blank day count the field shows the formatted empty string.
        String baseDateTime = checkItemQuestion != null ? checkItemQuestion.getRegisterDate() : StringUtil.getCurrentDateTime();
        String deadline = (desc != null && !StringUtil.isEmpty(desc.getCheckdays())) ? DateUtils.addDay(baseDateTime, Integer.parseInt(desc.getCheckdays())) : "";
        tv_dead_time.setText(StringDateTool.strFormatToyyMMdd(deadline));
    }

    /**
     * 根据空间名称更改楼层
     */
    private void flashFloor(PPRoom room) {
        // Two room-name patterns preset the floor: the first literal selects the floor whose
        // number is "1", and the second selects the floor numbered "wmc" (case-insensitive). Any
        // other room name leaves the current floor unchanged, and a null room clears it.
        if (room != null) {
            if (room.getRoomName().contains("首层大堂")) {
                for (int i = 0; i < floors.size(); i++) {
                    PPFloor floor = floors.get(i);
                    if ("1".equalsIgnoreCase(floor.getPubNum())) {
                        tvIdentifier.setTag(i);
                        tvIdentifier.setText(floor.getPubNum());
                        break;
                    }
                }
            } else if (room.getRoomName().contains("天面")) {
                for (int i = 0; i < floors.size(); i++) {
                    PPFloor floor = floors.get(i);
                    if ("wmc".equalsIgnoreCase(floor.getPubNum())) {
                        tvIdentifier.setTag(i);
                        tvIdentifier.setText(floor.getPubNum());
                        break;
                    }
                }
            }
        } else {
            tvIdentifier.setTag(null);
            tvIdentifier.setText(null);
        }
    }

    /**
     * Joins the names of the selected directions with a full-width semicolon and skips positions
     * outside fws. For example, positions [0, 2] give fws[0] + "；" + fws[2].
     */
    private void flashFw() {
        String text = "";
        if (currFws != null && currFws.size() > 0) {
            for (int i = 0; i < currFws.size(); i++) {
                int pos = currFws.get(i);
                if (pos >= 0 && pos < fws.length) {
                    if (text.length() > 0) {
                        text += "；";
                    }
                    text += fws[pos];
                }
            }
            tvFw.setText(text);
        } else {
            tvFw.setText("");
        }
    }

    /**
     * Returns false only when the photo requirement fails, which leaves the screen open. Otherwise
     * it saves, flags the batch, refreshes the other screens and finishes. With neither a point
     * nor a record, nothing is written, but the method still finishes.
     */
    private boolean addQuestion() {
        if (pointFs.isEmpty()) {
            if (checkItemQuestion != null) {
                checkItemQuestions = new ArrayList<>();

                //如果朝向选中存在
                if (currFws.size() > 0) {
                    // In edit mode there is one record per selected direction. The first direction
                    // reuses the original record, so the existing row is updated; each further
                    // direction gets a deep copy with a new app id, so it becomes a new row.
                    for (int i = 0; i < currFws.size(); i++) {
                        final int pos = currFws.get(i);//朝向位置索引
                        if (i == 0) {//如果第一个朝向，这写入原始记录ID
                            addQuestion(checkItemQuestions, checkItemQuestion, null, pos);
                        } else {//其他的朝向，都需要生成一个新的ID
                            try {
                                PPCheckItemQuestion pp = (PPCheckItemQuestion) checkItemQuestion.deepCopy();
                                pp.setAppId(MyRandomUtils.getJavaId());
                                addQuestion(checkItemQuestions, pp, null, pos);
                            } catch (Exception e) {
                                // A failed copy only drops that direction; the remaining records
                                // are still saved.
                                ToastUtils.showShort(mContext,"保存出错，复制问题失败。");
                            }
                        }
                    }

                } else {
                    addQuestion(checkItemQuestions, checkItemQuestion, null, -1);
                }
                // Emergency codes "01" and "03" require at least one photo. The check runs after
                // the records are built but before any write, so a refusal saves nothing.
                String degree = (String) tv_emergency_degree.getTag();
                if (("01".equals(degree) || "03".equals(degree)) && images.isEmpty()) {
                    ToastUtils.showShort(getApplicationContext(), "重大问题必须拍照");
                    return false;
                }

                // On each pass the deleted images are removed, and then the shared image objects
                // are re-tagged to the current record by initImgs and saved.
                for (int i = 0; i < checkItemQuestions.size(); i++) {
                    PPCheckItemQuestion q = checkItemQuestions.get(i);
                    if (!adapter.getDelImages().isEmpty()) {
                        checkProblemImageMgr.del(adapter.getDelImages());
                    }
                    initImgs(q);
                    checkProblemImageMgr.addOrUpdate(images);
                }
                checkItemQuestionMgr.addOrUpdate(checkItemQuestions);
            }
        } else {
            // Create mode is handled by saveData, which applies the same photo rule.
            if (!saveData(pointFs)) {
                return false;
            }
        }
        // Marks the inspection batch as needing upload, so the saved changes are picked up for
        // syncing.
        if (piciId != null) {
            PPPiCiMgr piCiMgr = new PPPiCiMgr(getApplicationContext());
            piCiMgr.setBatchNeedUpload(piciId, true);
        }
        //刷新组件
        refreshComponents();
        setResult(RESULT_OK);
        finish();
        return true;
    }

    //刷新组件
    private void refreshComponents() {
        // Posts main-thread events keyed by class names so the screens listening for them reload
        // their problem lists.
        EventUtils.postMainMethod(PublicFragment.class.getName());
        EventUtils.postMainMethod(PPUnitInfoActivity.class.getName());
        EventUtils.postMainMethod(PPUnitInfoQuestionsFragment.class.getName());
    }

    /**
     * 保存数据
     *
     * @param pointFs 坐标点
     */
    private boolean saveData(List<PointF> pointFs) {
        // Builds one new record for each point and selected direction. For example, one point with
        // directions [0, 3] gives two records that differ only in fw and direction, and no
        // direction selected gives a single record with the direction cleared.
        checkItemQuestions = new ArrayList<>();
        for (PointF pointF : pointFs) {
            if (currFws.size() > 0) {
                for (Integer i : currFws) {
                    addQuestion(checkItemQuestions, null, pointF, i);
                }
            } else {
                addQuestion(checkItemQuestions, null, pointF, -1);
            }
        }
        String degree = (String) tv_emergency_degree.getTag();
        if (("01".equals(degree) || "03".equals(degree)) && images.isEmpty()) {
            ToastUtils.showShort(getApplicationContext(), "重大问题必须拍照");
            return false;
        }
        // Each pass points the shared images at the current record before saving them, the same
        // way as in edit mode.
        for (PPCheckItemQuestion q : checkItemQuestions) {
            initImgs(q);
            checkProblemImageMgr.addOrUpdate(images);
        }
        checkItemQuestionMgr.addOrUpdate(checkItemQuestions);
        return true;
    }


    /**
     * 问题记录添加
     *
     * @param checkItemQuestions 集合对象
     * @param pf                 坐标点
     * @param fws                朝向
     * @return 成功
     */
    private boolean addQuestion(List<PPCheckItemQuestion> checkItemQuestions, PPCheckItemQuestion checkItemQuestion, PointF pf, int fws) {
        // With no record passed in, a new one is built by initModel from the current selections
        // and the point. This needs valid currCheckItem and currDesc indices and a non-null point,
        // which commit's checks and create mode provide. The fields below are then overwritten
        // from the form, so edits apply to existing records too.
        PPCheckItemQuestion q = checkItemQuestion != null ? checkItemQuestion : checkItemQuestionMgr.initModel(
                new PPCheckItemQuestion(), unit, roomId, checkItems.get(currCheckItem).getId(),
                null, checkItemQuestionDescs.get(currDesc).getId(), "1",
                roomTv.getText().toString(), checkItem.getText().toString(), desc.getText().toString(),
                fw , et_remark.getText().toString(), piciId, pf.x, pf.y);
        q.setPubId(unit.getPub().getId());
        q.setPubName(unit.getPub().getName());
        // Each selection is copied only when its index is in range, so an unresolved selection
        // keeps the record's previous value.
        if (currRoom >= 0 && currRoom < rooms.size()) {
            q.setPart(roomTv.getText().toString());
            q.setRoomId(rooms.get(currRoom).getId());
        }
        if (currCheckItem >= 0 && currCheckItem < checkItems.size()) {
            q.setItemName(checkItem.getText().toString());
            q.setCheckItemId(checkItems.get(currCheckItem).getId());
        }
        // A direction index of -1 or one out of range blanks both the direction name and the code.
        if(fws >= 0 && fws < directions.size()){
            q.setFw(directions.get(fws).getCodeItemName());
            q.setDirection(directions.get(fws).getCodeItemValue());
        }else{
            q.setFw("");
            q.setDirection("");
        }
        if (currDesc >= 0 && currDesc < checkItemQuestionDescs.size()) {
            q.setDesc(desc.getText().toString());
            q.setCheckItemDescId(checkItemQuestionDescs.get(currDesc).getId());
            q.setProfessionId(checkItemQuestionDescs.get(currDesc).getProfessionId());
            q.setProfessionName(tv_position.getText().toString());
            q.setPositionId(checkItemQuestionDescs.get(currDesc).getProfessionId());
        }
        // The floor tag may be an Integer, "" or null; through String.valueOf, anything that does
        // not parse as an integer becomes -1, and then no identifier is written.
        int position = StringUtil.getInt(String.valueOf(tvIdentifier.getTag()), -1);
        if(position >= 0 && position < floors.size()){
            q.setIdentifier(floors.get(position).getId());
        }
        q.setIdentifierCode(et_identifierCode.getText().toString());
        q.setRemark(et_remark.getText().toString());
        cb_pass.isChecked();
        q.setStatus("1");
        // A checked pass box stamps the rectify and pass times with the same network time and
        // appends the pass marker unless the remark already contains it.
        if (cb_pass.isChecked()) {
            String netDate = StringDateTool.getFullStrFromNetDate2();
            q.setRectifyTime(netDate);
            q.setPassTime(netDate);
            if (q.getRemark() == null || !q.getRemark().contains("现场整改通过")) {
                q.setRemark(q.getRemark() + "（现场整改通过）");
            }
        }
        String emergency = (String) tv_emergency_degree.getTag();
        // A blank emergency tag is saved as the default code "02", the same default
        // flashEmergencyDegree uses.
        q.setEmergencyDegree(StringUtil.isBlank(emergency) ? "02" : emergency);
        q.setIsNeedUpload("1");
        q.setUpdateuser(UserMgr.getUserId(this));
        q.setUpdatedate(StringDateTool.getFullStrFromNetDate2());
        checkItemQuestions.add(q);
        return true;
    }

    /**
     * Ties every image in the grid to the given record. The file name without its extension
     * becomes the image name and problem id: a path ending in "abc.jpg" gives "abc", and a name
     * with no dot is used whole.
     */
    private void initImgs(PPCheckItemQuestion checkItemQuestion) {
        for (int i = 0; i < images.size(); i++) {
            PPCheckProblemImage ppcp = images.get(i);
            String s = ppcp.getImgPath();
            String objectname = s.substring(s.lastIndexOf(File.separator) + 1);
            int n = objectname.lastIndexOf(".");
            if (n == -1) {
                n = objectname.length();
            }
            String problemId = objectname.substring(0, n);
            LogUtils.e(problemId + "*************************");
            // An image with no app id, or one that belongs to another record, gets a new app id
            // and a reset upload flag and object name, so it is uploaded as a new image.
            if (StringUtil.isBlank(ppcp.getAppId()) || !checkItemQuestion.getAppId().equals(ppcp.getAppProblemId())) {
                ppcp.setAppId(MyRandomUtils.getJavaId());
                ppcp.setIsUpload("0");
                ppcp.setObjectName("");
            }
            ppcp.setAppProblemId(checkItemQuestion.getAppId());// 问题id
            ppcp.setBucket(SpMgr.getBucket());//存储空间
            ppcp.setImgDesc(checkItemQuestion.getRemark());// 描述
            ppcp.setImgName(problemId);// 文件名
            ppcp.setProblemId(problemId);
            ppcp.setBuildingId(unit.getBuildingId());// 楼栋id
            ppcp.setBatchId(piciId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Commit checks, in order: room, check item, description, a floor for the two public-area
        // unit types, and a resolved part; each failure shows its own toast and nothing is saved.
        switch (v.getId()) {
            case R.id.takephoto://拍照
                tryToTakePhoto();
                break;
            case R.id.commit:
                if (currRoom < 0) {
                    ToastUtils.showShort(getApplicationContext(), R.string.select_kong_jian);
                } else if (currCheckItem < 0) {
                    ToastUtils.showShort(getApplicationContext(), R.string.select_dian_wei);
                } else if (currDesc < 0) {
                    ToastUtils.showShort(getApplicationContext(), R.string.select_desc);
                } else if (isPub_LYGQ_DXCK() && StringUtil.isBlank(tvIdentifier.getText().toString())) {
                    ToastUtils.showShort(getApplicationContext(), R.string.select_identifier);
                } else if (part == null) {
                    ToastUtils.showShort(getApplicationContext(), "专业ID为空, 请更新基础数据！");
                } else {
                    addQuestion();
                }
                break;
            case R.id.discard:
                // Opens the invalid-reason screen for this record; when it returns RESULT_OK,
                // onActivityResult refreshes the other screens and closes this one.
                startActivityForResult(new Intent(this, PPSelectInvalidReasonActivity.class).putExtra(PPCheckItemQuestion.class.getName(), checkItemQuestion), REQUEST_CODE_DISCARD);
                break;
            case R.id.room_root:
                String profesionId = null;
                if (partTopRight != null) {
                    profesionId = partTopRight.getId();
                }
                // Reloads the rooms for the current profession before opening the picker; the
                // picker returns the room, item and description indices as "part", "item" and
                // "desc".
                rooms = roomMgr.findListByCheckPartIdPubId(profesionId, unit.getPub().getId());
                startActivityForResult(new Intent(this, PPSelectRoomActivity.class).putExtra(PPFloorUnit.class.getName(), unit)
                        .putExtra("room", new ArrayList(rooms)).putExtra("profession_id", profesionId)
                        .putExtra("isNext", true), REQUEST_CODE_SELECT_PART);
                break;
            case R.id.check_item_root:
                if (currRoom < 0) {
                    ToastUtils.showShort(getApplicationContext(), R.string.select_kong_jian);
                } else {
                    startActivityForResult(new Intent(this, PPSelectCheckItemActivity.class).putExtra(PPFloorUnit.class.getName(), unit)
                            .putExtra("part_name", roomTv.getText().toString()).putExtra("item", new ArrayList(checkItems)), REQUEST_CODE_SELECT_ITEMS);
                }
                break;
            case R.id.desc_root:
                if (currCheckItem < 0) {
                    ToastUtils.showShort(getApplicationContext(), R.string.select_dian_wei);
                } else {
                    startActivityForResult(new Intent(this, PPSelectDescActivity.class).putExtra(PPFloorUnit.class.getName(), unit)
                            .putExtra("part_name", roomTv.getText().toString()).putExtra("item_name", checkItem.getText().toString())
                            .putExtra("desc", new ArrayList(checkItemQuestionDescs)), REQUEST_CODE_SELECT_DESC);
                }
                break;
            case R.id.root_identifier:
                if (floors.size() > 0) {
                    // The floor dialog preselects the current tag index (-1 when none), and the
                    // chosen row index is stored back as the tag for addQuestion to read.
                    int position = StringUtil.getInt(String.valueOf(tvIdentifier.getTag()), -1);
                    final String[] floors = floorMgr.ListToStringArray(this.floors);
                    DialogUtil.showListView(this, "请选择楼层", floors, position, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            tvIdentifier.setTag(which);
                            tvIdentifier.setText(floors[which]);
                        }
                    }, null);
                }else{
                    showMessage("没有楼层编号选择！");
                }
                break;
            case R.id.root_fang_wei:
                startActivityForResult(new Intent(this, PPSelectFangWeiActivity.class).putExtra(PPFloorUnit.class.getName(), unit), REQUEST_CODE_SELECT_FW);
                break;
            case R.id.right_text:
                selectPart();
                break;
        }
    }

    /**
     * Lists the parts for this batch and public area; the picker returns the chosen id as
     * "part_id".
     */
    private void selectPart(){
        List<PPCheckPart> checkParts = checkPartMgr.queryListByBatchIdPubId(piciId, unit.getPub().getId());
        startActivityForResult(new Intent(this, PPSelectPartActivity.class).putExtra("part", new ArrayList(checkParts)), REQUEST_CODE_SELECT_POSITION);
    }

    /**
     * True only when the public area's name equals one of the two literals exactly; for those
     * areas commit requires a floor.
     */
    private boolean isPub_LYGQ_DXCK() {
        String name = unit.getPub().getName();
        return "楼宇公区".equals(name) || "地下车库".equals(name);
    }

    private String getIdentifier(String s) {
        return s.replaceAll("\\D", "");
    }

    private String getIdentifierText(String i) {
        return (unit.getUnitName().contains("地下") ? "地下" : "") + i;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, and the request code is not; the only request
        // made here is the camera permission from tryToTakePhoto.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSuccess() {
        //有相机权限
    }

    @Override
    public void onFail() {
        //没有相机权限
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful capture opens the drawing editor on the same file path, and the image is
        // added to the grid only after the editor also returns RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAPTURE_CAMEIA:
                    Intent intent = new Intent(this, TuyaPhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("photoPath", photoPath);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_CAPTURE_EDIT_IMAGE);
                    break;
                case REQUEST_CODE_CAPTURE_EDIT_IMAGE:
                    images.add(new PPCheckProblemImage(photoPath));
                    adapter.notifyDataSetChanged();
                    break;
                case REQUEST_CODE_DISCARD:
                    refreshComponents();
                    finish();
                    break;
                case REQUEST_CODE_SELECT_PART:
                    // Takes the returned indices and then refreshes room, check item and
                    // description in dependency order, because each one reloads the list the next
                    // one indexes.
                    currRoom = data.getIntExtra("part", 0);
                    currCheckItem = data.getIntExtra("item", 0);
                    currDesc = data.getIntExtra("desc", 0);
                    int p = data.getIntExtra("part", 0);
                    if (currRoom != p) {
                        currRoom = p;
                        currCheckItem = 0;
                        currDesc = 0;
                    }
                    flashRoom();
                    flashCheckItem();
                    flashDesc();
                    break;
                case REQUEST_CODE_SELECT_ITEMS:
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
                    // The returned list replaces the selection outright; flashFw treats a null or
                    // empty list as no direction.
                    currFws = data.getIntegerArrayListExtra("fw");
                    flashFw();
                    break;
                case REQUEST_CODE_SELECT_POSITION:
                    String profession_id = data.getStringExtra("part_id");
                    // Only a different profession resets the form. All indices, directions,
                    // identifier code and remark are cleared, and every dependent label is
                    // refreshed, because rooms and descriptions are filtered by profession.
                    if(partTopRight == null || !profession_id.equals(partTopRight.getId())){
                        partTopRight = checkPartMgr.findById(profession_id);
                        currRoom = -1;
                        currCheckItem = -1;
                        currDesc = -1;
                        currFws.clear();
                        flashPart();
                        flashRoom();
                        flashCheckItem();
                        flashDesc();
                        flashFw();
                        et_identifierCode.setText(null);
                        et_remark.setText(null);
                    }
                    break;
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA || requestCode == REQUEST_CODE_CAPTURE_EDIT_IMAGE) {
            //未成功时删除拍照文件
            FileUtils.deleteFile(file);
        }
    }

    /**
     * Without camera permission it asks for it; capture then continues from
     * onRequestPermissionsResult once permission is granted.
     */
    private void tryToTakePhoto() {
        boolean hasCameraPermission = CheckPermissionUtils.getCameraPermission();
        if (hasCameraPermission) {
            takePhoto();
        } else {
            ActivityCompat.requestPermissions(PPAddQuestionActivity.this, new String[]{Manifest.permission
                    .CAMERA}, 1);
        }
    }

    /**
     * Capture needs mounted external storage. The unit generates the target path, the missing
     * parent folders are created, and file is kept so a cancelled capture can be deleted.
     */
    private void takePhoto() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoPath = unit.generateProblemLocalPath();
            file = new File(photoPath);
            File folder = file.getParentFile();
            if (!folder.exists()) {
                folder.mkdirs();
            }
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, CompatibleUtil.getUriForFile(getApplicationContext(), file));
            startActivityForResult(takePhotoIntent, REQUEST_CODE_CAPTURE_CAMEIA);
        } else {
            ToastUtils.showLong(this, "请确认已经插入SD卡");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to the image count is treated as the add-photo cell and starts a
        // capture; any other position opens the image browser at that photo.
        if (position == images.size()) {
            tryToTakePhoto();
        } else {
            startActivity(new Intent(this, BrowseImageActivity.class)
                    .putExtra("url", checkProblemImageMgr.getImagePaths(images))
                    .putExtra("position", position));
        }
    }
}
