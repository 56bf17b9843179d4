/*
 * Downloads data for the batch-based inspection module and stores it locally through one manager
 * class per table. A sync starts by fetching project data and then asks the batch manager which
 * batches still need data. It then runs a per-batch chain: base sync only marks each batch as
 * downloaded, while business sync fetches room deliveries and then problems. The inherited fields
 * SYNC_TYPE and callBack are set on entry and read by every later asynchronous step, so one
 * instance should run one sync at a time.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.fragment.PublicFragment;
import com.alrebex.roomacceptance.model.PPPici;
import com.alrebex.roomacceptance.util.EventUtils;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.NetWorkUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;

import java.util.List;

import org.json.JSONObject;

public class SyncDataPPMgr extends SyncDataMgr {
    public SyncDataPPMgr(Context mContext) {
        // The context is kept in the inherited mContext field, and every manager created during a
        // sync is built from it.
        this.mContext = mContext;
    }

    /**
     * 加载用户允许的基础数据
     */
    public void syncBaseData(Callback callBack) {
        // Type 0 makes downLoad take the getBuildingInfo branch. callBack is set before the
        // request because each asynchronous step reports through it.
        this.SYNC_TYPE = 0;
        this.callBack = callBack;
        getProject();
        // The hot check items are fetched separately from the callBack chain, so their success or
        // failure never reaches callBack.
        new PPCheckItemHotMgr(mContext).getCheckItemHot();
    }

    /**
     * 加载业务数据
     */
    public void syncBusinessData(Callback callBack) {
        // Type 1 makes downLoad take the getNetRoomProblem branch, which leads on to getProblems
        // for each batch.
        this.SYNC_TYPE = 1;
        this.callBack = callBack;
        getProject();//更新项目信息
    }

    /***
     * 请求项目信息
     */
    private void getProject() {
        // Every manager below reads its own part from the same "data" object. A JSON error or any
        // other exception stops the remaining writes and reports one onError.
        HttpPPMgr.getProject(new StringCallBack.HttpCallBack() {
            @Override
            public void onSuccess(String result, Object extra) {
                try {
                    JSONObject dataJson = new JSONObject(result);
                    // getJSONObject throws if "data" is missing or not an object, which sends
                    // control to the catch block and so to onError.
                    JSONObject data = dataJson.getJSONObject("data");
                    new PPPiCiMgr(mContext).addOrUpdate(data);
                    new PPPiciUserMgr(mContext).addOrUpdate(data);
                    new PPPiciPositionMgr(mContext).sync(data);
                    new PPPiciPubMgr(mContext).sync(data);
                    PPDirectionMgr directionMgr = new PPDirectionMgr(mContext);
                    PPProjectMgr projectMgr = new PPProjectMgr(mContext);
                    PPPhasesMgr phasesMgr = new PPPhasesMgr(mContext);
                    directionMgr.sync(data);
                    projectMgr.addOrUpdate(data);
                    phasesMgr.addOrUpdate(data);
                    new PPCheckPartMgr(mContext).addOrUpdate(data);
                    new PPPubMgr(mContext).addOrUpdate(data);
                    //更新结束后刷新界面
                    EventUtils.postMainMethod(PublicFragment.class.getName());
                    //检查哪些需要被更新
                    List<PPPici> list = new PPPiCiMgr(mContext).queryListIsDownloadByUser();
                    // The list is built after all the writes above, so batches added by this
                    // response are already included.
                    LogUtils.e(TAG, "需要更新的批次个数：" + list.size());
                    // With an empty list, success is reported here. Otherwise each batch's chain
                    // reports on its own, so a caller with N batches can receive up to N onSuccess
                    // or onError calls, one per batch.
                    if (list.size() > 0) {
                        for (PPPici pici : list) {
                            downLoad(pici);
                        }
                    } else {
                        callBack.onSuccess("同步成功", extra);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError("同步失败！", 0, null);
                }
            }

            @Override
            public void onError(String errorCode, int tag, String msg) {
                callBack.onError(errorCode, tag, msg);
            }
        }, 0);
    }

    //加载需要更新批次数据
    private void downLoad(PPPici pici) {
        // A SYNC_TYPE other than 0 or 1 matches neither branch, so nothing is requested and
        // callBack is not called for that batch.
        if (SYNC_TYPE == 1) {
            getNetRoomProblem(mContext, pici);
        } else if (SYNC_TYPE == 0) {
            getBuildingInfo(pici);
        }
    }

    /***交房情况*/
    private void getNetRoomProblem(final Context context, final PPPici batch) {
        // Only the business path checks connectivity before its request. When offline it reports
        // the error at once.
        if (NetWorkUtil.checkConnectState(context)) {
            HttpPPMgr.getRoomDelivery(context, batch.getId(), new StringCallBack.HttpCallBack() {
                @Override
                public void onSuccess(final String result, Object extra) {
                    // Parsing and database writes run through the inherited ThreadExecute, so
                    // callBack is called from that runnable and not from the HTTP callback.
                    ThreadExecute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject object = new JSONObject(result);
                                JSONObject data = object.getJSONObject("data");
                                PPRoomDeliveriesMgr roomDeliveriesMgr = new PPRoomDeliveriesMgr(ToolUI.getContext());
                                // getList turns the data into delivery records, and
                                // updateRoomDeliverFromNet stores them. Both use a manager built
                                // from ToolUI's context instead of mContext.
                                roomDeliveriesMgr.updateRoomDeliverFromNet(roomDeliveriesMgr.getList(data));
                                new PPConfirmProblemRecordMgr(mContext).addOrUpdate(data);
                                // Problems are requested only after deliveries and confirmation
                                // records are stored. The batch's success is reported from
                                // getProblems, not from here.
                                getProblems(batch);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callBack.onError(batch.getBatchName() + "\n同步失败！", 0, null);
                            }
                        }
                    });
                }

                @Override
                public void onError(String errorCode, int tag, String msg) {
                    callBack.onError(errorCode, tag, msg);
                }
            }, "");
        } else {
            callBack.onError("网络连接不可用", 0, null);
        }
    }

    /***施工图*/
    private void getBuildingInfo(final PPPici batch) {
        HttpPPMgr.getBuildingInfo(batch.getId(), null, new StringCallBack.HttpCallBack() {
            @Override
            public void onSuccess(String result, Object extra) {
                try {
                    // The response body is not read. On success the batch is only flagged as
                    // downloaded, and then success is reported for this batch.
                    new PPPiCiMgr(mContext).setBatchIsDownload(batch.getId(), true);
                    callBack.onSuccess("同步完成", extra);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(batch.getBatchName() + "\n同步失败！", 0, null);
                }
            }

            @Override
            public void onError(String errorCode, int tag, String msg) {
                callBack.onError(errorCode, tag, msg);
            }
        });
    }

    /**
     * 获取验房问题
     */
    private void getProblems(final PPPici batch) {
        // The order of writes follows the response parsing. Any exception along the way is
        // reported once, with the batch name on the first line of the message.
        HttpPPMgr.getProblems(mContext, null, batch.getId(), new StringCallBack.HttpCallBack() {
            @Override
            public void onSuccess(final String result, Object extra) {
                ThreadExecute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result);
                            JSONObject data = object.getJSONObject("data");
                            new PPCheckItemQuestionMgr(mContext).updateProblemFromNet(data);
                            new PPCheckProblemImageMgr(mContext).addOrUpdate(data);
                            new PPProblemReturnRecordMgr(mContext).addOrUpdate(data);
                            new PPProblemRectifyRecordMgr(mContext).addOrUpdate(data);
                            // This is the last step of a business sync for one batch, so it fires
                            // once per batch that was processed.
                            callBack.onSuccess("同步完成", extra);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.onError(batch.getBatchName() + "\n同步失败！", 0, null);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorCode, int tag, String msg) {
                callBack.onError(errorCode, tag, msg);
            }
        }, "");
    }

    /**是否允许同步*/
    public boolean isAllow() {
        // Returns false and shows a toast when the batch manager reports batches with data waiting
        // to upload. It does not block a sync on its own; callers decide whether to go on.
        if (new PPPiCiMgr(mContext).isHasNeedUploadBatchs()) {
            ToastUtils.showShort(mContext, "检测到有未上传数据，请上传后再更新数据");
            return false;
        } else {
            return true;
        }
    }
}
