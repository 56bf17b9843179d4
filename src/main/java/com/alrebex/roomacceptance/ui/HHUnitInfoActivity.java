/*
 * Shows the inspection questions recorded for one room and lets the user filter them, switch views
 * and confirm the results. The room comes from the launching intent. The managers load its floor
 * plans, check parts, check items, question counts and delivery record. Two fragments, a
 * floor-plan view and a list view, share one argument bundle; only one is placed in the container
 * at a time. The status, part and check-item dropdowns write their indexes into shared fields,
 * then refreshFragmentData queries the matching questions and hands them to the visible fragment.
 * Results from HHQuestionMakeSureActivity reset the part filter and recount the totals.
 */
package com.alrebex.roomacceptance.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.fragment.DeliveryFragment;
import com.alrebex.roomacceptance.fragment.HHUnitInfoImageFragment;
import com.alrebex.roomacceptance.fragment.HHUnitInfoQuestionsFragment;
import com.alrebex.roomacceptance.mgr.HHCheckItemMgr;
import com.alrebex.roomacceptance.mgr.HHCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.HHCheckPartMgr;
import com.alrebex.roomacceptance.mgr.HHRoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.HHRoomTypeFloorMgr;
import com.alrebex.roomacceptance.mgr.HHRoomTypeMgr;
import com.alrebex.roomacceptance.model.HHCheckItem;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.model.HHCheckPart;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.model.HHRoomDeliveries;
import com.alrebex.roomacceptance.model.HHRoomType;
import com.alrebex.roomacceptance.model.HHRoomTypeFloor;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.util.CustomDialogUtil;
import com.alrebex.roomacceptance.util.EventUtils;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.wiget.MyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 新-户型查看
 * 查看某套房间中的各个问题
 */
public class HHUnitInfoActivity extends BaseFragmentActivity {

    private TextView firstMakeSure;//首次验收确认
    private TextView commit;
    private TextView firstCommit;
    private CheckBox commonlyState, part, checkItem;
    private TextView topRightText;
    private TextView tvWaitCheck, tvWaitChange, tvHaveChange, tvPass, tvReturn, tv_unit_info_tips;

    private HHCheckPartMgr checkPartMgr;
    private HHRoomTypeMgr roomTypeMgr;
    private HHRoomTypeFloorMgr roomTypeFloorMgr;
    private HHCheckItemMgr checkItemMgr;
    private HHCheckItemQuestionMgr checkItemQuestionMgr;
    private HHRoomDeliveriesMgr deliveriesMgr;

    private HHRoomDeliveries deliveries;
    private HHRoom room;
    private HHRoomType roomType;
    private List<HHRoomTypeFloor> roomTypeFloorList;//户型图列表
    /**
     * Request code shared by both confirm buttons; onActivityResult reacts only to this code with
     * RESULT_OK.
     */
    private final int REQUEST_CODE_MAKE_SURE = 1;
    private String piciId = "";

    /**
     * Index 0 holds the floor-plan fragment and index 1 the list fragment, matching the values of
     * currFragmentState.
     */
    private BaseFragment fragments[];
    private int nums[];//验收阶段数据和
    /**
     * currPart and currCheckItem start at -1, meaning nothing has been picked yet. The getters
     * treat every index up to 0 as "all". The floor value is an index into roomTypeFloorList.
     */
    private int currCommonlyState = 0, currPart = -1, currCheckItem = -1, currRoomTypeFloor;
    private int currFragmentState = 0;    //当前切换到对应的Fragment,户型图对应0,列表对应1
    /**
     * The position in this array is the status code passed to the question queries as a string,
     * e.g. index 3 gives "3".
     */
    private String commonlyStatesStrs[] = new String[]{"常用状态", "所有状态", "待确认", "待整改", "待复查", "已通过", "已退回"};
    private PopupWindow popupWindow;
    private ArrayList<HHCheckPart> parts = new ArrayList<>();
    private List<HHCheckItem> checkItems;
    /**
     * Placeholder only; loadCheckPart replaces it in initData, so the labels line up with the
     * parts list.
     */
    private String[] partStrs = new String[]{"全部", "主卧"};
    /**
     * Rebuilt by refreshPart so it always matches checkItems index for index.
     */
    private String[] checkItemStrs = new String[]{"全部"};

