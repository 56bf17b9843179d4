/*
 * Lists PPPici items, each with its pubs, in an expandable list and syncs them with the server:
 * pull-to-refresh stores the server's data through the local managers, then reloads the list from
 * the database. From the list the user can download one item, download every item not yet
 * downloaded, or upload one item's pending records. Work done off the UI thread reports back as
 * messages to mHandler. The shared counters requestCount, succeedCount and failedCount let the
 * handler show one summary only after the last request has answered. An upload is a chain of three
 * steps: problem images, then rectify-record images, then the pending records; each step starts
 * from the previous step's success callback.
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
import com.alrebex.roomacceptance.adapter.PPProjectsAdapter;
import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.factory.ThreadPoolFactory;
import com.alrebex.roomacceptance.mgr.HttpMgr;
import com.alrebex.roomacceptance.mgr.HttpPPMgr;
import com.alrebex.roomacceptance.mgr.PPCheckItemHotMgr;
import com.alrebex.roomacceptance.mgr.PPCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.PPCheckPartMgr;
import com.alrebex.roomacceptance.mgr.PPCheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.PPConfirmProblemRecordMgr;
import com.alrebex.roomacceptance.mgr.PPDirectionMgr;
import com.alrebex.roomacceptance.mgr.PPPhasesMgr;
import com.alrebex.roomacceptance.mgr.PPPiCiMgr;
import com.alrebex.roomacceptance.mgr.PPPiciPositionMgr;
import com.alrebex.roomacceptance.mgr.PPPiciPubMgr;
import com.alrebex.roomacceptance.mgr.PPPiciUnitCheckItemMgr;
import com.alrebex.roomacceptance.mgr.PPPiciUserMgr;
import com.alrebex.roomacceptance.mgr.PPProblemRectifyRecordMgr;
import com.alrebex.roomacceptance.mgr.PPProblemReturnRecordMgr;
import com.alrebex.roomacceptance.mgr.PPProjectMgr;
import com.alrebex.roomacceptance.mgr.PPPubMgr;
import com.alrebex.roomacceptance.mgr.SpMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.OssUpRoDownInfo;
import com.alrebex.roomacceptance.model.PPBatchUnitCheckItem;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.model.PPCheckProblemImage;
import com.alrebex.roomacceptance.model.PPConfirmProblemRecord;
import com.alrebex.roomacceptance.model.PPPici;
import com.alrebex.roomacceptance.model.PPProblemRectifyRecord;
import com.alrebex.roomacceptance.model.PPProblemReturnRecord;
import com.alrebex.roomacceptance.model.PPPub;
import com.alrebex.roomacceptance.ui.PPUnitsListActivity;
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
 * Implements OnRefreshListener so that a pull on the swipe layout calls onRefresh.
 */
