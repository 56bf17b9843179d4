/*
 * Shows the day's room-delivery batches in an expandable list with pull-to-refresh, and uploads
 * one room's pending acceptance data when its upload button is tapped. Loading runs the DAO query
 * on the thread pool and sends the list back to mHandler as a loadFinish message, which refreshes
 * the list. An upload is a strict chain: problem images, then return-record images, then the
 * pending database records, each step started only from the previous step's success callback. Each
 * path through the chain ends in handlerFinish, whose UPLOAD_FINISH message is counted on the main
 * thread and leads to a success toast, an error toast, or a conflict dialog that can overwrite
 * local data with the server's copy. The room being uploaded is kept in the deliver field from the
 * click until the final success handling.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.common.database.dao.HHRoomDeliveriesDao;
import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.HHTheDayTRoomDateStatistiAdapter;
import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.factory.ThreadPoolFactory;
import com.alrebex.roomacceptance.fragment.DeliveryFragment;
import com.alrebex.roomacceptance.mgr.HHBuildingMgr;
import com.alrebex.roomacceptance.mgr.HHCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.HHCheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.HHConfirmProblemRecordMgr;
import com.alrebex.roomacceptance.mgr.HHPiciRoomCheckItemMgr;
import com.alrebex.roomacceptance.mgr.HHProblemReturnRecordMgr;
import com.alrebex.roomacceptance.mgr.HHRoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.HttpHHMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.HHBatchRoomCheckItem;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.model.HHCheckProblemImage;
import com.alrebex.roomacceptance.model.HHConfirmProblemRecord;
import com.alrebex.roomacceptance.model.HHPici;
import com.alrebex.roomacceptance.model.HHProblemReturnRecord;
import com.alrebex.roomacceptance.model.HHRoomDeliveries;
import com.alrebex.roomacceptance.model.OssUpRoDownInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.AppUtil;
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

/**
 * Acts as the refresh callback for mSwipeLayout and as a click handler that reacts only to views
 * with id tv_theday_5.
 */
public class HHTheRoomDataStatisticsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private AutoSwipeRefreshLayout mSwipeLayout;
    private HHTheDayTRoomDateStatistiAdapter adapter;
    private ExpandableListView listView;
    private ImageView noDates;

    private HHCheckItemQuestionMgr checkItemQuestionMgr;
    private HHCheckProblemImageMgr checkProblemImageMgr;
    private HHConfirmProblemRecordMgr confirmProblemRecordMgr;
    private HHProblemReturnRecordMgr problemReturnRecordMgr;
    private HHPiciRoomCheckItemMgr piciRoomCheckItemMgr;
    private HHRoomDeliveriesMgr roomDeliveriesMgr;
    /**
     * Number of UPLOAD_FINISH messages that make up one upload; uploadData sets it to 1, and the
     * handler resets all three counters to 0 once succeedCount plus failedCount reach it.
     */
    private volatile int requestCount = 0;
    private volatile int succeedCount = 0;
    private volatile int failedCount = 0;
    /**
     * Bundle key for the success flag that handlerFinish writes and handleMessage reads.
     */
    private final String SUCCEED = "succeed";
    private final String FAILED = "failed";


    /**
     * Message codes for mHandler: loadFinish carries the queried list in obj, and UPLOAD_FINISH
     * carries the flag and result text in its data Bundle.
     */
    private final int loadFinish = 1;
    private final int UPLOAD_FINISH = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The yellow theme is applied before super.onCreate and setContentView, so the layout
        // inflates with it; initView reads colorPrimary from this theme, and onDestroy switches
        // back to AppTheme.
        AppUtil.setTheme(this, R.style.AppTheme_Yellow);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_data_statistics);

        // The managers are created before initView and initEvent because onClick and the upload
        // chain call them.
        checkItemQuestionMgr = new HHCheckItemQuestionMgr(getApplicationContext());
        checkProblemImageMgr = new HHCheckProblemImageMgr(getApplicationContext());
        confirmProblemRecordMgr = new HHConfirmProblemRecordMgr(getApplicationContext());
        problemReturnRecordMgr = new HHProblemReturnRecordMgr(getApplicationContext());
        piciRoomCheckItemMgr = new HHPiciRoomCheckItemMgr(getApplicationContext());
        roomDeliveriesMgr = new HHRoomDeliveriesMgr(getApplicationContext());

        initView();
        initEvent();

        // The listener removes itself on the first layout pass and does nothing else.
        mSwipeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mSwipeLayout.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
            }
        });
        // Runs after initView, so mSwipeLayout and listView exist both when the spinner starts and
        // when the result arrives.
        initData();
    }


    @Override
    protected void onDestroy() {
        AppUtil.setTheme(this, R.style.AppTheme);
        super.onDestroy();
    }

    private void initView() {
        mSwipeLayout =  (AutoSwipeRefreshLayout) findViewById(R.id.fresh_root);
        // Draws a white spinner on a circle in the theme's colorPrimary.
        mSwipeLayout.setColorSchemeResources(android.R.color.white);
        mSwipeLayout.setProgressBackgroundColorSchemeColor(ToolUI.getColorFromStyled(mContext, R.attr.colorPrimary));
        listView = (ExpandableListView) findViewById(R.id.listview);
        noDates = findView(R.id.no_datas);

    }

    /**
     * Starts the spinner, then reads the day's list off the main thread and passes it back as a
     * loadFinish message, so freshDate runs on mHandler's thread. It is called from onCreate,
     * onRefresh, eventHandleMethod and actionSucceed.
     */
    private void initData() {
        mSwipeLayout.setRefreshing(true);
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.obj = new HHRoomDeliveriesDao(getApplicationContext()).getTheSameDayListDateRd();
                message.what = loadFinish;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * This is the same list instance the adapter receives, so freshDate refills it in place
     * instead of replacing it.
     */
    private List<HHPici> dayListDate = new ArrayList<>();

    /**
     * For example, a first call with three items creates the adapter and shows listView. A later
     * call with an empty list clears dayListDate, notifies the adapter, hides listView and shows
     * noDates.
     */
    public void freshDate(List<HHPici> listDate){
        dayListDate.clear();
        dayListDate.addAll(listDate);
        // The adapter is created only on the first call; later calls just notify it, because it
        // reads the same list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new HHTheDayTRoomDateStatistiAdapter(this, dayListDate);
            listView.setAdapter(adapter);
        }

        listView.setVisibility(dayListDate.size() > 0 ? View.VISIBLE : View.GONE);
        noDates.setVisibility(dayListDate.size() > 0 ? View.GONE : View.VISIBLE);

    }

    private void initEvent() {
        mSwipeLayout.setOnRefreshListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only while position 0 is the first visible row and
                // its top edge is at 0, so scrolling back up inside the list is not taken as a
                // refresh gesture.
                boolean top = listView != null && listView.getChildCount() > 0 &&
                        (listView.getFirstVisiblePosition() == 0) &&
                        (listView.getChildAt(0)
                                .getTop() == 0);
                mSwipeLayout.setEnabled(top);
            }
        });
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    protected void eventHandleMethod(){
        super.eventHandleMethod();
        // After the base class handling, this reloads the list the same way a pull-to-refresh
        // does.
        initData();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_theday_5) {
            // The tag holds the tapped row's room delivery. It is kept in the field because
            // uploadFinish later reads it to update the building and notify DeliveryFragment.
            deliver = (HHRoomDeliveries) view.getTag();
            if (deliver != null) {
                // If checkItemQuestionMgr reports unchecked questions still pending upload for
                // this batch and building, only a tip is shown and nothing is sent.
                if (checkItemQuestionMgr.isHasUncheckNeedUploadQuestion(deliver.getBatchId(), deliver.getBuildingId())) {
                    showMessage(R.string.tips_has_unchecked);
                } else {
                    uploadData(deliver);
                }
            }
        }
    }


    /**
     * Shows the loading dialog and starts the chain. requestCount is 1 because each path through
     * the chain ends in a single handlerFinish call, whether from a failure callback at any step
     * or from the last step.
     */
    private void uploadData(HHRoomDeliveries deliver) {
        MyDialog.showloadingProcessDialog(mContext, R.string.uploading, false, null);
        requestCount = 1;

        uploadCheckProblemImage(deliver);
    }
    /**
     * Passes an empty result, which handleMessage reports as a network failure when succeed is
     * false.
     */
    private void handlerFinish(final boolean succeed) {
        handlerFinish(succeed, "");
    }

    /**
     * May be called from worker threads or HTTP callbacks; wrapping the outcome in a Message moves
     * the counting and all UI work onto mHandler's thread.
     */
    private void handlerFinish(final boolean succeed, final String result) {
        Message msg = Message.obtain();
        msg.what = UPLOAD_FINISH;
        Bundle bundle = new Bundle();
        bundle.putBoolean(SUCCEED, succeed);
        bundle.putString("result", result);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Step one uploads the problem images for the building and room. The image info it returns is
     * saved through checkProblemImageMgr, succeed() moves on to step two, and a failure ends the
     * chain with handlerFinish(false).
     */
    private void uploadCheckProblemImage(final HHRoomDeliveries deliver) {
        HttpHHMgr.uploadProblemImage(deliver.getBuildingId(), deliver.getRoomId(), new OssImageUtils.OssCallback<HHCheckProblemImage>() {
            @Override
            public void succeedOssImageInfoList(List<HHCheckProblemImage> imageList) {
                checkProblemImageMgr.addOrUpdate(imageList);
            }

            @Override
            public void succeed() {
                LogUtils.d("上传", "已成功上传问题图片，现在去上传问题退回图片...");
                uploadReturnRecordImage(deliver);
            }

            @Override
            public void fialed() {
                handlerFinish(false);
            }

            @Override
            public void onProgress(String progress) {
            }
        });
    }


    private void uploadReturnRecordImage(final HHRoomDeliveries deliver) {
        // Step two uses the same pending return records to build the request and, in
        // succeedOssImageInfoList, merges the returned image info back through toReturnRecords
        // before saving.
        final List<HHProblemReturnRecord> returnRecords = problemReturnRecordMgr.queryNeedUpload(deliver.getBatchId(), deliver.getBuildingId(), deliver.getRoomId());
        //转换为需要请求接口的格式
        final List<OssUpRoDownInfo> uploadReturnRecords = problemReturnRecordMgr.toUploadRecords(returnRecords);
        HttpHHMgr.uploadReturnRecordImage(deliver.getBuildingId(), returnRecords, uploadReturnRecords, new OssImageUtils.OssCallback<OssUpRoDownInfo>() {
            @Override
            public void succeedOssImageInfoList(List<OssUpRoDownInfo> imageInfoList) {
                // Each entry is built from one of the queried records plus the image info the
                // upload returned.
                List<HHProblemReturnRecord> updateRecords = problemReturnRecordMgr.toReturnRecords(returnRecords, imageInfoList);
                problemReturnRecordMgr.addOrUpdate(updateRecords);
            }

            @Override
            public void succeed() {
                LogUtils.d("上传", "已成功上传图片，现在去上传问题数据...");
                upLoadProblemDBInfo(deliver);
            }

            @Override
            public void fialed() {
                handlerFinish(false);
            }

            @Override
            public void onProgress(String progress) {
            }
        });
    }

    private void upLoadProblemDBInfo(final HHRoomDeliveries deliver) {
        // Step three queries five managers, so it runs on the thread pool.
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                final List<HHCheckItemQuestion> needUploadQuestions = checkItemQuestionMgr.findNeedUploadQuestionByRoom(deliver.getBatchId(), deliver.getRoomId());
                // Return records are queried again here, after step two's callbacks, instead of
                // reusing step two's list.
                final List<HHProblemReturnRecord> problemReturnRecords = problemReturnRecordMgr.queryNeedUpload(deliver.getBatchId(), deliver.getBuildingId(), deliver.getRoomId());
                final List<HHConfirmProblemRecord> confirmProblemRecords = confirmProblemRecordMgr.queryNeedUpload(deliver.getBatchId(), deliver.getBuildingId(), deliver.getRoomId());
                final List<HHRoomDeliveries> roomDeliveries = roomDeliveriesMgr.findListNeedUpload(deliver.getBatchId(), deliver.getRoomId());
                final List<HHBatchRoomCheckItem> batchRoomCheckItems = piciRoomCheckItemMgr.queryNeedUploadByBatchRoom(deliver.getBatchId(), deliver.getRoomId());

                // If all five pending lists are empty, nothing is sent and the upload counts as a
                // success. For example, a room whose only pending data was images finishes here
                // with handlerFinish(true).
                if (needUploadQuestions.isEmpty() && problemReturnRecords.isEmpty() && confirmProblemRecords.isEmpty() && roomDeliveries.isEmpty() && batchRoomCheckItems.isEmpty()) {
                    handlerFinish(true);
                } else {
                    HttpHHMgr.uploadQuestion(needUploadQuestions, problemReturnRecords, confirmProblemRecords, roomDeliveries, batchRoomCheckItems, new StringCallBack.HttpCallBack() {
                        @Override
                        public void onError(String tag, int errorCodeType, String errorMsg) {
                            // The server error text is passed as result. handleMessage tries to
                            // parse it as JSON and opens the conflict dialog only if it has a data
                            // field.
                            handlerFinish(false, errorMsg);
                        }

                        @Override
                        public void onSuccess(String tag, Object t) {
                            // On success, each sent record except the questions is marked as no
                            // longer needing upload and saved. The questions are instead updated
                            // from the response's data object.
                            for (HHProblemReturnRecord record : problemReturnRecords) {
                                record.setNeedUpload(false);
                            }
                            problemReturnRecordMgr.addOrUpdate(problemReturnRecords);
                            for (HHConfirmProblemRecord record : confirmProblemRecords) {
                                record.setNeedUpload(false);
                            }
                            confirmProblemRecordMgr.addOrUpdate(confirmProblemRecords);
                            for (HHRoomDeliveries deliveries : roomDeliveries) {
                                deliveries.setDbNeedUpload(false);
                            }
                            roomDeliveriesMgr.addOrUpdate(roomDeliveries);
                            for (HHBatchRoomCheckItem checkItem : batchRoomCheckItems) {
                                checkItem.setNeedUpload(false);
                            }
                            piciRoomCheckItemMgr.addOrUpdate(batchRoomCheckItems);
                            try {
                                // The tag argument is parsed as the response body here. If parsing
                                // fails, the exception is only printed and the upload is still
                                // reported as a success.
                                JSONObject data = new JSONObject(tag).getJSONObject("data");
                                checkItemQuestionMgr.updateProblemByUploadFinish(needUploadQuestions, data);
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
     * Created in a field initializer with no Looper argument, so it is bound to the thread that
     * builds the activity, the main thread, where the list, the swipe layout and the dialogs are
     * touched.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_FINISH: {
                    // A missing flag counts as a failure.
                    boolean succeed = msg.getData().getBoolean(SUCCEED, false);
                    if (succeed) {
                        succeedCount += 1;
                    } else {
                        failedCount += 1;
                    }
                    // Acts only once all expected messages are counted; with requestCount 1, the
                    // first message completes the upload. For example, one failure message makes
                    // failedCount 1, 0 + 1 equals 1, the error branch runs, and the counters go
                    // back to 0.
                    if ((failedCount + succeedCount) == requestCount) {
                        if (failedCount > 0) {      // 上传失败
                            try {
                                final String result = msg.getData().getString("result");
                                // An empty result shows the network message. JSON with a data
                                // field opens the conflict dialog, with a default text if message
                                // is missing. JSON without data shows its message. Text that is
                                // not JSON falls into the catch and shows the parse-failure
                                // message.
                                if (result != null && result.trim().length() > 0) {
                                    JSONObject obj = new JSONObject(result);
                                    String errorMsg = obj.optString("message", "数据冲突！");
                                    if (obj.has("data")) {
                                        showDialogMessage(errorMsg, result);
                                    } else {
                                        actionError(errorMsg);
                                    }
                                } else {
                                    actionError( "网络不给力，上传失败，请下拉同步数据后重试！");
                                }
                            } catch (Exception e) {
                                actionError("数据解析失败，请联系管理员！");
                            }
                        } else {                    // 上传成功
                            uploadFinish("数据上传成功");
                        }
                        requestCount = failedCount = succeedCount = 0;
                    }
                    break;
                }
                case loadFinish:
                    mSwipeLayout.setRefreshing(false);
                    // A null list keeps the current content, but the spinner still stops.
                    List<HHPici> listDate = (List<HHPici>)msg.obj;
                    if (listDate != null) {
                        freshDate(listDate);
                    }
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * Offers to replace local pending data with the server's copy sent in result's data object.
     * When the message's last newline comes after position 0, the text from that newline on is put
     * in a coloured font after a paragraph break. For example, "A\nB" becomes "A<p /><font
     * color='#5c6bc0'>\nB</font>"; any other message is shown unchanged.
     */
    private void showDialogMessage(final String message, final String result) {
        String msg = null;
        try {
            if (message != null && message.lastIndexOf("\n") > 0) {
                int index = message.lastIndexOf("\n");
                msg = message.substring(0, index) + "<p /><font color='#5c6bc0'>" + message.substring(index) + "</font>";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Whether or not an exception was thrown, msg falls back to the original message when
            // no HTML version was built.
            if (msg == null) {
                msg = message;
            }
        }

        Dialog dialog = CustomDialogUtil.showDialog(mContext, "点击确认清除数据", msg, "确认", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                try {
                    JSONObject obj = new JSONObject(result).getJSONObject("data");
                    // Each returned room delivery is saved as no longer needing upload, and that
                    // room's pending questions, confirm records and check items are cleared for
                    // its batch.
                    if (obj.has("rds")) {
                        JSONArray array = obj.getJSONArray("rds");
                        for (int index = 0; index < array.length(); index++) {
                            JSONObject object = array.getJSONObject(index);
                            HHRoomDeliveries deliveries = JSONUtil.fromGsonString(object.toString(), HHRoomDeliveries.class);
                            deliveries.setDbNeedUpload(false);
                            roomDeliveriesMgr.addOrUpdate(deliveries);
                            //房间问题数据
                            checkItemQuestionMgr.clearNeedUploadDatas(deliveries.getBatchId(), deliveries.getRoomId());
                            //房间确认问题数据
                            confirmProblemRecordMgr.clearNeedUploadDatas(deliveries.getBatchId(), deliveries.getRoomId());
                            //房间项点检查数据
                            piciRoomCheckItemMgr.clearNeedUploadDatas(deliveries.getBatchId(), deliveries.getRoomId());
                        }
                    }
                    if (obj.has("checkProblems")) {
                        JSONArray array = obj.getJSONArray("checkProblems");
                        for (int index = 0; index < array.length(); index++) {
                            JSONObject jsonObject = array.getJSONObject(index);
                            HHCheckItemQuestion question = JSONUtil.fromGsonString(jsonObject.toString(), HHCheckItemQuestion.class);
                            // A returned question is applied only if it belongs to the current
                            // user or its status is not "1". An applied question also clears the
                            // pending return records for its appId.
                            if (UserMgr.getUserId(mContext).equals(question.getUserId()) || !"1".equals(question.getStatus())) {
                                //问题列表
                                checkItemQuestionMgr.addOrUpdate(question);
                                //问题记录数据
                                problemReturnRecordMgr.clearNeedUploadDatas(question.getAppId());
                            }
                        }
                    }
                    // For "prrs", the whole data object is passed to problemReturnRecordMgr, not
                    // just the array.
                    if (obj.has("prrs")) {
                        //问题记录数据
                        problemReturnRecordMgr.addOrUpdate(obj);
                    }
                    // Reached only if every section parsed. On an exception, only a toast is
                    // shown, and sections already applied stay applied.
                    uploadFinish("冲突数据已清除");
                } catch (Exception e) {
                    ToastUtils.showShort(mContext, "已接收房间数据解析失败，请联系管理员！");
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Cancelling changes no data; it only redraws the list.
                adapter.notifyDataSetChanged();
            }
        });
        // The dialog can't be closed by Back or by tapping outside it, so one of the two buttons
        // has to be chosen.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_message);
        // Replaces the text set by showDialog with the HTML-rendered version, full width and
        // centred.
        tv_msg.setText(Html.fromHtml(msg));
        ViewGroup.LayoutParams params = tv_msg.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        tv_msg.setLayoutParams(params);
        tv_msg.setGravity(Gravity.CENTER);
    }

    /**
     * Last room whose upload button was tapped. It is null only before the first tap and stays set
     * after the upload.
     */
    private HHRoomDeliveries deliver;

    /**
     * If a delivery was tapped, this updates its batch and building through HHBuildingMgr and
     * posts an event named after DeliveryFragment, then shows the success message.
     */
    private void uploadFinish(String message) {
        if (deliver != null) {
            HHBuildingMgr buildingMgr = new HHBuildingMgr(getApplicationContext());
            buildingMgr.updateIsNeedUpload(deliver.getBatchId(), deliver.getBuildingId());
            EventUtils.postMainMethod(DeliveryFragment.class.getName());
        }
        actionSucceed(message);
    }

    /**
     * 上传失败
     * 数据操作都已完成，这个时候返回到主线程中，仅需要刷新列表就可以了
     */
    private void actionError(final String message) {
        // Closes the loading dialog that uploadData opened, shows the message and redraws the list
        // without reloading it.
        ToolUI.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                MyDialog.dismissDialog();
                ToastUtils.showShort(mContext, message);
                adapter.notifyDataSetChanged();
            }
        }, 0);
    }

    /**
     * 上传成功
     * 已在上一个线程内对数据进行操作，这里仅仅去刷新列表就好
     */
    private void actionSucceed(final String message) {
        ToolUI.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                // Unlike actionError, this reloads the list from the database so the rows reflect
                // the upload, then closes the loading dialog.
                initData();
                MyDialog.dismissDialog();
                ToastUtils.showShort(mContext, message);
            }
        }, 0);
    }
}
