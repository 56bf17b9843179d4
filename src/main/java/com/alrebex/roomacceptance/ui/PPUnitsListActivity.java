/*
 * Lists the buildings and units for one batch and one pub, filtered by a five-tab unit state
 * selector, and syncs them with the server on pull-to-refresh. loadLocalDatas reads buildings from
 * the local store on a pool thread into allFloor. refreshUI then runs on the main thread, copies
 * the current tab's subset into temFloors, which the adapter shares, and recounts each tab's
 * badge. A refresh fetches room deliveries and stores them, then fetches problems and stores
 * those, and only then reloads from local storage. Missing network or a failed request falls back
 * to the local reload, so the list ends up showing stored data either way.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.PPFloorUnitAdapter;
import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.factory.ThreadPoolFactory;
import com.alrebex.roomacceptance.mgr.HttpPPMgr;
import com.alrebex.roomacceptance.mgr.PPCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.PPCheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.PPConfirmProblemRecordMgr;
import com.alrebex.roomacceptance.mgr.PPFloorUnitMgr;
import com.alrebex.roomacceptance.mgr.PPPiciUnitCheckItemMgr;
import com.alrebex.roomacceptance.mgr.PPProblemRectifyRecordMgr;
import com.alrebex.roomacceptance.mgr.PPProblemReturnRecordMgr;
import com.alrebex.roomacceptance.mgr.PPPubMgr;
import com.alrebex.roomacceptance.mgr.PPRoomDeliveriesMgr;
import com.alrebex.roomacceptance.model.PPBuilding;
import com.alrebex.roomacceptance.model.PPFloorUnit;
import com.alrebex.roomacceptance.model.PPPub;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.util.NetWorkUtil;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.wiget.AutoSwipeRefreshLayout;
import com.alrebex.roomacceptance.wiget.HHUnitTabIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 房间楼栋查看
 */
