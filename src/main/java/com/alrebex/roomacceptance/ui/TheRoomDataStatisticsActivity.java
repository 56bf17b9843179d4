/*
 * Lists the day's room delivery batches from the local database in an expandable list with
 * pull-to-refresh, and uploads one room's pending data when a row's button is clicked. Loading
 * runs the query on a pool thread and sends the result through mHandler, which calls freshDate on
 * the main thread. An upload first sends the room's problem images and signature images in
 * parallel. Each callback posts one UPLOAD_FINISH message, and the handler counts them against
 * requestCount. When every image upload has succeeded, upLoadProblemDBInfo posts the room's
 * questions, delivery records and confirm records, then refreshes the list or offers to clear
 * conflicting local data. The deliver field carries the clicked room through all of these steps.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.common.database.dao.RoomDeliveriesDao;
import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.TheDayTRoomDateStatistiAdapter;
import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.factory.ThreadPoolFactory;
import com.alrebex.roomacceptance.fragment.SimulateFragment;
import com.alrebex.roomacceptance.mgr.BuildingMgr;
import com.alrebex.roomacceptance.mgr.CheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.CheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.ConfirmProblemRecordMgr;
import com.alrebex.roomacceptance.mgr.HttpMgr;
import com.alrebex.roomacceptance.mgr.RoomDeliveriesMgr;
import com.alrebex.roomacceptance.model.CheckProblemImage;
import com.alrebex.roomacceptance.model.ConfirmProblemRecord;
import com.alrebex.roomacceptance.model.Pici;
import com.alrebex.roomacceptance.model.RoomDeliveries;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.CustomDialogUtil;
import com.alrebex.roomacceptance.util.EventUtils;
import com.alrebex.roomacceptance.util.JSONUtil;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.OssImageUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.wiget.AutoSwipeRefreshLayout;
import com.alrebex.roomacceptance.wiget.MyDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 数据统计-按房间 */
public class TheRoomDataStatisticsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private ExpandableListView listView;
    private AutoSwipeRefreshLayout mSwipeLayout;
    private RoomDeliveriesMgr roomDeliveriesMgr;
    private CheckItemQuestionMgr checkItemQuestionMgr;
    private CheckProblemImageMgr checkProblemImageMgr;
    private ConfirmProblemRecordMgr confirmProblemRecordMgr;
    /**
     * Room whose button was clicked last; each click replaces it, and the handler,
     * upLoadProblemDBInfo and uploadFinish read it later.
     */
    private RoomDeliveries deliver;
    private ImageView noDates;

    /**
     * Upload bookkeeping: requestCount is the number of image uploads expected, and the other two
     * count the results reported so far. Only the handler changes the two result counters, and it
     * resets all three to zero once every result is in.
     */
    private volatile int requestCount = 0;
    private volatile int succeedCount = 0;
    private volatile int failedCount = 0;

    /**
     * Message payloads that setUploadCount uses to tell the handler whether one image upload
     * succeeded or failed.
     */
    private final String SUCCEED = "succeed", FAILED = "failed";
    private TheDayTRoomDateStatistiAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_data_statistics);

        roomDeliveriesMgr = new RoomDeliveriesMgr(getApplicationContext());
        checkItemQuestionMgr = new CheckItemQuestionMgr(getApplicationContext());
        checkProblemImageMgr = new CheckProblemImageMgr(getApplicationContext());
        confirmProblemRecordMgr = new ConfirmProblemRecordMgr(getApplicationContext());

        // initView must run before initEvent and initData, because both use mSwipeLayout and
        // listView.
        initView();
        initEvent();
        // The listener removes itself on the first layout pass and does nothing else.
        mSwipeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mSwipeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        initData();

    }

    private Handler mHandler;
    /** 加载完成 */
    private final int loadFinish = 1;
    /** 提交完成 */
    private final int UPLOAD_FINISH = 2;

    {
        // Built in an instance initializer, so it exists before onCreate. The no-argument Handler
        // binds to the looper of the constructing thread, and activities are created on the main
        // thread, so handleMessage runs there and the counters and views change on one thread
        // only.
        mHandler = new Handler() {

            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case loadFinish:
                        mSwipeLayout.setRefreshing(false);
                        List<Pici> obj = (List<Pici>) msg.obj;
                        // A null result stops the spinner and leaves the current list as it is.
                        if (obj != null) {
                            freshDate(obj);
                        }
                        break;
                    case UPLOAD_FINISH:
                        String uploadResult = msg.obj.toString();
                        if (SUCCEED.equals(uploadResult)) {
                            succeedCount++;
                        } else if (FAILED.equals(uploadResult)) {
                            failedCount++;
                        }
                        // With requestCount 2: a first success gives 1 + 0 = 1, so the handler
                        // keeps waiting. If the second upload fails, 1 + 1 = 2 and the error path
                        // runs. If both succeed, 2 + 0 = 2 and the data upload starts.
                        if ((succeedCount + failedCount) == requestCount) {
                            if (failedCount > 0) {
                                actionError("网络不给力，上传数据失败，请重试");
                            } else {
                                LogUtils.d("上传", "已成功上传问题、签名图片，现在去上传数据...");
                                upLoadProblemDBInfo(deliver);
                            }
                            // Reset so the next upload starts counting from zero.
                            requestCount = failedCount = succeedCount = 0;// 完成
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initView() {
        mSwipeLayout = (AutoSwipeRefreshLayout) findViewById(R.id.fresh_root);
        mSwipeLayout.setColorSchemeResources(android.R.color.white);
        mSwipeLayout.setProgressBackgroundColorSchemeColor(ToolUI.getColor(R.color.main_red));

        listView = (ExpandableListView) findViewById(R.id.listview);
        noDates = (ImageView) findView(R.id.no_datas);
    }

    /**
     * Shows the spinner and queries off the main thread; loadFinish delivers the result. onCreate,
     * pull-to-refresh, eventHandleMethod and actionSucceed all call this method.
     */
    private void initData() {
        mSwipeLayout.setRefreshing(true);
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                android.os.Message msg = android.os.Message.obtain();
                RoomDeliveriesDao dao = new RoomDeliveriesDao(getApplicationContext());
                msg.obj = dao.getTheSameDayListDateRd();
                msg.what = loadFinish;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * The adapter holds this same list instance, so freshDate refills it in place instead of
     * replacing it.
     */
    private List<Pici> dayListDate = new ArrayList<Pici>();
    /**
     * Creates the adapter on the first call and only notifies it afterwards. An empty list hides
     * the list view and shows the no-data image instead.
     */
    public void freshDate(List<Pici> obj) {
        dayListDate.clear();
        dayListDate.addAll(obj);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new TheDayTRoomDateStatistiAdapter(this, dayListDate);
            listView.setAdapter(adapter);
        }

        listView.setVisibility(dayListDate.size() > 0 ? View.VISIBLE : View.GONE);
        noDates.setVisibility(dayListDate.size() > 0 ? View.GONE : View.VISIBLE);

    }

    private void initEvent() {
        mSwipeLayout.setOnRefreshListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Enables pull-to-refresh only when the first row is at position 0 with its top at
                // 0. A pull-down while scrolled then scrolls the list instead. With no child
                // views, enable stays false.
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                mSwipeLayout.setEnabled(enable);
            }
        });
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    protected void eventHandleMethod() {
        super.eventHandleMethod();
        initData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_theday_5:
                // The clicked view's tag must be a RoomDeliveries, or this cast throws.
                deliver = (RoomDeliveries) v.getTag();
                if (deliver != null) {
                    // The upload is refused while the room still has pending questions the check
                    // treats as unconfirmed. The second argument is passed as null.
                    boolean hasUncheckNeedUploadQuestion = checkItemQuestionMgr.isHasUncheckNeedUploadQuestion(deliver.getBatchId(), null, deliver.getRoomId());
                    if (hasUncheckNeedUploadQuestion) {
                        showMessage(R.string.tips_has_unchecked);// 还有未确认问题
                    } else {
                        uploadData(deliver);
                    }
                }
                break;
        }
    }

    /**
     * 提交需要上传的数据
     */
    private void uploadData(RoomDeliveries deliver) {
        // This loading dialog stays up until actionError or actionSucceed dismisses it.
        MyDialog.showloadingProcessDialog(mContext, R.string.uploading, false, null);
        // Must equal the number of upload calls below, since the handler waits for exactly this
        // many results.
        requestCount = 2;
        uploadCheckProblemImage(deliver);
        uploadSignImage(deliver);
    }

    /**
     * Can be called from any thread; posting to mHandler moves the counting onto the main thread.
     */
    private void setUploadCount(boolean isSucceed) {
        android.os.Message msg = android.os.Message.obtain();
        msg.obj = isSucceed ? SUCCEED : FAILED;
        msg.what = UPLOAD_FINISH;
        mHandler.sendMessage(msg);
    }

    /** 上传问题图片 */
    private void uploadCheckProblemImage(final RoomDeliveries deliver) {

        // The list callback stores the returned image records locally. Only succeed or fialed
        // reports a result to the counter, and each reports one.
        checkProblemImageMgr.uploadProblemImage(deliver.getBuildingId(), deliver.getRoomId(), null,
                new OssImageUtils.OssCallback<CheckProblemImage>() {

                    @Override
                    public void succeedOssImageInfoList(List<CheckProblemImage> ossImageInfoList) {
                        checkProblemImageMgr.addOrUpdate(ossImageInfoList);
                    }

                    @Override
                    public void succeed() {
                        LogUtils.d("上传", "已成功上传问题图片...");
                        setUploadCount(true);
                    }

                    @Override
                    public void fialed() {
                        setUploadCount(false);
                    }

                    @Override
                    public void onProgress(String petFileName) {
                    }
                });
    }

    /** 上传签名图片 */
    private void uploadSignImage(final RoomDeliveries deliver) {

        HttpMgr.uploadSignImage(deliver.getBatchId(), deliver.getBuildingId(), deliver.getRoomId(), null,
                new OssImageUtils.OssCallback<ConfirmProblemRecord>() {

                    @Override
                    public void succeedOssImageInfoList(List<ConfirmProblemRecord> ossImageInfoList) {
                        // Saves the uploaded signature status on the room deliveries and stores
                        // the returned confirm records.
                        roomDeliveriesMgr.updateSignImageUploadStatus(ossImageInfoList);
                        confirmProblemRecordMgr.addOrUpdate(ossImageInfoList);
                    }

                    @Override
                    public void succeed() {
                        LogUtils.d("上传", "已成功上传签名图片...");
                        setUploadCount(true);
                    }

                    @Override
                    public void fialed() {
                        setUploadCount(false);
                    }

                    @Override
                    public void onProgress(String petFileName) {

                    }
                });
    }

    /** 提交 回访问题、交房问题、确认问题 */
    private void upLoadProblemDBInfo(final RoomDeliveries deliver) {
        // Runs on a pool thread. Delivery and confirm records are queried by batch and building,
        // then filtered by room id, so only the clicked room's records are sent.
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                final List cps = checkItemQuestionMgr.findNeedUploadQuestionByRoom(deliver.getRoomId(), deliver.getBatchId());
                List<RoomDeliveries> rdList = roomDeliveriesMgr.findListNeedUploadByPiciIdAddBuildId(deliver.getBatchId(), deliver.getBuildingId());
                List<ConfirmProblemRecord> prs = confirmProblemRecordMgr.queryNeedUpload(deliver.getBatchId(), deliver.getBuildingId());
                final List<RoomDeliveries> rds = new ArrayList<>();
                final List<ConfirmProblemRecord> cpr = new ArrayList<>();
                for (RoomDeliveries r : rdList) {
                    if (r.getRoomId().equals(deliver.getRoomId())) {
                        rds.add(r);
                    }
                }
                for (ConfirmProblemRecord pr : prs) {
                    if (pr.getRoomId().equals(deliver.getRoomId())) {
                        cpr.add(pr);
                    }
                }

                // With nothing pending for the room, the upload finishes as a success without any
                // network call.
                if (cps.isEmpty() && rds.isEmpty() && cpr.isEmpty()) {
                    uploadFinish("数据上传成功");
                    return;// 无需上传
                }

                /* 上传问题和房间数据 */
                HttpMgr.addQuestion(cps, rds, cpr, new StringCallBack.HttpCallBack() {
                    @Override
                    public void onError(String error, int errcode, String result) {
                        // If the error body is JSON with a "data" key, the conflict dialog opens.
                        // If the key is missing or the body does not parse, an error toast is
                        // shown.
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.has("data")) {
                                showDialogMessage(error, result);
                            } else {
                                actionError(error);
                            }
                        } catch (Exception e) {
                            actionError(error);
                        }
                    }

                    @Override
                    public void onSuccess(String result, Object info) {
                        // Clears the need-upload flags and saves them before reading the response,
                        // so these records are not sent again.
                        for (RoomDeliveries rd : rds) {
                            rd.setDbNeedUpload(false);
                        }
                        roomDeliveriesMgr.addOrUpdate(rds);
                        for (ConfirmProblemRecord pr : cpr) {
                            pr.setNeedUpload(false);
                        }
                        confirmProblemRecordMgr.addOrUpdate(cpr);
                        try {
                            JSONObject json = new JSONObject(result);
                            JSONObject dataJson = json.getJSONObject("data");
                            // The server's "data" object is used to update the local questions. If
                            // it is missing, the JSONException is only printed, and the upload is
                            // still reported as a success.
                            checkItemQuestionMgr.updateProblemByUploadFinish(cps, dataJson);// 更新本地问题

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        uploadFinish("数据上传成功");
                    }
                });
            }
        });
    }

    /**
     * Confirming deletes the local data for each entry in data.rds: the room deliveries for its
     * batch and room are deleted, and that room's pending questions and confirm records are
     * cleared. The method then finishes like a successful upload. If parsing fails, only a toast
     * is shown. Cancelling just closes the dialog and redraws the list.
     */
    private void showDialogMessage(String error, final String result) {
        Dialog dialog = CustomDialogUtil.showDialog(mContext,  "点击确认清除数据", error,
                "确认", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(result);
                            JSONObject dataJson = json.getJSONObject("data");
                            if (dataJson.has("rds")) {
                                JSONArray rdsJsonArr = dataJson.getJSONArray("rds");
                                for (int i = 0; i < rdsJsonArr.length(); i ++) {
                                    JSONObject rdJson = rdsJsonArr.getJSONObject(i);
                                    RoomDeliveries rd = JSONUtil.fromGsonString(rdJson.toString(), RoomDeliveries.class);
                                    rd.getId();
                                    String NpiciId = rd.getBatchId();
                                    String NroomId = rd.getRoomId();
                                    List<RoomDeliveries> rdsList = roomDeliveriesMgr.queryByPiciIdRoomId(NpiciId, NroomId) ;
                                    roomDeliveriesMgr.delete(rdsList);
                                    checkItemQuestionMgr.clearNeedUploadDatas(NpiciId, NroomId);
                                    confirmProblemRecordMgr.clearNeedUploadDatas(NpiciId, NroomId);
                                }
                            }
                            uploadFinish("冲突数据已清除");
                        } catch (Exception e1) {
                            ToastUtils.showShort(mContext, "冲突房间数据解析失败，请联系管理员！");
                        }

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        adapter.notifyDataSetChanged();
                    }
                });
        // The dialog cannot be dismissed by back or an outside touch, so the user has to choose
        // one of the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Stretches the message view to full width so its centred text sits in the middle of the
        // dialog.
        TextView textView=(TextView)dialog.findViewById(R.id.tv_message);
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width=ViewGroup.LayoutParams.FILL_PARENT;
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * Refreshes the building's need-upload flag for this batch and building, and posts an event
     * keyed by SimulateFragment's class name, before reporting success.
     */
    private void uploadFinish(String succeed) {
        if (deliver != null) {
            new BuildingMgr(getApplicationContext()).updateIsNeedUpload(deliver.getBatchId(), deliver.getBuildingId());
            EventUtils.postMainMethod(SimulateFragment.class.getName());
        }
        actionSucceed(succeed);
    }

    private void actionError(final String error) {
        // Deferred through ToolUI.postTaskDelay with zero delay, because callers include upload
        // callbacks as well as the handler. The task closes the loading dialog, shows the error
        // and redraws the list.
        ToolUI.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                MyDialog.dismissDialog();
                ToastUtils.showShort(mContext, error);
                adapter.notifyDataSetChanged();
            }
        }, 0);
    }

    private void actionSucceed(final String message) {
        // Reloads the list, closes the loading dialog and shows the message, deferred in the same
        // way as actionError.
        ToolUI.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                initData();
                MyDialog.dismissDialog();
                ToastUtils.showShort(mContext, message);
            }
        }, 0);
    }
}
