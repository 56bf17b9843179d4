/*
 * Shows the user's stored pici records and their buildings in an expandable list with
 * pull-to-refresh. It runs download, update and upload for one building, and a bulk download of
 * every building whose isDownload is not "1". A refresh fetches pici data and then building data
 * through HttpHHMgr, saves them through the local managers, then reloads the list from the
 * database on a thread pool and hands it to mHandler for display. An upload is a chain: problem
 * images, then return-record images, then pending database rows, each step started from the
 * previous step's success callback. Downloads and uploads share requestCount, succeedCount and
 * failedCount, which mHandler compares to find when a batch has finished, then resets. A failed
 * upload whose reply carries a data member opens a dialog that, on confirm, saves the server's
 * rows over the local ones and clears their pending-upload flags.
 */
package com.alrebex.roomacceptance.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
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
import com.alrebex.roomacceptance.adapter.HHProjectsAdapter;
import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.factory.ThreadPoolFactory;
import com.alrebex.roomacceptance.mgr.HHBatchUpdateMgr;
import com.alrebex.roomacceptance.mgr.HHBuildingMgr;
import com.alrebex.roomacceptance.mgr.HHCheckItemHotMgr;
import com.alrebex.roomacceptance.mgr.HHCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.HHCheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.HHConfirmProblemRecordMgr;
import com.alrebex.roomacceptance.mgr.HHDirectionMgr;
import com.alrebex.roomacceptance.mgr.HHFloorUnitMgr;
import com.alrebex.roomacceptance.mgr.HHPhasesMgr;
import com.alrebex.roomacceptance.mgr.HHPiCiMgr;
import com.alrebex.roomacceptance.mgr.HHPiciBuildingMgr;
import com.alrebex.roomacceptance.mgr.HHPiciCheckItemMgr;
import com.alrebex.roomacceptance.mgr.HHPiciRoomCheckItemMgr;
import com.alrebex.roomacceptance.mgr.HHPiciUserMgr;
import com.alrebex.roomacceptance.mgr.HHProblemReturnRecordMgr;
import com.alrebex.roomacceptance.mgr.HHProjectMgr;
import com.alrebex.roomacceptance.mgr.HHRoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.HHRoomMgr;
import com.alrebex.roomacceptance.mgr.HttpHHMgr;
import com.alrebex.roomacceptance.mgr.HttpMgr;
import com.alrebex.roomacceptance.mgr.SpMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.HHBatchRoomCheckItem;
import com.alrebex.roomacceptance.model.HHBatchUpdate;
import com.alrebex.roomacceptance.model.HHBuilding;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.model.HHCheckProblemImage;
import com.alrebex.roomacceptance.model.HHConfirmProblemRecord;
import com.alrebex.roomacceptance.model.HHPici;
import com.alrebex.roomacceptance.model.HHProblemReturnRecord;
import com.alrebex.roomacceptance.model.HHRoomDeliveries;
import com.alrebex.roomacceptance.model.OssUpRoDownInfo;
import com.alrebex.roomacceptance.ui.HHUnitsListActivity;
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

/**
 * 描述:交付管理
 */
