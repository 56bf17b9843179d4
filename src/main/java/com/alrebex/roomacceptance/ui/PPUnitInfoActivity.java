/*
 * Shows the inspection questions of one floor unit, received in the launching Intent together with
 * a piciId, and lets the user filter them by status, room, check item and floor through drop-down
 * popups. onCreate creates the managers, reads the Intent, builds a single question fragment and
 * shows it, then fills the four status counters and decides whether the commit button or the
 * confirm-info text is visible. Each popup listener writes the picked index into a curr* field and
 * calls refreshFragmentData, which turns those indices into ids, queries the question manager and
 * pushes the list into the fragment. A confirmed make-sure result or a posted event resets the
 * room filter and recounts.
 */
package com.alrebex.roomacceptance.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.fragment.PPUnitInfoQuestionsFragment;
import com.alrebex.roomacceptance.fragment.PublicFragment;
import com.alrebex.roomacceptance.mgr.PPCheckItemMgr;
import com.alrebex.roomacceptance.mgr.PPCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.PPFloorMgr;
import com.alrebex.roomacceptance.mgr.PPRoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.PPRoomMgr;
import com.alrebex.roomacceptance.model.PPCheckItem;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.model.PPFloor;
import com.alrebex.roomacceptance.model.PPFloorUnit;
import com.alrebex.roomacceptance.model.PPPub;
import com.alrebex.roomacceptance.model.PPRoom;
import com.alrebex.roomacceptance.model.PPRoomDeliveries;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.util.EventUtils;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.MyDialog;

import java.util.ArrayList;
import java.util.List;

public class PPUnitInfoActivity extends BaseFragmentActivity {

    /**
     * Status counter labels; refreshQuestionState fills them from nums[0] to nums[3] in this
     * order.
     */
    private TextView tvWaitCheck, tvWaitChange, tvHaveChange, tvPass;
    /**
     * Fragments indexed by currFragmentState; initFragments builds it with one element, so 0 is
     * the only valid index.
     */
    private BaseFragment[] fragments;
    /**
     * Most recently shown filter popup; each popup listener dismisses it before applying the
     * choice.
     */
    private PopupWindow popupWindow;
    private CheckBox cb_floor,commonlyState, cb_room, checkItem;

    private TextView commit;

    /**
     * Unit read from the Intent in initData; nearly every method dereferences it, so it must be
     * present.
     */
    private PPFloorUnit unit;
    private PPFloorMgr floorMgr;
    private PPCheckItemQuestionMgr checkItemQuestionMgr;
    private List<PPCheckItem> checkItems;

    private PPRoomDeliveries deliveries;
    private TextView confirmInfo;

    /**
     * Selected indices into commonlyStatesStrs, rooms, checkItems and floors; for the lists index
     * 0 is the synthetic "all" entry. currRoom starts at -1 so a first refreshRoom(0) counts as a
     * change.
     */
    private int currCommonlyState = 0, currRoom = -1, currCheckItem = -1, currFloor = 0;

    private final int REQUEST_CODE_MAKE_SURE = 1;

    private int currFragmentState = 0;
    /**
     * Counts from checkItemQuestionMgr; nums[0] also decides which bottom control is shown.
     */
    private int[] nums;
    /**
     * Indexed by currCommonlyState; the index itself, as a string, is the status value passed to
     * the fragment and to the query.
     */
    private String[] commonlyStatesStrs = {"常用状态", "所有状态", "待确认", "待整改", "待复查", "已通过"};

    /**
     * Index 0 is a synthetic room with id "0", added by loadRoom.
     */
    private List<PPRoom> rooms = new ArrayList<>();
    private String[] roomsStrs = {"全部"};

    private String[] checkItemStrs = {"全部"};
    private String piciId;
    private PPRoomDeliveriesMgr deliveriesMgr;
    private PPRoomMgr roomMgr;
    private PPCheckItemMgr checkItemMgr;
    private List<PPFloor> floors = new ArrayList<>();
    private String[] floorsStrs = {"全部"};
    private PPPub pub;
    private String titleStr = "";