public class PPUnitsListActivity extends BaseFragmentActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The scroll listener switches the swipe gesture on and off; loadLocalDatas and closeRefresh
     * drive its spinner.
     */
    private AutoSwipeRefreshLayout mSwipeLayout;
    private ExpandableListView listView;
    private TextView title, rightTv;// 顶部title
    private ImageView no_floor;
    /**
     * Batch id and pub id come from the launching intent; both key the local building query and
     * the server requests.
     */
    private String piciId = "", pubId;
    private PPPub pub;
    /**
     * Filtered subset handed to the adapter; refreshUI clears and refills this same instance, so
     * the adapter sees new content without being replaced.
     */
    private List<PPBuilding> temFloors = new ArrayList<PPBuilding>();
    /**
     * Each local load replaces it wholesale; the tab filter and the counts are derived from it.
     */
    private List<PPBuilding> allFloor = new ArrayList<PPBuilding>();// 所有楼栋的数据结构
    private PPFloorUnitAdapter adapter;
    private LinearLayout unit_tab;
    /**
     * Selected tab index, 0 to 4: 0 means all units, 1 to 4 a unit state value.
     */
    private int currTabState = 0;// 当前tab的状态
    /**
     * Per-tab counts: index 0 totals all units, indexes 1 to 4 count units whose state is that
     * number.
     */
    private int[] status = new int[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pp_unit_list);
        initView();
        // Listeners must be set after initView has bound the views, and loadLocalDatas needs
        // mSwipeLayout to show its spinner.
        initEvent(this);
        loadLocalDatas();
    }

    private void initEvent(final Context context) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no rows laid out there is nothing to scroll, so pull-to-refresh stays
                // allowed.
                if (listView == null || listView.getChildCount() <= 0) {
                    mSwipeLayout.setEnabled(true);
                    return;
                }

                // Refresh is enabled only when the first row is the first visible position and
                // also sits flush with the top. For example, a list scrolled down 10 pixels gives
                // that row a top of -10, so refresh is disabled and an upward drag scrolls the
                // list instead.
                boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                boolean enable = firstItemVisible && topOfFirstItemVisible;
                if (firstItemVisible == false || topOfFirstItemVisible == false) {
                    enable = false;
                } else {
                    enable = true;
                }
                mSwipeLayout.setEnabled(enable);
            }
        });

        mSwipeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregisters itself on the first layout pass, so the callback runs once and does
                // nothing else.
                mSwipeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }

    @Override
    protected void initView() {
        // The pub must exist locally for this id, since its name is read for the title right away.
        piciId = getIntent().getStringExtra("piciId");
        pubId = getIntent().getStringExtra("pub_id");
        pub = new PPPubMgr(mContext).findById(pubId);
        mSwipeLayout = (AutoSwipeRefreshLayout) findViewById(R.id.simu_root);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.white);
        mSwipeLayout.setProgressBackgroundColorSchemeColor(ToolUI.getColorFromStyled(this, R.attr.colorPrimary));
        listView = (ExpandableListView) findViewById(R.id.listview);
        no_floor = (ImageView) findViewById(R.id.no_floor);
        title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        String pubName = pub.getName();
        title.setText(pubName);
        rightTv = (TextView) findViewById(R.id.right_text);
        rightTv.setText("请选择专业");
        rightTv.setBackgroundResource(R.drawable.white_stroke);
        rightTv.setPadding(10, 10, 10, 10);
        rightTv.setCompoundDrawablePadding(5);
        rightTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down_white, 0);
        // Given its text, border and arrow but kept hidden.
        rightTv.setVisibility(View.GONE);
        rightTv.setOnClickListener(this);
        // The tab strip's children are HHUnitTabIndicator views; the first gets its underline
        // because currTabState starts at 0.
        unit_tab = (LinearLayout) findViewById(R.id.unit_ll);
        ((HHUnitTabIndicator) unit_tab.getChildAt(0)).setLineVisibility(true);
    }

    private List<PPBuilding> getAllFloors() {
        return new PPFloorUnitMgr(getApplicationContext()).getFloorListByBatch(piciId, pubId);
    }

    private void getQueTabCount() {
        // A fresh array on each call keeps counts from a previous load from adding up.
        status = new int[5];
        for (PPBuilding floor : allFloor) {
            for (PPFloorUnit unit : floor.getUnits()) {
                String st = unit.getState() + "";
                // Every unit counts toward the all tab; a state outside 1 to 4 is counted only
                // here. For example, units in states 1, 1 and 3 give {3, 2, 0, 1, 0}.
                status[0]++;
                if (!StringUtil.isEmpty(st)) {
                    switch (st) {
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
        }

        // Child i shows status[i], and every recount attaches a new TabClick.
        int childCount = unit_tab.getChildCount();
        for (int i = 0; i < childCount; i++) {
            HHUnitTabIndicator child = (HHUnitTabIndicator) unit_tab.getChildAt(i);
            child.setOnClickListener(new TabClick());
            child.setText(i, status[i]);
            ((HHUnitTabIndicator) unit_tab.getChildAt(i)).setLineVisibility(currTabState == i);
        }
    }

    private void loadLocalDatas() {
        // The spinner is shown before the background read and hidden in the posted main-thread
        // task once allFloor is replaced.
        mSwipeLayout.setRefreshing(true);
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            public void run() {
                allFloor = getAllFloors();
                // View work is posted back to the main thread because the read runs on a pool
                // thread.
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

    private void refreshUI() {

        temFloors.clear();// 原请求到的数据 先清除之前的数据
        // Rebuilt from allFloor for the current tab, so switching tabs needs no new load.
        temFloors.addAll(getCurrTabStateFloor(currTabState, allFloor));
        int tpSize = temFloors.size();
        no_floor.setVisibility(tpSize > 0 ? View.GONE : View.VISIBLE);
        // Counts and the pub id are refreshed on every pass; only the first pass creates the
        // adapter and reads the "type" extra, which defaults to 0.
        if (adapter != null) {
            getQueTabCount();
            adapter.setCurrShowTab(currTabState);
            adapter.setPubId(pubId);
            adapter.notifyDataSetChanged();
        } else {
            getQueTabCount();
            adapter = new PPFloorUnitAdapter(PPUnitsListActivity.this, temFloors, piciId);
            adapter.setTypeOpen(getIntent().getIntExtra("type", 0));
            adapter.setPubId(pubId);
            listView.setAdapter(adapter);
        }
    }

    /**
     * A building is kept when at least one of its units matches, and the break adds it only once.
     * Tab 0 keeps any building with one or more units, so a building with no units is left out. On
     * tab 2, units in states 1 and 2 keep the building, but units in states 1 and 3 do not. State
     * strings that are not digits never match.
     */
    private List<PPBuilding> getCurrTabStateFloor(int currTabState, List<PPBuilding> floors) {
        List<PPBuilding> currById = new ArrayList<>();
        for (PPBuilding floor : floors) {
            List<PPFloorUnit> mUnits = floor.getUnits();
            for (PPFloorUnit unit : mUnits) {
                if (currTabState == 0) {
                    currById.add(floor);
                    break;
                }
                String state = unit.getState() + "";
                if (StringUtil.isDigit(state) && currTabState == Integer.parseInt(state)) {
                    currById.add(floor);
                    break;
                }
            }
        }
        return currById;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        getNetRoomProblem();
    }

    private void closeRefresh() {
        // Passes the spinner change to ToolUI.postTaskDelay with zero delay instead of setting it
        // inline, since network callbacks and pool threads call this method.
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
        loadLocalDatas();
    }

    /**
     * Second step of the sync, started only after the room delivery data has been stored.
     */
    private void getProblems() {
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                HttpPPMgr.getProblems(ToolUI.getContext(), pubId, piciId, new StringCallBack.HttpCallBack() {
                    @Override
                    public void onError(String error, int statusCode, String msg) {
                        // The toast reports that the server request failed and local data is read
                        // instead; the spinner closes and the list reloads.
                        ToastUtils.showShort(ToolUI.getContext(), "请求服务器数据失败，读取本地的数据");
                        closeRefresh();
                        loadLocalDatas();
                    }

                    @Override
                    public void onSuccess(String result, Object obj) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // Only the "data" object is stored; a missing key throws into the
                            // catch, which reloads local data.
                            final JSONObject jsonObject = json.getJSONObject("data");
                            ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Four stores are updated from the same object on a pool
                                    // thread: problems first, then images, return records and
                                    // rectify records.
                                    new PPCheckItemQuestionMgr(getApplicationContext()).updateProblemFromNet(jsonObject);
                                    new PPCheckProblemImageMgr(getApplicationContext()).addOrUpdate(jsonObject);
                                    new PPProblemReturnRecordMgr(getApplicationContext()).addOrUpdate(jsonObject);
                                    new PPProblemRectifyRecordMgr(getApplicationContext()).addOrUpdate(jsonObject);
                                    // UI work is posted after the writes, so the success toast and
                                    // the reload follow all four updates.
                                    ToolUI.postTaskDelay(new Runnable() {
                                        @Override
                                        public void run() {
                                            closeRefresh();
                                            ToastUtils.showShort(ToolUI.getContext(), "同步数据成功");
                                            loadLocalDatas();
                                        }
                                    }, 0);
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

    private void getNetRoomProblem() {
        // Type 0 means no connection and type 1 shows the err_connect message; both fall back to
        // local data, and only other values reach the server.
        int netWorkType = NetWorkUtil.getNetWorkType(this);//没网络就展示本地的问题 ，不行就走get，gat返回来再走get
        if (netWorkType == 0) {// 没网络
            ToastUtils.showShort(this, "网络连接不可用，读取本地的数据");
            closeRefresh();
            loadLocalDatas();
            return;
        } else if (netWorkType == 1) {
            ToastUtils.showShort(this, R.string.err_connect);
            closeRefresh();
            loadLocalDatas();
            return;
        }
        // First step of the sync: room delivery data for the batch.
        HttpPPMgr.getRoomDelivery(ToolUI.getContext(), piciId, new StringCallBack.HttpCallBack() {
            @Override
            public void onError(String error, int statusCode, String msg) {
                ToastUtils.showShort(ToolUI.getContext(), "请求服务器数据失败，读取本地的数据");
                closeRefresh();
                loadLocalDatas();
            }

            @Override
            public void onSuccess(final String result, Object obj) {
                // Parsing and writes move off the callback onto the pool.
                ThreadPoolFactory.getNormalPool().execute(new Runnable() {
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(result);
                            final JSONObject jsonObject = json.getJSONObject("data");
                            // Check items, then unit states via room deliveries, then confirm
                            // records are all stored before problems are fetched, so the final
                            // reload sees both steps.
                            new PPPiciUnitCheckItemMgr(getApplicationContext()).addOrUpdate(jsonObject);
                            PPRoomDeliveriesMgr roomManager = new PPRoomDeliveriesMgr(ToolUI.getContext());
                            roomManager.updateRoomDeliverFromNet(roomManager.getList(jsonObject)); // 提交来更新单元状态
                            new PPConfirmProblemRecordMgr(getApplicationContext()).addOrUpdate(jsonObject);
                            getProblems();// 获取房间问题
                        } catch (Exception e) {
                            e.printStackTrace();
                            closeRefresh();
                            // The reload is posted because this catch runs on a pool thread and
                            // loadLocalDatas touches the spinner.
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

    private class TabClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tapped tab's tag holds its index as a string; it picks both the underline and
            // the state filter.
            int tagClick = Integer.parseInt((String) v.getTag());
            if (tagClick < 0 || tagClick > 4) {
                currTabState = 0;// 有异常将重置为0
            }
            currTabState = tagClick;
            for (int i = 0; i < unit_tab.getChildCount(); i++) {
                ((HHUnitTabIndicator) unit_tab.getChildAt(i)).setLineVisibility(currTabState == i);
            }
            // refreshUI sets the same tab on the adapter again before the list is rebuilt.
            adapter.setCurrShowTab(currTabState);
            refreshUI();
        }
    }
}
