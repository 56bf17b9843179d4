/*
 * Lists batches (PPPici) loaded from the room-deliveries DAO on a pool thread; the main-thread
 * Handler then fills an expandable list or shows an empty-state image. Tapping a row's upload
 * button, whose tag holds a PPRoomDeliveries, starts a serial chain for that batch and unit:
 * problem images, then rectify-record images, then the pending database records. Each step starts
 * the next only on success, and each end of the chain posts one UPLOAD_FINISH message through
 * handlerFinish. The handler counts these against requestCount and ends in a success toast, an
 * error toast or a conflict dialog. Pull-to-refresh, eventHandleMethod and a finished upload all
 * reload the list through initData.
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

import com.alrebex.common.database.dao.PPRoomDeliveriesDao;
import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.PPTheDayTRoomDateStatistiAdapter;
import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.factory.ThreadPoolFactory;
import com.alrebex.roomacceptance.fragment.PublicFragment;
import com.alrebex.roomacceptance.mgr.HttpPPMgr;
import com.alrebex.roomacceptance.mgr.PPCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.PPCheckProblemImageMgr;
import com.alrebex.roomacceptance.mgr.PPConfirmProblemRecordMgr;
import com.alrebex.roomacceptance.mgr.PPPiCiMgr;
import com.alrebex.roomacceptance.mgr.PPPiciUnitCheckItemMgr;
import com.alrebex.roomacceptance.mgr.PPProblemRectifyRecordMgr;
import com.alrebex.roomacceptance.mgr.PPProblemReturnRecordMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.OssUpRoDownInfo;
import com.alrebex.roomacceptance.model.PPBatchUnitCheckItem;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.model.PPCheckProblemImage;
import com.alrebex.roomacceptance.model.PPConfirmProblemRecord;
import com.alrebex.roomacceptance.model.PPPici;
import com.alrebex.roomacceptance.model.PPProblemRectifyRecord;
import com.alrebex.roomacceptance.model.PPProblemReturnRecord;
import com.alrebex.roomacceptance.model.PPRoomDeliveries;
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
 * 按天统计房间数据
 */
public class PPTheRoomDataStatisticsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Its spinner is switched on by initData and off when the load message arrives; onScroll
     * enables it only while the list is scrolled to the very top.
     */
    private AutoSwipeRefreshLayout mSwipeLayout;
    private ExpandableListView listView;
    private ImageView noDates;
    //显示的数据
    private List<PPPici> dayListDate = new ArrayList<>();
    /**
     * Created on the first freshDate call and reused afterwards; actionError and the dialog's
     * cancel button call notifyDataSetChanged on it, so they rely on the list having loaded at
     * least once.
     */
    private PPTheDayTRoomDateStatistiAdapter adapter;
    private PPPiciUnitCheckItemMgr piciUnitCheckItemMgr;
    private PPProblemReturnRecordMgr problemReturnRecordMgr;
    private PPProblemRectifyRecordMgr problemRectifyRecordMgr;
    private PPConfirmProblemRecordMgr confirmProblemRecordMgr;
    private PPCheckItemQuestionMgr checkItemQuestionMgr;
    private PPCheckProblemImageMgr checkProblemImageMgr;
    /**
     * Row last tapped for upload, set in onClick; uploadFinish reads it later to mark that row's
     * batch, while the upload steps receive it as a parameter instead.
     */
    private PPRoomDeliveries deliver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The blue theme is applied before super.onCreate so the inflated layout and the
        // colorPrimary lookup in initView use it; onDestroy switches back to AppTheme.
        AppUtil.setTheme(this, R.style.AppTheme_Blue);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_data_statistics);
        // The managers must exist before onClick or any upload step runs, since both query and
        // save through them.
        checkItemQuestionMgr = new PPCheckItemQuestionMgr(getApplicationContext());
        checkProblemImageMgr = new PPCheckProblemImageMgr(getApplicationContext());
        confirmProblemRecordMgr = new PPConfirmProblemRecordMgr(getApplicationContext());
        problemReturnRecordMgr = new PPProblemReturnRecordMgr(getApplicationContext());
        problemRectifyRecordMgr = new PPProblemRectifyRecordMgr(getApplicationContext());
        piciUnitCheckItemMgr = new PPPiciUnitCheckItemMgr(getApplicationContext());
        initView();
        initEvent();
        // The listener only removes itself on the first layout pass and does nothing else.
        mSwipeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mSwipeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // initData needs mSwipeLayout, so it must run after initView.
        initData();
    }

    @Override
    protected void onDestroy() {
        AppUtil.setTheme(this, R.style.AppTheme);
        super.onDestroy();
    }

    /**
     * 加载view
     */
    private void initView() {
        mSwipeLayout = (AutoSwipeRefreshLayout) findViewById(R.id.fresh_root);
        mSwipeLayout.setColorSchemeResources(android.R.color.white);
        mSwipeLayout.setProgressBackgroundColorSchemeColor(ToolUI.getColorFromStyled(mContext, R.attr.colorPrimary));
        listView = (ExpandableListView) findViewById(R.id.listview);
        noDates = (ImageView) findView(R.id.no_datas);
    }

    private void initData() {
        // Called on the main thread; the spinner keeps turning until the loadFinish message is
        // handled.
        mSwipeLayout.setRefreshing(true);
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                // The DAO query runs on the pool thread, and its result travels back through
                // mHandler because the views may only be changed on the main thread.
                msg.obj = new PPRoomDeliveriesDao(getApplicationContext()).getTheSameDayListDateRd();
                msg.what = loadFinish;
                mHandler.sendMessage(msg);

            }
        });
    }

    private final int loadFinish = 0x01;
    private final int UPLOAD_FINISH = 0x02;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views and the counters without further locking.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadFinish:
                    mSwipeLayout.setRefreshing(false);
                    // A null result leaves the old list on screen; the spinner is stopped either
                    // way.
                    List<PPPici> listData = (List<PPPici>) msg.obj;
                    if (listData != null) {
                        //刷新数据
                        freshDate(listData);
                    }
                    break;
                case UPLOAD_FINISH:
                    // Each UPLOAD_FINISH counts one finished request, its outcome read from the
                    // SUCCEED key written by handlerFinish.
                    if (msg.getData().getBoolean(SUCCEED, false)) {
                        succeedCount++;
                    } else {
                        failedCount++;
                    }
                    //所有请求都已返回
                    if ((failedCount + succeedCount) == requestCount) {
                        if (failedCount > 0) {
                            try {
                                // Only onError of uploadQuestion passes a server result; the image
                                // steps and an empty result fall through to the network-failure
                                // toast.
                                String result = msg.getData().getString("result");
                                if (result != null && result.trim().length() > 0) {
                                    JSONObject object = new JSONObject(result);
                                    String message = object.optString("message", "数据冲突！");
                                    // A JSON reply holding a data key is treated as a data
                                    // conflict and offered in a dialog that can clear local data;
                                    // otherwise its message, or the default text when message is
                                    // missing, becomes a toast.
                                    if(object.has("data")){
                                        showDialogMessage(message, result);
                                    }else{
                                        actionError(message);
                                    }
                                } else {
                                    actionError("网络不给力，上传失败，请下拉同步数据后重试！");
                                }
                            } catch (Exception e) {
                                // Reached when the result is not valid JSON.
                                actionError("数据解析失败，请联系管理员！");
                            }
                        } else {
                            uploadFinish("数据上传成功");
                        }
                        //清0
                        requestCount = failedCount = succeedCount = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 刷新数据
     *
     * @param dateListPici
     */
    public void freshDate(List<PPPici> dateListPici) {
        // dayListDate is the very list handed to the adapter, so refilling it in place and
        // notifying is enough to redraw without a new adapter.
        dayListDate.clear();
        dayListDate.addAll(dateListPici);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new PPTheDayTRoomDateStatistiAdapter(this, dayListDate);
            listView.setAdapter(adapter);
        }
        listView.setVisibility(dayListDate.size() > 0 ? View.VISIBLE : View.GONE);
        noDates.setVisibility(dayListDate.size() > 0 ? View.GONE : View.VISIBLE);
    }


    private void initEvent() {
        mSwipeLayout.setOnRefreshListener(this);
        // Pull-to-refresh is allowed only when the first visible position is 0 and that child's
        // top is at 0; otherwise a downward swipe inside the list would refresh instead of
        // scrolling. With no children the refresh stays disabled.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // 这里如果firstItemVisible为true的话，则判断是否滚动到了顶部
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

        // Only the upload button is handled; a null tag does nothing.
        int vid = v.getId();
        if (vid == R.id.tv_theday_5) {//上传按钮
            deliver = (PPRoomDeliveries) v.getTag();
            if (deliver != null) {
                // Upload is refused while the batch and unit still have unchecked questions
                // needing upload; a tip is shown instead.
                if (checkItemQuestionMgr.isHasUncheckNeedUploadQuestion(deliver.getBatchId(), deliver.getUnitId())) {
                    //有未检查的项
                    showMessage(R.string.tips_has_unchecked);
                } else {
                    uploadData(deliver);
                }
            }
        }
    }

    /**
     * Set in uploadData and updated in handleMessage, both on the main thread.
     */
    private volatile int requestCount = 0;
    private volatile int succeedCount = 0;
    private volatile int failedCount = 0;
    /**
     * Bundle key under which handlerFinish stores the outcome and the Handler reads it.
     */
    private final String SUCCEED = "succeed";
    private final String FAILED = "failed";

    /**
     * 上传数据
     *
     * @param deliver
     */
    private void uploadData(PPRoomDeliveries deliver) {
        // The non-cancelable loading dialog stays up until actionError or actionSucceed dismisses
        // it.
        MyDialog.showloadingProcessDialog(mContext, R.string.uploading, false, null);
        // The chain is serial and reports once at its end, so one request is expected per upload.
        requestCount = 1;//要上传的请求数量
        uploadCheckProblemImage(deliver);
    }

    private void handlerFinish(boolean isSucceed) {
        handlerFinish(isSucceed, "");
    }

    /**
     * 由于是串行 所以只要有一个失败 直接告知失败
     *
     * @param isSucceed
     */
    private void handlerFinish(boolean isSucceed, String result) {
        // Called from upload callbacks or the pool thread; the Message hands the outcome to the
        // main thread, with result stored under "result" for the conflict check in handleMessage.
        Message msg = Message.obtain();
        msg.what = UPLOAD_FINISH;
        Bundle mBundle = new Bundle();
        //是否成功
        mBundle.putBoolean(SUCCEED, isSucceed);
        mBundle.putString("result", result);
        msg.setData(mBundle);
        mHandler.sendMessage(msg);
    }

    /**
     * 第一步：上传问题图片
     *
     * @param deliver
     */
    private void uploadCheckProblemImage(final PPRoomDeliveries deliver) {

        // Returned image info is saved back through checkProblemImageMgr; succeed moves on to
        // rectify-record images, and failure ends the round at once.
        HttpPPMgr.uploadProblemImage(deliver.getBatchId(), deliver.getUnitId(), new OssImageUtils.OssCallback<PPCheckProblemImage>() {
            @Override
            public void succeedOssImageInfoList(List<PPCheckProblemImage> mImageList) {
                checkProblemImageMgr.addOrUpdate(mImageList);
            }

            @Override
            public void succeed() {
                //成功继续上传问题整改照片
                LogUtils.d("上传", "已成功上传问题图片，现在去上传问题整改图片...");
                uploadRectifyRecordImage(deliver);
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


    /**
     * 上传 发送图片上传请求
     */
    private void uploadRectifyRecordImage(final PPRoomDeliveries deliver) {

        // Kept final so the callback can pair the upload results with these same records.
        final List<PPProblemRectifyRecord> rectifyRecords =
                problemRectifyRecordMgr.queryNeedUpload(deliver.getBatchId(), deliver.getUnitId());
        List<OssUpRoDownInfo> mImageList = problemRectifyRecordMgr.toUploadRecords(rectifyRecords);

        HttpPPMgr.uploadRectifyRecordImage(deliver.getBatchId(), rectifyRecords, mImageList, new OssImageUtils.OssCallback<OssUpRoDownInfo>() {
            @Override
            public void succeedOssImageInfoList(List<OssUpRoDownInfo> infoList) {
                //此处返回的是图片上传成功后集合
                List<PPProblemRectifyRecord> records = problemRectifyRecordMgr.toRectifyRecords(rectifyRecords, infoList);
                problemRectifyRecordMgr.addOrUpdate(records);
            }

            @Override
            public void succeed() {
                //成功继续上传问题数据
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


    /**
     * 第二步；上传问题相关 数据库信息
     */
    private void upLoadProblemDBInfo(final PPRoomDeliveries deliver) {
        // The database queries run on a pool thread; callbacks report back through handlerFinish,
        // which routes to the main thread.
        ThreadPoolFactory.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                //1）需上传的问题
                final List<PPCheckItemQuestion> listQuestion = checkItemQuestionMgr.findNeedUploadQuestionByBatchUnit(deliver.getBatchId(), deliver.getUnitId());
                //2）退回问题记录
                final List<PPProblemReturnRecord> listPrr = problemReturnRecordMgr.queryNeedUpload(deliver.getBatchId(), deliver.getUnitId());
                //3）整改问题记录
                final List<PPProblemRectifyRecord> listRectify = problemRectifyRecordMgr.queryNeedUpload(deliver.getBatchId(), deliver.getUnitId());
                //4）确认问题记录
                final List<PPConfirmProblemRecord> listCpr = confirmProblemRecordMgr.queryNeedUpload(deliver.getBatchId(), deliver.getUnitId());
                //5）需上传的检查项
                final List<PPBatchUnitCheckItem> listUnitCheckItem = piciUnitCheckItemMgr.queryNeedUploadByBatchUnit(deliver.getBatchId(), deliver.getUnitId());

                // These five lists decide whether a request is sent. Only when all are empty is
                // there "nothing to upload", which is reported as success.
                if (listQuestion.isEmpty() && listPrr.isEmpty() && listRectify.isEmpty()
                        && listCpr.isEmpty() && listUnitCheckItem.isEmpty()) {
                    //都为空 ，表示没数据 就不用上传了，当做上传成功
                    handlerFinish(true);
                    // With nothing pending, no request is sent and the round still counts as one
                    // success.
                    return;
                }
                //调用请求
                HttpPPMgr.uploadQuestion(listQuestion, listPrr, listRectify, listCpr, listUnitCheckItem, new StringCallBack.HttpCallBack() {
                    @Override
                    public void onError(String errorMessage, int errorCode, String result) {
                        //串行 只要有一个上传不成功 直接失败
                        handlerFinish(false, result);
                    }

                    @Override
                    public void onSuccess(String result, Object obj) {

                        //退回问题记录
                        for (PPProblemReturnRecord prrTemp : listPrr) {
                            // After the server accepts the upload, each record's needUpload flag
                            // is cleared and saved so the next upload does not send it again;
                            // questions are instead updated from the server's data below.
                            prrTemp.setNeedUpload(false);
                        }
                        problemReturnRecordMgr.addOrUpdate(listPrr);
                        //整改问题记录
                        for (PPProblemRectifyRecord record : listRectify) {
                            record.setNeedUpload(false);
                        }
                        problemRectifyRecordMgr.addOrUpdate(listRectify);

                        //确认问题记录
                        for (PPConfirmProblemRecord cprTemp : listCpr) {
                            cprTemp.setNeedUpload(false);
                        }
                        confirmProblemRecordMgr.addOrUpdate(listCpr);
                        //检查项通知上传
                        for (PPBatchUnitCheckItem unitCheckItem : listUnitCheckItem) {
                            unitCheckItem.setNeedUpload(false);
                        }
                        piciUnitCheckItemMgr.addOrUpdate(listUnitCheckItem);

                        // 根据返回数据更新问题
                        String data = null;
                        // If the reply has no data object or is not JSON, the exception is only
                        // printed, questions stay unchanged, and the round is still reported as a
                        // success.
                        try {
                            data = new JSONObject(result).getJSONObject("data").toString();
                            JSONObject jsonData = new JSONObject(data);
                            checkItemQuestionMgr.updateProblemByUploadFinish(listQuestion, jsonData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        handlerFinish(true);
                    }
                });
            }
        });
    }


    /**
     * 显示上传error时Dialog提示
     *
     * @param message
     * @param result
     */
    private void showDialogMessage(String message, final String result) {
        // Text after the last newline is set in colour: for "A\nB", index is 1, startMsg "A",
        // endMsg "\nB", giving "A<p /><font color='#5c6bc0'>\nB</font>". A newline at position 0,
        // or none, leaves the message as it is.
        try {
            if (message != null) {
                if (message.lastIndexOf("\n") > 0) {
                    int index = message.lastIndexOf("\n");
                    String startMsg = message.substring(0, index);
                    String endMsg = message.substring(index);
                    message = startMsg + "<p /><font color='#5c6bc0'>" + endMsg + "</font>";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Dialog dialog = CustomDialogUtil.showDialog(this,
                "点击确认清除数据",
                message,
                "确认",
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            String data = new JSONObject(result).getJSONObject("data").toString();
                            JSONObject jsonData = new JSONObject(data);
                            // Each server problem is stored locally unless it belongs to another
                            // user and has status "1"; stored ones also lose their pending return,
                            // rectify and confirm records, keyed by appId for return and confirm
                            // and by id for rectify.
                            if (jsonData.has("checkProblems")) {
                                JSONArray jsonArray = jsonData.getJSONArray("checkProblems");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    PPCheckItemQuestion questionTemp = JSONUtil.fromGsonString(jsonArray.getJSONObject(i).toString(), PPCheckItemQuestion.class);
                                    if (!UserMgr.getUserId(getApplicationContext()).equals(questionTemp.getUserId()) &&
                                            "1".equals(questionTemp.getStatus())) {
                                        continue;
                                    }
                                    checkItemQuestionMgr.addOrUpdate(questionTemp);
                                    problemReturnRecordMgr.clearNeedUploadDatas(questionTemp.getAppId());
                                    problemRectifyRecordMgr.clearNeedUploadDatas(questionTemp.getId());
                                    confirmProblemRecordMgr.clearNeedUploadDatas(questionTemp.getAppId());
                                }
                            }
                            // Rectify records returned by the server are saved from the same data
                            // object.
                            if (jsonData.has("problemRectifyRecords")) {
                                problemRectifyRecordMgr.addOrUpdate(jsonData);
                            }
                            // Clearing counts as success: the batch flag is updated and the list
                            // reloads.
                            uploadFinish("数据已清除。");
                        } catch (Exception e) {
                            // On a parse failure only a toast appears; local data stays as far as
                            // it got.
                            ToastUtils.showShort(getApplicationContext(), "数据解析失败，请联系管理员！");
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining keeps local data and only redraws the list.
                        dialog.dismiss();
                        //回滚失败 显示提示刷新
                        adapter.notifyDataSetChanged();
                    }
                });
        // The dialog can be closed only through its two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The message view is replaced with the HTML-rendered text, stretched to full width and
        // centred, which needs the dialog layout to contain tv_message.
        TextView textView = (TextView) dialog.findViewById(R.id.tv_message);
        textView.setText(Html.fromHtml(message));
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * 上传完成  上传成功提示
     */
    private void uploadFinish(String str) {
        // For a tapped row, the batch's upload flag is updated and an event keyed by
        // PublicFragment's class name is posted before the success path runs.
        if (deliver != null) {
            new PPPiCiMgr(getApplicationContext()).updateIsNeedUpload(deliver.getBatchId());
            EventUtils.postMainMethod(PublicFragment.class.getName());
        }
        actionSucceed(str);
    }

    /**
     * 上传失败执行方法
     *
     * @param message
     */
    private void actionError(final String message) {
        // The dialog dismissal, toast and redraw are posted as a separate task with no delay.
        ToolUI.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                MyDialog.dismissDialog();
                ToastUtils.showShort(mContext, message);
                //回滚失败 显示提示刷新
                adapter.notifyDataSetChanged();
            }
        }, 0);
    }

    /**
     * 上传成功执行方法
     *
     * @param message
     */
    private void actionSucceed(final String message) {
        // The list is reloaded first, so the upload states just saved show once the dialog closes.
        ToolUI.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                // 上传完成后刷新列表
                initData();
                MyDialog.dismissDialog();
                ToastUtils.showShort(mContext, message);
            }
        }, 0);
    }

}
