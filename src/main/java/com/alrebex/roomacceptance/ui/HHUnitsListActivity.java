/*
 * Shows one building's units as floors of rooms for a batch, with tabs that filter rooms by status
 * and a title popup that switches units. loadLocalDatas reads the current unit's floors on a pool
 * thread into allFloor, then posts refreshUI to the main thread. refreshUI filters allFloor into
 * temFloors, recounts the tab badges and creates or notifies the adapter. Pull-to-refresh chains
 * getNetRoomProblem, getProblems and getRoomDelivery, which write server data through the managers
 * and then reload local data. If room deliveries conflict, a dialog is shown instead of the
 * reload, and confirming it clears the conflicting rooms' local data.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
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
import com.alrebex.roomacceptance.adapter.HHFloorUnitAdapter;
import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.factory.ThreadPoolFactory;
import com.alrebex.roomacceptance.mgr.HHCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.HHCheckProblemBackMgr;
import com.alrebex.roomacceptance.mgr.HHCheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.HHConfirmProblemRecordMgr;
import com.alrebex.roomacceptance.mgr.HHFloorUnitMgr;
import com.alrebex.roomacceptance.mgr.HHPiciRoomCheckItemMgr;
import com.alrebex.roomacceptance.mgr.HHProblemRectifyRecordMgr;
import com.alrebex.roomacceptance.mgr.HHProblemReturnRecordMgr;
import com.alrebex.roomacceptance.mgr.HHRoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.HHRoomMgr;
import com.alrebex.roomacceptance.mgr.HttpHHMgr;
import com.alrebex.roomacceptance.model.HHBuilding;
import com.alrebex.roomacceptance.model.HHFloor;
import com.alrebex.roomacceptance.model.HHFloorUnit;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.model.HHRoomDeliveries;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.util.NetWorkUtil;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.wiget.AutoSwipeRefreshLayout;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.HHUnitTabIndicator;
import com.alrebex.roomacceptance.wiget.MyDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 单元列表
 */
