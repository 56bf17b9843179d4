/*
 * Shows inspection batches (Pici) and their buildings from the local database in an expandable
 * list, refreshes them from the server, and runs download, update and upload per building. Local
 * data is read on a pool thread and handed to mHandler, which calls refreshUI. Pull-to-refresh, or
 * the first layout pass, runs getPici, then getBuilding, then a reload that triggers a single
 * batch-update check. Download-all and upload share mHandler and the three counters: each result
 * is tallied, and the handler acts only when succeeded plus failed equals requestCount. An upload
 * sends problem images and signature images together, then the pending question, delivery and
 * confirmation records, and ends in a success toast or a conflict dialog.
 */
package com.alrebex.roomacceptance.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.ProjectsAdapter;
import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.factory.ThreadPoolFactory;
import com.alrebex.roomacceptance.mgr.BatchUpdateMgr;
import com.alrebex.roomacceptance.mgr.BuildingMgr;
import com.alrebex.roomacceptance.mgr.CheckItemHotMgr;
import com.alrebex.roomacceptance.mgr.CheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.CheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.ConfirmProblemRecordMgr;
import com.alrebex.roomacceptance.mgr.DirectionMgr;
import com.alrebex.roomacceptance.mgr.FloorUnitMgr;
import com.alrebex.roomacceptance.mgr.HttpMgr;
import com.alrebex.roomacceptance.mgr.PhasesMgr;
import com.alrebex.roomacceptance.mgr.PiCiMgr;
import com.alrebex.roomacceptance.mgr.PiciBuildingMgr;
import com.alrebex.roomacceptance.mgr.PiciUserMgr;
import com.alrebex.roomacceptance.mgr.ProjectMgr;
import com.alrebex.roomacceptance.mgr.RoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.RoomMgr;
import com.alrebex.roomacceptance.mgr.SpMgr;
import com.alrebex.roomacceptance.model.BatchUpdate;
import com.alrebex.roomacceptance.model.Building;
import com.alrebex.roomacceptance.model.CheckProblemImage;
import com.alrebex.roomacceptance.model.ConfirmProblemRecord;
import com.alrebex.roomacceptance.model.Pici;
import com.alrebex.roomacceptance.model.RoomDeliveries;
import com.alrebex.roomacceptance.ui.UnitsListActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.util.CustomDialogUtil;
import com.alrebex.roomacceptance.util.JSONUtil;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.NetWorkUtil;
import com.alrebex.roomacceptance.util.OssImageUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.wiget.AutoSwipeRefreshLayout;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.MyDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
@TargetApi(11)
public class SimulateFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Managers for question, problem image and confirmation records. The upload path uses them to
     * select pending data and to store upload results.
     */
    private CheckItemQuestionMgr checkItemQuestionMgr;
    private CheckProblemImageMgr checkProblemImageMgr;
    private ConfirmProblemRecordMgr confirmProblemRecordMgr;

    /**
     * Message codes for mHandler. LOADDB_FINISH carries the local Pici list. DOWNLOAD_All_FINISH
     * is sent after each download-all response. UPLOAD_ALL_FINISH carries SUCCEED or FAILED for
     * one of the two image uploads.
     */
    private static final int LOADDB_FINISH = 3;
    private static final int DOWNLOAD_All_FINISH = 4;
    private static final int UPLOAD_ALL_FINISH = 5;
    private ProjectsAdapter adapter;

    /**
     * Created once in onCreate and reused by the handler, the network callbacks and the pool
     * tasks.
     */
    private PiCiMgr piCiMgr;
    private BuildingMgr buildingMgr;
    private RoomMgr roomMgr;
    private RoomDeliveriesMgr roomDeliveriesMgr;
    private FloorUnitMgr floorUnitMgr;
    private BatchUpdateMgr batchUpdateMgr;

    private ExpandableListView listView;

    private AutoSwipeRefreshLayout mSwipeLayout;

    /**
     * Upload state kept between uploadData and upLoadProblemDBInfo, which the handler starts
     * later, once both image uploads have reported. The room and question id lists are computed
     * once at upload start and reused for the record queries.
     */
    private Building uploadBuilding;
    private List<String> mNeedUploadRoomIds;
    private List<String> mCannotUploadRoomIds;
    private List<String> mNeedUploadQuestionIds;

    /* 下载/上传请求计数 */
    private volatile int requestCount = 0;
    /**
     * Download-all and upload share these counters with requestCount. requestCount is the number
     * of expected results; the handler acts once succeedCount plus failedCount reaches it, then
     * resets all three to zero.
     */
    private volatile int succeedCount = 0;
    private volatile int failedCount = 0;

    /**
     * Tokens that setUploadCount puts in msg.obj; the handler compares them with equals.
     */
    private final String SUCCEED = "succeed";
    private final String FAILED = "failed";

    /**
     * Groups shown by the ProjectsAdapter. Group positions index into this list, and each Pici's
     * getBuildings gives its children. refreshUI refills the list in place.
     */
    private List<Pici> picisList = new ArrayList<>();

    /**
     * Built without a looper argument, so it handles messages on the thread that constructed the
     * fragment. Pool tasks and upload callbacks post here, so list refreshes and upload tallies
     * run in sequence on that one thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_All_FINISH:
                    // This check fails for every response except the last one. With requestCount
                    // 3, for example, two successes and one failure bring the sum to 3, and the
                    // toast reads "成功下载2个楼栋，失败1个楼栋。".
                    if (failedCount + succeedCount == requestCount) {
                        String downloadString = "成功下载" + succeedCount + "个楼栋";
                        if (failedCount > 0) {
                            downloadString += "，失败" + failedCount + "个楼栋。";
                        }
                        actionSucceed(downloadString);
                        // Reset so the next download-all or upload starts counting from zero.
                        requestCount = succeedCount = failedCount = 0;
                    }
                    break;
                case LOADDB_FINISH:
                    // The list comes from findListByUserId. A null result leaves the shown list
                    // and the refresh spinner unchanged.
                    List<Pici> list = (List<Pici>) msg.obj;
                    if (list != null) {
                        refreshUI(list);
                    }
                    break;
                case UPLOAD_ALL_FINISH:
                    // Each of the two image uploads posts one message. SUCCEED then FAILED gives 1
                    // + 1 = 2, which equals requestCount 2, so the error toast is shown and the
                    // record upload never starts.
                    String uploadResult = msg.obj.toString();
                    if (SUCCEED.equals(uploadResult)) {
                        succeedCount ++;
                    } else if (FAILED.equals(uploadResult)) {
                        failedCount ++;
                    }
                    if (failedCount + succeedCount == requestCount) {
                        if (failedCount > 0) {
                            actionError("网络不给力，上传失败，请下拉同步数据后重试！");
                        } else {
                            // The record upload runs only when both image uploads succeeded, using
                            // the building stored by uploadData.
                            LogUtils.d("上传"
                                    , "已成功上传问题、签名图片，现在去上传数据...");
                            // 上传问题点的数据
                            upLoadProblemDBInfo(uploadBuilding);
                        }
                        requestCount = succeedCount = failedCount = 0;
                    }
                    break;
            }

        }

    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the view exists, so the managers are ready when the listeners or the first
        // network callback use them.
        piCiMgr = new PiCiMgr(getContext());
        buildingMgr = new BuildingMgr(getContext());
        roomMgr = new RoomMgr(getContext());
        roomDeliveriesMgr = new RoomDeliveriesMgr(getContext());
        floorUnitMgr = new FloorUnitMgr(getContext());
        checkItemQuestionMgr = new CheckItemQuestionMgr(getContext());
        checkProblemImageMgr = new CheckProblemImageMgr(getContext());
        confirmProblemRecordMgr = new ConfirmProblemRecordMgr(getContext());
        batchUpdateMgr = new BatchUpdateMgr(getContext());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the container's layout parameters are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_simulate, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initEvent, because initEvent registers the download/upload
        // listener on the adapter that initView creates.
        initView();
        initEvent();

        // 等待布局完成后再获取网络数据
        mSwipeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The listener removes itself first, so later layout passes do not start another
            // network fetch.
            @Override
            public void onGlobalLayout() {
                // UI 初始化完成后
                mSwipeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // 这里进行网络获取数据，在获取数据的时候会提示ui获取数据
                getNetData();
            }
        });
    }

    private void initView() {
        listView = (ExpandableListView) fragment.findViewById(R.id.listview);
        mSwipeLayout = (AutoSwipeRefreshLayout) fragment.findViewById(R.id.simu_root);
        // The fragment itself receives the pull gesture through onRefresh.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.white);
        mSwipeLayout.setProgressBackgroundColorSchemeColor(ToolUI.getColorFromStyled(getActivity(), R.attr.colorPrimary));

        listView.setOnGroupClickListener((ExpandableListView.OnGroupClickListener) adapter);
        listView.setOnGroupExpandListener((ExpandableListView.OnGroupExpandListener) adapter);
        // The adapter wraps picisList, which refreshUI later fills from the database.
        listView.setAdapter(adapter = new ProjectsAdapter(mActivity, picisList));
    }

    private void initEvent() {

        // 点击楼栋进入单元列表
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Opens the unit list only for a building marked downloaded ("1") that has at least
            // one floor unit and one room stored locally. While a refresh runs, every click is
            // refused with a toast. Returning false leaves the click unconsumed.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // 刷新数据的时候不能点击定单元列表
                if (!mSwipeLayout.isRefreshing()) {
                    Pici pici = picisList.get(groupPosition);
                    Building building = pici.getBuildings().get(childPosition);
                    if (!"1".equals(building.getIsDownload())) {
                        ToastUtils.showShort(getActivity(), "该楼栋数据没有下载");
                    } else {
                        // 判断该楼栋是否有单元和房间
                        if (floorUnitMgr.getNumsByBuildingId(building.getId()) > 0
                                && roomMgr.getNumsByBuildingId(building.getId()) > 0) {
                            Intent intent = new Intent(getActivity(), UnitsListActivity.class);
                            // UnitsListActivity receives the Pici id and the Building object as
                            // extras.
                            intent.putExtra("piciId", picisList.get(groupPosition).getId());
                            intent.putExtra(Building.class.getName(), building);
                            startActivity(intent);
                        } else {
                            ToastUtils.showShort(getActivity(), "该楼栋没有房间");
                        }
                    }
                } else {
                    ToastUtils.showShort(getActivity(), "正在获取数据");
                }

                return false;
            }
        });

        // 全部下载
        fragment.findViewById(R.id.btn_downAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null building is passed because executeAction routes this button's id to
                // downloadAll, which never reads it.
                checkNet(v, null);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only when row 0 is first and its top sits at the list
                // top. Dragging down in a scrolled list therefore scrolls it instead of
                // refreshing. An empty list always allows refresh.
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    boolean enabled = firstItemVisible && topOfFirstItemVisible;
                    mSwipeLayout.setEnabled(enabled);
                } else {
                    mSwipeLayout.setEnabled(true);
                }

            }
        });

        adapter.setOnDownUpActionClickListener(new ProjectsAdapter.DownUpActionOnClickListener() {
            @Override
            public void onDownUpActionClick(boolean resSucceed, View v, int groupPosition, int childPosition) {
                // resSucceed is ignored. The clicked view's id decides in executeAction whether
                // this is an upload, a download or an update.
                Building building = picisList.get(groupPosition).getBuildings().get(childPosition);
                checkNet(v, building);
            }
        });
    }

    @Override
    protected void eventHandleMethod() {
        super.eventHandleMethod();

        // 加载本地数据，不管是什么情况都要加载本地数据，因为有可能本地有数据但是网络获取失败
        loadDb();
    }

    private void loadDb() {

        // 启动子线程加载本地数据
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                // A fresh PiCiMgr is made on the pool thread rather than using the field. The
                // result goes through mHandler so refreshUI runs on the handler's thread.
                PiCiMgr piCiMgr = new PiCiMgr(mActivity);
                List<Pici> list = piCiMgr.findListByUserId();
                Message msg = Message.obtain();
                msg.what = LOADDB_FINISH;
                msg.obj = list;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * @param list 本地数据库中的数据
     */
    private void refreshUI(List<Pici> list) {

        // Every local reload ends the pull-refresh spinner, including the one started in
        // getNetData, whether the online fetch succeeded or failed.
        closeRefresh(0);

        // Cleared and refilled rather than replaced, since the adapter was constructed with this
        // same list object.
        picisList.clear();
        picisList.addAll(list);

        // 如果当前没有数据列表就根据有没有数据显示或者隐藏控件
        if (picisList.size() > 0) {
            // The empty-state view is shown only when the reloaded list has no entries.
            fragment.findViewById(R.id.view_no_datas).setVisibility(View.GONE);
        } else {
            fragment.findViewById(R.id.view_no_datas).setVisibility(View.VISIBLE);
        }

        // If no adapter exists yet, a new one is built on picisList.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            listView.setAdapter(adapter = new ProjectsAdapter(mActivity, picisList));
        }
        // 判断是否有更新
        checkBatchUpdate(list);
    }

    /**
     * 下拉刷新数据，获取最新数据
     */
    @Override
    public void onRefresh() {
        // The OSS call and the data fetch are issued one after the other as separate requests.
        HttpMgr.getOss();
        // 每次去获取网络端的数据
        getNetData();
    }

    /**
     * 获取网络数据，并刷新UI
     */
    private void getNetData() {

        // Network types 0 and 1 each toast their own error string and show local data. Any other
        // value shows the spinner and starts the online chain.
        int netWorkState = NetWorkUtil.getNetWorkType(mActivity);
        if (netWorkState == 0) {
            toastAndLoadDb(getString(R.string.err_network));
        } else if (netWorkState == 1) {
            toastAndLoadDb(getString(R.string.err_connect));
        } else {
            // 这时候一直显示刷新UI,添加刷新监听器
            mSwipeLayout.setRefreshing(true);
            // getPici chains into getBuilding. The hot-items fetch runs alongside it and does not
            // affect the spinner.
            getPici();
            // 获取热点常用字符
            CheckItemHotMgr checkItemHotMgr = new CheckItemHotMgr(getContext());
            checkItemHotMgr.getCheckItemHot();

        }
    }

    /**
     * 访问网络获取派次信息
     */
    private void getPici() {
        // On success, the data object is written to the Pici, Pici-user and Pici-building tables
        // in that order, and only then are buildings requested. A JSON error skips getBuilding and
        // reloads local data without a toast. A network error toasts and reloads.
        HttpMgr.getPici(new StringCallBack.HttpCallBack() {
            @Override
            public void onError(String errorInfo, int errorCode, String response) {

                toastAndLoadDb("在线获取数据失败，已加载本地数据");
            }

            @Override
            public void onSuccess(String response, Object tag) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data_json = jsonObject.getJSONObject("data");
                    piCiMgr.sync(data_json);

                    // 派次用户表
                    PiciUserMgr piciUserMgr = new PiciUserMgr(getContext());
                    piciUserMgr.addOrUpdate(data_json);

                    // 派次楼栋表
                    PiciBuildingMgr piciBuildingMgr = new PiciBuildingMgr(getContext());
                    piciBuildingMgr.sync(data_json);

                    // 获取到应该开始获取楼栋信息
                    getBuilding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadDb();
                }
            }
        }, 0);
    }

    /**
     * 访问网络获取楼栋信息
     */
    private void getBuilding() {
        // Syncs the direction, project, phase and building tables from one data object. The flag
        // is set before toastAndLoadDb so that the refreshUI caused by this reload runs the
        // batch-update check.
        HttpMgr.getProject(new StringCallBack.HttpCallBack() {

            @Override
            public void onError(String errorInfo, int errorCode, String response) {
                toastAndLoadDb("在线获取数据失败，已加载本地数据");
            }

            @Override
            public void onSuccess(String response, Object tag) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    DirectionMgr directionMgr = new DirectionMgr(ToolUI.getContext());
                    ProjectMgr projectMgr = new ProjectMgr(ToolUI.getContext());
                    PhasesMgr phasesMgr = new PhasesMgr(ToolUI.getContext());
                    directionMgr.sync(data);
                    projectMgr.addOrUpdate(data);
                    phasesMgr.addOrUpdate(data);
                    buildingMgr.addOrUpdate(data);
                    checkBatchUpdate = true;
                    toastAndLoadDb("获取数据成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadDb();
                }
            }
        });
    }

    /**
     * Volatile because the network callback sets it and refreshUI reads it on the handler's
     * thread. True means one batch-update check is due.
     */
    private volatile boolean checkBatchUpdate = false;

    /**
     * 检测楼栋基础数据是否有更新
     *
     * @param picis
     */
    private void checkBatchUpdate(List<Pici> picis) {
        // The flag is cleared before the request goes out. The loadDb issued on success calls
        // refreshUI and this method again, and the cleared flag stops a second check. With an
        // empty list the flag stays set until a later reload has data.
        if (checkBatchUpdate && picis.size() > 0) {
            checkBatchUpdate = false;
            HttpMgr.getBatchUpdate(picis, new StringCallBack.HttpCallBack() {
                @Override
                public void onError(String errorInfo, int errorCode, String response) {
                    LogUtils.e(TAG, "检测楼栋基础数据是否有更新：" + errorInfo);
                }

                @Override
                public void onSuccess(String response, Object tag) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        List<BatchUpdate> list = batchUpdateMgr.getList(jsonObject);
                        BatchUpdate localUpdate;
                        // Each server record takes the local update date already stored under its
                        // id. A building with no local record gets the epoch default instead, so
                        // saving the list keeps the known local dates.
                        for (BatchUpdate batchUpdate : list) {
                            localUpdate = batchUpdateMgr.findById(batchUpdate.getId());
                            if (localUpdate != null) {
                                batchUpdate.setLocalUpdateDate(localUpdate.getLocalUpdateDate());
                            } else {// 该楼栋还没有下载过基础数据
                                batchUpdate.setLocalUpdateDate("1970-01-01 00:00:00");
                            }
                        }
                        // An empty answer writes nothing and skips the reload.
                        if (list.size() > 0) {
                            batchUpdateMgr.addOrUpdate(list);
                            loadDb();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 提示并加载本地数据
     *
     * @param msg
     */
    private void toastAndLoadDb(String msg) {
        // When the activity is null or finishing, both the toast and the reload are skipped.
        if (mActivity != null && !mActivity.isFinishing()) {
            ToastUtils.showShort(mActivity, msg);
            loadDb();
        }
    }

    private void closeRefresh(int delayMillis) {
        // The spinner is stopped through ToolUI.postTaskDelay after delayMillis; refreshUI passes
        // 0.
        ToolUI.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(false);
            }
        }, delayMillis);
    }

    /**
     * 上传数据
     *
     * @param uploadBuilding
     */
    private void uploadData(final Building uploadBuilding) {
        // The loading dialog stays until actionError or actionSucceed dismisses it. Status 1 is
        // set at the start of each download and upload, and each failure path sets 2.
        MyDialog.showloadingProcessDialog(mActivity, R.string.uploading, false, null);
        uploadBuilding.setActionStatu(1);
        adapter.notifyDataSetChanged();
        // Stored so the handler can start the record upload for this building after both images
        // report.
        this.uploadBuilding = uploadBuilding;

        // 一个是问题图片，一个是签名图片
        requestCount = 2;

        // 当前楼栋下的图片上传
        List<String> needUploadRoomIds = checkItemQuestionMgr.getNeedUploadRoomIds(uploadBuilding.getPiciId(), uploadBuilding.getId());
        // Question ids are derived from the rooms that need upload. Signature images are sent for
        // the ids from getCannotUploadRoomIds.
        List<String> needUploadQuestionIds = checkItemQuestionMgr.findNeedUploadQuestionIds(uploadBuilding.getPiciId(), uploadBuilding.getId(), needUploadRoomIds);
        List<String> cannotUploadRoomIds = checkItemQuestionMgr.getCannotUploadRoomIds(uploadBuilding.getPiciId(), uploadBuilding.getId());

        // Kept in fields because upLoadProblemDBInfo reuses the room lists when it queries the
        // records to send.
        mNeedUploadRoomIds = needUploadRoomIds;
        mNeedUploadQuestionIds = needUploadQuestionIds;
        mCannotUploadRoomIds = cannotUploadRoomIds;

        // 日志
        LogUtils.e("==============================needUploadRoom num is:" + mNeedUploadRoomIds.size());
        LogUtils.e("==============================needUploadQuestion num is:" + mNeedUploadQuestionIds.size());
        // Both image uploads start back to back without waiting for each other. Either may finish
        // first, and the handler moves on only when both have reported.
        LogUtils.e("==============================cannotUploadRoom num is:" + mCannotUploadRoomIds.size());

        // 步骤一：上传问题图片
        uploadCheckProblemImage(uploadBuilding, needUploadQuestionIds);

        // 步骤二：上传签名图片
        uploadSignImage(uploadBuilding, cannotUploadRoomIds);
    }

    private void setUploadCount(boolean uploadSucceed){
        Message msg = Message.obtain();
        // Callbacks only post a token here and the counting happens in the handler, so the two
        // uploads' results are tallied on one thread.
        msg.obj = uploadSucceed ? SUCCEED : FAILED;
        msg.what = UPLOAD_ALL_FINISH;
        mHandler.sendMessage(msg);
    }

    /**
     * 上传问题点图片
     *
     * @param questionIds
     */
    private void uploadCheckProblemImage(final Building building, final List<String> questionIds) {
        // Every outcome should end in succeed or fialed, each of which posts exactly one result.
        // succeedOssImageInfoList only stores the returned image records.
        checkProblemImageMgr.uploadProblemImage(building.getId(), questionIds, new OssImageUtils.OssCallback<CheckProblemImage>() {
            @Override
            public void succeedOssImageInfoList(List<CheckProblemImage> checkProblemImages) {
                /**
                 * 阿里云上传返回成功后将checkProblemImages存进数据库
                 */
                checkProblemImageMgr.addOrUpdate(checkProblemImages);
            }

            @Override
            public void onProgress(String currentStep) {
            }

            @Override
            public void succeed() {
                /**
                 * 阿里云上传返回成功后
                 */
                LogUtils.d("上传", "已成功上传问题图片...");
                setUploadCount(true);
            }

            @Override
            public void fialed() {
                // Status 2 marks the building as failed; actionError later refreshes the adapter
                // to show it.
                building.setActionStatu(2);
                setUploadCount(false);
            }
        });
    }

    /**
     * 上传签名图片
     *
     * @param roomIds
     */
    private void uploadSignImage(final Building building, final List<String> roomIds) {
        // Signature results first update the delivery records' image upload status, then the
        // confirmation records are stored.
        HttpMgr.uploadSignImage(building.getPiciId(), building.getId(), roomIds,
                new OssImageUtils.OssCallback<ConfirmProblemRecord>() {
                    @Override
                    public void succeedOssImageInfoList(List<ConfirmProblemRecord> confirmProblemRecords) {
                        // 阿里云上传返回成功后将签名图片信息存进数据库
                        roomDeliveriesMgr.updateSignImageUploadStatus(confirmProblemRecords);
                        confirmProblemRecordMgr.addOrUpdate(confirmProblemRecords);
                    }

                    @Override
                    public void onProgress(String currentStep) {
                    }

                    @Override
                    public void succeed() {
                        // 阿里云上传返回成功后
                        LogUtils.d("上传", "已成功上传签名图片...");
                        setUploadCount(true);
                    }

                    @Override
                    public void fialed() {
                        building.setActionStatu(2);
                        setUploadCount(false);
                    }
                });
    }

    private void upLoadProblemDBInfo(final Building uploadBuilding) {

        // The three database queries run on the pool thread.
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {

                // 上传完成图片后，将之前的所有数据进行上传
                List needUpload = checkItemQuestionMgr.findNeedUploadQuestions(uploadBuilding.getPiciId(), uploadBuilding.getId(), mNeedUploadRoomIds);
                // Questions are queried with the rooms that need upload. Deliveries and
                // confirmation records are queried with the cannot-upload room ids.
                List<RoomDeliveries> needUploadBox = roomDeliveriesMgr.findListNeedUploadByPiciIdAddBuildId(uploadBuilding.getPiciId(), uploadBuilding.getId(), mCannotUploadRoomIds);

                List<ConfirmProblemRecord> confirmList = confirmProblemRecordMgr.queryNeedUpload(uploadBuilding.getPiciId(), uploadBuilding.getId(), mCannotUploadRoomIds);

                // If all three lists are empty, no request is sent and uploadFinish(false) shows
                // the message asking to confirm pending questions first.
                if (!needUpload.isEmpty() || !needUploadBox.isEmpty() || !confirmList.isEmpty()) {

                    HttpMgr.addQuestion(needUpload, needUploadBox, confirmList, new StringCallBack.HttpCallBack() {
                        @Override
                        public void onError(String errorInfo, int errorCode, String response) {
                            // A failure response that parses as JSON and has a data field opens
                            // the conflict dialog. Anything else, including a response that does
                            // not parse, only shows errorInfo.
                            uploadBuilding.setActionStatu(2);

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("data")) {
                                    showDialogMessage(errorInfo, response);
                                } else {
                                    actionError(errorInfo);
                                }
                            } catch (Exception e) {
                                // 保证程序不会挂掉
                                actionError(errorInfo);
                            }

                        }

                        @Override
                        public void onSuccess(String response, Object tag) {

                            // 更新本地状态，仅有一个楼栋，所以就直接在这里执行即可
                            for (RoomDeliveries roomDeliveries : needUploadBox) {
                                // Delivery and confirmation records are marked as not needing
                                // upload and saved before the questions are updated.
                                roomDeliveries.setDbNeedUpload(false);
                            }
                            roomDeliveriesMgr.addOrUpdate(needUploadBox);

                            // 确认单标记为已上传
                            for (ConfirmProblemRecord record : confirmList) {
                                record.setNeedUpload(false);
                            }
                            confirmProblemRecordMgr.addOrUpdate(confirmList);

                            // 本地状态
                            try {
                                // A missing or malformed data object only skips the question
                                // update; the upload still ends as a success.
                                JSONObject data = new JSONObject(response).getJSONObject("data");
                                checkItemQuestionMgr.updateProblemByUploadFinish(needUpload, data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // 提示
                            uploadFinish(true);

                        }
                    });
                } else {
                    uploadFinish(false);
                }
            }
        });
    }

    /**
     * 冲突房间对话框
     *
     * @param msg
     * @param response
     */
    private void showDialogMessage(String msg, final String response) {
        // On confirm, each room listed under data.rds has its local delivery records deleted and
        // its pending questions and confirmation records cleared for that batch and room. The
        // building's upload flag is then refreshed and the list reloaded. Any exception shows a
        // toast, and the flag is left unchanged.
        Dialog dialog = CustomDialogUtil.showDialog(mActivity, "点击确认清除数据", msg, "确认", "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                try {
                    JSONObject json = new JSONObject(response);
                    json = json.getJSONObject("data");
                    if (json.has("rds")) {
                        JSONArray jsonArray = json.getJSONArray("rds");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            RoomDeliveries entity = JSONUtil.fromGsonString(object.toString(), RoomDeliveries.class);
                            String roomDetailId = entity.getId();
                            String batchId = entity.getBatchId();
                            String roomId = entity.getRoomId();
                            List<RoomDeliveries> roomdeliveriesList = roomDeliveriesMgr.queryByPiciIdRoomId(batchId,
                                    roomId);
                            roomDeliveriesMgr.delete(roomdeliveriesList);
                            checkItemQuestionMgr.clearNeedUploadDatas(batchId, roomId);

                            confirmProblemRecordMgr.clearNeedUploadDatas(batchId, roomId);
                        }
                    }
                    // 更新该楼栋的isneedupdate状态
                    updateBuildNeedUpload(uploadBuilding);

                    actionSucceed("冲突数据已清除");

                } catch (Exception ex) {
                    ToastUtils.showShort(mActivity, "冲突房间数据解析失败，请联系管理员！");
                }

            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel changes no data; the adapter refresh shows the building's failed status.
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });

        // The dialog can only be closed through its two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
        // The message is widened to the full dialog width and centred.
        ViewGroup.LayoutParams layoutParams = tv_message.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        tv_message.setLayoutParams(layoutParams);
        tv_message.setGravity(Gravity.CENTER);
    }

    /**
     * 上传完成
     *
     * @param showFeedBack
     */
    private void uploadFinish(boolean showFeedBack) {

        if (uploadBuilding != null) {
            // The need-update flag is cleared in both outcomes, including when nothing was sent.
            buildingMgr.setBuildNeedUpdate(uploadBuilding.getId(), false);
        }
        if (showFeedBack) {
            actionSucceed("数据上传成功");
        } else {
            actionSucceed("存在待确认问题，请先确认后再进行上传。");
        }
        HttpMgr.backupUpload();
    }

    /**
     * 更新该楼栋的待上传状态
     */
    private void updateBuildNeedUpload(Building uploadBuilding) {

        if (uploadBuilding != null) {
            buildingMgr.updateIsNeedUpload(uploadBuilding.getPiciId(), uploadBuilding.getId());
        }
    }

    /**
     * 下载
     */
    private void downLoad(final boolean isSingleDownLoad, final Building building) {
        // Only download-all counts requests. A single download reports directly through
        // actionError or actionSucceed.
        if (!isSingleDownLoad) {
            requestCount++;
        }
        MyDialog.showloadingProcessDialog(mActivity, R.string.downloading, false, null);
        building.setActionStatu(1);
        adapter.notifyDataSetChanged();

        HttpMgr.getBuildingInfo(building.getPiciId(), building.getId(),
                new StringCallBack.HttpCallBack() {

                    @Override
                    public void onError(String errorInfo, int errorCode, String response) {
                        building.setActionStatu(2);
                        if (isSingleDownLoad) {
                            actionError(errorInfo);
                        } else {
                            failedCount++;
                            mHandler.sendEmptyMessage(DOWNLOAD_All_FINISH);
                        }
                    }

                    @Override
                    public void onSuccess(final String response, Object tag) {

                        // The batch-update record for this building is written before the response
                        // is processed, whatever the response contains.
                        batchUpdateMgr.createOrUpdate(building.getPiciId(), building.getId());

                        try {
                            // A JSONException from the diagram update is only logged and does not
                            // stop the download.
                            HttpMgr.updateDiagramFile(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (isSingleDownLoad) {
                            // 再检查数据库是否已经下载
                            long deliveriesNum = roomDeliveriesMgr.getNumsByBatchBuilding(building.getPiciId(), building.getId());
                            long unitNum = floorUnitMgr.getNumsByBuildingId(building.getId());
                            if (deliveriesNum > 0) {
                                buildingMgr.setBuildDownload(building.getId(), true);
                                // 本地状态
                                String message = "已下载" + unitNum + "个单元(共" + deliveriesNum + "个房间数据)";
                                actionSucceed(message);
                            } else {
                                building.setActionStatu(2);
                                actionError("该楼栋没有交付房间数据");
                            }
                        } else {
                            // 本地状态
                            buildingMgr.setBuildDownload(building.getId(), true);
                            succeedCount++;
                            mHandler.sendEmptyMessage(DOWNLOAD_All_FINISH);
                        }

                    }
                });
    }

    /**
     * 检查网络状态，并显示提示框
     */
    private void checkNet(final View v, final Building building) {

        // Network type 0 stops here with a toast. If the SpMgr WiFi setting is on and WiFi is not
        // connected, the action waits for the user to press continue. Otherwise it runs at once.
        if (NetWorkUtil.getNetWorkType(mActivity) == 0) {
            ToastUtils.showShort(mActivity, R.string.err_web);
        } else if (SpMgr.getSysWiFiSetting()) {
            if (!NetWorkUtil.checkWifiConnectState(mActivity)) {
                CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
                builder.setTitle("未连接WIFI网络").setMessage("当前正使用流量网络\n是否继续");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        executeAction(v, building);
                    }
                });
                CustomDialog dialog = builder.create();
                // The title is left-aligned with a WiFi icon, and the message is widened and
                // centred.
                LinearLayout title = (LinearLayout) dialog.findViewById(R.id.ll_title);
                title.setGravity(Gravity.LEFT);
                TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wifi, 0, 0, 0);
                TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
                ViewGroup.LayoutParams layoutParams = tv_message.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                tv_message.setLayoutParams(layoutParams);
                tv_message.setGravity(Gravity.CENTER);
                dialog.show();
            } else {
                executeAction(v, building);
            }
        } else {
            executeAction(v, building);
        }
    }

    private void downloadAll() {
        // Buildings already marked "1" are skipped. If every building is skipped, no request is
        // made, requestCount stays 0 and only the toast appears.
        if (picisList != null && picisList.size() > 0) {
            boolean allDownloaded = true;
            for (Pici pici : picisList) {
                for (Building building : pici.getBuildings()) {
                    if ("1".equals(building.getIsDownload())) {
                        continue;
                    }
                    allDownloaded = false;
                    downLoad(false, building);
                }
            }
            ToastUtils.showShort(mActivity, allDownloaded ? "已全部下载" : "正在下载...");
        } else {
            ToastUtils.showShort(mActivity, "暂无查验任务");
        }
    }

    /**
     * 执行按钮点击事件
     */
    private void executeAction(View v, Building building) {
        // The clicked view's id selects the action. Only the download-all button arrives with a
        // null building.
        switch (v.getId()) {
            case R.id.upload:
                uploadData(building);
                break;
            case R.id.download:
                downLoad(true, building);
                break;
            case R.id.btn_downAll:
                downloadAll();
                break;
            case R.id.update:
                // Update is refused while the building still has local data to send, because it
                // re-runs a single download.
                if (("1".equals(building.getIsNeedUpload()))) {
                    showMessage("请先上传数据再进行更新");
                } else {
                    downLoad(true, building);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The database is not reloaded here. The adapter refresh shows status values set in memory,
     * such as 2.
     */
    private void actionError(final String message) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                MyDialog.dismissDialog();
                ToastUtils.showShort(mActivity, message);
                adapter.notifyDataSetChanged();
            }
        };
        ToolUI.postTaskDelay(runnable, 0);
    }

    private void actionSucceed(final String message) {
        // The reload starts first and finishes asynchronously, refilling the list from the
        // database. The dialog dismissal and toast are posted through ToolUI.postTaskDelay.
        loadDb();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                MyDialog.dismissDialog();
                ToastUtils.showShort(mActivity, message);
            }
        };
        ToolUI.postTaskDelay(runnable, 0);
    }
}