    /**
     * Order matters: initData must run before initFragments, which copies unit, piciId and
     * titleStr into the fragment arguments, and firstRefreshAllData needs both the views and the
     * fragments.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pp_unit_info);
        deliveriesMgr = new PPRoomDeliveriesMgr(ToolUI.getContext());
        roomMgr = new PPRoomMgr(this.getApplicationContext());
        checkItemMgr = new PPCheckItemMgr(this.getApplicationContext());
        floorMgr = new PPFloorMgr(this.getApplicationContext());
        checkItemQuestionMgr = new PPCheckItemQuestionMgr(this.getApplicationContext());
        initView();
        initData();
        initFragments();
        initEvent();
        firstRefreshAllData();
        // Modal confirmation showing the unit's second name; choosing the cancel side closes this
        // screen.
        showConfirmeRoomDialog(null, unit.getSecondName());
    }

    @Override
    protected void initView() {
        confirmInfo = (TextView) findViewById(R.id.confirm_info);
        confirmInfo.setText(R.string.pp_accept_makesure_msg);
        commit = (TextView) findViewById(R.id.commit);
        commit.setText(R.string.hh_question_make_sure);
        commonlyState = (CheckBox) findViewById(R.id.commonly_state);
        cb_room = (CheckBox) findViewById(R.id.cb_room);
        checkItem = (CheckBox) findViewById(R.id.check_item);
        cb_floor = (CheckBox) findViewById(R.id.cb_floor);
        tvWaitCheck = (TextView) findViewById(R.id.tv_wait_check);
        tvWaitChange = (TextView) findViewById(R.id.tv_wait_change);
        tvHaveChange = (TextView) findViewById(R.id.tv_have_change);
        tvPass = (TextView) findViewById(R.id.tv_pass);
    }

    @Override
    protected void initData() {
        // Keyed by the class name, matching how this screen passes the unit on to other
        // activities.
        unit = (PPFloorUnit) getIntent().getSerializableExtra(PPFloorUnit.class.getName());
        pub = unit.getPub();
        piciId = getIntent().getStringExtra("piciId");
        titleStr = getIntent().getStringExtra("title");
        // titleStr ends up as the unit's second name; that value is both shown and handed to the
        // fragment.
        titleStr = unit.getSecondName();
        ((TextView) findViewById(R.id.title)).setText(titleStr);
        loadRoom();
        loadFloor();
    }

    /**
     * Rebuilds the room list with a synthetic "all" entry of id "0" at index 0, so popup index 0
     * means no room filter; cleared first because eventHandleMethod calls it again.
     */
    private void loadRoom() {
        rooms.clear();
        PPRoom r = new PPRoom();
        r.setId("0");
        r.setRoomName(getString(R.string.all));
        rooms.add(r);
        rooms.addAll(roomMgr.findListByPubId(pub.getId()));
        roomsStrs = roomMgr.ListToStringArray(rooms);
    }

    /**
     * Same pattern as loadRoom for the unit's floors: index 0 is an "all" floor with id "0".
     */
    private void loadFloor() {
        floors.clear();
        PPFloor floor = new PPFloor();
        floor.setId("0");
        floor.setPubNum(getString(R.string.all));
        floors.add(floor);
        floors.addAll(floorMgr.queryListByUnitId(unit.getId()));
        floorsStrs = floorMgr.ListToStringArray(floors);
    }