public class HHUnitsListActivity extends BaseFragmentActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView rightTv, title;
    private ExpandableListView listView;
    private HHFloorUnitAdapter adapter;
    /**
     * Loaded once in initView for the intent's building; currUnit indexes into it and every
     * unit-name lookup depends on it.
     */
    private List<HHFloorUnit> units;
    private LinearLayout linear;
    /**
     * Index of the unit being shown; it starts at 0 so the first unit loads, and a popup item's
     * tag replaces it.
     */
    private int currUnit = 0;
    private ImageView no_floor;
    /**
     * The most recent unit picker; the default branch of onClick dismisses it after an item is
     * chosen.
     */
    private PopupWindow popupWindow;
    private HHBuilding building;
    private LinearLayout unit_tab;//tab布局

    /**
     * Batch id from the "piciId" extra; it is passed to the room query, the adapter and both
     * server requests.
     */
    private String piciId = "";

    private HHRoomDeliveriesMgr roomDeliveriesMgr;

    private HHCheckItemQuestionMgr checkItemQuestionMgr;
    private HHConfirmProblemRecordMgr confirmProblemRecordMgr;
    private HHPiciRoomCheckItemMgr piciRoomCheckItemMgr;
    private AutoSwipeRefreshLayout mSwipeLayout;
    /**
     * Filtered floors for the current tab; refreshUI clears and refills this same instance, which
     * is the list handed to the adapter when it is created.
     */
    private List<HHFloor> temFloors = new ArrayList<HHFloor>();
    /**
     * Unfiltered floors of the current unit; it is replaced on a worker thread in loadLocalDatas
     * and read on the main thread after the post.
     */
    private List<HHFloor> allFloor = new ArrayList<HHFloor>();

    /**
     * 0 shows all floors; 1 to 4 keep floors with a room whose status parses to that number.
     */
    private int currTabState = 0;//标识不同的tab显示类型
    /**
     * Index 0 holds the total room count and indexes 1 to 4 hold the rooms whose status is "1" to
     * "4"; getQueTabCount rebuilds it.
     */
    private int[] status = new int[5];
    /**
     * Ensures the picker opens automatically only once, on the first focus gain.
     */
    private boolean isRun = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hh_unit_list);
        roomDeliveriesMgr = new HHRoomDeliveriesMgr(this.getApplicationContext());
        checkItemQuestionMgr = new HHCheckItemQuestionMgr(this.getApplicationContext());
        confirmProblemRecordMgr = new HHConfirmProblemRecordMgr(this.getApplicationContext());
        piciRoomCheckItemMgr = new HHPiciRoomCheckItemMgr(this.getApplicationContext());
        // initView must run before initEvent and loadLocalDatas because both use listView and
        // mSwipeLayout, which it looks up.
        initView();
        initEvent(this);
        loadLocalDatas();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 刚进入页面时，自动点击筛选指标
        if (hasFocus && !isRun)
            if (units != null && units.size() > 1) {
                isRun = true;
                title.setTag("firstRun");
                title.performClick();
            }
    }

    private void initEvent(Context context) {
        // Enables the swipe refresh only when the list is at its very top, so a pull in the middle
        // of the list scrolls instead of refreshing.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible position 0 with child top 0 enables refresh; after
                // scrolling one pixel the top is -1 and refresh is disabled; an empty list always
                // enables it.
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                } else {
                    enable = true;
                }
                mSwipeLayout.setEnabled(enable);
            }
        });
        // The layout listener only removes itself on the first layout pass and does nothing else.
        mSwipeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        mSwipeLayout.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    @Override
    protected void initView() {
        // The building extra, keyed by the HHBuilding class name, must be present because its name
        // is read a few lines below.
        piciId = getIntent().getStringExtra("piciId");
        building = (HHBuilding) getIntent().getSerializableExtra(HHBuilding.class.getName());
        units = new HHFloorUnitMgr(this.getApplicationContext()).findListByBuildingId(building);
        mSwipeLayout = ((AutoSwipeRefreshLayout) findViewById(R.id.simu_root));
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.white);
        mSwipeLayout.setProgressBackgroundColorSchemeColor(ToolUI.getColorFromStyled(this, R.attr.colorPrimary));
        listView = (ExpandableListView) findViewById(R.id.listview);
        no_floor = (ImageView) findViewById(R.id.no_floor);
        title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        String title_text = building.getBuildingName();
        // For building "A" whose first unit is "1" the title reads "A-1"; with no units it reads
        // "A-没有单元".
        if (!units.isEmpty())
            title_text += "-" + units.get(0).getUnitName();
        else title_text += "-没有单元";
        title.setText(title_text);
        title.setOnClickListener(this);
        title.setCompoundDrawablePadding(15);
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down_white, 0);

        rightTv = (TextView) findViewById(R.id.right_text);
        rightTv.setText("下载图片");
        rightTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nav_icon_alldownload, 0, 0, 0);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(this);

        // Tab children are HHUnitTabIndicator views; the first one is underlined to match the
        // initial currTabState of 0.
        unit_tab = (LinearLayout) findViewById(R.id.unit_ll);
        ((HHUnitTabIndicator) unit_tab.getChildAt(0)).setLineVisibility(true);

        if (units.isEmpty()) {
            ToastUtils.showShort(getApplicationContext(), "没有单元");
        }
    }

    /*
    * 获取去所有房间的楼层信息*/
    private List<HHFloor> getAllFloors() {
        // Runs on the pool thread from loadLocalDatas; with no units it returns an empty list
        // without querying, otherwise it queries rooms by batch, building and the current unit.
        List<HHFloor> floors = new ArrayList<>();
        if (units == null || units.isEmpty())
            return floors;
        floors = new HHRoomMgr(getApplicationContext()).getFloorListFromRooms(piciId,building,units.get(currUnit));
        return floors;
    }

    /*
     * 获取tab标签上的数据信息
     * tabIndex == 0 标识的是 全部房间状态的个数
     * 其他位置为对应状态的房间个数
     */
    private void getQueTabCount() {
        // A new array is made on every call so counts do not pile up across refreshes. Example:
        // statuses "1", "3", "" and "7" give [4, 1, 0, 1, 0], because every room adds to index 0
        // but only "1" to "4" add elsewhere.
        status = new int[5];
        for (HHFloor floor : allFloor) {
            List<HHRoom> rooms = floor.getRooms();
            for (HHRoom room : rooms) {
                String roomstate = room.getStatus();
                status[0]++;//第一个位置记录总数
                if (StringUtil.isEmpty(roomstate)) continue;
                switch (roomstate) {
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

        // Each tab's index reads status[i], so there must be no more than five tab children; every
        // refresh also attaches a new TabClick and moves the underline to the current tab.
        int childCount = unit_tab.getChildCount();
        for (int i = 0; i < childCount; i++) {
            HHUnitTabIndicator fc = (HHUnitTabIndicator) unit_tab.getChildAt(i);
            fc.setOnClickListener(new TabClick());
            fc.setText(i, status[i]);
            ((HHUnitTabIndicator) unit_tab.getChildAt(i)).setLineVisibility(currTabState == i);
        }
    }

    /**
     * A tab's tag is its index as a string; Integer.parseInt throws if the tag is not numeric.
     */
    private class TabClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            int index = Integer.parseInt(tag);
            if (index < 0 || index > 4)
                currTabState = 0;
            currTabState = index;
            for (int i = 0; i < unit_tab.getChildCount(); i++) {
                ((HHUnitTabIndicator) unit_tab.getChildAt(i)).setLineVisibility(currTabState == i);
            }
            // adapter is already set here because TabClick is attached inside refreshUI, and a
            // click can only be handled after that call has created the adapter.
            adapter.setCurrShowTab(currTabState);
            refreshUI();
        }
    }

    private void loadLocalDatas() {
        // The spinner is shown before the background read and hidden in the posted runnable that
        // then calls refreshUI.
        mSwipeLayout.setRefreshing(true);
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                allFloor = getAllFloors();
                ToolUI.getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeLayout.setRefreshing(false);
                        refreshUI();
                    }
                });
            }
        });
    }

    /*
    *刷新ui*/
    private void refreshUI() {
        // When the tab is 0, getCurrTabStateFloor returns allFloor itself, so its elements are
        // copied into temFloors instead of the list being shared.
        temFloors.clear();
        temFloors.addAll(getCurrTabStateFloor(currTabState, allFloor));
        int size = temFloors.size();
        // The empty-state image appears whenever the current filter leaves no floors.
        no_floor.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
        // Tab counts are refreshed in both branches; the first call creates the adapter with
        // temFloors, the "type" extra (default 0) and the building name.
        if (adapter != null) {//刷新界面
            getQueTabCount();
            adapter.setCurrShowTab(currTabState);
            adapter.notifyDataSetChanged();
        } else {
            getQueTabCount();
            adapter = new HHFloorUnitAdapter(HHUnitsListActivity.this, temFloors, piciId);
            listView.setAdapter(adapter);
            adapter.setTypeOpen(getIntent().getIntExtra("type", 0));
            adapter.setBuildingName(building.getBuildingName());
        }
    }

    /*
    * 根据状态来筛选出数据
    * @param:currState 状态
    * @param:allFloor 获取当前楼栋中的所有房间楼层
    */
    private List<HHFloor> getCurrTabStateFloor(int currState, List<HHFloor> allFloor) {
        //全部
        if (currState == 0)
            return allFloor;
        // A floor is kept if any of its rooms has an all-digit status equal to currState. Example:
        // for state 2, a floor with rooms "1" and "2" is kept; empty or non-digit statuses never
        // match.
        List<HHFloor> tem = new ArrayList<>();
        for (HHFloor floor : allFloor) {
            List<HHRoom> rooms = floor.getRooms();
            boolean isAdded = false;
            for (HHRoom room : rooms) {
                String status = room.getStatus();
                if (StringUtil.isDigit(status)) {
                    if (currState == Integer.parseInt(status)) {
                        isAdded = true;
                        break;
                    }
                }
            }
            if (isAdded) {
                tem.add(floor);
                isAdded = false;
            }
        }
        return tem;
    }

    @Override
    public void onClick(View v) {
        // right_text starts the image download, title opens the unit picker, and every other click
        // is a picker item whose tag is its unit index.
        switch (v.getId()) {
            case R.id.right_text:
                downloadProblemImage();
                break;
            case R.id.title:
                // A second click while the picker is showing does nothing, so popups do not stack.
                if (popupWindow != null && popupWindow.isShowing())
                    return;
                // A non-empty tag, set only by onWindowFocusChanged, makes this popup
                // non-cancelable; the tag is cleared so the next manual open can be cancelled.
                boolean cancel = true;
                if (v.getTag() != null && v.getTag().toString().trim().length() > 0) {
                    cancel = false;
                    v.setTag("");
                }
                title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_up_white, 0);
                View view = getLayoutInflater().inflate(R.layout.page_unitlist_title_linear, null);
                linear = (LinearLayout) view.findViewById(R.id.list);
                // Each item is tagged with its Integer index and routed back to this method's
                // default branch; the current unit is highlighted only in a cancelable popup.
                for (int i = 0; i < units.size(); i++) {
                    View buildView = getLayoutInflater().inflate(R.layout.item_unitlist_title_popup_text, null);
                    TextView text = (TextView) buildView.findViewById(R.id.text);
                    String buildingName = building.getBuildingName();
                    String unitName = units.get(i).getUnitName();
                    text.setText(buildingName + "-" + unitName);
                    text.setTag(i);
                    text.setOnClickListener(this);
                    if (currUnit == i && cancel) {
                        text.setTextColor(ToolUI.getColorFromStyled(this, R.attr.colorPrimary));
                        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, ToolUI.getResIdFromStyled(this, R.attr.drawableIconSelected), 0);
                    }
                    // The divider under the last item is hidden.
                    if (i == units.size() - 1)
                        buildView.findViewById(R.id.v_line).setVisibility(View.GONE);
                    linear.addView(buildView);
                }
                popupWindow = MyDialog.showPopup(view, getWindow());
                // When cancel is false, outside touches and focus do not dismiss the popup, and
                // taps on the background only show a toast.
                popupWindow.setOutsideTouchable(cancel);
                popupWindow.setFocusable(cancel);
                View vBackground = view.findViewById(R.id.v_background);
                if (vBackground != null&&!cancel) {
                    vBackground.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showShort(getApplicationContext(), "请选择单元");
                        }
                    });
                }
                // Whatever closes the popup, the title arrow goes back to pointing down.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down_white, 0);
                    }
                });
                popupWindow.showAsDropDown(findViewById(R.id.root_title));
                break;
            default:
                // Clears every item's highlight and then highlights the clicked one; the dismiss
                // runs 100 ms later, so the new highlight is drawn before the popup closes.
                if (linear != null)
                    for (int i = 0; i < linear.getChildCount(); i++) {
                        View find = linear.getChildAt(i);
                        TextView text = (TextView) find.findViewById(R.id.text);
                        text.setTextColor(ToolUI.getColor(R.color.white));
                        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                if (v instanceof TextView) {
                    TextView textView = (TextView) v;
                    textView.setTextColor(ToolUI.getColorFromStyled(this, R.attr.colorPrimary));
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, ToolUI.getResIdFromStyled(this, R.attr.drawableIconSelected), 0);
                }
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                }, 100);
                // refresh
                title.setText(building.getBuildingName() + "-" + units.get(Integer.parseInt(v.getTag().toString())).getUnitName());
                // The tag holds an Integer, so toString then parseInt gives the index;
                // currTabState is kept, so the same filter applies to the newly loaded unit.
                currUnit = Integer.parseInt(v.getTag().toString());
                // 刷新数据
                loadLocalDatas();
                break;
        }
    }

    /**
     * 下载图片
     */
    private void downloadProblemImage() {
        // A loading dialog is shown during the download; both callbacks switch to the UI thread to
        // close it and toast the server text or the error.
        MyDialog.showloadingProcessDialog(HHUnitsListActivity.this, "正在下载图片...", false, null);
        HttpHHMgr.downloadProblemImage(building.getId(), new StringCallBack.HttpCallBack() {
            @Override
            public void onSuccess(final String result, Object requestCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyDialog.dismissDialog();
                        ToastUtils.showShort(getApplicationContext(), result);
                    }
                });
            }

            @Override
            public void onError(final String errorMsg, int errorCode, String errorObj) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyDialog.dismissDialog();
                        ToastUtils.showShort(getApplicationContext(), errorMsg);
                    }
                });

            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always tries a server sync first; getNetRoomProblem falls back to local
        // data when there is no network.
        getNetRoomProblem();
    }

    private void closeRefresh() {
        // Posting with zero delay lets this be called from worker threads while the spinner still
        // changes on the handler's thread.
        ToolUI.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(false);
            }
        }, 0);
    }

    /**
     * 消息事件的处理
     */
    @Override
    protected void eventHandleMethod() {
        super.eventHandleMethod();
        // Any handled event reloads the current unit from the local database.
        loadLocalDatas();
    }

    /**
     * The request runs on the pool, and a success is parsed on another pool task. The problem data
     * is written in a fixed order, then getRoomDelivery runs; any exception closes the spinner and
     * reloads local data instead.
     */
    private void getProblems() {
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                HttpHHMgr.getProblems(ToolUI.getContext(), building.getId(), piciId, new StringCallBack.HttpCallBack() {
                    @Override
                    public void onError(String errorMsg, int errorCode, String errorObj) {
                        // On failure the user is told the server request failed and the list is
                        // rebuilt from local data.
                        ToastUtils.showShort(ToolUI.getContext(), "请求服务器数据失败，读取本地的数据");

                        closeRefresh();
                        loadLocalDatas();
                    }

                    @Override
                    public void onSuccess(final String result, Object requestCode) {
                        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.e(TAG, "===========获取问题数据成功==============");
                                    long startTime = System.currentTimeMillis();
                                    JSONObject json = new JSONObject(result);
                                    // The response must contain a "data" object; a missing key
                                    // throws and lands in the catch below.
                                    JSONObject sub = json.getJSONObject("data");
                                    // Durations are divided as longs, so they log whole seconds:
                                    // 1500 ms logs as 1.
                                    Log.e(TAG, "==========Json转换耗时：" + (System.currentTimeMillis() - startTime) / 1000 + "秒");
                                    startTime = System.currentTimeMillis();

                                    //同步信息，从问题数据中解析，获取需要的数据写入数据库中
                                    checkItemQuestionMgr.updateProblemFromNet(sub);
                                    long time = System.currentTimeMillis();
                                    Log.e(TAG, "==========同步问题记录耗时：" + (time - startTime) / 1000 + "秒");
                                    startTime = time;

                                    new HHCheckProblemImageMgr(getApplicationContext()).addOrUpdate(sub);
                                    time = System.currentTimeMillis();
                                    Log.e(TAG, "==========同步问题图片记录耗时：" + (time - startTime) / 1000 + "秒");
                                    startTime = time;

                                    new HHProblemReturnRecordMgr(getApplicationContext()).addOrUpdate(sub);
                                    time = System.currentTimeMillis();
                                    Log.e(TAG, "==========同步问题退回记录耗时：" + (time - startTime) / 1000 + "秒");
                                    startTime = time;

                                    new HHCheckProblemBackMgr(getApplicationContext()).addOrUpdate(sub);
                                    time = System.currentTimeMillis();
                                    Log.e(TAG, "==========同步三合一问题退回记录耗时：" + (time - startTime) / 1000 + "秒");

                                    startTime = time;
                                    new HHProblemRectifyRecordMgr(getApplicationContext()).addOrUpdate(sub);
                                    time = System.currentTimeMillis();
                                    Log.e(TAG, "==========同步问题整改记录耗时：" + (time - startTime) / 1000 + "秒");

                                    // Room delivery sync starts only after all five writes above
                                    // have finished without an exception.
                                    getRoomDelivery();
                                } catch (Exception e) {
                                    e.printStackTrace();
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
        });
    }

    /**
     * Called on a worker thread after the problem sync; its response is also parsed on a pool
     * thread before being written.
     */
    private void getRoomDelivery() {
        HttpHHMgr.getRoomDelivery(ToolUI.getContext(), building.getId(), piciId, new StringCallBack.HttpCallBack() {
            @Override
            public void onError(String errorMsg, int errorCode, String errorObj) {
                ToastUtils.showShort(ToolUI.getContext(), "请求服务器数据失败，读取本地的数据");

                closeRefresh();
                loadLocalDatas();
            }

            @Override
            public void onSuccess(final String result, Object requestCode) {

                ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            JSONObject json = new JSONObject(result);
                            JSONObject sub = json.getJSONObject("data");
                            //批次房间检查项写入数据库中
                            piciRoomCheckItemMgr.addOrUpdate(sub);
                            //保存待确认的问题记录
                            confirmProblemRecordMgr.addOrUpdate(sub);
                            //房间交房信息写入数据库中
                            List<HHRoomDeliveries> rds = roomDeliveriesMgr.getList(sub);
                            // The manager returns the deliveries that conflict with local data; an
                            // empty list means the sync finished, and the success toast and reload
                            // follow.
                            final List<HHRoomDeliveries> conflictsRds = roomDeliveriesMgr.updateRoomDeliverFromNet(rds);
                            if (conflictsRds.isEmpty())//数据没有冲突
                                ToolUI.postTaskDelay(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeRefresh();
                                        ToastUtils.showShort(ToolUI.getContext(), "同步数据成功");
                                        loadLocalDatas();
                                    }
                                }, 0);
                            else//数据冲突处理
                                ToolUI.postTaskDelay(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeRefresh();
                                        showDialogMessage(conflictsRds);
                                    }
                                }, 0);

                        } catch (Exception e) {
                            e.printStackTrace();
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

    /**
     * Confirming the dialog deletes the local deliveries and clears the pending upload fields in
     * three tables for each conflicting batch and room pair, then reloads.
     */
    private void showDialogMessage(final List<HHRoomDeliveries> conflictsRds) {
        CustomDialog.Builder dialog_builder = new CustomDialog.Builder(HHUnitsListActivity.this);
        dialog_builder.setTitle("点击确认清除数据").setMessage("房间数据冲突");
        dialog_builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    for (int i = 0; i < conflictsRds.size(); i++) {
                        HHRoomDeliveries hrd = conflictsRds.get(i);
                        String rId = hrd.getId();
                        // This local piciId comes from the record's batch id and hides the field
                        // of the same name within the loop.
                        String piciId = hrd.getBatchId();
                        String roomId = hrd.getRoomId();
                        List<HHRoomDeliveries> rds = roomDeliveriesMgr.queryByPiciIdRoomId(piciId, roomId);
                        //删除房间交房信息
                        roomDeliveriesMgr.delete(rds);
                        //清除问题表中需要同步的字段
                        checkItemQuestionMgr.clearNeedUploadDatas(piciId, roomId);
                        //清除待确认问题记录中需要同步的数据
                        confirmProblemRecordMgr.clearNeedUploadDatas(piciId, roomId);
                        //清除批次房间检查项中需要同步的数据
                        piciRoomCheckItemMgr.clearNeedUploadDatas(piciId, roomId);
                    }
                    // The reload is posted after the loop, so it runs only if every conflicting
                    // room was cleared without an exception.
                    ToolUI.postTaskDelay(new Runnable() {
                        @Override
                        public void run() {
                            showMessage("冲突数据已清除");
                            loadLocalDatas();
                        }
                    }, 0);
                } catch (Exception e) {
                    // An exception stops the loop, leaving the rooms after the failing one
                    // uncleared and the list not reloaded.
                    showMessage("冲突房间数据解析失败，请联系管理员！");
                }

            }
        });
        // The dialog is created before it is shown so its message view can be widened to match the
        // parent and centered.
        CustomDialog dialog = dialog_builder.create();
        TextView messageView = (TextView)dialog.findViewById(R.id.tv_message);
        ViewGroup.LayoutParams params = messageView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        messageView.setLayoutParams(params);
        messageView.setGravity(Gravity.CENTER);
        dialog.show();
    }


    private void getNetRoomProblem() {

        // Any state other than 0 or 1 starts the server sync; both failure branches close the
        // spinner and reload local data.
        int netState = NetWorkUtil.getNetWorkType(this);
        // 0：无网络；1：网络异常
        if (netState == 0) {
            ToastUtils.showShort(this, "网络连接不可用，读取本地的数据");

            closeRefresh();
            loadLocalDatas();
        } else if (netState == 1) {
            ToastUtils.showShort(this, R.string.err_connect);

            closeRefresh();
            loadLocalDatas();
        } else {
            getProblems();
        }
    }
}
