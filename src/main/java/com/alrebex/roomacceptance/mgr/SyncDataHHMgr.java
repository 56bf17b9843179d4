/*
 * Runs a chained sync of batch, project and building data from the HH server into local managers.
 * Both entry points record the sync type and callback in inherited fields and then call getPici.
 * Its reply stores batches, batch users, batch buildings and batch check items; getBuilding then
 * stores directions, projects, phases and buildings and lists the buildings in the user's batches
 * that are not yet downloaded. Each listed building is fetched by sync type: a base sync downloads
 * building info and diagrams, and a business sync fetches room deliveries and then problems.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.fragment.DeliveryFragment;
import com.alrebex.roomacceptance.model.HHBuilding;
import com.alrebex.roomacceptance.util.EventUtils;
import com.alrebex.roomacceptance.util.JSONUtil;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.NetWorkUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.google.gson.JsonElement;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 同步情况管理
 */

public class SyncDataHHMgr extends SyncDataMgr {

    /**
     * Only sets the context; callBack stays null until a sync method is called.
     */
    public SyncDataHHMgr(Context context) {
        mContext = context;
    }

    @Override
    public void syncBaseData(final Callback callBack) {
        // Type 0 makes downLoad fetch building info for each pending building.
        this.SYNC_TYPE = 0;
        this.callBack = callBack;
        getPici();
    }

    @Override
    public void syncBusinessData(final Callback callBack) {
        // Type 1 makes downLoad fetch room deliveries and then problems. Both fields belong to the
        // instance, so a second sync started on the same object replaces the type and callback
        // that pending steps use.
        this.SYNC_TYPE = 1;
        this.callBack = callBack;
        getPici();
    }