    private String titleStr = "";
    private int typeOpen = 0;    //打开类型

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The calls must run in this order. initData needs the views for the title. initFragments
        // bundles the room and floor data that initData loaded. firstRefreshAllData needs the
        // fragments array.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hh_unit_info);
        deliveriesMgr = new HHRoomDeliveriesMgr(ToolUI.getContext());
        checkPartMgr = new HHCheckPartMgr(getApplicationContext());
        checkItemMgr = new HHCheckItemMgr(getApplicationContext());
        checkItemQuestionMgr = new HHCheckItemQuestionMgr(getApplicationContext());
        roomTypeMgr = new HHRoomTypeMgr(getApplicationContext());
        roomTypeFloorMgr = new HHRoomTypeFloorMgr(getApplicationContext());
        initView();
        initData();
        initFragments();
        initEvent();
        /**
         * 初始化: Fragment数据, 楼盘信息数据, 底部按钮状态
         * 首次加载数据
         */
        firstRefreshAllData();
        // Asks the user to confirm the room number; cancelling closes the screen.
        showConfirmeRoomDialog(room.getOwnerName(), room.getRoomName());
    }

    @Override
    protected void initView() {
        firstMakeSure = (TextView) findViewById(R.id.first_makesure);
        firstMakeSure.setText(R.string.hh_accept_makesure_msg);
        firstMakeSure.setVisibility(View.GONE);
        commit = findViewById(R.id.commit);
        commit.setText(R.string.hh_question_make_sure);
        firstCommit = findViewById(R.id.firstCommit);
        firstCommit.setText(R.string.hh_question_make_sure_first);
        commonlyState = findViewById(R.id.commonly_state);
        part = findViewById(R.id.part);
        checkItem = findViewById(R.id.check_item);
        tvWaitCheck = findViewById(R.id.tv_wait_check);
        tvWaitChange = findViewById(R.id.tv_wait_change);
        tvHaveChange = findViewById(R.id.tv_have_change);
        tvPass = findViewById(R.id.tv_pass);
        tvReturn = findViewById(R.id.tv_return);
        tv_unit_info_tips = findViewById(R.id.tv_unit_info_tips);
        // Static hint shown only while the floor-plan view is active; refreshFragment and the
        // right_text toggle switch its visibility.
        tv_unit_info_tips.setText(Html.fromHtml("<font color='#F74c31'>提示:</font><font color='#000000'>可点击户型图(问题具体区域)进行新增问题</font>"));
        topRightText = findViewById(R.id.right_text);
    }

    @Override
    protected void initData() {
        // The room extra is required: every later step reads from it without a null check.
        room = (HHRoom) getIntent().getSerializableExtra(HHRoom.class.getName());
        typeOpen = getIntent().getIntExtra("type", 0);
        piciId = getIntent().getStringExtra("piciId");
        titleStr = getIntent().getStringExtra("title");
        titleStr = room.getRoomName();    //标题使用房间名
        ((TextView) findViewById(R.id.title)).setText(titleStr);
        roomType = roomTypeMgr.findByRoomId(room.getId());
        // Floors are loaded by room id. Their count decides which fragment is shown first and
        // whether the view toggle is visible.
        roomTypeFloorList = roomTypeFloorMgr.queryByRoomId(room.getId());
        //判断初始化当前楼层
        if (roomTypeFloorList.size() > 0) {
            // The first floor is selected on entry. With no floors the field keeps its default of
            // 0 and the manager resolves it.
            currRoomTypeFloor = 0;
        }
        loadCheckPart();
    }

    /**
     * Rebuilds the part filter for the current floor. Index 0 is always a synthetic "all" entry
     * with id "0", followed by the room's parts for the current floor's id, or for an empty id
     * when no floor resolves. partStrs is derived from the same list, so a dropdown position is
     * also a parts index.
     */
    private void loadCheckPart() {
        parts.clear();
        HHCheckPart part = new HHCheckPart();
        part.setId("0");
        part.setPositionName(getString(R.string.all));
        parts.add(part);
        HHRoomTypeFloor currRoomTypeFloor = getCurrRoomTypeFloor();
        String typeFloorId = currRoomTypeFloor != null ? currRoomTypeFloor.getId() : "";
        parts.addAll(checkPartMgr.findListByRoom(room, typeFloorId));
        partStrs = checkPartMgr.ListToStringArray(parts);
    }

    private void initEvent() {
        // The add_question and first_makesure cases in onClick only fire if those views receive
        // this listener elsewhere.
        commonlyState.setOnClickListener(this);
        part.setOnClickListener(this);
        checkItem.setOnClickListener(this);
        commit.setOnClickListener(this);
        firstCommit.setOnClickListener(this);
        topRightText.setOnClickListener(this);
    }

    /**
     * 更新验收操作
     * 首次加载数据
     */
    private void firstRefreshAllData() {
        // refreshQuestionState must run before refreshBottomBtnState, because the button logic
        // reads the nums array it fills.
        refreshFragment();
        refreshQuestionState();
        refreshBottomBtnState();
    }

    /**
     * Chooses the floor-plan fragment when the room has at least one floor and the list otherwise.
     * It hides the toggle when no floor exists, copies the current filters into the chosen
     * fragment and replaces the container's content with it.
     */
    private void refreshFragment() {
        /**
         * 有户型图时显示户型图,否则显示列表
         */
        if (roomTypeFloorList.size() > 0) {
            currFragmentState = 0;
            topRightText.setText(R.string.list);
            setDrawableTop(ToolUI.getResIdFromStyled(this, R.attr.drawableIconList));
            tv_unit_info_tips.setVisibility(View.VISIBLE);
            topRightText.setVisibility(View.VISIBLE);
        } else {
            currFragmentState = 1;
            topRightText.setText(R.string.house_image);
            setDrawableTop(ToolUI.getResIdFromStyled(this, R.attr.drawableIconHuXingTu));
            tv_unit_info_tips.setVisibility(View.GONE);
            topRightText.setVisibility(View.GONE);
        }

        BaseFragment baseFragment = fragments[currFragmentState];
        baseFragment.setCurrState(currCommonlyState + "");
        baseFragment.setCurrPartId(getCurrPartId());
        baseFragment.setCurrCheckItemId(getCurrItemId());
        getTransaction()
                .replace(R.id.fragments, baseFragment)
                .commit();
    }

    /**
     * Loads the per-status question counts for the room and writes them into the five counters.
     * The indexes follow the inline key, from "to send" at 0 to "returned" at 4.
     */
    private void refreshQuestionState() {
        nums = checkItemQuestionMgr.getNumsFromList(room);//0:待发送,1:待整改,2:待复查,3:已通过,4:已退回
        tvWaitCheck.setText(getString(R.string.unit_info_wait_send) + "\n(" + nums[0] + ")");
        tvWaitChange.setText(getString(R.string.unit_info_wait_change) + "\n(" + nums[1] + ")");
        tvHaveChange.setText(getString(R.string.unit_info_wait_review) + "\n(" + nums[2] + ")");
        tvPass.setText(getString(R.string.unit_info_passed) + "\n(" + nums[3] + ")");
        tvReturn.setText(getString(R.string.unit_info_return) + "\n(" + nums[4] + ")");
    }

    //刷新button状态
    private void refreshBottomBtnState() {
        // Looks up the delivery record by batch id and room id. Without it the screen shows a
        // toast and closes, and the button logic is skipped.
        deliveries = deliveriesMgr.findByPiciIdBuildingIdRoomId(piciId, room.getId());
        if (deliveries == null) {
            ToastUtils.show(this.getApplicationContext(), "房间数据出现错误,请重新获取数据", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        // The check area is hidden and the completed banner shown when no question waits to be
        // sent, and either the key was accepted or some other status count is non-zero. Example:
        // nums {0,2,0,1,0} with the key not accepted gives 3 > 0, so the banner shows. nums
        // {1,0,0,0,0} falls to the else branch.
        if (nums[0] == 0 && (deliveries.isAcceptKey() || nums[1] + nums[2] + nums[3] + nums[4] > 0)) {
            findViewById(R.id.check_root).setVisibility(View.GONE);
            firstMakeSure.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.check_root).setVisibility(View.VISIBLE);
            firstMakeSure.setVisibility(View.GONE);
            // With no questions at all and the key not accepted, only the zero-problem button is
            // enabled. Otherwise, e.g. nums {3,0,0,0,0}, only the normal confirm button is
            // enabled.
            if (!deliveries.isAcceptKey() && nums[0] + nums[1] + nums[2] + nums[3] + nums[4] == 0) {
                //未确认是否零问题,让用户在第一次进入房间后确认是否零问题
                LogUtils.d("零问题确认");
                commit.setEnabled(false);
                commit.setBackgroundColor(ContextCompat.getColor(HHUnitInfoActivity.this, R.color.cccc));
                firstCommit.setEnabled(true);
                firstCommit.setBackgroundResource(ToolUI.getResIdFromStyled(mContext, R.attr.drawableBtnSelectorPrimaryDark));
            } else {
                //恢复原状态
                LogUtils.d("本次查验问题确认");
                firstCommit.setEnabled(false);
                firstCommit.setBackgroundColor(ContextCompat.getColor(HHUnitInfoActivity.this, R.color.cccc));
                commit.setEnabled(true);
                commit.setBackgroundResource(ToolUI.getResIdFromStyled(mContext, R.attr.drawableBtnSelectorPrimaryDark));
            }
        }
    }

    private void setDrawableTop(int resId) {
        // Places the icon above the toggle text, with no drawable on the other three sides.
        topRightText.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    /**
     * 初始化Fragments
     * 设置值传递Bundle
     */
    private void initFragments() {
        // Both fragments receive the same bundle, so they start from identical room, type and
        // floor data.
        Bundle bundle = new Bundle();
        bundle.putString("title", titleStr);
        bundle.putString("piciId", piciId);
        bundle.putSerializable(HHRoom.class.getName(), room);
        bundle.putSerializable(HHRoomType.class.getName(), roomType);
        // Copied into an ArrayList because putSerializable needs a Serializable value and the List
        // type does not guarantee one.
        bundle.putSerializable("roomTypeFloorList", new ArrayList<>(roomTypeFloorList));

        // The int is boxed when stored, capturing the floor index at build time; later floor
        // changes reach the fragments only through refresh calls.
        bundle.putSerializable("currRoomTypeFloor", currRoomTypeFloor);

        HHUnitInfoImageFragment headFragment = new HHUnitInfoImageFragment();
        // Only the floor-plan fragment reports floor changes back to this activity.
        headFragment.setRoomImageChangeListener(roomImageChangeListener);
        headFragment.setArguments(bundle);
        BaseFragment listFragment = new HHUnitInfoQuestionsFragment();
        listFragment.setArguments(bundle);

        fragments = new BaseFragment[]{headFragment, listFragment};
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.first_makesure:
                intent = new Intent(HHUnitInfoActivity.this, HHFirstAcceptMakeSureMsgActivity.class)
                        .putExtra("id",
                                room.getId())
                        .putExtra("piciId", piciId);
                startActivity(intent);
                break;
            case R.id.add_question:
                intent = new Intent(HHUnitInfoActivity.this, HHAddQuestionActivity.class);
                intent.putExtra("piciId", piciId);
                intent.putExtra(HHCheckPart.class.getName(), parts == null ? null : new ArrayList<>(parts));
                intent.putExtra(HHCheckItem.class.getName(), checkItems == null ? null : new ArrayList<>(checkItems));
                // Negative indexes, meaning no part or check item was picked yet, are sent as 0,
                // the "all" entry.
                intent.putExtra("curr_part", currPart < 0 ? 0 : currPart);
                intent.putExtra("curr_check_item", currCheckItem < 0 ? 0 : currCheckItem);
                intent.putExtra(HHRoom.class.getName(), room);
                intent.putExtra(HHRoomType.class.getName(), roomType);
                // The current floor is sent only to the add screen. The PointF of (-1, -1) below
                // marks a question without a position on the plan.
                intent.putExtra(HHRoomTypeFloor.class.getName(), getCurrRoomTypeFloor());
                intent.putExtra(PointF.class.getName(), new PointF(-1, -1));//未指定问题位置
                startActivity(intent);
                break;
            case R.id.commonly_state:
                showPopup(0, (CheckBox) v, commonlyStatesStrs, currCommonlyState, new CommonlyStateOnclick());
                break;
            case R.id.part:
                showPopup(1, (CheckBox) v, partStrs, currPart, new PartPopupOnclick());
                break;
            case R.id.check_item:
                // checkItems stays null until refreshPart first runs. The click has already
                // toggled the CheckBox, and no popup will be dismissed to toggle it back, so the
                // state is reverted here.
                if (checkItems == null) {
                    ToastUtils.showShort(getApplicationContext(), "请先选择" + getString(R.string.part));
                    ((CheckBox) v).setChecked(!((CheckBox) v).isChecked());
                    return;
                }
                showPopup(2, (CheckBox) v, checkItemStrs, currCheckItem, new CheckItemOnclick());
                break;
            case R.id.commit:
                /**
                 * 跳转问题确认界面
                 * 传递Room数据
                 */
                intent = new Intent(HHUnitInfoActivity.this, HHQuestionMakeSureActivity.class).
                        putExtra(HHRoom.class.getName(), room)
                        .putExtra("piciId", piciId);
                // The result returns through onActivityResult, which refreshes the counts and
                // buttons.
                startActivityForResult(intent, REQUEST_CODE_MAKE_SURE);
                break;
            case R.id.firstCommit:
                //首次确认房间没有任何问题
                CustomDialogUtil.showMessageConfirm(HHUnitInfoActivity.this,
                        "信息确认",
                        "请确认该房间没有任何问题!",
                        "确定",
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent makeSureIntent = new Intent(mContext, HHQuestionMakeSureActivity.class).
                                        putExtra(HHRoom.class.getName(), room)
                                        .putExtra("piciId", piciId);
                                startActivityForResult(makeSureIntent, REQUEST_CODE_MAKE_SURE);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.right_text:
                // Flips between the two fragments and updates the toggle label, icon and hint for
                // the view now shown.
                if (currFragmentState == 0) {//image->list
                    currFragmentState = 1;
                    topRightText.setText(R.string.house_image);
                    setDrawableTop(ToolUI.getResIdFromStyled(this, R.attr.drawableIconHuXingTu));
                    tv_unit_info_tips.setVisibility(View.GONE);
                } else {//list->image
                    currFragmentState = 0;
                    topRightText.setText(R.string.list);
                    setDrawableTop(ToolUI.getResIdFromStyled(this, R.attr.drawableIconList));
                    tv_unit_info_tips.setVisibility(View.VISIBLE);
                }
                /**
                 * 切换布局重新赋值本区域的绑定for刷新
                 */
                BaseFragment baseFragment = fragments[currFragmentState];
                baseFragment.setCurrState(currCommonlyState + "");
                baseFragment.setCurrPartId(getCurrPartId());
                baseFragment.setCurrCheckItemId(getCurrItemId());
                getTransaction()
                        .replace(R.id.fragments, baseFragment)
                        .commit();

                break;
            default:
                // Any other click closes an open dropdown.
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                break;
        }
    }

    /**
     * 返回当前选择考察项id
     *
     * @return 返回需要的checkItem的id
     */
    private String getCurrItemId() {
        // Returns "0", meaning all items, while checkItems is null or empty or the index is 0 or
        // -1. Example: currCheckItem 2 returns the id of the third entry, since entry 0 is the
        // synthetic "all" item.
        return checkItems != null && !checkItems.isEmpty() && currCheckItem > 0 ? checkItems.get(currCheckItem).getId() : "0";
    }

    /**
     * 返回当前选择的checkPart的Id
     *
     * @return 返回需要的part的id
     */
    private String getCurrPartId() {
        // Index 0 is the synthetic "all" part, and -1 means no choice, so both return "0".
        // Example: currPart 2 returns parts.get(2).getId().
        return !parts.isEmpty() && currPart > 0 ? parts.get(currPart).getId() : "0";
    }

    /**
     * 刷新fragment的值
     */
    private void refreshFragmentData() {
        /**
         * 切换布局重新赋值本区域的绑定for刷新
         */
        BaseFragment baseFragment = fragments[currFragmentState];
        // The setters update the visible fragment's filters before the explicit query below, so
        // both stay consistent.
        baseFragment.setCurrState(currCommonlyState + "");
        baseFragment.setCurrPartId(getCurrPartId());
        baseFragment.setCurrCheckItemId(getCurrItemId());
        // The status index is converted to a string, and the part and item ids are "0" when the
        // filter is "all".
        List<HHCheckItemQuestion> list = checkItemQuestionMgr.findListByRoomIdStatusPartDesc(room.getId(),
                currCommonlyState + "", getCurrPartId(), getCurrItemId());
        // The casts rely on initFragments putting the floor-plan fragment at index 0 and the list
        // fragment at index 1.
        if (currFragmentState == 0) {
            LogUtils.d(TAG, "刷新------- HHUnitInfoImageFragment --------数据");
            ((HHUnitInfoImageFragment) fragments[0]).refresh(currRoomTypeFloor, list);
        } else {
            LogUtils.d(TAG, "刷新------- HHUnitInfoQuestionsFragment --------数据");
            ((HHUnitInfoQuestionsFragment) fragments[1]).refresh(currRoomTypeFloor, list);
        }
    }

    /**
     * 获取相应楼层户型图
     * 需要当前楼层
     *
     * @return 返回楼层户型图
     */
    private HHRoomTypeFloor getCurrRoomTypeFloor() {
        // Resolution of the index, including a room with no floors, is left to the manager;
        // callers such as loadCheckPart handle a null result.
        return roomTypeFloorMgr.getCurrRoomTypeFloor(roomTypeFloorList, currRoomTypeFloor);
    }

    /**
     * 刷新part数据
     * 之后需要刷新checkItem
     *
     * @param currPart 需要表位最新数据
     */
    private void refreshPart(int currPart) {
        // Reselecting the same part does nothing. Callers set this.currPart to -1 first when they
        // need a forced reload.
        if (currPart != this.currPart) {
            this.currPart = currPart;
            // The check-item list always starts with an "all" entry with id "0", and the item
            // filter goes back to it whenever the part changes.
            checkItems = new ArrayList<>();
            HHCheckItem checkItemAll = new HHCheckItem();
            checkItemAll.setId("0");
            checkItemAll.setItemName("全部");
            checkItems.add(checkItemAll);
            currCheckItem = 0;
            // Index 0 is the "all" part, so items are loaded only for a real part, by project id
            // and part id.
            if (this.currPart > 0) {
                String partId = parts.get(this.currPart).getId();
                List<HHCheckItem> otherCheckItems = checkItemMgr.findListByCheckPartId(room.getProjectId(), partId);
                checkItems.addAll(otherCheckItems);
            }
            checkItemStrs = checkItemMgr.ListToStringArray(checkItems);
            // Both labels are looked up by index, so checkItemStrs and partStrs must already match
            // their lists at this point.
            checkItem.setText(checkItemStrs[currCheckItem]);
            part.setText(partStrs[this.currPart]);
            //进行仅刷新
            refreshFragmentData();
        }
    }


    /**
     * 问题确认结构返回刷新UI
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other results, such as a cancelled confirmation, leave the screen unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_MAKE_SURE) {
            // Notifies the units list screen through the event bus that this room's state may have
            // changed.
            EventUtils.postMainMethod(HHUnitsListActivity.class.getName());
            //重置部位筛选
            currPart = -1;
            refreshPart(0);
            // Runs before refreshBottomBtnState so the buttons use the new counts.
            refreshQuestionState();
            refreshBottomBtnState();
        }
    }

    /**
     * 显示PopupList,下拉列表
     *
     * @param from     下拉列表类型
     * @param view     anchor
     * @param values   列表数据串
     * @param position 当前被选的位置
     */

    private void showPopup(int from, final CheckBox view, String[] values, int position, View.OnClickListener listener) {
        // The window is captured so the dismiss listener can restore full opacity.
        final Window window = getWindow();
        View popupView = MyDialog.initPopupList(from, R.layout.page_unitlist_linear, getLayoutInflater(), values, position, listener);
        // Stored in a field so the item listeners and the default click case can dismiss it.
        popupWindow = MyDialog.showPopup(popupView, getWindow());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.alpha = 1f;
                window.setAttributes(wl);
                // Flips the anchor CheckBox back, undoing the toggle that the click causing the
                // popup made.
                view.setChecked(!view.isChecked());
            }
        });
        popupWindow.showAsDropDown(view);
    }

    /**
     * 显示确认房间对话框
     */
    private void showConfirmeRoomDialog(String tip, String message) {
        // Only the room name is shown. Confirming just closes the dialog, and cancelling also
        // closes this screen.
        CustomDialogUtil.showMessageConfirm(   HHUnitInfoActivity.this,
                "信息确认",
                "房号：" + message,
                "确定", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    @Override
    protected void eventHandleMethod() {
        // Re-syncs when this screen's event is delivered: it notifies related screens, reloads the
        // counts, then reevaluates the buttons, in that order because the buttons read the counts.
        super.eventHandleMethod();
        refreshComponents();
        refreshQuestionState();
        refreshBottomBtnState();

    }

    /**
     * 刷新各个组件状态
     */
    private void refreshComponents() {
        // Each post uses a screen's class name as its key, asking that screen to refresh.
        EventUtils.postMainMethod(HHUnitsListActivity.class.getName());
        EventUtils.postMainMethod(DeliveryFragment.class.getName());//刷新关联的楼栋的验收状况
        EventUtils.postMainMethod(HHTheRoomDataStatisticsActivity.class.getName());//刷新当前房间的验收状态
    }

    public ArrayList<HHCheckPart> getParts() {
        // Returns the live list, not a copy, so changes by a caller affect this screen's part
        // filter.
        return parts;
    }

    private HHUnitInfoImageFragment.OnRoomImageChangeListener roomImageChangeListener = new HHUnitInfoImageFragment.OnRoomImageChangeListener() {
        @Override
        public void onRoomImageSelected(int position) {
            // The floor index comes from the image fragment. The part list is reloaded for the new
            // floor and the part filter goes back to "all".
            currRoomTypeFloor = position;
            // loadCheckPart reads the floor through getCurrRoomTypeFloor, so the index must be
            // updated first.
            loadCheckPart();
            // Forcing -1 makes the refreshPart(0) call below reload the items and refresh, even
            // when "all" was already selected.
            currPart = -1;
            refreshPart(0);
        }
    };

    private class CommonlyStateOnclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (popupWindow != null && popupWindow.isShowing())
                popupWindow.dismiss();
            // Each popup row's tag holds its position. Example: tag "2" selects "待确认" and filters
            // the questions by status "2".
            currCommonlyState = Integer.parseInt(v.getTag().toString());
            commonlyState.setText(commonlyStatesStrs[currCommonlyState]);
            refreshFragmentData();
        }

    }

    /**
     * 选中 part item的监听
     */
    private class PartPopupOnclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The dropdown is closed before the part list is rebuilt.
            if (popupWindow != null && popupWindow.isShowing())
                popupWindow.dismiss();
            String curr = v.getTag().toString();
            // The tag is an index into parts and partStrs, not a part id.
            int tmp = Integer.parseInt(curr);
            //得到新数据,设置fras数据
            refreshPart(tmp);
        }

    }

    /**
     * 选中 checkItem item的监听
     */
    private class CheckItemOnclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (popupWindow != null && popupWindow.isShowing())
                popupWindow.dismiss();
            // The tag is an index into checkItems, which getCurrItemId turns into an item id for
            // the query.
            currCheckItem = Integer.parseInt(v.getTag().toString());
            checkItem.setText(checkItemStrs[currCheckItem]);
            refreshFragmentData();
        }
    }
}