    /**
     * The activity itself is the listener; onClick dispatches on the view id.
     */
    private void initEvent() {
        commonlyState.setOnClickListener(this);
        cb_room.setOnClickListener(this);
        checkItem.setOnClickListener(this);
        cb_floor.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    /**
     * refreshBottomBtnState reads nums, so it has to follow refreshQuestionState.
     */
    private void firstRefreshAllData() {
        refreshFragment();
        refreshQuestionState();
        refreshBottomBtnState();
    }

    /**
     * Pushes the current filters into the fragment and then replaces the container with it; the
     * state goes in as a string, e.g. 0 becomes "0".
     */
    private void refreshFragment() {
        BaseFragment fragment = fragments[currFragmentState];
        fragment.setCurrState(currCommonlyState + "");
        fragment.setCurrPartId(getCurrRoomId());
        fragment.setCurrCheckItemId(getCurrItemId());
        getTransaction().replace(R.id.fragments, fragment).commit();
    }

    private void refreshQuestionState() {
        // Counts for this batch and unit; indices 0 to 3 map to the four labels below.
        nums = checkItemQuestionMgr.getNumsFromList(piciId, unit);
        tvWaitCheck.setText(getString(R.string.unit_info_wait_send) + "(" + nums[0] + ")");
        tvWaitChange.setText(getString(R.string.unit_info_wait_change) + "(" + nums[1] + ")");
        tvHaveChange.setText(getString(R.string.unit_info_wait_review) + "(" + nums[2] + ")");
        tvPass.setText(getString(R.string.unit_info_passed) + "(" + nums[3] + ")");
    }

    private void refreshBottomBtnState() {
        // Looks up the delivery record for this piciId and unit; with no record the user gets a
        // toast and the activity finishes.
        deliveries = deliveriesMgr.findByPiciIdUnitId(piciId, unit.getId());
        if (deliveries == null) {
            ToastUtils.show(getApplicationContext(), "房间数据出现错误,请重新获取数据", Toast.LENGTH_SHORT);
            finish();
        }
        // For example nums[0] = 3 shows the commit button and hides the confirm text; nums[0] = 0
        // does the reverse.
        if (nums[0] > 0) {
            commit.setVisibility(View.VISIBLE);
            confirmInfo.setVisibility(View.GONE);
        } else {
            commit.setVisibility(View.GONE);
            confirmInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the single question fragment with the title, piciId and unit as arguments.
     */
    private void initFragments() {
        Bundle args = new Bundle();
        args.putString("title", titleStr);
        args.putString("piciId", piciId);
        args.putSerializable(PPFloorUnit.class.getName(), unit);
        BaseFragment first = new PPUnitInfoQuestionsFragment();
        first.setArguments(args);
        fragments = new BaseFragment[]{
                first,
        };
    }

    @Override
    public void onClick(View v) {
        // Popups receive the current index so the list can mark the selected entry.
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.commonly_state:
                showPopup(0, (CheckBox) v, commonlyStatesStrs, currCommonlyState, new CommonlyStateOnclick());
                break;
            case R.id.add_question:
                intent = new Intent(this, PPAddQuestionActivity.class);
                intent.putExtra("piciId", piciId);
                intent.putExtra("room_id", getCurrRoomId());
                intent.putExtra("item_id", getCurrItemId());
                intent.putExtra(PPFloorUnit.class.getName(), unit);
                intent.putExtra(PointF.class.getName(), new PointF(-1, -1));
                startActivity(intent);
                break;
            case R.id.confirm_info:
                intent = new Intent(this, PPFirstAcceptMakeSureMsgActivity.class);
                intent.putExtra("id", unit.getId());
                intent.putExtra("piciId", piciId);
                startActivity(intent);
                break;
            case R.id.cb_room:
                showPopup(1, (CheckBox) v, roomsStrs, currRoom, new PartPopupOnclick());
                break;
            case R.id.cb_floor:
                showPopup(2, (CheckBox) v, floorsStrs, currFloor, new FloorPopupOnclick());
                break;
            case R.id.check_item:
                // checkItems stays null until a room has been chosen through refreshRoom. No popup
                // opens here, so the CheckBox toggle is undone by hand instead of by the popup's
                // dismiss listener.
                if (checkItems == null) {
                    ToastUtils.showShort(this.getApplicationContext(), "请先选择" + getString(R.string.kong_jian));
                    ((CheckBox) v).setChecked(!((CheckBox) v).isChecked());
                    break;
                }
                showPopup(2, ((CheckBox) v), checkItemStrs, currCheckItem, new CheckItemOnclick());
                break;
            case R.id.commit:
                // The result arrives in onActivityResult under REQUEST_CODE_MAKE_SURE.
                startActivityForResult(new Intent(this, PPQuestionMakeSureActivity.class)
                        .putExtra(PPFloorUnit.class.getName(), unit)
                        .putExtra("piciId", piciId), REQUEST_CODE_MAKE_SURE);
                break;
            default:
                // Any other clicked id just closes an open popup.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * Returns "0" (no filter) when there is no list, it is empty or the index is 0 or below; e.g.
     * currCheckItem = 2 gives checkItems.get(2).getId().
     */
    private String getCurrItemId() {
        return checkItems == null || checkItems.isEmpty() || currCheckItem <= 0 ? "0" : checkItems.get(currCheckItem).getId();
    }

    /**
     * Index 0 is the synthetic "all" room, whose id is also "0", and -1 maps to "0" as well.
     */
    private String getCurrRoomId() {
        return rooms.isEmpty() || currRoom <= 0 ? "0" : rooms.get(currRoom).getId();
    }

    private String getCurrFloorId() {
        return floors == null || floors.isEmpty() || currFloor <= 0 ? "0" : floors.get(currFloor).getId();
    }

    /**
     * Unlike refreshFragment this keeps the fragment in place and queries directly with all four
     * filters, floor included, then hands the list to the fragment's refresh.
     */
    private void refreshFragmentData() {
        BaseFragment fragment = fragments[currFragmentState];
        fragment.setCurrState(currCommonlyState + "");
        fragment.setCurrPartId(getCurrRoomId());
        fragment.setCurrCheckItemId(getCurrItemId());
        List<PPCheckItemQuestion> list = checkItemQuestionMgr.findListByRoomIdStatusPartDesc(piciId,
                unit.getId(), currCommonlyState + "", getCurrRoomId(), getCurrItemId(), getCurrFloorId());
        LogUtils.d(TAG, "刷新------- PPUnitInfoQuestionsFragment --------数据");
        ((PPUnitInfoQuestionsFragment) fragments[currFragmentState]).refresh(list);
    }

    /**
     * 刷新房间
     */
    private void refreshRoom(int room) {
        // Reselecting the same room does nothing. Otherwise the check-item list is rebuilt from
        // scratch and currCheckItem is reset to 0, because old indices pointed into the previous
        // room's list.
        if (room != currRoom) {

            currRoom = room;
            cb_room.setText(roomsStrs[currRoom]);
            checkItems = new ArrayList<>();
            PPCheckItem all = new PPCheckItem();
            all.setId("0");
            all.setItemName("全部");
            checkItems.add(all);
            currCheckItem = 0;
            // A real room loads its check items by the unit's project id and the room id; the
            // "all" room gets only the synthetic entry and a generic label.
            if (currRoom > 0) {
                String roomId = rooms.get(currRoom).getId();
                List<PPCheckItem> tmps = checkItemMgr.findListByRoomId(unit.getProjectId(), roomId);
                checkItems.addAll(tmps);
            } else {
                cb_room.setText(R.string.kong_jian);
            }
            checkItemStrs = checkItemMgr.ListToStringArray(checkItems);
            if (currCheckItem == 0) {
                checkItem.setText(R.string.dian_wei);
            } else {
                checkItem.setText(checkItemStrs[currCheckItem]);
            }
            // The fragment is requeried with the new room id and check item "0".
            refreshFragmentData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled make-sure screen leaves the filters untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_MAKE_SURE:
                    // Tells the units list screen to refresh before this screen updates itself.
                    EventUtils.postMainMethod(PPUnitsListActivity.class.getName());
                    // Forcing -1 makes refreshRoom(0) pass its change check even when room 0 is
                    // already selected, so the lists and the fragment are rebuilt.
                    currRoom = -1;
                    refreshRoom(0);
                    refreshQuestionState();
                    refreshBottomBtnState();
                    break;
            }
        }
    }

    /**
     * type and index go through to MyDialog.initPopupList; dismissing restores the window alpha to
     * 1 and flips the CheckBox back, so the toggle from opening is reverted.
     */
    private void showPopup(int type, CheckBox checkBox, String[] strs, int index, View.OnClickListener listener) {
        // Captured as final so the dismiss listener can reach the window.
        final Window window = getWindow();
        popupWindow = MyDialog.showPopup(MyDialog.initPopupList(type, R.layout.page_unitlist_linear, getLayoutInflater(), strs, index, listener), getWindow());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1f;
                window.setAttributes(lp);
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        popupWindow.showAsDropDown(checkBox);
    }

    /**
     * 信息确认弹窗
     */
    private void showConfirmeRoomDialog(String title, String projectName) {
        CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
        mBuilder.setTitle("信息确认").setMessage("房产：" + projectName);
        // The negative button only closes the dialog; the positive button closes it and finishes
        // the activity.
        mBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                finish();
            }
        });
        // The dialog is created first so its title, message and button views can be found and
        // restyled before show.
        CustomDialog mDialog = mBuilder.create();
        LinearLayout mContainer = (LinearLayout) mDialog.findViewById(R.id.ll_title);
        mContainer.setGravity(Gravity.LEFT);

        TextView mTitle = (TextView) mDialog.findViewById(R.id.tv_title);
        mTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tick, 0, 0, 0);

