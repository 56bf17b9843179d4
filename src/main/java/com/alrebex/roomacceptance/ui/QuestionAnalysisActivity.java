/*
 * Shows statistics for the current user's batches as a two-column list plus a pie chart, in three
 * views: room status, key acceptance and problems per check item. On start it loads the batches
 * from local storage and requests room status for all batches, and each later tab or batch choice
 * goes through analysis(), which picks one of three HTTP requests. The three response handlers
 * share one pattern: clear and refill mAnalysis and mPieChartItemList, then rebuild the chart in
 * pieChartHolder. The fields mBatchId and curType hold the current filter and tab between calls,
 * and a vertical fling on the list hides or shows the chart with an animation.
 */
package com.alrebex.roomacceptance.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.AnalysisListAdapter;
import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.mgr.HttpMgr;
import com.alrebex.roomacceptance.mgr.PhasesMgr;
import com.alrebex.roomacceptance.mgr.PiCiMgr;
import com.alrebex.roomacceptance.mgr.ProjectMgr;
import com.alrebex.roomacceptance.model.Analysis;
import com.alrebex.roomacceptance.model.Phase;
import com.alrebex.roomacceptance.model.Pici;
import com.alrebex.roomacceptance.model.PieChartItem;
import com.alrebex.roomacceptance.model.ProjectSplite;
import com.alrebex.roomacceptance.model.UserBatchs;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.util.NetWorkUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.wiget.MyAlertDialog;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.chart.ChartUtils;
import com.alrebex.roomacceptance.wiget.chart.GraphicalView;
import com.alrebex.roomacceptance.wiget.chart.PieChart;
import com.alrebex.roomacceptance.wiget.chart.model.CategorySeries;
import com.alrebex.roomacceptance.wiget.chart.renderer.DefaultRenderer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks for the tab checkboxes, the batch dropdown and the all-batches button,
 * and implements the dialog callback interface with no action.
 */
public class QuestionAnalysisActivity extends BaseFragmentActivity implements MyAlertDialog.MyAlerOperates {

    /**
     * Dropdown labels, replaced in getUserBatchsLocal with one label per batch; index i here
     * always matches index i in mUserPicis.
     */
    private String[] picis = new String[]{"批次"};

    /**
     * Total taken from the last response's "total" field; it is zero when initView first formats
     * the header, so the header reads zero until a response arrives.
     */
    private int problemAccount;
    private PopupWindow popupWindow;
    //房间状态
    private CheckBox btRoomStatus;
    private CheckBox btRoomAcceptKey;
    private CheckBox btCheckItemProblem;

    private CheckBox cbPici;

    private Button btAll;
    private TextView tvAllProblem;
    private TextView tv_analysis;

    private List<Pici> mUserPicis = new ArrayList<>();
    /**
     * Index of the batch chosen in the dropdown, passed to the popup so that row shows as
     * selected.
     */
    private int curPiciIndex = 0;

    /**
     * The adapter holds this list, so handlers clear and refill it in place rather than assign a
     * new one.
     */
    private ArrayList<Analysis> mAnalysis = new ArrayList<>();
    private ArrayList<PieChartItem> mPieChartItemList = new ArrayList<>();

    private RelativeLayout pieChartHolder;
    private GraphicalView graphicalView;

    /**
     * Four ARGB slice colors for the category renderer; buildCategoryDataset never makes more than
     * four slices.
     */
    private int[] pieChartColors = new int[]{-1006823, -3385305, -13919269, -9721825};
    private Context mContext;
    private DefaultRenderer mDefaultRenderer;

    /**
     * Empty means all batches; otherwise it holds the id of the chosen batch and is sent with
     * every statistics request.
     */
    String mBatchId = "";
    /**
     * Starts on the room-status tab, which matches the first request made from getUserBatchsLocal.
     */
    private int curType = R.id.btRoomStatus;

    private ListView listView;
    private AnalysisListAdapter listAdapter;
    private GestureDetector mGestureDetector;