public class PublicFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private ExpandableListView listView;
    private AutoSwipeRefreshLayout mSwipeLayout;


    /**
     * Set by uploadData to the PPPici being uploaded. It is read when an upload fully succeeds and
     * by the conflict dialog's confirm action, to clear that item's need-upload flag.
     */
    private PPPici uploadBatch;
    /**
     * Backing list shared by reference with the adapter. refreshUI clears and refills it in place,
     * so the adapter sees new data after notifyDataSetChanged without being rebuilt.
     */
    private List<PPPici> picisList = new ArrayList<>();
    private PPProjectsAdapter adapter;

    /**
     * Values for Message.what, dispatched in mHandler.handleMessage.
     */
    private final int LOADDB_FINISH = 3;
    private final int DOWNLOAD_All_FINISH = 4;
    private final int UPLOAD_FINISH = 5;
    /**
     * requestCount is how many requests the current operation expects to answer, and the other two
     * count the answers so far. When failedCount + succeedCount equals requestCount, the handler
     * shows the summary and resets all three to 0. For example, three downloads where two succeed
     * and one fails reach 3 == 3 on the third message and report 2 successes and 1 failure.
     */
    private volatile int requestCount = 0, succeedCount = 0, failedCount = 0;


    private PPPiCiMgr piCiMgr;
    private PPCheckItemQuestionMgr checkItemQuestionMgr;
    private PPCheckProblemImageMgr checkProblemImageMgr;

    private PPConfirmProblemRecordMgr confirmProblemRecordMgr;
    private PPProblemRectifyRecordMgr problemRectifyRecordMgr;

    private PPProblemReturnRecordMgr problemReturnRecordMgr;
    private PPPiciUnitCheckItemMgr piciUnitCheckItemMgr;

    /**
     * Builds the database managers that loading, uploading and the conflict dialog use later, so
     * this must run before any of those paths.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        piCiMgr = new PPPiCiMgr(getContext());
        checkItemQuestionMgr = new PPCheckItemQuestionMgr(getContext());
        checkProblemImageMgr = new PPCheckProblemImageMgr(getContext());
        confirmProblemRecordMgr = new PPConfirmProblemRecordMgr(getContext());
        problemReturnRecordMgr = new PPProblemReturnRecordMgr(getContext());
        problemRectifyRecordMgr = new PPProblemRectifyRecordMgr(getContext());
        piciUnitCheckItemMgr = new PPPiciUnitCheckItemMgr(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_public, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initEvent();
        // Defers the first server fetch until the swipe layout's first global layout pass. The
        // listener removes itself first, so getNetData runs only once for each activity creation.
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
        mSwipeLayout.setProgressBackgroundColorSchemeColor(ToolUI.
                getColorFromStyled(getActivity(), R.attr.colorPrimary));
        listView.setOnGroupClickListener((ExpandableListView.OnGroupClickListener) adapter);
        listView.setOnGroupExpandListener((ExpandableListView.OnGroupExpandListener) adapter);
        // The adapter wraps picisList itself, so any later change to that list appears after
        // notifyDataSetChanged.
        adapter = new PPProjectsAdapter(mActivity, picisList);
        listView.setAdapter(adapter);
    }

    private void initEvent() {
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                // Child clicks are ignored while a refresh is running. Otherwise the unit list
                // opens only for items whose isDownload is "1", passing the item id as "piciId"
                // and the pub id as "pub_id".
                if (!mSwipeLayout.isRefreshing()){
                    PPPici pici = picisList.get(groupPosition);
                    PPPub ppPub = pici.getPubs().get(childPosition);
                    if ("1".equals(pici.getIsDownload())) {
                        startActivity(new Intent(getActivity(), PPUnitsListActivity.class).putExtra("piciId", pici.getId())
                                .putExtra("pub_id", ppPub.getId()));
                    } else {
                        ToastUtils.showShort(getActivity(), "该批次数据没有下载");
                    }
                }else {
                    ToastUtils.showShort(getActivity(),"正在获取数据");
                }
                // Returning false leaves the click unconsumed.
                return false;
            }
        });

        // This button passes a null PPPici. executeAction matches btn_downAll and calls
        // downloadAll, which never reads that argument.
        fragment.findViewById(R.id.btn_downAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNet(v, null);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Pull-to-refresh is allowed only when the list is at its very top: first visible
                // position 0 and that row's top at 0. Otherwise a downward drag scrolls the list
                // instead of refreshing. An empty list keeps refresh enabled.
                if (listView == null || listView.getChildCount() <= 0) {
                    mSwipeLayout.setEnabled(true);
                } else {
                    boolean first = listView.getFirstVisiblePosition() == 0;
                    boolean top = listView.getChildAt(0).getTop() == 0;
                    boolean enable = first && top;
                    mSwipeLayout.setEnabled(enable);
                }
            }
        });
        // The view passed on is the tapped download or upload button. executeAction chooses the
        // action from its id, so the upload flag is not needed here.
        adapter.setOnDownUpActionClickListener(new PPProjectsAdapter.DownUpActionOnClickListener() {
            @Override
            public void onDownUpActionClick(boolean upload, View view, int fatherPosition,
                                            int childPosition) {
                PPPici PPPici = picisList.get(fatherPosition);
                checkNet(view, PPPici);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Each time the base class invokes this hook, the list is reloaded from the local database.
     */
    @Override
    protected void eventHandleMethod() {
        super.eventHandleMethod();
        loadDb();
    }

    /**
     * The database query runs on the normal thread pool. Its result goes to mHandler as
     * LOADDB_FINISH, so refreshUI touches the views on the handler's thread and not on the pool
     * thread.
     */
    private void loadDb() {
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                List<PPPici> lists = piCiMgr.findListByUserId();
                msg.obj = lists;
                msg.what = LOADDB_FINISH;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * created the fragment. Every UI update from background callbacks goes through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADDB_FINISH:
                    List<PPPici> PPPicis = (List<PPPici>) msg.obj;
                    if (PPPicis != null)
                        refreshUI(PPPicis);
                    break;
                case DOWNLOAD_All_FINISH:
                    // downLoad increments succeedCount or failedCount before sending this message,
                    // so the summary appears only after the last download has answered.
                    if (failedCount + succeedCount == requestCount) {
                        String res = "成功下载" + succeedCount + "个批次";
                        if (failedCount > 0) {
                            res += "，失败" + failedCount + "个批次。";
                        }
                        actionSucceed(res);
                        requestCount = 0;
                        succeedCount = 0;
                        failedCount = 0;
                    }
                    break;
                case UPLOAD_FINISH:
                    // Upload answers are counted here rather than by the caller, from the
                    // "succeed" flag that handlerFinish put in the bundle.
                    boolean succeedUpload = msg.getData().getBoolean("succeed", false);
                    if (succeedUpload) {
                        succeedCount++;
                    } else {
                        failedCount++;
                    }
                    // uploadData sets requestCount to 1, so the first UPLOAD_FINISH message always
                    // completes the upload.
                    if (failedCount + succeedCount == requestCount) {
                        if (failedCount > 0) {
                            try {
                                // "result" holds the server response passed by
                                // upLoadProblemDBInfo's error callback. Failures from the image
                                // steps pass an empty string, which leads to the network-failure
                                // toast instead.
                                String result = msg.getData().getString("result");
                                if (result != null && result.trim().length() > 0) {
                                    JSONObject obj = new JSONObject(result);
                                    String message = obj.optString("message", "数据冲突！");
                                    // A response with a "data" member opens the conflict dialog,
                                    // which lets the user accept the server's records. A response
                                    // without it only shows its "message", or the default when
                                    // "message" is absent.
                                    if (obj.has("data")) {
                                        showDialogMessage(message, result);
                                    } else {
                                        actionError(message);
                                    }
                                } else {
                                    actionError("网络不给力，上传失败，请下拉同步数据后重试！");
                                }
                            } catch (Exception e) {
                                actionError("数据解析失败，请联系管理员！");
                            }
                        } else {
                            // All requests succeeded, so the uploaded item no longer needs
                            // uploading and its flag is cleared in the database.
                            if (uploadBatch != null) {
                                piCiMgr.setBatchNeedUpload(uploadBatch.getId(), false);
                            }
                            actionSucceed("数据上传成功");
                        }
                        // Resets the counters so the next upload or download-all starts from zero.
                        requestCount = failedCount = succeedCount = 0;
                    }
                    break;
            }
        }
    };

    /**
     * Stops the refresh spinner, replaces the list contents with the database result, and shows
     * the empty-state view only when no items came back.
     */
    private void refreshUI(List<PPPici> picis) {
        closeRefresh(0);
        picisList.clear();
        picisList.addAll(picis);
        if (picisList.size() > 0) {
            fragment.findViewById(R.id.view_no_datas).setVisibility(View.GONE);
        } else {
            fragment.findViewById(R.id.view_no_datas).setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new PPProjectsAdapter(mActivity, picisList);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onRefresh() {
        // After HttpMgr.getOss, the refresh takes the same path as the first load.
        HttpMgr.getOss();
        getNetData();
    }

    /**
     * 获取网络数据
     */
    private void getNetData() {
        // Network types 0 and 1 both fall back to the local database, each with its own error
        // string. Any other value starts the server fetch and shows the spinner.
        int netState = NetWorkUtil.getNetWorkType(mActivity);
        if (netState == 0) {
            toastAndLoadDb(getString(R.string.err_network));
        } else if (netState == 1) {
            toastAndLoadDb(getString(R.string.err_connect));
        } else {
            mSwipeLayout.setRefreshing(true);
            // Both fetches start together. Only getProject's outcome reloads the database, and
            // that reload is what hides the spinner through refreshUI.
            getProject();
            new PPCheckItemHotMgr(getContext()).getCheckItemHot();
        }
    }

    private void getProject() {
        HttpPPMgr.getProject(new StringCallBack.HttpCallBack() {
            @Override
            public void onError(String error, int statusCode, String response) {
                toastAndLoadDb("在线获取数据失败，已加载本地数据");
            }

            @Override
            public void onSuccess(String response, Object obj) {
                try {
                    // The same "data" object goes to every manager in turn. A JSONException, for
                    // example from a missing "data" member, skips the remaining managers and
                    // reloads local data without a toast.
                    JSONObject paserobj = new JSONObject(response);
                    JSONObject jsonData = paserobj.getJSONObject("data");
                    piCiMgr.addOrUpdate(jsonData);
                    new PPPiciUserMgr(getContext()).addOrUpdate(jsonData);
                    new PPPiciPositionMgr(getContext()).sync(jsonData);
                    new PPPiciPubMgr(getContext()).sync(jsonData);
                    new PPDirectionMgr(getContext()).sync(jsonData);
                    new PPProjectMgr(getContext()).addOrUpdate(jsonData);
                    new PPPhasesMgr(getContext()).addOrUpdate(jsonData);
                    new PPCheckPartMgr(getContext()).addOrUpdate(jsonData);
                    new PPPubMgr(getContext()).addOrUpdate(jsonData);

                    toastAndLoadDb("获取数据成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadDb();
                }
            }
        });
    }

    /**
     * Does nothing if the activity is gone or finishing, so no toast and no reload happen on a
     * closed screen.
     */
    private void toastAndLoadDb(String error) {
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }
        ToastUtils.showShort(mActivity, error);
        loadDb();
    }

    /**
     * 关闭刷新图标
     */
    private void closeRefresh(int delay) {
        ToolUI.
                postTaskDelay(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeLayout.setRefreshing(false);
                    }
                }, delay);
    }

    /**
     * Marks the item with action status 1 and refreshes the adapter. Any failed step later sets
     * the status to 2. requestCount is 1 because each path through the three-step chain ends in
     * exactly one handlerFinish call.
     */
    private void uploadData(PPPici PPPici) {
        MyDialog.showloadingProcessDialog(mActivity, R.string.uploading, false, null);
        //第一步上传图片
        PPPici.setActionStatu(1);
        adapter.notifyDataSetChanged();
        uploadBatch = PPPici;
        requestCount = 1;
        uploadCheckProblemImage(PPPici);
    }

    private void handlerFinish(boolean succeed) {
        handlerFinish(succeed, "");
    }

    /**
     * Packs the outcome and any server response into a Bundle for UPLOAD_FINISH. Because it only
     * sends a message, it can be called from any thread.
     */
    private void handlerFinish(boolean succeed, String result) {
        Message msg = Message.obtain();
        msg.what = UPLOAD_FINISH;
        Bundle bundle = new Bundle();
        bundle.putBoolean("succeed", succeed);
        bundle.putString("result", result);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * First upload step. The returned image records are saved through succeedOssImageInfoList, and
     * then succeed moves on to the rectify-record images.
     */
    private void uploadCheckProblemImage(final PPPici batch) {
        HttpPPMgr.uploadProblemImage(batch.getId(), new OssImageUtils.OssCallback<PPCheckProblemImage>() {
            @Override
            public void succeedOssImageInfoList(List<PPCheckProblemImage> ImageInfoList) {
                checkProblemImageMgr.addOrUpdate(ImageInfoList);
            }

            @Override
            public void succeed() {
                LogUtils.d("上传", "已成功上传问题图片，现在去上传问题整改图片...");
                uploadRectifyRecordImage(batch);
            }

            @Override
            public void fialed() {
                batch.setActionStatu(2);
                handlerFinish(false);
            }

            @Override
            public void onProgress(String progress) {

            }
        });
    }

    /**
     * Second upload step. The item's pending rectify records are turned into image upload entries,
     * and the uploaded image data is merged back into those records and saved before the record
     * upload starts.
     */
    private void uploadRectifyRecordImage(final PPPici batch) {
        final List<PPProblemRectifyRecord> rectifyRecords = problemRectifyRecordMgr.queryNeedUpload(batch.getId());
        List<OssUpRoDownInfo> needUpImages = problemRectifyRecordMgr.toUploadRecords(rectifyRecords);
        HttpPPMgr.uploadRectifyRecordImage(batch.getId(), rectifyRecords, needUpImages, new OssImageUtils.OssCallback<OssUpRoDownInfo>() {
            @Override
            public void succeedOssImageInfoList(List<OssUpRoDownInfo> ImageInfoList) {
                List<PPProblemRectifyRecord> lt = problemRectifyRecordMgr.toRectifyRecords(rectifyRecords, ImageInfoList);
                problemRectifyRecordMgr.addOrUpdate(lt);
            }

            @Override
            public void succeed() {
                LogUtils.d("上传", "已成功上传图片，现在去上传问题数据...");
                upLoadProblemDBInfo(batch);
            }

            @Override
            public void fialed() {
                batch.setActionStatu(2);
                handlerFinish(false);
            }

            @Override
            public void onProgress(String progress) {

            }
        });
    }

    /**
     * Third upload step. It runs on the thread pool because it first makes five database queries
     * for records still marked as needing upload.
     */
    private void upLoadProblemDBInfo(final PPPici batch) {
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                final List<PPCheckItemQuestion> questions = checkItemQuestionMgr.findNeedUploadQuestionByBatch(batch.getId());
                final List<PPProblemReturnRecord> prrs = problemReturnRecordMgr.queryNeedUpload(batch.getId());
                final List<PPProblemRectifyRecord> problemRectifyRecords = problemRectifyRecordMgr.queryNeedUpload(batch.getId());
                final List<PPConfirmProblemRecord> cprs = confirmProblemRecordMgr.queryNeedUpload(batch.getId());
                List<PPBatchUnitCheckItem> batchUnitCheckItems = piciUnitCheckItemMgr.queryNeedUploadByBatchId(batch.getId());
                // When no question, return, rectify, confirm record or unit check item is pending,
                // success is reported without sending a request.
                if (questions.isEmpty() && prrs.isEmpty() && problemRectifyRecords.isEmpty() && cprs.isEmpty()
                        && batchUnitCheckItems.isEmpty()) {
                    handlerFinish(true);
                } else {
                    // One request carries all five lists together.
                    HttpPPMgr.uploadQuestion(questions, prrs, problemRectifyRecords, cprs, batchUnitCheckItems, new StringCallBack.HttpCallBack() {
                        @Override
                        public void onError(String error, int statusCode, String response) {
                            // The raw response is passed on so that UPLOAD_FINISH can show the
                            // server's conflict data when there is any.
                            batch.setActionStatu(2);
                            handlerFinish(false, response);
                        }

                        @Override
                        public void onSuccess(String response, Object obj) {
                            // Each sent record's needUpload flag is cleared and saved, so the next
                            // upload no longer sends it. If the response's "data" cannot be
                            // parsed, the questions are not updated, but the upload is still
                            // reported as a success.
                            for (PPProblemReturnRecord prr : prrs) {
                                prr.setNeedUpload(false);
                            }
                            problemReturnRecordMgr.addOrUpdate(prrs);
                            for (PPProblemRectifyRecord prr : problemRectifyRecords) {
                                prr.setNeedUpload(false);
                            }
                            problemRectifyRecordMgr.addOrUpdate(problemRectifyRecords);
                            for (PPConfirmProblemRecord cpr : cprs) {
                                cpr.setNeedUpload(false);
                            }
                            confirmProblemRecordMgr.addOrUpdate(cprs);
                            for (PPBatchUnitCheckItem item : batchUnitCheckItems) {
                                item.setNeedUpload(false);
                            }
                            piciUnitCheckItemMgr.addOrUpdate(batchUnitCheckItems);
                            try {
                                JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                                checkItemQuestionMgr.updateProblemByUploadFinish(questions, jsonObject);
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

    /**
     * A single download (singleDownLoad true) reports directly through actionError or
     * actionSucceed. A download-all entry adds 1 to requestCount and reports through the counters
     * and a DOWNLOAD_All_FINISH message.
     */
    private void downLoad(final boolean singleDownLoad, final PPPici PPPici) {
        if (!singleDownLoad) {
            requestCount++;
        }
        MyDialog.showloadingProcessDialog(mActivity, R.string.downloading, false, null);
        PPPici.setActionStatu(1);
        adapter.notifyDataSetChanged();
        HttpPPMgr.getBuildingInfo(PPPici.getId(), null, new StringCallBack.HttpCallBack() {
            @Override
            public void onError(String error, int statusCode, String response) {
                PPPici.setActionStatu(2);
                if (singleDownLoad) {
                    actionError(error);
                } else {
                    failedCount++;
                    mHandler.sendEmptyMessage(DOWNLOAD_All_FINISH);
                }
            }

            @Override
            public void onSuccess(String response, Object obj) {
                // Sets isDownload to "1" and saves the item. This is the flag that child clicks
                // and downloadAll check.
                PPPici.setIsDownload("1");
                piCiMgr.addOrUpdate(PPPici);
                if (singleDownLoad) {
                    actionSucceed("下载成功！");
                } else {
                    succeedCount++;
                    mHandler.sendEmptyMessage(DOWNLOAD_All_FINISH);
                }
            }
        });
    }

    /**
     * With network type 0 the action is refused with a toast. If the Wi-Fi-only setting from SpMgr
     * is on and Wi-Fi is not connected, the action runs only after the user confirms it in a
     * dialog. Otherwise it runs at once.
     */
    private void checkNet(final View view, final PPPici PPPici) {
        int netState = NetWorkUtil.getNetWorkType(mActivity);
        if (netState == 0) {
            ToastUtils.showShort(mActivity, R.string.err_web);
        } else {
            if (SpMgr.getSysWiFiSetting()) {
                if (!NetWorkUtil.checkWifiConnectState(mActivity)) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
                    builder.setTitle("未连接WIFI网络")
                            .setMessage("当前正使用流量网络\n是否继续");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            executeAction(view, PPPici);
                        }
                    });
                    // The dialog's views are changed after create: the title is left-aligned with
                    // a Wi-Fi icon, and the message is full width and centered.
                    CustomDialog dialog = builder.create();
                    LinearLayout ll_title = (LinearLayout) dialog.findViewById(R.id.ll_title);
                    ll_title.setGravity(Gravity.LEFT);
                    TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
                    tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wifi, 0, 0, 0);
                    TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_message);
                    ViewGroup.LayoutParams params = tvMsg.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    tvMsg.setLayoutParams(params);
                    tvMsg.setGravity(Gravity.CENTER);
                    dialog.show();
                } else {
                    executeAction(view, PPPici);
                }
            } else {
                executeAction(view, PPPici);
            }
        }
    }

    /**
     * Skips items whose isDownload is "1". When every item is skipped, no request is made, the
     * counters stay at 0, and only a toast is shown.
     */
    private void downloadAll() {
        if (picisList == null || picisList.size() <= 0) {
            ToastUtils.showShort(mActivity, "暂无查验任务");
        } else {
            boolean finished = true;
            for (PPPici PPPici : picisList) {
                if ("1".equals(PPPici.getIsDownload())) {
                    continue;
                }
                downLoad(false, PPPici);
                finished = false;
            }
            String res = finished ? "已全部下载" : "正在下载...";
            ToastUtils.showShort(mActivity, res);
        }
    }

    /**
     * Chooses the action from the id of the tapped view. Upload is refused with a tip while
     * isHasUncheckNeedUploadQuestion returns true for the item.
     */
    private void executeAction(View view, PPPici PPPici) {
        switch (view.getId()) {
            case R.id.download:
                downLoad(true, PPPici);
                break;
            case R.id.upload:
                if (checkItemQuestionMgr.isHasUncheckNeedUploadQuestion(PPPici.getId(), null)) {
                    showMessage(R.string.tips_has_unchecked);
                } else {
                    uploadData(PPPici);
                }
                break;
            case R.id.btn_downAll:
                downloadAll();
                break;
        }
    }


    /**
     * Posted to run on the UI: it closes the loading dialog and redraws the list so failed items
     * show action status 2. The toast appears only when the message is not blank.
     */
    private void actionError(final String message) {
        ToolUI.
                postTaskDelay(new Runnable() {
                    @Override
                    public void run() {
                        MyDialog.dismissDialog();
                        adapter.notifyDataSetChanged();//刷新ui显示
                        if (message != null && message.trim().length() > 0) {
                            ToastUtils.showShort(mActivity, message);
                        }
                    }
                }, 0);
    }

    /**
     * Reloads the database, which also refreshes the list and stops the spinner, then closes the
     * loading dialog and shows the message.
     */
    private void actionSucceed(final String message) {
        loadDb();
        ToolUI.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                MyDialog.dismissDialog();
                ToastUtils.showShort(mActivity, message);
            }
        }, 0);
    }

    /**
     * Splits the message at its last newline and wraps the tail in a colored font tag for
     * Html.fromHtml. For example, "A\nB" becomes "A<p /><font color='#5c6bc0'>\nB</font>". A
     * newline only at index 0 is not split.
     */
    private void showDialogMessage(String message, final String result) {
        try {
            if (message != null) {
                if (message.lastIndexOf("\n") > 0) {
                    int index = message.lastIndexOf("\n");
                    String first = message.substring(0, index);
                    String end = message.substring(index);
                    message = first + "<p /><font color='#5c6bc0'>" + end + "</font>";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Confirming applies the server data saved in result. A parse failure at any point leaves
        // the rest unapplied and shows a toast.
        Dialog dialog = CustomDialogUtil.showDialog(mActivity, "点击确认清除数据", message, "确认", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    JSONObject dataObj = new JSONObject(result).getJSONObject("data");
                    //更新接口返回的 检查问题/回访问题
                    if (dataObj.has("checkProblems")) {
                        JSONArray checkProblems = dataObj.getJSONArray("checkProblems");
                        for (int i = 0; i < checkProblems.length(); i++) {
                            PPCheckItemQuestion question = JSONUtil.fromGsonString(checkProblems.getJSONObject(i).toString(), PPCheckItemQuestion.class);
                            // A server question is applied only if it belongs to the current user
                            // or its status is not "1". Its pending return and confirm records are
                            // then cleared by appId, and its rectify records by id.
                            if (UserMgr.getUserId(mActivity).equals(question.getUserId())
                                    || !"1".equals(question.getStatus())) {
                                checkItemQuestionMgr.addOrUpdate(question);
                                problemReturnRecordMgr.clearNeedUploadDatas(question.getAppId());
                                problemRectifyRecordMgr.clearNeedUploadDatas(question.getId());
                                confirmProblemRecordMgr.clearNeedUploadDatas(question.getAppId());
                            }
                        }
                    }
                    //更新接口返回的 问题整改记录
                    if (dataObj.has("problemRectifyRecords")) {
                        // Rectify records are updated from the whole data object, not from a
                        // single array.
                        problemRectifyRecordMgr.addOrUpdate(dataObj);
                    }
                    //更新批次是否需要上传的标志
                    updateBatchNeedUpload(uploadBatch);
                } catch (Exception e) {
                    ToastUtils.showShort(mActivity, "数据解析失败，请联系管理员！");
                }
            }
        }, new DialogInterface.OnClickListener() {
            // Cancelling keeps all pending records and only redraws the list.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //刷新ui显示
                adapter.notifyDataSetChanged();
            }
        });
        // The user must pick an action: neither back nor an outside touch closes the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_message);
        tvMessage.setText(Html.fromHtml(message));
        ViewGroup.LayoutParams params = tvMessage.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        tvMessage.setLayoutParams(params);
        tvMessage.setGravity(Gravity.CENTER);
    }

    /**
     * Queries the five pending lists again and clears the item's need-upload flag only when all of
     * them are empty. The success toast and reload happen either way, but only when a batch is
     * given.
     */
    private void updateBatchNeedUpload(PPPici batch) {
        if (batch != null) {
            List<PPCheckItemQuestion> questions = checkItemQuestionMgr.findNeedUploadQuestionByBatch(batch.getId());
            List<PPProblemReturnRecord> prrs = problemReturnRecordMgr.queryNeedUpload(batch.getId());
            List<PPProblemRectifyRecord> rcrs = problemRectifyRecordMgr.queryNeedUpload(batch.getId());
            List<PPConfirmProblemRecord> cprs = confirmProblemRecordMgr.queryNeedUpload(batch.getId());
            List<PPBatchUnitCheckItem> batchUnitCheckItems = piciUnitCheckItemMgr.queryNeedUploadByBatchId(batch.getId());
            if (questions.isEmpty() && prrs.isEmpty() && cprs.isEmpty() && rcrs.isEmpty() && batchUnitCheckItems.isEmpty()) {
                piCiMgr.setBatchNeedUpload(batch.getId(), false);
            }
            actionSucceed("数据已清除。");
        }
    }
}