        TextView mMessage = (TextView) mDialog.findViewById(R.id.tv_message);
        ViewGroup.LayoutParams mMessageParams = mMessage.getLayoutParams();
        mMessageParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mMessage.setLayoutParams(mMessageParams);
        mMessage.setGravity(Gravity.CENTER);

        // The left button loses its weight and wraps its content, with 30 extra pixels of padding
        // on each side.
        TextView leftButton = (TextView) mDialog.findViewById(R.id.negativeButton);
        LinearLayout.LayoutParams mLeftParams = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
        mLeftParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        mLeftParams.weight = 0;
        leftButton.setLayoutParams(mLeftParams);
        leftButton.setPadding(leftButton.getPaddingLeft() + 30, leftButton.getPaddingTop(),
                leftButton.getPaddingRight() + 30, leftButton.getPaddingBottom());

        // Neither back nor an outside touch closes it, so the user must press one of the two
        // buttons.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Reloads the rooms and moves the room filter back to index 0; refreshRoom acts only if
     * another room was selected. checkItems is then set to null, so the check-item popup is
     * refused until a room is picked again.
     */
    @Override
    protected void eventHandleMethod() {
        super.eventHandleMethod();
        loadRoom();
        refreshRoom(0);
        checkItems = null;
        refreshComponents();
        refreshQuestionState();
        refreshBottomBtnState();
    }

