/*
 * Shows one building's floors and rooms for a single unit and batch, with status tabs, and keeps
 * working offline by reading local storage first. onCreate reads the unit list, then
 * loadLocalDatas loads the current unit's floors on a pool thread and hands them to refreshUI on
 * the main thread. refreshUI filters them by the selected status tab into the adapter's list and
 * recounts the tab badges. The title opens a popup to switch units, and each switch reloads local
 * data. Pull-to-refresh checks the network, syncs problems and then room deliveries from the
 * server, and either reloads local data or offers to clear conflicting local records.
 */
package com.alrebex.roomacceptance.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.FloorUnitAdapter;
import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.factory.ThreadPoolFactory;
import com.alrebex.roomacceptance.mgr.CheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.CheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.ConfirmProblemRecordMgr;
import com.alrebex.roomacceptance.mgr.FloorUnitMgr;
import com.alrebex.roomacceptance.mgr.HttpMgr;
import com.alrebex.roomacceptance.mgr.RoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.RoomMgr;
import com.alrebex.roomacceptance.model.Building;
import com.alrebex.roomacceptance.model.Floor;
import com.alrebex.roomacceptance.model.FloorUnit;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.RoomDeliveries;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.util.NetWorkUtil;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.wiget.AutoSwipeRefreshLayout;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.UnitTabIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 栋单元列表
 * <p>
 * 离线也能打开
 * <p>
 * 1、先简单读取本地数据
 * 2、检查网络
 * 3、根据网络 加载本地 或者 请求服务器加载同步本地
 */