    private void getPici() {
        HttpHHMgr.getPici(new StringCallBack.HttpCallBack() {
            @Override
            public void onError(String e, int errorCode, String errorMsg) {
                callBack.onError(e, errorCode, errorMsg);
            }

            @Override
            public void onSuccess(final String result, final Object tag) {
                // Parsing and database writes run on the net status pool instead of in the HTTP
                // callback. The four managers read the same data object in this order, and
                // getBuilding starts only after all of them succeed; any exception reports a
                // single failure and ends the chain.
                ThreadExecute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(result).getJSONObject("data");
                            new HHPiCiMgr(mContext).sync(json);
                            new HHPiciUserMgr(mContext).addOrUpdate(json);
                            new HHPiciBuildingMgr(mContext).sync(json);
                            new HHPiciCheckItemMgr(mContext).sync(json);
                            getBuilding();
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.onError("同步失败！", 0, null);
                        }
                    }
                });
            }
        }, 0);
    }

    private void getBuilding() {
        HttpHHMgr.getProject(new StringCallBack.HttpCallBack() {
            @Override
            public void onError(String e, int errorCode, String errorMsg) {
                callBack.onError(e, errorCode, errorMsg);
            }

            @Override
            public void onSuccess(String result, Object tag) {
                // This reply is handled directly in the HTTP callback, not through ThreadExecute.
                try {
                    JSONObject json = new JSONObject(result).getJSONObject("data");
                    HHDirectionMgr directionMgr = new HHDirectionMgr(mContext);
                    HHProjectMgr projectMgr = new HHProjectMgr(mContext);
                    HHBuildingMgr mgrBuilding = new HHBuildingMgr(mContext);
                    HHPhasesMgr phasesMgr = new HHPhasesMgr(mContext);

                    directionMgr.sync(json);
                    projectMgr.addOrUpdate(json);
                    phasesMgr.addOrUpdate(json);
                    mgrBuilding.addOrUpdate(json);

                    // Posts an event keyed by the DeliveryFragment class name once projects and
                    // buildings are stored, before any building download starts.
                    EventUtils.postMainMethod(DeliveryFragment.class.getName());

                    //没有同步的楼栋
                    List<HHBuilding> buildingsList = mgrBuilding.findListIsDownloadByPicis(new HHPiCiMgr(mContext).findListByUserId());
                    LogUtils.e(TAG, "需要更新的楼栋个数：" + buildingsList.size());
                    // Downloads start one after another without waiting, so with three buildings
                    // the callback can receive three onSuccess or onError calls in any order. With
                    // none, success is reported here exactly once.
                    if (buildingsList.size() > 0) {
                        for (HHBuilding building : buildingsList) {
                            downLoad(building);
                        }
                    } else {
                        callBack.onSuccess("同步成功", tag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError("同步失败！", 0, null);
                }
            }
        }, 0);
    }

    /**
     * A SYNC_TYPE other than 0 or 1 starts nothing, so the callback gets no result for that
     * building.
     */
    private void downLoad(HHBuilding building) {
        if (SYNC_TYPE == 1) {
            //业务数据同步
            getNetRoomProblem(mContext, building);
        } else if (SYNC_TYPE == 0) {
            //基础数据同步
            getBuildingInfo(building);
        }
    }

    private void getNetRoomProblem(Context context, final HHBuilding building) {
        // Checks connectivity before the request; when offline it reports an error and getProblems
        // is never reached for this building.
        if (NetWorkUtil.checkConnectState(context)) {
            HttpHHMgr.getRoomDelivery(context, building.getId(), building.getPiciId(), new StringCallBack.HttpCallBack() {
                @Override
                public void onError(String e, int errorCode, String errorMsg) {
                    callBack.onError(e, errorCode, errorMsg);
                }

                @Override
                public void onSuccess(final String result, Object tag) {
                    ThreadExecute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject json = new JSONObject(result).getJSONObject("data");
                                HHRoomDeliveriesMgr roomDeliveriesMgr = new HHRoomDeliveriesMgr(mContext);
                                // Deliveries, room check items and confirm records are written in
                                // this order before problems are requested. An exception in any of
                                // them skips getProblems and reports the building as failed.
                                roomDeliveriesMgr.updateRoomDeliverFromNet(roomDeliveriesMgr.getList(json));
                                new HHPiciRoomCheckItemMgr(mContext).addOrUpdate(json);

                                new HHConfirmProblemRecordMgr(mContext).addOrUpdate(json);

                                getProblems(building);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callBack.onError(building.getBuildingName() + "\n" + "同步失败！", 0, null);
                            }
                        }
                    });
                }
            }, "");
        } else {
            callBack.onError("网络连接不可用", 0, null);
        }
    }

    private void getBuildingInfo(final HHBuilding building) {
        HttpHHMgr.getBuildingInfo(building.getPiciId(), building.getId(), new StringCallBack.HttpCallBack() {
            @Override
            public void onError(String e, int errorCode, String errorMsg) {
                callBack.onError(e, errorCode, errorMsg);
            }

            @Override
            public void onSuccess(final String result, Object tag) {
                try {
                    // A JSONException from the diagram update is reported for this building, which
                    // is then left not downloaded.
                    try {
                        HttpHHMgr.updateDiagramFile(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onError(building.getBuildingName() + "\n" + "同步失败！", 0, null);
                        return;
                    }
                    // Reached only after the diagram update succeeds. The building is marked
                    // downloaded so the next getBuilding no longer lists it, and a batch update
                    // record is created or refreshed for this batch and building.
                    HHBuildingMgr mgrBuilding = new HHBuildingMgr(mContext);
                    mgrBuilding.setBuildDownload(building.getId(), true);
                    HHBatchUpdateMgr hhBatchUpdateMgr = new HHBatchUpdateMgr(mContext);
                    hhBatchUpdateMgr.createOrUpdate(building.getPiciId(), building.getId());
                    callBack.onSuccess("同步完成", tag);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(building.getBuildingName() + "\n" + "同步失败！", 0, null);
                }
            }
        });
    }

    private void getProblems(final HHBuilding building) {
        HttpHHMgr.getProblems(mContext, building.getId(), building.getPiciId(), new StringCallBack.HttpCallBack() {
            @Override
            public void onError(String e, int errorCode, String errorMsg) {
                callBack.onError(e, errorCode, errorMsg);
            }

            @Override
            public void onSuccess(final String result, final Object tag) {
                ThreadExecute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Problem data is read as a Gson tree rather than with org.json, and
                            // its data element is passed to each of the five managers in turn.
                            JsonElement json = JSONUtil.getJsonElement(result);
                            JsonElement json2 = JSONUtil.getJsonElement(json, "data");

                            HHCheckItemQuestionMgr checkItemQuestionMgr = new HHCheckItemQuestionMgr(mContext);
                            checkItemQuestionMgr.updateProblemFromNet(json2);

                            new HHCheckProblemImageMgr(mContext).addOrUpdate(json2);

                            new HHProblemReturnRecordMgr(mContext).addOrUpdate(json2);

                            new HHCheckProblemBackMgr(mContext).addOrUpdate(json2);

                            new HHProblemRectifyRecordMgr(mContext).addOrUpdate(json2);

                            // Reported only after all five writes succeed, once for this building.
                            callBack.onSuccess("同步完成", tag);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.onError(building.getBuildingName() + "\n" + "同步失败！", 0, null);
                        }
                    }
                });
            }
        }, "");
    }

    /**
     * Returns false and shows a toast when any building still has data waiting to upload, so
     * callers can check this before starting a sync.
     */
    public boolean isAllow() {
        HHBuildingMgr mgrBuilding = new HHBuildingMgr(mContext);
        if (mgrBuilding.isHasNeedUploadBuilding()) {
            ToastUtils.showShort(mContext, "检测到有未上传数据，请上传后再更新数据");
            return false;
        } else {
            return true;
        }
    }

}