public class DeliveryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Database managers built once in onCreate from the fragment's context. They are used on the
     * main thread, inside network callbacks and, in upLoadProblemDBInfo, on a thread-pool thread.
     */
    private HHPiCiMgr piCiMgr;
    private HHBuildingMgr buildingMgr;
    private HHRoomMgr roomMgr;
    private HHFloorUnitMgr floorUnitMgr;
    private HHCheckItemQuestionMgr checkItemQuestionMgr;
    private HHConfirmProblemRecordMgr confirmProblemRecordMgr;
    private HHRoomDeliveriesMgr roomDeliveriesMgr;
    private HHPiciRoomCheckItemMgr piciRoomCheckItemMgr;
    private HHProblemReturnRecordMgr problemReturnRecordMgr;
    private HHBatchUpdateMgr batchUpdateMgr;
    private HHCheckProblemImageMgr checkProblemImageMgr;

    private ExpandableListView listView;
    /**
     * Built over picisList itself, so refreshUI refills that same list object and only has to call
     * notifyDataSetChanged.
     */
    private HHProjectsAdapter adapter;
    private AutoSwipeRefreshLayout mSwipeLayout;

    /**
     * Message codes for mHandler. LOADDB_FINISH carries the loaded list in obj.
     * DOWNLOAD_All_FINISH has no payload and is sent once per finished bulk download.
     * UPLOAD_FINISH carries a Bundle with a succeed flag and a result string.
     */
    private final int LOADDB_FINISH = 3;
    private final int DOWNLOAD_All_FINISH = 4;
    private final int UPLOAD_FINISH = 5;
    /**
     * Indexed by group position in the click handlers, so it must hold exactly what the adapter is
     * showing.
     */
    private List<HHPici> picisList = new ArrayList<>();

    // 上传，下载，更新，批量操作使用
    private volatile int requestCount = 0;
    /**
     * Download callbacks increment these directly, and mHandler increments them for uploads. A
     * batch ends when succeedCount plus failedCount equals requestCount: three bulk downloads with
     * two successes and one failure end on the third report.
     */
    private volatile int succeedCount = 0;
    private volatile int failedCount = 0;

    // 处理数据库加载、批量下载和上传完成的消息
    private Handler mHandler = new Handler() {
        // Runs on the looper of the thread that constructed the fragment, since the no-argument
        // Handler constructor binds to it. Background work reaches the views through here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADDB_FINISH:
                    // loadDb puts the result of findListByUserId here. A null list changes nothing
                    // on screen, and the refresh spinner keeps turning, because closeRefresh is
                    // reached only through refreshUI.
                    List<HHPici> picis = (List<HHPici>) msg.obj;
                    if (picis != null) {
                        refreshUI(picis);
                    }
                    break;
                case DOWNLOAD_All_FINISH: {
                    // Checked after each bulk download report. The summary shows once the last
                    // outstanding download is in: requestCount 5 with 4 successes and 1 failure
                    // reports 4 buildings downloaded and 1 failed.
                    if (failedCount + succeedCount == requestCount) {
                        String result = "成功下载" + succeedCount + "个楼栋";
                        if (failedCount > 0) {
                            result += "，失败" + failedCount + "个楼栋。";
                        }
                        actionSucceed(result);
                        // 恢复计数器
                        requestCount = 0;
                        failedCount = 0;
                        succeedCount = 0;
                    }
                    break;
                }
                case UPLOAD_FINISH:
                    // getBoolean defaults to false, so a message without the flag counts as a
                    // failure.
                    if (msg.getData().getBoolean("succeed", false)) {
                        succeedCount++;
                    } else {
                        failedCount++;
                    }

                    // For a single-building upload, requestCount is 1, so the first UPLOAD_FINISH
                    // ends the batch.
                    if (failedCount + succeedCount == requestCount) {
                        if (failedCount > 0) {
                            try {
                                String resultMsg = msg.getData().getString("result");

                                // handlerFinish(false) from the image steps sends an empty result,
                                // which lands in the generic network-failure message below.
                                if (resultMsg != null && resultMsg.trim().length() > 0) {
                                    JSONObject jsonObject = new JSONObject(resultMsg);
                                    String message = jsonObject.optString("message", "数据冲突！");

                                    // A reply with a data member opens the confirm dialog, which
                                    // can take the server's rows. Without data, only the message
                                    // is shown, falling back to a default conflict text when the
                                    // reply has no message.
                                    if (jsonObject.has("data")) {
                                        showDialogMessage(message, resultMsg);
                                    } else {
                                        actionError(message);
                                    }
                                } else {
                                    actionError("网络不给力，上传失败，请下拉同步数据后重试！");
                                }
                            } catch (Exception exc) {
                                // Result text that is not JSON, such as a plain error string
                                // passed from onError, makes the JSONObject constructor throw and
                                // ends here.
                                actionError("已接收房间数据解析失败，请联系管理员！");
                            }
                        } else {
                            // The building's pending-upload flag is cleared in the database only
                            // when no request in the batch failed.
                            if (uploadBuilding != null) {
                                buildingMgr.setBuildNeedUpload(uploadBuilding.getId(), false);
                            }
                            actionSucceed("数据上传成功");
                        }
                        // 恢复计数器
                        requestCount = 0;
                        failedCount = 0;
                        succeedCount = 0;
                    }
                    break;

            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        piCiMgr = new HHPiCiMgr(getContext());
        buildingMgr = new HHBuildingMgr(getContext());
        roomMgr = new HHRoomMgr(getContext());
        floorUnitMgr = new HHFloorUnitMgr(getContext());
        checkItemQuestionMgr = new HHCheckItemQuestionMgr(getContext());
        checkProblemImageMgr = new HHCheckProblemImageMgr(getContext());
        confirmProblemRecordMgr = new HHConfirmProblemRecordMgr(getContext());
        problemReturnRecordMgr = new HHProblemReturnRecordMgr(getContext());
        roomDeliveriesMgr = new HHRoomDeliveriesMgr(getContext());
        piciRoomCheckItemMgr = new HHPiciRoomCheckItemMgr(getContext());
        batchUpdateMgr = new HHBatchUpdateMgr(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the layout root's own layout params are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_delivery, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initEvent();

        // getNetData runs once, on the first global layout. The listener removes itself first so
        // later layout passes do not start more fetches.
        mSwipeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mSwipeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                getNetData();
            }
        });
    }

    private void initView() {
        listView = (ExpandableListView) fragment.findViewById(R.id.listview);
        mSwipeLayout = (AutoSwipeRefreshLayout) fragment.findViewById(R.id.simu_root);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.white);
        mSwipeLayout.setProgressBackgroundColorSchemeColor(ToolUI.getColorFromStyled(getActivity(), R.attr.colorPrimary));
        listView.setOnGroupClickListener((ExpandableListView.OnGroupClickListener) adapter);
        listView.setOnGroupExpandListener((ExpandableListView.OnGroupExpandListener) adapter);
        listView.setAdapter(adapter = new HHProjectsAdapter(mActivity, picisList));
    }

    private void initEvent() {
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // While the swipe spinner is showing, a tap only shows a "fetching data" toast.
                if (!mSwipeLayout.isRefreshing()) {
                    HHBuilding building = picisList.get(groupPosition).getBuildings().get(childPosition);
                    // A building opens only if its isDownload is "1" and both floor units and
                    // rooms are stored locally for its id. Otherwise a toast names the check that
                    // failed, and the pici id and building object go to HHUnitsListActivity.
                    if ("1".equals(building.getIsDownload())) {
                        // 判断楼栋是否下载了房间数据
                        if (floorUnitMgr.getNumsByBuildingId(building.getId()) > 0
                                && roomMgr.getNumsByBuildingId(building.getId()) > 0) {
                            // 传递批次ID和楼栋对象
                            startActivity(new Intent(getActivity(), HHUnitsListActivity.class)
                                    .putExtra("piciId", picisList.get(groupPosition).getId())
                                    .putExtra(HHBuilding.class.getName(), building)
                            );
                        } else {
                            ToastUtils.showShort(getActivity(), "该楼栋没有房间");
                        }
                    } else {
                        ToastUtils.showShort(getActivity(), "该楼栋数据没有下载");
                    }
                } else {
                    ToastUtils.showShort(getActivity(), "正在获取数据");
                }

                // Returning false leaves the child click unconsumed.
                return false;
            }
        });

        fragment.findViewById(R.id.btn_downAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null building and the btn_downAll view id together make executeAction run
                // downloadAll.
                checkNet(view, null);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Pull-to-refresh is enabled only at the very top of the list. The double negation
                // reduces to firstItemVisible && topOfFirstItemVisible; a list with no child views
                // also enables it.
                if (listView != null && listView.getChildCount() > 0) {
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    boolean enable = !(!firstItemVisible || !topOfFirstItemVisible);
                    mSwipeLayout.setEnabled(enable);
                } else {
                    mSwipeLayout.setEnabled(true);
                }
            }
        });

        // The adapter reports which row's action button was tapped. That button's view id later
        // picks upload, download or update in executeAction.
        adapter.setOnDownUpActionClickListener(new HHProjectsAdapter.DownUpActionOnClickListener() {
            @Override
            public void onDownUpActionClick(boolean isPici, View view, int groupPosition, int childPosition) {
                HHBuilding building = picisList.get(groupPosition).getBuildings().get(childPosition);
                checkNet(view, building);
            }
        });


    }

    @Override
    protected void eventHandleMethod() {
        super.eventHandleMethod();
        loadDb();
    }

    // 加载数据库
    private void loadDb() {
        // The query runs on the normal thread pool, and the result goes through mHandler so that
        // refreshUI touches views on the handler's thread.
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.obj = piCiMgr.findListByUserId();
                msg.what = LOADDB_FINISH;
                mHandler.sendMessage(msg);
            }
        });
    }

    // 更新页面
    private void refreshUI(List<HHPici> list) {
        // Every database reload stops the spinner, including reloads that follow a failed or
        // skipped network fetch. picisList is cleared and refilled, not replaced, because the
        // adapter holds the same list object.
        closeRefresh(0);
        // UI手动刷新
        picisList.clear();
        picisList.addAll(list);
        // 数据为空情况下
        if (picisList.size() > 0) {
            fragment.findViewById(R.id.view_no_datas).setVisibility(View.GONE);
        } else {
            fragment.findViewById(R.id.view_no_datas).setVisibility(View.VISIBLE);
        }

        // Covers the case where the adapter has not been created yet; it is then built over
        // picisList.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            listView.setAdapter(adapter = new HHProjectsAdapter(mActivity, picisList));
        }

        // Called after every reload, but it sends a request only when getBuilding has just set
        // checkBatchUpdate.
        checkBatchUpdate(list);
    }

    @Override
    public void onRefresh() {
        // 预取OSS信息
        HttpMgr.getOss();

        getNetData();
    }

    // 获取网络数据
    private void getNetData() {
        // Network types 0 and 1 both fall back to local data, each with its own error text. Any
        // other value starts the online fetch and shows the spinner.
        switch (NetWorkUtil.getNetWorkType(mActivity)) {
            case 0:
                toastAndLoadDb(getString(R.string.err_network));
                break;
            case 1:
                toastAndLoadDb(getString(R.string.err_connect));
                break;
            default:
                mSwipeLayout.setRefreshing(true);
                // getPici leads into getBuilding. The hot check item fetch starts alongside and
                // does not affect the spinner.
                getPici();
                new HHCheckItemHotMgr(getContext()).getCheckItemHot();
                break;
        }
    }

    // 获取批次
    private void getPici() {
        // Each manager saves from the same data object. getBuilding starts only after all four
        // have done so, and a JSON error skips the building fetch and reloads local data without a
        // toast.
        HttpHHMgr.getPici(new StringCallBack.HttpCallBack() {
            @Override
            public void onError(String result, int errorNo, String stringError) {
                // Falls back to local data. The spinner stops when the reload reaches refreshUI.
                toastAndLoadDb("在线获取数据失败，已加载本地数据");
            }

            @Override
            public void onSuccess(String result, Object tag) {
                try {
                    // getJSONObject throws if data is missing or not an object, which sends
                    // control to the catch below.
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    piCiMgr.sync(data);
                    new HHPiciUserMgr(getContext()).addOrUpdate(data);
                    new HHPiciBuildingMgr(getContext()).sync(data);
                    new HHPiciCheckItemMgr(getContext()).sync(data);
                    getBuilding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadDb();
                }
            }
        }, 0);
    }

    /**
     * Second stage of a refresh, reached only after the pici sync succeeds.
     */
    private void getBuilding() {
        // 楼栋下载
        HttpHHMgr.getProject(new StringCallBack.HttpCallBack() {
            @Override
            public void onError(String result, int errorNo, String stringError) {
                toastAndLoadDb("在线获取数据失败，已加载本地数据");
            }

            @Override
            public void onSuccess(String result, Object tag) {
                try {
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    // 保存楼栋方向、项目、期数据
                    HHDirectionMgr directionMgr = new HHDirectionMgr(ToolUI.getContext());
                    HHProjectMgr projectMgr = new HHProjectMgr(ToolUI.getContext());
                    HHPhasesMgr phasesMgr = new HHPhasesMgr(ToolUI.getContext());

                    // Direction, project, phase and building records all come from one data
                    // object. checkBatchUpdate is set only after all four are saved.
                    directionMgr.sync(data);
                    projectMgr.addOrUpdate(data);
                    phasesMgr.addOrUpdate(data);
                    buildingMgr.addOrUpdate(data);
                    // 检查基础数据是否更新
                    checkBatchUpdate = true;

                    // This toast and its reload end the refresh. refreshUI stops the spinner and,
                    // with the flag now set, runs checkBatchUpdate.
                    toastAndLoadDb("获取数据成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadDb();
                }
            }
        });
    }

    /**
     * Set by a successful building fetch and cleared by checkBatchUpdate before its request.
     * volatile so a write from a callback thread is seen by the main thread.
     */
    private volatile boolean checkBatchUpdate = false;

    /**
     * Sends at most one batch-update request per successful building fetch. An empty picis list
     * leaves the flag set, so the next reload with data tries again.
     */
    private void checkBatchUpdate(final List<HHPici> picis) {
        if (checkBatchUpdate) {
            if (picis.size() > 0) {
                checkBatchUpdate = false;

                // 获取待检测的楼栋数据
                HttpHHMgr.getBatchUpdate(picis, new StringCallBack.HttpCallBack() {
                    @Override
                    public void onSuccess(String result, Object tag) {
                        try {
                            JSONObject o = new JSONObject(result);
                            List<HHBatchUpdate> batchUpdates = batchUpdateMgr.getList(o);
                            // 检测服务器楼栋
                            for (HHBatchUpdate batchUpdate : batchUpdates) {
                                // Each server entry keeps the local update date already stored
                                // under the same id. An id not found locally starts from the fixed
                                // date below.
                                HHBatchUpdate bu = batchUpdateMgr.findById(batchUpdate.getId());
                                if (bu != null) {
                                    batchUpdate.setLocalUpdateDate(bu.getLocalUpdateDate());
                                } else {
                                    // 默认是一个很久以前的值
                                    batchUpdate.setLocalUpdateDate("1970-01-01 00:00:00");
                                }
                            }
                            // 检测更新，并本地更新，然后刷新页面
                            if (batchUpdates.size() > 0) {
                                // The reload shows the saved records. checkBatchUpdate is already
                                // false, so this reload sends no second request.
                                batchUpdateMgr.addOrUpdate(batchUpdates);
                                loadDb();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String result, int errorNo, String stringError) {
                        // A failed check is only logged. The flag stays false until the next
                        // successful building fetch.
                        LogUtils.e(TAG, "检测楼栋基础数据是否有更新：" + result);
                    }
                });
            }
        }
    }


    /**
     * When the activity is gone or finishing, both the toast and the reload are skipped, so the
     * spinner is not stopped on this path.
     */
    private void toastAndLoadDb(String message) {
        if (mActivity != null && !mActivity.isFinishing()) {
            ToastUtils.showShort(mActivity, message);
            loadDb();
        }
    }

    private void closeRefresh(int delay) {
        // The stop is posted through ToolUI with the given delay; refreshUI passes 0.
        ToolUI.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(false);
            }
        }, delay);
    }

    /**
     * Set by uploadData and read when the upload batch finishes and after the conflict dialog is
     * confirmed. It holds the last building uploaded.
     */
    private HHBuilding uploadBuilding;// 指定上传楼栋

    // 用于上传单个楼栋
    private void uploadData(HHBuilding building) {
        // Status 1 marks the building busy while the chain runs. requestCount is set to 1 because
        // each path through the chain reports to mHandler exactly once, on its first failure or at
        // its end.
        MyDialog.showloadingProcessDialog(mActivity, R.string.uploading, false, null);
        building.setActionStatu(1);
        adapter.notifyDataSetChanged();
        this.uploadBuilding = building;
        requestCount = 1;

        // 先上传问题图片
        uploadCheckProblemImage(building);
    }

    // 上传完毕的通知消息
    private void handlerFinish(boolean flag) {
        // The empty result marks a failure with no server reply, which mHandler reports as a
        // network failure.
        handlerFinish(flag, "");
    }

    /**
     * Sends UPLOAD_FINISH through mHandler, so counting and UI work happen on the handler's thread
     * whatever thread the upload callback used.
     */
    private void handlerFinish(boolean flag, String resultMsg) {
        Message msg = Message.obtain();
        msg.what = UPLOAD_FINISH;
        Bundle bundle = new Bundle();
        bundle.putBoolean("succeed", flag);
        bundle.putString("result", resultMsg);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    // 上传问题图片
    private void uploadCheckProblemImage(final HHBuilding building) {
        // Step one of the chain. succeedOssImageInfoList saves the uploaded images' new addresses,
        // succeed moves on to return-record images, and fialed reports a failure, which ends the
        // chain.
        HttpHHMgr.uploadProblemImage(building.getId(), new OssImageUtils.OssCallback<HHCheckProblemImage>() {
            @Override
            public void succeedOssImageInfoList(List<HHCheckProblemImage> list) {
                // 上传成功后更新OSS文件地址到本地数据库
                checkProblemImageMgr.addOrUpdate(list);
            }

            @Override
            public void succeed() {
                // 问题图片上传完毕，继续上传问题退回图片

                LogUtils.d("上传", "已成功上传问题图片，现在去上传问题退回图片...");

                uploadReturnRecordImage(building);
            }

            @Override
            public void fialed() {
                // Status 2 is set on every failure path in this class; status 1 is set when an
                // action starts.
                building.setActionStatu(2);
                handlerFinish(false);
            }

            @Override
            public void onProgress(String key) {

            }
        });
    }


    // 上传问题退回照片
    private void uploadReturnRecordImage(final HHBuilding building) {
        // The pending records are queried once and captured. succeedOssImageInfoList can then pair
        // them with the uploaded infos in toReturnRecords.
        final List<HHProblemReturnRecord> records = problemReturnRecordMgr.queryNeedUpload(building.getPiciId(), building.getId());
        List<OssUpRoDownInfo> infos = problemReturnRecordMgr.toUploadRecords(records);

        HttpHHMgr.uploadReturnRecordImage(building.getId(), records, infos, new OssImageUtils.OssCallback<OssUpRoDownInfo>() {
            @Override
            public void succeedOssImageInfoList(List<OssUpRoDownInfo> list) {
                // 更新图片服务器地址到数据库
                List<HHProblemReturnRecord> fromUpInfos = problemReturnRecordMgr.toReturnRecords(records, list);
                problemReturnRecordMgr.addOrUpdate(fromUpInfos);
            }

            @Override
            public void succeed() {
                // 图片上传完毕，继续上传问题数据

                LogUtils.d("上传", "已成功上传图片，现在去上传问题数据...");

                upLoadProblemDBInfo(building);
            }

            @Override
            public void fialed() {
                building.setActionStatu(2);
                handlerFinish(false);
            }

            @Override
            public void onProgress(String key) {
            }
        });
    }

    // 上传问题数据库信息
    private void upLoadProblemDBInfo(final HHBuilding building) {
        // The five pending-data queries and the request run from a thread-pool task. Results come
        // back to the UI through handlerFinish.
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {

                // The argument order differs here: building id first, while the other queries take
                // the pici id first.
                final List<HHCheckItemQuestion> checkItemQuestions = checkItemQuestionMgr.findNeedUploadQuestionByBuilding(building.getId(), building.getPiciId());
                final List<HHProblemReturnRecord> problemReturnRecords = problemReturnRecordMgr.queryNeedUpload(building.getPiciId(), building.getId());
                final List<HHConfirmProblemRecord> problemRecords = confirmProblemRecordMgr.queryNeedUpload(building.getPiciId(), building.getId());
                final List<HHRoomDeliveries> rds = roomDeliveriesMgr.findListNeedUploadByPiciIdAddBuildId(building.getPiciId(), building.getId());
                // Pending batch room check items are queried by pici id alone, not by building.
                final List<HHBatchRoomCheckItem> batchRoomCheckItems = piciRoomCheckItemMgr.queryNeedUploadByBatchId(building.getPiciId());

                // With nothing pending, no request is sent and the upload counts as a success, so
                // mHandler still clears the building's pending-upload flag.
                if (checkItemQuestions.isEmpty() && problemReturnRecords.isEmpty() && problemRecords.isEmpty() && rds.isEmpty() && batchRoomCheckItems.isEmpty()) {
                    handlerFinish(true);
                } else {
                    HttpHHMgr.uploadQuestion(checkItemQuestions, problemReturnRecords, problemRecords, rds, batchRoomCheckItems, new StringCallBack.HttpCallBack() {
                        @Override
                        public void onError(String result, int errorNo, String stringError) {
                            building.setActionStatu(2);
                            // stringError is passed as the result, so mHandler shows the confirm
                            // dialog when it is JSON with a data member.
                            handlerFinish(false, stringError);
                        }

                        @Override
                        public void onSuccess(String result, Object tag) {
                            // 批量修改数据库状态
                            for (HHProblemReturnRecord prr : problemReturnRecords) {
                                prr.setNeedUpload(false);
                            }
                            // Flags are cleared on the same objects that were sent, and only after
                            // the server accepted the request. Each list is then saved back
                            // through its manager.
                            problemReturnRecordMgr.addOrUpdate(problemReturnRecords);

                            for (HHConfirmProblemRecord cpr : problemRecords) {
                                cpr.setNeedUpload(false);
                            }
                            confirmProblemRecordMgr.addOrUpdate(problemRecords);

                            for (HHRoomDeliveries rd : rds) {
                                rd.setDbNeedUpload(false);
                            }
                            roomDeliveriesMgr.addOrUpdate(rds);

                            for (HHBatchRoomCheckItem brci : batchRoomCheckItems) {
                                brci.setNeedUpload(false);
                            }
                            piciRoomCheckItemMgr.addOrUpdate(batchRoomCheckItems);

                            // Question rows are updated from the reply's data. A parse failure
                            // here is only logged, and the upload still counts as a success.
                            try {
                                // 更新问题上传完毕后的状态
                                JSONObject data = new JSONObject(result).getJSONObject("data");
                                checkItemQuestionMgr.updateProblemByUploadFinish(checkItemQuestions, data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            handlerFinish(true);
                        }
                    });
                }
            }
        });
    }

    // 下载楼栋数据
    private void downLoad(final boolean updataById, final HHBuilding building) {
        // Only bulk downloads (updataById false) add to requestCount. A single download reports
        // directly through actionSucceed or actionError and leaves the counters alone.
        if (!updataById) {
            requestCount++;
        }

        MyDialog.showloadingProcessDialog(mActivity, R.string.downloading, false, null);
        building.setActionStatu(1);
        adapter.notifyDataSetChanged();
        HttpHHMgr.getBuildingInfo(building.getPiciId(), building.getId(), new StringCallBack.HttpCallBack() {
            @Override
            public void onError(String result, int errorNo, String stringError) {
                building.setActionStatu(2);

                if (updataById) {
                    actionError(result);
                } else {
                    failedCount++;
                    mHandler.sendEmptyMessage(DOWNLOAD_All_FINISH);
                }
            }

            // The batch-update record and the diagram files are written before any room count is
            // checked. They are therefore stored even when a single download then reports that no
            // delivery rooms exist.
            @Override
            public void onSuccess(String result, Object tag) {
                // 添加批量更新记录
                batchUpdateMgr.createOrUpdate(building.getPiciId(), building.getId());
                // 更新底图
                try {
                    // A JSON error while updating diagram files is only logged and does not stop
                    // the download from counting as done.
                    HttpHHMgr.updateDiagramFile(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 单个楼栋下载或更新
                if (updataById) {
                    // A single download succeeds only if delivery rooms now exist for this pici
                    // and building. For example, 3 units and 120 rooms give the toast "downloaded
                    // 3 units (120 rooms in total)".
                    long roomDeliveriesCount = roomDeliveriesMgr.getNumsByBatchBuilding(building.getPiciId(), building.getId());

                    long unitCount = floorUnitMgr.getNumsByBuildingId(building.getId());

                    if (roomDeliveriesCount > 0) {
                        buildingMgr.setBuildDownload(building.getId(), true);
                        actionSucceed("已下载" + unitCount + "个单元(共" + roomDeliveriesCount + "个房间数据)");
                    } else {
                        building.setActionStatu(2);
                        actionError("该楼栋没有交付房间数据");
                    }

                } else {
                    // Bulk downloads mark the building downloaded without checking its room count.
                    buildingMgr.setBuildDownload(building.getId(), true);
                    succeedCount++;
                    mHandler.sendEmptyMessage(DOWNLOAD_All_FINISH);
                }
            }
        });
    }

    // 检测网络连接状态
    private void checkNet(final View v, final HHBuilding building) {
        // Network type 0 stops with a toast. When the WiFi setting is on and WiFi is not
        // connected, a dialog asks before the action runs; in every other case the action runs at
        // once.
        if (NetWorkUtil.getNetWorkType(mActivity) == 0) {
            ToastUtils.showShort(mActivity, R.string.err_web);
        } else if (SpMgr.getSysWiFiSetting()) {
            // 开启了WIFI设置时，非WIFI网络下提示用户是否继续
            if (!NetWorkUtil.checkWifiConnectState(mActivity)) {
                CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
                builder.setTitle("未连接WIFI网络")
                        .setMessage("当前正使用流量网络\n是否继续");
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("继续",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        executeAction(v, building);
                                    }
                                });
                // The dialog's views are restyled after create() and before show(): the title is
                // left-aligned with a WiFi icon, and the message is full width and centred.
                CustomDialog customDialog = builder.create();
                // 未连接WIFI网络的显示
                LinearLayout llTitle = (LinearLayout) customDialog
                        .findViewById(R.id.ll_title);
                llTitle.setGravity(Gravity.LEFT);
                TextView tvTitle = (TextView) customDialog
                        .findViewById(R.id.tv_title);
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.icon_wifi, 0, 0, 0);
                TextView tvMessage = (TextView) customDialog
                        .findViewById(R.id.tv_message);
                ViewGroup.LayoutParams params = tvMessage
                        .getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                tvMessage.setLayoutParams(params);
                tvMessage.setGravity(Gravity.CENTER_HORIZONTAL
                        | Gravity.CENTER_VERTICAL);
                customDialog.show();
            } else {
                executeAction(v, building);
            }
        } else {
            executeAction(v, building);
        }
    }

    // 下载所有楼栋
    private void downloadAll() {
        // Starts one download per building, across all picis, whose isDownload is not "1". finish
        // stays true when none was started, and the toast then says all buildings are downloaded.
        if (picisList != null && picisList.size() > 0) {
            boolean finish = true;
            for (HHPici pici : picisList) {
                for (HHBuilding b : pici.getBuildings()) {
                    if (!"1".equals(b.getIsDownload())) {
                        downLoad(false, b);
                        finish = false;
                    }
                }
            }
            ToastUtils.showShort(mActivity, finish ? "已全部下载" : "正在下载...");
        } else {
            ToastUtils.showShort(mActivity, "暂无查验任务");
        }
    }


    // 判断是更新、下载还是上传
    private void executeAction(View v, final HHBuilding building) {
        // The tapped view's id picks the action, so a null building reaches only the btn_downAll
        // branch, which does not read it.
        switch (v.getId()) {
            case R.id.btn_downAll:
                downloadAll();
                break;
            case R.id.upload:
                // An upload is refused while isHasUncheckNeedUploadQuestion reports pending
                // questions that are still unchecked for this pici and building.
                if (checkItemQuestionMgr.isHasUncheckNeedUploadQuestion(building.getPiciId(), building.getId())) {
                    showMessage(R.string.tips_has_unchecked);
                } else {
                    uploadData(building);
                }
                break;
            case R.id.download:
                downLoad(true, building);
                break;
            // Update runs the same single download as R.id.download, but is refused while the
            // building's isNeedUpload is "1", so local changes must be uploaded first.
            case R.id.update:
                // 检测是否有未上传数据，如果有，提示不能更新
                if ("1".equals(building.getIsNeedUpload())) {
                    showMessage("请先上传数据再进行更新");
                } else {
                    downLoad(true, building);
                }
                break;
        }
    }

    // 提示数据下载错误
    private void actionError(final String message) {
        // Dismisses the loading dialog and redraws the list so failed status values show. A null
        // or blank message skips the toast.
        ToolUI.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                MyDialog.dismissDialog();
                adapter.notifyDataSetChanged();
                if (message != null && message.trim().length() > 0) {
                    ToastUtils.showShort(mActivity, message);
                }
            }
        }, 0);
    }

    // 提示数据下载、上传成功
    private void actionSucceed(final String message) {
        // loadDb runs first so the list reloads with the new download and upload flags. The dialog
        // dismissal and the toast are posted through ToolUI.
        loadDb();

        ToolUI.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                MyDialog.dismissDialog();
                ToastUtils.showShort(mActivity, message);
            }
        }, 0);
    }

    // 弹出确认对话框
    private void showDialogMessage(String message, final String result) {
        try {
            // Splits the message at its last newline. Text before it stays as the title and the
            // rest is wrapped in a coloured font tag: "A\nB" becomes "A<p /><font ...>\nB</font>".
            // A newline at index 0 leaves the message unchanged.
            if (message != null && message.lastIndexOf("\n") > 0) {
                int index = message.lastIndexOf("\n");
                String title = message.substring(0, index);
                String info = "<p /><font color='#5c6bc0'>" + message.substring(index) + "</font>";
                message = title + info;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        // Confirm replaces local rows with the server's from the data member of result. Cancel
        // only redraws the list.
        Dialog dialog = CustomDialogUtil.showDialog(mActivity, "点击确认清除数据", message, "确认", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Each room delivery in rds is saved with its pending flag cleared. The
                        // pending questions, confirm records and check items for that room and
                        // batch are then cleared.
                        try {
                            JSONObject data = new JSONObject(result).getJSONObject("data");
                            if (data.has("rds")) {
                                JSONArray rds = data.getJSONArray("rds");
                                for (int i = 0; i < rds.length(); i++) {
                                    JSONObject o = rds.getJSONObject(i);
                                    HHRoomDeliveries rd = JSONUtil.fromGsonString(o.toString(), HHRoomDeliveries.class);
                                    rd.setDbNeedUpload(false);
                                    roomDeliveriesMgr.addOrUpdate(rd);
                                    checkItemQuestionMgr.clearNeedUploadDatas(rd.getBatchId(), rd.getRoomId());
                                    confirmProblemRecordMgr.clearNeedUploadDatas(rd.getBatchId(), rd.getRoomId());
                                    piciRoomCheckItemMgr.clearNeedUploadDatas(rd.getBatchId(), rd.getRoomId());
                                }
                            }

                            if (data.has("checkProblems")) {
                                JSONArray checkProblems = data.getJSONArray("checkProblems");
                                for (int i = 0; i < checkProblems.length(); i++) {
                                    JSONObject o = checkProblems.getJSONObject(i);
                                    HHCheckItemQuestion ciq = JSONUtil.fromGsonString(o.toString(), HHCheckItemQuestion.class);
                                    // A server problem overwrites the local one only if it belongs
                                    // to the current user or its status is not "1". Its pending
                                    // return records are cleared in the same case.
                                    if (UserMgr.getUserId(mActivity).equals(ciq.getUserId()) || !"1".equals(ciq.getStatus())) {
                                        checkItemQuestionMgr.addOrUpdate(ciq);
                                        problemReturnRecordMgr.clearNeedUploadDatas(ciq.getAppId());
                                    }
                                }
                            }

                            if (data.has("prrs")) {
                                // Handed the whole data object, not the prrs array.
                                problemReturnRecordMgr.addOrUpdate(data);
                            }

                            // 检测当前楼栋，如果所有数据清空了，将楼栋状态更新
                            updateBuildNeedUpload(uploadBuilding);

                        } catch (Exception e) {
                            // Any failure in this handler, including a missing data member, shows
                            // the parse-failure toast. Rows saved before the failure stay saved.
                            ToastUtils.showShort(mActivity, "已接收房间数据解析失败，请联系管理员！");
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 恢复楼栋状态
                        adapter.notifyDataSetChanged();
                    }
                }
        );
        // Back and outside taps cannot dismiss it, so the user must pick confirm or cancel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // 支持换行显示
        TextView tv = (TextView) dialog.findViewById(R.id.tv_message);
        // Rendering as HTML is what turns the font tag built above into coloured text.
        tv.setText(Html.fromHtml(message));
        ViewGroup.LayoutParams params = tv.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    // 更新楼栋上传状态
    private void updateBuildNeedUpload(HHBuilding building) {
        // Runs the same five pending queries as upLoadProblemDBInfo and clears the pending-upload
        // flag only when all five come back empty. The success toast and reload follow for any
        // non-null building; a null building does nothing.
        if (building != null) {
            final List<HHCheckItemQuestion> checkItemQuestions = checkItemQuestionMgr.findNeedUploadQuestionByBuilding(building.getId(), building.getPiciId());
            final List<HHProblemReturnRecord> problemReturnRecords = problemReturnRecordMgr.queryNeedUpload(building.getPiciId(), building.getId());
            final List<HHConfirmProblemRecord> problemRecords = confirmProblemRecordMgr.queryNeedUpload(building.getPiciId(), building.getId());
            final List<HHRoomDeliveries> rds = roomDeliveriesMgr.findListNeedUploadByPiciIdAddBuildId(building.getPiciId(), building.getId());
            final List<HHBatchRoomCheckItem> batchRoomCheckItems = piciRoomCheckItemMgr.queryNeedUploadByBatchId(building.getPiciId());

            if (checkItemQuestions.isEmpty() && problemReturnRecords.isEmpty() && problemRecords.isEmpty() && rds.isEmpty() && batchRoomCheckItems.isEmpty()) {
                buildingMgr.setBuildNeedUpload(building.getId(), false);
            }
            actionSucceed("数据已清除。");
        }
    }

}