@SuppressLint("InflateParams")
public class UnitsListActivity extends BaseFragmentActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private TextView rightTv;

    private ImageView no_floor;
    private AutoSwipeRefreshLayout mSwipeLayout;
    private ExpandableListView listView;
    private FloorUnitAdapter adapter;
    private LinearLayout unit_tab;
    /**
     * Index into units of the unit being shown; it is read by getAllFloors and changed only by a
     * popup item click.
     */
    private int currUnit = 0;
    private TextView title; // 标题栏
    private PopupWindow popupWindow; // 弹出

    private List<FloorUnit> units; // 单元列表
    private String piciId = ""; // 批次id
    /**
     * The list the adapter holds; refreshUI clears and refills it in place so the adapter keeps
     * seeing the same instance.
     */
    private List<Floor> temFloors = new ArrayList<>();
    /**
     * Every floor of the current unit, unfiltered; it is replaced on a pool thread and read on the
     * main thread after the posted callback runs.
     */
    private List<Floor> allFloor = new ArrayList<>(); // 全部的
    private Building building;
    /**
     * The item container of the last popup built; a later item click walks it to clear the old
     * highlight.
     */
    private LinearLayout linear;

    private int currTabState = 0; // 当前的tab状态 0为全部，其余为房间状态

    /**
     * Makes the automatic unit chooser appear at most once per activity instance.
     */
    private boolean isRun = false; // 是否已自动弹出过单元选择

    private RoomDeliveriesMgr roomDeliveriesMgr;
    private CheckItemQuestionMgr checkItemQuestionMgr;
    private ConfirmProblemRecordMgr confirmProblemRecordMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_list);
        // The managers are created before loadLocalDatas and are reused by the sync callbacks and
        // the conflict dialog.
        roomDeliveriesMgr = new RoomDeliveriesMgr(getApplicationContext());
        checkItemQuestionMgr = new CheckItemQuestionMgr(getApplicationContext());
        confirmProblemRecordMgr = new ConfirmProblemRecordMgr(getApplicationContext());
        initView();
        initEvent(this);
        loadLocalDatas();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only auto-opens the chooser when there is more than one unit to choose from. The
        // non-empty tag tells onClick that this is the forced first pick, not a user tap.
        if (hasFocus && !isRun && units != null && units.size() > 1) {
            isRun = true;
            title.setTag("firstRun");
            title.performClick();
        }
    }

    private void initEvent(final Context con) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Allows pull-to-refresh only when the list is scrolled fully to the top, so an
                // upward scroll in the list is not taken as a refresh gesture. An empty list
                // leaves it enabled.
                if (listView != null && listView.getChildCount() > 0) {
                    boolean firstItemVisible = listView
                            .getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = listView.getChildAt(0)
                            .getTop() == 0;
                    boolean enabled = firstItemVisible && topOfFirstItemVisible;
                    mSwipeLayout.setEnabled(enabled);
                } else {
                    mSwipeLayout.setEnabled(true);
                }
            }
        });

        mSwipeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mSwipeLayout.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    @Override
    protected void initView() {
        // The intent is expected to carry the batch id and a serialized Building; units for that
        // building are read from local storage here, before any view uses them.
        piciId = getIntent().getStringExtra("piciId");
        building = (Building) getIntent().getSerializableExtra(Building.class.getName());
        units = new FloorUnitMgr(getApplicationContext()).findListByBuildingId(building);

        mSwipeLayout = (AutoSwipeRefreshLayout) findViewById(R.id.simu_root);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.white);
        mSwipeLayout.setProgressBackgroundColorSchemeColor(ToolUI.getColorFromStyled(this, R.attr.colorPrimary));

        listView = (ExpandableListView) findViewById(R.id.listview);
        no_floor = (ImageView) findViewById(R.id.no_floor);

        //////////////////标题
        title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        String defTitleString = building.getBuildingName();
        // Defaults the title to the first unit, matching currUnit's initial value of 0.
        if (!units.isEmpty()) {
            defTitleString += "-" + units.get(0).getUnitName();
        } else {
            defTitleString += "-没有单元";
        }
        title.setText(defTitleString);
        title.setOnClickListener(this);
        title.setCompoundDrawablePadding(15);
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.icon_down_white, 0);

        rightTv = (TextView) findViewById(R.id.right_text);
        rightTv.setVisibility(View.GONE);

        ////////////tab
        unit_tab = (LinearLayout) findViewById(R.id.unit_ll);
        ((UnitTabIndicator) unit_tab.getChildAt(0)).setLineVisibility(true);

        if (units.isEmpty()) {
            ToastUtils.showShort(getApplicationContext(), "没有单元");
        }
    }

    /**
     * Returns a fresh empty list when there are no units, so callers never index into an empty
     * units list.
     */
    private List<Floor> getAllFloors() {
        if (units == null || units.isEmpty()) {
            return new ArrayList<>();
        } else {
            return new RoomMgr(getApplicationContext()).getFloorListFromRooms(piciId, building, units.get(currUnit));
        }
    }

    /**
     * Counters for the five tabs: slot 0 counts every room, and slots 1 to 4 count rooms whose
     * status is exactly "1" to "4".
     */
    private int[] status = new int[5];

    private void getQueTabCount() {
        // Counts are rebuilt from zero on each call. For example, rooms with statuses "1", "1",
        // "3", empty and "9" give {5, 2, 0, 1, 0}: every room adds to slot 0, while the empty and
        // the unknown status add nowhere else.
        status = new int[5];
        for (Floor floor : allFloor) {
            for (Room room : floor.getRooms()) {
                String per = room.getStatus();
                status[0]++;
                if (StringUtil.isEmpty(per)) {
                    continue;
                }
                switch (per) {
                    case "1":
                        status[1]++;
                        break;
                    case "2":
                        status[2]++;
                        break;
                    case "3":
                        status[3]++;
                        break;
                    case "4":
                        status[4]++;
                        break;
                }
            }
        }
        // The tab row must hold at most five children, since child i reads status[i]; each child
        // gets its count, a click listener and an underline only if it is the current tab.
        int childCount = unit_tab.getChildCount();
        for (int i = 0; i < childCount; i++) {
            UnitTabIndicator child = (UnitTabIndicator) unit_tab.getChildAt(i);
            child.setOnClickListener(new TabClick());
            child.setText(i, status[i]);
            ((UnitTabIndicator) unit_tab.getChildAt(i)).setLineVisibility(currTabState == i);
        }
    }

    private void loadLocalDatas() {
        // The spinner stays on until the posted main-thread task turns it off, after the floors
        // are read.
        mSwipeLayout.setRefreshing(true);
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                // 获取楼层数据
                allFloor = getAllFloors();
                // Views may only be touched on the main thread, so the result is posted there
                // before refreshUI runs.
                ToolUI.getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // 刷新数据
                        mSwipeLayout.setRefreshing(false);
                        refreshUI();
                    }
                });
            }
        });
    }

    private void refreshUI() {
        // Filling the existing list instead of assigning a new one lets notifyDataSetChanged reach
        // the adapter that was given temFloors on the first call.
        temFloors.clear();
        temFloors.addAll(getCurrTabStateFloor(currTabState, allFloor));
        int size = temFloors.size();
        no_floor.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
        if (adapter != null) { // adapter存在了，局部更新合适些 -_-|||
            // Both branches recount the tabs before the adapter is built or notified, which also
            // attaches the tab listeners.
            getQueTabCount();
            adapter.setCurrShowTab(currTabState);
            adapter.notifyDataSetChanged();
        } else {
            getQueTabCount();
            // Built only once; the list-open type comes from the intent extra "type", defaulting
            // to 0.
            adapter = new FloorUnitAdapter(UnitsListActivity.this, temFloors, piciId);
            listView.setAdapter(adapter);
            adapter.setTypeOpen(getIntent().getIntExtra("type", 0));
            adapter.setBuildingName(building.getBuildingName());
        }
    }

    /**
     * Tab 0 returns the same list it was given. Any other tab keeps every floor that has at least
     * one room whose numeric status equals the tab, and keeps the whole floor with all its rooms.
     * For example, on tab 2 a floor with statuses "1" and "2" is kept, and one with "1" and "3" is
     * dropped.
     */
    private List<Floor> getCurrTabStateFloor(int currTabState, List<Floor> floors) {
        if (currTabState == 0) {
            return floors;
        }
        List<Floor> list = new ArrayList<>();
        for (Floor floor : floors) {
            for (Room room : floor.getRooms()) {
                String pre = room.getStatus();
                if (StringUtil.isDigit(pre) && currTabState == Integer.parseInt(pre)) {
                    list.add(floor);
                    // Stops at the first matching room so a floor is added only once.
                    break;
                }
            }
        }
        return list;
    }

    private class TabClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each tab child's tag must be a String of digits naming its tab index.
            String indexString = (String) v.getTag();
            int index = Integer.parseInt(indexString);
            if (index < 0 || index > 4) {
                currTabState = 0;
            }
            currTabState = index;
            for (int i = 0; i < unit_tab.getChildCount(); i++) {
                ((UnitTabIndicator) unit_tab.getChildAt(i)).setLineVisibility(currTabState == i); // 显示线
            }
            // Tab listeners are attached inside refreshUI, and that same call assigns the adapter,
            // so the adapter already exists when a tab is clicked.
            adapter.setCurrShowTab(currTabState); // 当前显示的tab
            refreshUI();
        }
    }

    /**
     * 标题栏
     */
    @Override
    public void onClick(View v) {
        // Any view other than the title is a unit item in the popup, since those items register
        // this same listener.
        if (v.getId() != R.id.title) {
            if (linear != null) {
                // Clears the highlight from every item before marking the clicked one, so only one
                // item is ever marked.
                for (int i = 0; i < linear.getChildCount(); i++) {
                    TextView text = (TextView) linear.getChildAt(i)
                            .findViewById(R.id.text);
                    text.setTextColor(ToolUI.getColor(R.color.white));
                    text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            0, 0);
                }
            }
            if (v instanceof TextView) {
                TextView item = (TextView) v;
                item.setTextColor(ToolUI.getColorFromStyled(this, R.attr.colorPrimary));
                item.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, ToolUI.getResIdFromStyled(this, R.attr.drawableIconSelected), 0);
            }
            View addLl = v;
            // The popup closes 100 ms after the click instead of at once.
            addLl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow.dismiss();
                }
            }, 100);

            // The item's tag is the Integer index set when the popup was built, so it maps
            // straight into units. The chosen status tab stays as it was for the new unit.
            title.setText(building.getBuildingName() + "-"
                    + units.get(Integer.parseInt(v.getTag().toString())).getUnitName());
            currUnit = Integer.parseInt(v.getTag().toString());
            loadLocalDatas();
            return;
        }
        // A tap on the title while the popup is open does nothing, which keeps a second popup from
        // stacking on the first.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        boolean first = true;
        // A non-empty tag marks the automatic first popup. Clearing it makes the next title tap a
        // normal one.
        if (v.getTag() != null && v.getTag().toString().trim().length() > 0) {
            // 自动弹出，须先选择单元
            v.setTag("");
            first = false;
        }
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.icon_up_white, 0);
        View layout = getLayoutInflater().inflate(R.layout.page_unitlist_title_linear, null);
        LinearLayout ll = (LinearLayout) layout.findViewById(R.id.list);
        linear = ll;
        // Builds one row per unit. In a normal popup the current unit starts highlighted; in the
        // forced popup no row is.
        for (int i = 0; i < units.size(); i++) {
            TextView btn = (TextView) getLayoutInflater().inflate(
                    R.layout.item_unitlist_title_popup_text, null)
                    .findViewById(R.id.text);
            btn.setText(building.getBuildingName() + "-" + units.get(i).getUnitName());
            btn.setTag(i);
            btn.setOnClickListener(this);
            if (currUnit == i && first) {
                btn.setTextColor(ToolUI.getColorFromStyled(this, R.attr.colorPrimary));
                btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, ToolUI.getResIdFromStyled(this, R.attr.drawableIconSelected), 0);
            }

            // Hides the divider of the last row only.
            if (i == units.size() - 1) // 去除最后一个分割线
            {
                btn.getRootView().findViewById(R.id.v_line).setVisibility(View.GONE);
            }
            // The inflated item has no parent yet, so getRootView returns the inflated item layout
            // itself, and that whole layout is added.
            ll.addView(btn.getRootView()); // 添加布局
        }
        popupWindow = MyDialog.showPopup(layout, getWindow());
        // In the forced popup, outside touches and focus are off, so it cannot be closed without
        // picking a unit.
        popupWindow.setOutsideTouchable(first);
        popupWindow.setFocusable(first);
        View mv = layout.findViewById(R.id.v_background);
        if (mv != null) {
            if (!first)// 自动弹出时点击背景只提示选择单元
            {
                mv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showShort(getApplicationContext(), "请选择单元");
                    }
                });
            }
        }
        // Turns the title arrow back down however the popup closes, since opening it set the arrow
        // up.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.icon_down_white, 0);
            }
        });
        popupWindow.showAsDropDown(findViewById(R.id.root_title));
    }

    @Override
    public void onRefresh() {
        // 同步数据
        getNetRoomProblem();
    }

    private void closeRefresh() {
        // Stopping the spinner goes through ToolUI.postTaskDelay with zero delay rather than
        // calling setRefreshing directly.
        ToolUI.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(false);
            }
        }, 0);
    }

    @Override
    protected void eventHandleMethod() {
        super.eventHandleMethod();
        // The base-class hook is answered by rereading local data for the current unit and tab.
        loadLocalDatas();
    }

    /**
     * 请求新的问题批次数据
     */
    private void getProblems() {
        // First step of the sync. Problems are saved before getRoomDelivery runs, and every
        // failure path falls back to closing the spinner and reloading local data.
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                HttpMgr.getProblems(ToolUI.getContext(), building.getId(), piciId, new StringCallBack.HttpCallBack() {
                    @Override
                    public void onError(String message, int errorcode, String errorDesc) {
                        // 服务器异常
                        ToastUtils.showShort(ToolUI.getContext(), "请求服务器数据失败，读取本地的数据");
                        closeRefresh();
                        loadLocalDatas();
                    }

                    @Override
                    public void onSuccess(String result, Object tag) {
                        try {
                            // Only the "data" object is kept; a reply without it throws and takes
                            // the same fallback as a server error.
                            final JSONObject obj = new JSONObject(result).getJSONObject("data");
                            ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // 批量更新网络数据 和增加网络数据 刷新本地数据
                                    checkItemQuestionMgr.updateProblemFromNet(obj);
                                    // 更新图片
                                    new CheckProblemImageMgr(getApplicationContext()).addOrUpdate(obj);

                                    getRoomDelivery();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            closeRefresh();
                            loadLocalDatas();
                        }
                    }
                }, "");
            }
        });
    }

    private void getRoomDelivery() {
        HttpMgr.getRoomDelivery(ToolUI.getContext(), building.getId(), piciId, new StringCallBack.HttpCallBack() {
            @Override
            public void onError(String message, int errorcode, String errorDesc) {
                // 服务器异常
                ToastUtils.showShort(ToolUI.getContext(), "请求服务器数据失败，读取本地的数据");
                closeRefresh();
                loadLocalDatas();
            }

            @Override
            public void onSuccess(final String result, Object tag) {
                // 更新数据
                ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject obj = jsonObject.getJSONObject("data");
                            // Network deliveries are merged into local storage, and the records
                            // that clash with local data come back as conflicts. Confirmation
                            // records are saved from the same data object whether or not there are
                            // conflicts.
                            List<RoomDeliveries> netList = roomDeliveriesMgr.getList(obj);

                            final List<RoomDeliveries> conflictsRds = roomDeliveriesMgr.updateRoomDeliverFromNet(netList);
                            new ConfirmProblemRecordMgr(getApplicationContext()).addOrUpdate(obj);
                            // With no conflicts the sync counts as done and the list is reloaded.
                            // Otherwise the dialog lets the user drop the clashing local data.
                            if (conflictsRds.isEmpty()) {
                                // 更新UI 并给出提示
                                ToolUI.postTaskDelay(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeRefresh();
                                        ToastUtils.showShort(ToolUI.getContext(), "同步数据成功");
                                        loadLocalDatas();
                                    }
                                }, 0);
                            } else { // 显示冲突弹窗
                                ToolUI.postTaskDelay(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeRefresh();
                                        showDialogMessage(conflictsRds);
                                    }
                                }, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse or storage failure is reported only by reloading whatever is
                            // already stored locally.
                            closeRefresh();
                            ToolUI.postTaskDelay(new Runnable() {
                                @Override
                                public void run() {
                                    loadLocalDatas();
                                }
                            }, 0);
                        }
                    }
                });
            }
        }, "");
    }

    private void showDialogMessage(final List<RoomDeliveries> conflictsRds) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("点击确认清除数据")
                .setMessage("房间数据冲突");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                RoomDeliveries temModel;
                try {
                    // For each conflicting record, all local deliveries with the same batch and
                    // room are deleted, and the pending upload data for that batch and room are
                    // cleared in both the question and confirmation managers. This runs in the
                    // dialog click handler.
                    for (int i = 0; i < conflictsRds.size(); i++) {
                        temModel = conflictsRds.get(i);
                        temModel.getId();
                        String batchId = temModel.getBatchId();
                        String roomId = temModel.getRoomId();
                        List<RoomDeliveries> rds = roomDeliveriesMgr.queryByPiciIdRoomId(batchId, roomId);
                        roomDeliveriesMgr.delete(rds);
                        checkItemQuestionMgr.clearNeedUploadDatas(batchId, roomId);
                        confirmProblemRecordMgr.clearNeedUploadDatas(batchId, roomId);
                    }
                    ToolUI.postTaskDelay(new Runnable() {
                        @Override
                        public void run() {
                            showMessage("冲突数据已清除");
                            loadLocalDatas();
                        }
                    }, 0);
                } catch (Exception e) {
                    showMessage("冲突房间数据解析失败，请联系管理员！");
                }
            }
        });

        CustomDialog dialog = builder.create();
        // The message view is stretched to full width so that centering its text takes effect
        // across the dialog.
        TextView messageTv = (TextView) dialog.findViewById(R.id.tv_message);
        ViewGroup.LayoutParams layoutParams = messageTv.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        messageTv.setLayoutParams(layoutParams);
        messageTv.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * 获取最新的未修复的问题列表
     */
    private void getNetRoomProblem() {
        // Type 0 is handled as no network, and type 1 shows the connection error string. Both read
        // local data only, and any other type starts the server sync.
        int netWorkType = NetWorkUtil.getNetWorkType(UnitsListActivity.this);
        if (netWorkType == 0) { // 无网络
            ToastUtils.showShort(UnitsListActivity.this, "网络连接不可用，读取本地的数据");
            closeRefresh();
            loadLocalDatas();
        } else if (netWorkType == 1) {
            ToastUtils.showShort(UnitsListActivity.this, R.string.err_connect);
            closeRefresh();
            loadLocalDatas();
        } else {
            getProblems();
        }
    }
}