    private LinearLayout ll_analysis;//总的问题
    private View nodataView;//没有数据
    private PhasesMgr phasesMgr;
    private ProjectMgr projectMgr;

    /**
     * Pie chart height from the layout, restored in resetPieChart and scaled during the show and
     * hide animations.
     */
    private int pieChartHeight;
    /**
     * Kept so resetPieChart can cancel a hide animation that is still running.
     */
    private ObjectAnimator pieChartHideAnimator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);
        mContext = this;
        // Views must exist before initData, since its first request ends in a callback that writes
        // to the list, the header and the chart holder.
        initView();
        initData();
    }

    @Override
    protected void initData() {
        phasesMgr = new PhasesMgr(mContext);
        projectMgr = new ProjectMgr(mContext);
        getUserBatchsLocal();
    }

    /**
     * Builds the list popup through MyDialog and anchors it under the checkbox; the click listener
     * receives the row the user taps.
     */
    private void showPopup(int type, CheckBox cb, String[] arr, int selectIndex, View.OnClickListener mOnClick) {
        final Window window = getWindow();
        popupWindow = MyDialog.showPopup(MyDialog.initPopupList(type, R.layout.page_unitlist_linear, getLayoutInflater(), arr, selectIndex, mOnClick), getWindow());
        final CheckBox checkBox = cb;
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // On dismiss the window goes back to full opacity and the checkbox's checked state
                // is flipped.
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = 1f;
                window.setAttributes(params);
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        popupWindow.showAsDropDown(cb);
    }

    @Override
    protected void eventHandleMethod() {
        super.eventHandleMethod();
    }

    @Override
    protected void initView() {
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.analysis));
        btAll = (Button) findViewById(R.id.btALL);
        btAll.setOnClickListener(this);

        cbPici = (CheckBox) findViewById(R.id.cbPici);
        cbPici.setOnClickListener(this);

        ll_analysis = (LinearLayout) findViewById(R.id.ll_analysis);
        nodataView = findViewById(R.id.nodataView);

        btRoomStatus = (CheckBox) findViewById(R.id.btRoomStatus);
        btRoomAcceptKey = (CheckBox) findViewById(R.id.btRoomAcceptKey);
        btCheckItemProblem = (CheckBox) findViewById(R.id.btCheckItemProblem);

        btRoomStatus.setOnClickListener(this);
        btRoomAcceptKey.setOnClickListener(this);
        btCheckItemProblem.setOnClickListener(this);

        tvAllProblem = (TextView) findViewById(R.id.tvAllProblem);
        tv_analysis = (TextView) findViewById(R.id.tv_analysis);

        // problemAccount is still zero here, so the header shows a count of zero until the first
        // response sets it.
        String num = String.format(getResources().getString(R.string.sta_room_num), problemAccount);
        tvAllProblem.setText(num);
        tv_analysis.setText("房间状态");

        pieChartHolder = (RelativeLayout) findViewById(R.id.pieChartHolder);
        // Read once, before any animation changes the height, so later scaling always starts from
        // this value.
        pieChartHeight = pieChartHolder.getLayoutParams().height;//记录饼状图在XML中的高度
        listView = (ListView) findViewById(R.id.listview);
        // Fling direction controls the chart: see MyGestureListener.
        mGestureDetector = new GestureDetector(mContext, new MyGestureListener());
        //将OnTouch事件交给GestureDetector处理
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        // Bound to mAnalysis, which the response handlers clear and refill, so
        // notifyDataSetChanged is enough to redraw it.
        listAdapter = new AnalysisListAdapter(mContext, mAnalysis, R.layout.item_analysis_list);
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();

        // One renderer shared by every chart built later; only data changes between requests.
        mDefaultRenderer = ChartUtils.buildCategoryRenderer(pieChartColors);
        mDefaultRenderer.setZoomButtonsVisible(false);//是否显示放大缩小按钮
        mDefaultRenderer.setZoomEnabled(false);//设置是否可以放大缩小
        mDefaultRenderer.setPanEnabled(false);//设置是否可以平移
        mDefaultRenderer.setDisplayValues(false);//是否文字显示在里面
        mDefaultRenderer.setChartTitleTextSize(30);//标题文字大小
        mDefaultRenderer.setShowLabels(true);//是否显示饼图的描述
        mDefaultRenderer.setLabelsTextSize(25);//字体的大小
        mDefaultRenderer.setLabelsColor(0xFF000000);//文字的颜色
        mDefaultRenderer.setShowLegend(false);
        mDefaultRenderer.setLegendTextSize(20);//右下角提示字体大小
        mDefaultRenderer.setScale(1);//饼状图的大小
    }

    /**
     * 设置饼状图隐藏或者显示
     * @param visible true为显示
     */
    @SuppressLint("NewApi")
    private void setPieChartVisible(boolean visible)
    {
        // Showing happens only when the list is scrolled to its first row and the chart is fully
        // gone; hiding only when it is visible.
        if(visible)
        {
            //列表在第一条，且是隐藏状态
            if(listView.getFirstVisiblePosition() == 0 && pieChartHolder.getVisibility() == View.GONE)
            {
                // Animates alpha from 0 to 1 over 500 ms; the update listener below also uses the
                // same value for scale and height.
                ObjectAnimator showAnimator = ObjectAnimator.ofFloat(pieChartHolder,"alpha",0f,1f).setDuration(500);
                showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float)animation.getAnimatedValue();
                        pieChartHolder.setScaleX(value);
                        pieChartHolder.setScaleY(value);
                        // Height follows the animated value, so the list below moves up or down
                        // with it; for example value 0.5 with a 400 px height gives 200 px.
                        ViewGroup.LayoutParams params= pieChartHolder.getLayoutParams();
                        params.height = (int)(pieChartHeight*value);
                        pieChartHolder.setLayoutParams(params);
                    }
                });
                showAnimator.start();
                // Made visible right after start, so the fade-in is seen from its first frame.
                pieChartHolder.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            //现在是显示状态
            if(pieChartHolder.getVisibility() == View.VISIBLE)
            {
                ObjectAnimator showAnimator = ObjectAnimator.ofFloat(pieChartHolder,"alpha",1f,0f).setDuration(500);
                // Stored so resetPieChart can cancel it if a new request comes in mid-animation.
                pieChartHideAnimator = showAnimator;
                showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float)animation.getAnimatedValue();
                        pieChartHolder.setScaleX(value);
                        pieChartHolder.setScaleY(value);
                        ViewGroup.LayoutParams params= pieChartHolder.getLayoutParams();
                        params.height = (int)(pieChartHeight*value);
                        pieChartHolder.setLayoutParams(params);
                    }
                });
                showAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The chart is set to GONE only when the fade ends, so the next show call
                        // sees GONE and can run again.
                        pieChartHolder.setVisibility(View.GONE);
                    }
                });
                showAnimator.start();
            }
        }
    }

    /**
     * 重置饼状图位置
     */
    @SuppressLint("NewApi")
    private void resetPieChart()
    {
        // Cancelling an Animator also calls onAnimationEnd, which sets GONE, so the visibility
        // below has to be set after this call.
        if (pieChartHideAnimator != null)
            pieChartHideAnimator.cancel();
        // Puts alpha, scale and height back to full, so a new chart is never drawn into a hidden
        // or shrunk holder.
        pieChartHolder.setVisibility(View.VISIBLE);
        pieChartHolder.setAlpha(1f);
        pieChartHolder.setScaleX(1f);
        pieChartHolder.setScaleY(1f);
        ViewGroup.LayoutParams params= pieChartHolder.getLayoutParams();
        params.height = pieChartHeight;
        pieChartHolder.setLayoutParams(params);
    }

    /**
     * 自定义监听器（用于手势检测）
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * A fling of over 20 px upward with vertical speed over 10 hides the chart, and one of
         * over 20 px downward shows it; any other fling does nothing.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
            // 开始时的Y坐标比当前的Y坐标大20以上；并且Y方向的速度绝对值大于10
            if ((e1.getY() - e2.getY()) > 20 && Math.abs(velocityY) > 10) {
                setPieChartVisible(false);
            } // 当前的Y坐标比开始的Y坐标大20以上；并且Y方向的速度绝对值大于10
            else if ((e2.getY() - e1.getY()) > 20	&& Math.abs(velocityY) > 10) {
                setPieChartVisible(true);
            }
            // The result of the base listener is returned, so the fling is not reported as
            // handled.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    @Override
    public void onClick(View v) {
        // The three tab checkboxes share one case; their ids also serve as the type codes in
        // curType.
        switch (v.getId()) {
            case R.id.cbPici:
                showPopup(2, (CheckBox) v, picis, curPiciIndex, new PopupOnclick());
                break;
            case R.id.btALL:
                // Already on all batches, so nothing is reloaded.
                if("".equals(mBatchId))
                    return;
                btAll.setTextColor(ToolUI.getColor(R.color.main_red));
                cbPici.setTextColor(ToolUI.getColor(R.color.black));
                // Clearing the batch id switches every later request to all batches.
                mBatchId = "";
                // force is false so the current tab reloads even though its type has not changed.
                analysis(curType,false);
                break;
            case R.id.btCheckItemProblem:
            case R.id.btRoomAcceptKey:
            case R.id.btRoomStatus:
                // A tab click reloads only when the tab differs from curType; see analysis().
                updateTabs(v.getId());
                analysis(v.getId(),true);
                break;
            default:
                // Any other clicked view closes the popup if it is open.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    //分析结果出来为空的时候显示的布局
    private void setNoData(boolean isNoData) {
        // The no-data view and the results layout are always shown in turn, never both.
        if (!isNoData) {
            nodataView.setVisibility(View.GONE);
            ll_analysis.setVisibility(View.VISIBLE);
        } else {
            nodataView.setVisibility(View.VISIBLE);
            ll_analysis.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a tap on a dropdown row: chooses that batch and reloads the current tab for it.
     */
    private class PopupOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // The row's tag holds its index as text; it indexes both picis and mUserPicis.
            curPiciIndex = Integer.parseInt(v.getTag().toString());
            cbPici.setText(picis[curPiciIndex]);
            cbPici.setTextColor(ToolUI.getColor(R.color.main_red));
            cbPici.setChecked(false);
            btAll.setTextColor(ToolUI.getColor(R.color.black));
            // Same index in mUserPicis gives the batch whose id filters the requests from now on.
            mBatchId = mUserPicis.get(curPiciIndex).getId();
            // force is false so the same tab reloads with the new batch.
            analysis(curType,false);
        }
    }

    /**
     * Loads the user's batches from local storage, makes a dropdown label for each in the same
     * order, then requests room status for all batches.
     */
    private void getUserBatchsLocal() {
        PiCiMgr piCiMgr = new PiCiMgr(mContext);
        mUserPicis = piCiMgr.findListByUserId();
        // Sized to the loaded list, so an empty result leaves the dropdown with no rows.
        picis = new String[mUserPicis.size()];
        for (int i = 0; i < mUserPicis.size(); i++) {
            picis[i] = getName(mUserPicis.get(i));
        }
        // The empty id asks for all batches, which matches the initial empty mBatchId.
        getRoomStatusStat("");
    }

    /**
     * Builds a dropdown label from project name and phase name, followed by the batch name in
     * parentheses.
     */
    private String getName(Pici b) {
        String name = "";
        // The phase is looked up by the batch's project id; if none is found the label is only the
        // parenthesised batch name.
        Phase p = phasesMgr.findById(b.getProjectId());
        if (p != null) {
            ProjectSplite pj = projectMgr.findById(p.getProjectId());
            if (pj != null) {
                name = pj.getProjectName() + p.getPhaseName();
            } else {
                name = p.getPhaseName();
            }
        }
        String bname = b.getBatchName();
        // A batch name longer than five characters is cut: "ABCDEFG" becomes "ABCDE...".
        if (b.getBatchName().length() > 5) {
            bname = b.getBatchName().substring(0, 5) + "...";
        }
        // For example project "P", phase "Q" and batch "B1" give "PQ(B1)".
        name += "(" + bname + ")";
        return name;
    }

    /**
     * Checks the chosen tab and colors it red, sets the other two grey, and sets the heading text;
     * any other id changes nothing.
     */
    private void updateTabs(int id) {
        switch (id) {
            case R.id.btRoomStatus:
                btRoomStatus.setChecked(true);
                btRoomStatus.setTextColor(0xffff2222);
                btRoomAcceptKey.setChecked(false);
                btRoomAcceptKey.setTextColor(0xff9b9eb1);
                btCheckItemProblem.setChecked(false);
                btCheckItemProblem.setTextColor(0xff9b9eb1);
                tv_analysis.setText("房间状态");
                break;
            case R.id.btRoomAcceptKey:
                btRoomStatus.setChecked(false);
                btRoomStatus.setTextColor(0xff9b9eb1);
                btRoomAcceptKey.setChecked(true);
                btRoomAcceptKey.setTextColor(0xffff2222);
                btCheckItemProblem.setChecked(false);
                btCheckItemProblem.setTextColor(0xff9b9eb1);
                tv_analysis.setText("房间签收钥匙");
                break;
            case R.id.btCheckItemProblem:
                btRoomStatus.setChecked(false);
                btRoomStatus.setTextColor(0xff9b9eb1);
                btRoomAcceptKey.setChecked(false);
                btRoomAcceptKey.setTextColor(0xff9b9eb1);
                btCheckItemProblem.setChecked(true);
                btCheckItemProblem.setTextColor(0xffff2222);
                tv_analysis.setText("部位问题");
                break;
        }
    }

    /**
     * Runs the request for the given tab type with the current batch filter; force true is used by
     * tab clicks and false by batch changes.
     */
    private void analysis(int type,boolean force) {
        // A tab click on the tab already showing does nothing; a batch change always passes false
        // and reloads.
        if(curType == type && force)
            return;

        // Put back before the request so the new chart shows at full size even if the old one had
        // been flung away.
        resetPieChart();

        // Set before the request, so a later batch change reloads this same tab.
        curType = type;
        switch (type) {
            case R.id.btRoomStatus:
                getRoomStatusStat(mBatchId);
                break;
            case R.id.btRoomAcceptKey:
                getRoomAcceptKeyStat(mBatchId);
                break;
            case R.id.btCheckItemProblem:
                getCheckItemProblemStat(mBatchId);
                break;
        }
    }

    /**
     * Asks the server for room counts per status; nothing is sent, and no dialog shown, without a
     * network connection.
     */
    private void getRoomStatusStat(String batchId) {
        if(NetWorkUtil.checkConnectState(this))
        {
            MyDialog.showloadingProcessDialog(this,R.string.loading,true,null);
            HttpMgr.getRoomStatusStat(batchId, new StringCallBack.HttpCallBack() {
                @Override
                public void onError(String strErrorInfo, int strCode, String content) {
                    MyDialog.dismissDialog();
                    ToastUtils.showShort(mContext,strErrorInfo);
                }

                @Override
                public void onSuccess(String strInfo, Object object) {
                    try {
                        // Response shape: a "data" object with "total" and a "result" array whose
                        // items carry "count" and "status".
                        JSONObject data = new JSONObject(strInfo).getJSONObject("data");
                        problemAccount = data.optInt("total");
                        // A total of zero shows the no-data layout and leaves the old list and
                        // chart as they were.
                        if (problemAccount == 0) {
                            setNoData(true);
                            MyDialog.dismissDialog();
                            return;
                        }
                        setNoData(false);
                        tvAllProblem.setText(String.format(getResources().getString(R.string.sta_room_num),problemAccount));
                        // The list is refilled in place so the adapter keeps pointing at it.
                        if (mAnalysis == null)
                            mAnalysis = new ArrayList<>();
                        mAnalysis.clear();
                        if (mPieChartItemList == null)
                            mPieChartItemList = new ArrayList<>();
                        mPieChartItemList.clear();
                        JSONArray ja = data.optJSONArray("result");
                        // A missing "result" array gives an empty list and an empty chart.
                        for (int i = 0; ja != null && i < ja.length(); i++) {
                            JSONObject item = ja.optJSONObject(i);
                            Analysis a = new Analysis();
                            int count = item.optInt("count");
                            String status = item.optString("status");
                            // Status "1", "2" and "3" map to three delivery labels; any other
                            // value leaves the name unset, which buildCategoryDataset turns into
                            // an empty label.
                            if ("1".equals(status)) {
                                a.nameL = "待交付";
                            } else if("2".equals(status)) {
                                a.nameL = "交付中";
                            } else if ("3".equals(status)) {
                                a.nameL = "已交付";
                            }
                            // Count is shown with the unit for rooms, e.g. 12 becomes "12 套".
                            a.countL = count + " 套";
                            mAnalysis.add(a);

                            PieChartItem pieChartItem = new PieChartItem();
                            pieChartItem.name = a.nameL;
                            pieChartItem.count = count;
                            mPieChartItemList.add(pieChartItem);
                        }
                        // The list must be redrawn and the old chart view removed before the new
                        // one is added, or charts would stack.
                        listAdapter.notifyDataSetChanged();
                        pieChartHolder.removeAllViews();
                        CategorySeries pieCategorySeries = buildCategoryDataset("房间状态",mPieChartItemList);

                        PieChart pieChart = new PieChart(mContext, pieCategorySeries, mDefaultRenderer);
                        graphicalView = new GraphicalView(mContext, pieChart);

                        pieChartHolder.addView(graphicalView);
                        MyDialog.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyDialog.dismissDialog();
                        ToastUtils.showShort(mContext, R.string.err_parse);
                    }
                }
            },1);
        }
    }

    /**
     * Asks for problem counts per check item and lays them out two to a row, with every item also
     * fed to the pie chart.
     */
    private void getCheckItemProblemStat(String batchId) {
        if(NetWorkUtil.checkConnectState(this))
        {
            MyDialog.showloadingProcessDialog(this,R.string.loading,true,null);
            HttpMgr.getCheckItemProblemStat(batchId, new StringCallBack.HttpCallBack() {
                @Override
                public void onError(String strErrorInfo, int strCode, String content) {
                    MyDialog.dismissDialog();
                    ToastUtils.showShort(mContext,strErrorInfo);
                }

                @Override
                public void onSuccess(String strInfo, Object object) {
                    try {
                        JSONObject data = new JSONObject(strInfo).getJSONObject("data");
                        problemAccount = data.optInt("total");
                        if (problemAccount == 0) {
                            setNoData(true);
                            MyDialog.dismissDialog();
                            return;
                        }
                        setNoData(false);
                        // Header uses the problem-count string instead of the room-count string
                        // used by the other two views.
                        tvAllProblem.setText(String.format(getResources().getString(R.string.sta_problem_num),problemAccount));
                        if (mAnalysis == null)
                            mAnalysis = new ArrayList<>();
                        mAnalysis.clear();
                        if (mPieChartItemList == null)
                            mPieChartItemList = new ArrayList<>();
                        mPieChartItemList.clear();
                        JSONArray ja = data.optJSONArray("result");
                        // 每行显示左右两个部位
                        for (int i = 0; ja != null && i < ja.length(); ) {
                            // One Analysis holds a left item and, if there is one, a right item
                            // from the next array position.
                            Analysis a = new Analysis();
                            a.isCheckItem = true;

                            // After this increment i points at the right item; it is always odd
                            // here, since each pass moves i on by two.
                            JSONObject item = ja.optJSONObject(i++);

                            int count = item.optInt("count");
                            String name = item.optString("itemName");
                            a.nameL = name;

                            a.countL = count + " 条";
                            PieChartItem pieChartItemL = new PieChartItem();
                            pieChartItemL.name = name;
                            pieChartItemL.count = count;
                            mPieChartItemList.add(pieChartItemL);

                            // i equal to the length means the left item was the last one, as with
                            // an odd count; the right side is left blank.
                            if(i%2 == 1 && i == ja.length()){
                                a.nameR = "";
                                a.countR = "";
                                mAnalysis.add(a);
                            }else {
                                // For a three-item array: the first pass pairs items 0 and 1, and
                                // the second puts item 2 alone and stops; for two items one row is
                                // built.
                                item = ja.optJSONObject(i);

                                count = item.optInt("count");
                                name = item.optString("itemName");
                                a.nameR = name;

                                a.countR = count + " 条";

                                mAnalysis.add(a);
                                PieChartItem pieChartItemR = new PieChartItem();
                                pieChartItemR.name = name;
                                pieChartItemR.count = count;
                                mPieChartItemList.add(pieChartItemR);
                            }
                            // Stops after a lone last item; otherwise i moves past the right item
                            // to the next pair.
                            if (i == ja.length())
                                break;
                            i++;
                        }

                        listAdapter.notifyDataSetChanged();
                        pieChartHolder.removeAllViews();

                        CategorySeries pieCategorySeries = buildCategoryDataset("部位",mPieChartItemList);
                        PieChart pieChart = new PieChart(mContext, pieCategorySeries, mDefaultRenderer);
                        graphicalView = new GraphicalView(mContext, pieChart);

                        pieChartHolder.addView(graphicalView);
                        MyDialog.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1);
        }
    }

    /**
     * Asks for room counts by key state and shows them the same way as room status, with its own
     * chart title.
     */
    private void getRoomAcceptKeyStat(String batchId) {
        if(NetWorkUtil.checkConnectState(this))
        {
            MyDialog.showloadingProcessDialog(this,R.string.loading,true,null);
            HttpMgr.getRoomAcceptKeyStat(batchId, new StringCallBack.HttpCallBack() {
                @Override
                public void onError(String strErrorInfo, int strCode, String content) {
                    MyDialog.dismissDialog();
                    ToastUtils.showShort(mContext,strErrorInfo);
                }

                @Override
                public void onSuccess(String strInfo, Object object) {
                    try {
                        JSONObject data = new JSONObject(strInfo).getJSONObject("data");
                        problemAccount = data.optInt("total");
                        if (problemAccount == 0) {
                            setNoData(true);
                            MyDialog.dismissDialog();
                            return;
                        }
                        setNoData(false);
                        tvAllProblem.setText(String.format(getResources().getString(R.string.sta_room_num),problemAccount));
                        if (mAnalysis == null)
                            mAnalysis = new ArrayList<>();
                        mAnalysis.clear();
                        if (mPieChartItemList == null)
                            mPieChartItemList = new ArrayList<>();
                        mPieChartItemList.clear();
                        JSONArray ja = data.optJSONArray("result");
                        for (int i = 0; ja != null && i < ja.length(); i++) {
                            JSONObject item = ja.optJSONObject(i);
                            Analysis a = new Analysis();
                            int count = item.optInt("count");
                            // Field name is used as the server sends it; "0" and "1" map to the
                            // two key labels and other values leave the name unset.
                            String keyStatus = item.optString("acceytKey");
                            if ("0".equals(keyStatus)){
                                a.nameL = "未收";
                            } else if ("1".equals(keyStatus)) {
                                a.nameL = "已收";
                            }
                            a.countL = count + " 套";
                            mAnalysis.add(a);

                            PieChartItem pieChartItem = new PieChartItem();
                            pieChartItem.name = a.nameL;
                            pieChartItem.count = count;
                            mPieChartItemList.add(pieChartItem);
                        }

                        // A new adapter replaces the field and the list's adapter; it wraps the
                        // same mAnalysis list, so the other handlers' notify calls still reach it.
                        listAdapter = new AnalysisListAdapter(mContext, mAnalysis, R.layout.item_analysis_list);
                        listView.setAdapter(listAdapter);
                        listAdapter.notifyDataSetChanged();

                        pieChartHolder.removeAllViews();

                        CategorySeries pieCategorySeries = buildCategoryDataset("收楼",mPieChartItemList);
                        PieChart pieChart = new PieChart(mContext, pieCategorySeries, mDefaultRenderer);
                        graphicalView = new GraphicalView(mContext, pieChart);

                        pieChartHolder.addView(graphicalView);
                        MyDialog.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1);
        }
    }

    /**
     * Orders items by count from largest to smallest in place by swapping pairs; for example
     * counts 2, 5, 3 become 5, 2, 3 and then 5, 3, 2.
     */
    private void sort(ArrayList<PieChartItem> pieChartItems) {
        for (int i = 0; i < pieChartItems.size(); i++) {
            for (int j = i + 1; j < pieChartItems.size(); j++) {
                // Swaps only when the later item is strictly larger, so equal counts keep their
                // order.
                if (pieChartItems.get(i).count - pieChartItems.get(j).count < 0) {
                    PieChartItem t = pieChartItems.get(i);
                    pieChartItems.set(i, pieChartItems.get(j));
                    pieChartItems.set(j, t);
                }
            }
        }
    }

    // 前三项单独显示，其余合并为“其他”
    private CategorySeries buildCategoryDataset(String name, ArrayList<PieChartItem> pieChartItems) {
        // Builds the chart series in list order without sorting, so the first three are the first
        // three in the response.
        CategorySeries category = new CategorySeries(name);
        int sum = 0;
        // More than three items: the first three get their own slice and the rest are summed into
        // one "其他" slice, four slices at most.
        if(pieChartItems.size()>3){
            for (int j = 0; j < pieChartItems.size(); j++) {
                PieChartItem item = pieChartItems.get(j);
                // A null or empty name is stored as an empty string, so the chart always gets a
                // non-null label.
                if(TextUtils.isEmpty(item.name))
                    item.name = "";
                if(j<3){
                    category.add(item.name, item.count);
                }else {
                    sum += item.count;
                    // The remainder slice is added only at the last index; for counts 4, 3, 2, 1,
                    // 5 the slices are 4, 3, 2 and 6.
                    if(j == pieChartItems.size() - 1){
                        category.add("其他", sum);
                    }
                }
            }
        }else {
            // Three or fewer items each become one slice; an empty list gives an empty series.
            for (int i = 0; i < pieChartItems.size(); i++) {
                PieChartItem item = pieChartItems.get(i);
                if(TextUtils.isEmpty(item.name))
                    item.name = "";
                category.add(item.name, item.count);
            }
        }

        return category;
    }

    /**
     * The three dialog callbacks below do nothing in this screen.
     */
    @Override
    public void makeSure(Object para) {

    }

    @Override
    public void cancle() {

    }

    @Override
    public void makeSure() {

    }

    /**
     * Reads the array stored under the given key and maps each element to UserBatchs through Gson.
     */
    private List<UserBatchs> getUserBatchsFromJson(JSONObject object, String data) {
        List<UserBatchs> l = new ArrayList<>();
        try {
            // A missing key or a non-object element throws JSONException, handled below.
            JSONArray arr = object.getJSONArray(data);
            Gson gson = new Gson();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject work = arr.getJSONObject(i);
                UserBatchs batch = gson.fromJson(work.toString(), UserBatchs.class);
                l.add(batch);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return l;
    }
}