    /**
     * Asks three other screens, addressed by class name, to refresh.
     */
    private void refreshComponents() {
        EventUtils.postMainMethod(PPUnitsListActivity.class.getName());
        EventUtils.postMainMethod(PublicFragment.class.getName());
        EventUtils.postMainMethod(PPTheRoomDataStatisticsActivity.class.getName());
    }

    /**
     * Each popup row carries its index in the tag as text, parsed back here.
     */
    private class CommonlyStateOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // The parsed index is both the label position and the status value used in queries.
            currCommonlyState = Integer.parseInt(v.getTag().toString());
            commonlyState.setText(commonlyStatesStrs[currCommonlyState]);
            refreshFragmentData();
        }
    }

    private class PartPopupOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            int room = Integer.parseInt(v.getTag().toString());
            // refreshRoom handles the label, check-item reset and requery, and ignores an
            // unchanged index.
            refreshRoom(room);
        }
    }

    private class CheckItemOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // Index 0 shows the generic check-item label instead of the synthetic "all" name.
            currCheckItem = Integer.parseInt(v.getTag().toString());
            if (currCheckItem == 0) {
                checkItem.setText(R.string.dian_wei);
            } else {
                checkItem.setText(checkItemStrs[currCheckItem]);
            }
            refreshFragmentData();
        }
    }

    private class FloorPopupOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // The floor index only feeds the query through getCurrFloorId; the fragment's own
            // filter setters receive room, check item and status.
            currFloor = Integer.parseInt(v.getTag().toString());
            cb_floor.setText(floorsStrs[currFloor]);
            refreshFragmentData();
        }
    }
}
