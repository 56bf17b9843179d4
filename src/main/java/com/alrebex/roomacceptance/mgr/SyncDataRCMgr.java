/*
 * Syncs the building-based inspection data in steps. First batches are fetched, then projects,
 * phases and buildings, and then each building that still needs data for the user's batches is
 * downloaded. Like its batch-based counterpart, it keeps the sync mode in SYNC_TYPE and the
 * listener in callBack, both inherited fields that the asynchronous steps read later. Base sync
 * downloads drawing files and marks each building as downloaded, while business sync fetches room
 * deliveries and then problems for each building.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.fragment.SimulateFragment;
import com.alrebex.roomacceptance.model.Building;
import com.alrebex.roomacceptance.model.RoomDeliveries;
import com.alrebex.roomacceptance.util.EventUtils;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.NetWorkUtil;
import com.alrebex.roomacceptance.util.ToastUtils;

import java.util.List;

import org.json.JSONObject;

public class SyncDataRCMgr extends SyncDataMgr {
    public SyncDataRCMgr(Context mContext) {
        // The context is stored in the inherited mContext and passed to every manager this class
        // creates.
        this.mContext = mContext;
    }

    /**
     * 加载用户允许的基础数据
     */
    public void syncBaseData(Callback callBack) {
        // Base and business sync share the same first two requests. SYNC_TYPE only changes what
        // downLoad does for each building.
        this.SYNC_TYPE = 0;
        this.callBack = callBack;
        getPici();//更新批次信息
    }

    /**
     * 加载业务数据
     */
    public void syncBusinessData(Callback callBack) {
        this.SYNC_TYPE = 1;
        this.callBack = callBack;
        getPici();//更新批次信息
    }

    /***
     * 请求批次信息
     */
    private void getPici() {
        // The batch response is handled inside ThreadExecute. getBuilding is called from there, so
        // the project request starts only after batch, batch-user and batch-building records are
        // stored.
        HttpMgr.getPici(new StringCallBack.HttpCallBack() {
            @Override
            public void onSuccess(final String result, Object extra) {
                ThreadExecute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result);
                            JSONObject data = object.getJSONObject("data");
                            // The batches must be stored first because getBuilding later filters
                            // buildings by the batches returned from findListByUserId.
                            new PiCiMgr(mContext).sync(data);
                            new PiciUserMgr(mContext).addOrUpdate(data);
                            new PiciBuildingMgr(mContext).sync(data);
                            getBuilding();
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.onError("同步失败！", 0, null);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorCode, int tag, String msg) {
                callBack.onError(errorCode, tag, msg);
            }
        }, 0);
    }

    /***
     * 请求楼栋信息
     */
    private void getBuilding() {
        // This request runs only after getPici succeeds, and its success handler runs in the HTTP
        // callback rather than through ThreadExecute.
        HttpMgr.getProject(new StringCallBack.HttpCallBack() {
            @Override
            public void onSuccess(String result, Object extra) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject data = object.getJSONObject("data");
                    DirectionMgr directionMgr = new DirectionMgr(mContext);
                    ProjectMgr projectMgr = new ProjectMgr(mContext);
                    BuildingMgr buildingMgr = new BuildingMgr(mContext);
                    PhasesMgr phasesMgr = new PhasesMgr(mContext);
                    directionMgr.sync(data);
                    projectMgr.addOrUpdate(data);
                    phasesMgr.addOrUpdate(data);
                    // Buildings are stored after directions, projects and phases. The same
                    // buildingMgr instance is then used for the download query below.
                    buildingMgr.addOrUpdate(data);
                    //更新结束后刷新界面
                    EventUtils.postMainMethod(SimulateFragment.class.getName());
                    //检查哪些需要被更新
                    List<Building> list = buildingMgr.findListIsDownloadByPicis(new PiCiMgr(mContext).findListByUserId());
                    LogUtils.e(TAG, "需要更新的楼栋个数：" + list.size());
                    // With an empty list, success is reported here. Otherwise each building's
                    // chain reports on its own, so callBack can receive one onSuccess or onError
                    // per building.
                    if (list.size() > 0) {
                        for (Building building : list) {
                            downLoad(building);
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

    //加载需要更新楼栋数据
    private void downLoad(Building building) {
        // A SYNC_TYPE other than 0 or 1 matches neither branch, so that building gets no request
        // and no callback.
        if (SYNC_TYPE == 1) {
            getNetRoomProblem(mContext, building);
        } else if (SYNC_TYPE == 0) {
            getBuildingInfo(building);
        }
    }

    /***交房情况*/
    private void getNetRoomProblem(final Context context, final Building building) {
        // Connectivity is checked only on the business path. If it fails, the error is reported
        // without a request.
        if (NetWorkUtil.checkConnectState(context)) {
            // The building id is passed both as the query key and as the last argument, after the
            // callback.
            HttpMgr.getRoomDelivery(context, building.getId(), building.getPiciId(), new StringCallBack.HttpCallBack() {
                @Override
                public void onSuccess(final String result, Object extra) {
                    // Parsing and storing deliveries run through ThreadExecute. getProblems is
                    // called only after updateRoomDeliverFromNet returns.
                    ThreadExecute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject object = new JSONObject(result);
                                JSONObject data = object.getJSONObject("data");
                                RoomDeliveriesMgr roomDeliveriesMgr = new RoomDeliveriesMgr(context);
                                List<RoomDeliveries> roomDeliveries = roomDeliveriesMgr.getList(data);
                                roomDeliveriesMgr.updateRoomDeliverFromNet(roomDeliveries);
                                getProblems(building);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failure carries the building name on the first line of the
                                // message, so the listener can tell which building failed.
                                callBack.onError(building.getBuildingName() + "\n同步失败！", 0, null);
                            }
                        }
                    });
                }

                @Override
                public void onError(String errorCode, int tag, String msg) {
                    callBack.onError(errorCode, tag, msg);
                }
            }, building.getId());
        } else {
            callBack.onError("网络连接不可用", 0, null);
        }
    }

    /***施工图*/
    private void getBuildingInfo(final Building building) {
        // Arguments go batch id first, then building id, which is the reverse of getRoomDelivery
        // and getProblems.
        HttpMgr.getBuildingInfo(building.getPiciId(), building.getId(), new StringCallBack.HttpCallBack() {
            @Override
            public void onSuccess(String result, Object extra) {
                try {
                    // The diagram data is written first. If it throws, the building is not marked
                    // as downloaded and no batch-update record is made.
                    HttpMgr.updateDiagramFile(result);
                    new BuildingMgr(mContext).setBuildDownload(building.getId(), true);
                    // A batch-update record for this batch and building is created or refreshed
                    // only after the download flag is set.
                    new BatchUpdateMgr(mContext).createOrUpdate(building.getPiciId(), building.getId());
                    callBack.onSuccess("同步完成", extra);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(building.getBuildingName() + "\n同步失败！", 0, null);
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
     *
     * @param building 楼栋
     */
    private void getProblems(final Building building) {
        // Unlike the delivery step, this handler parses and writes directly in the HTTP callback,
        // without ThreadExecute.
        HttpMgr.getProblems(mContext, building.getId(), building.getPiciId(), new StringCallBack.HttpCallBack() {
            @Override
            public void onSuccess(final String result, Object extra) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject data = object.getJSONObject("data");
                    new CheckItemQuestionMgr(mContext).addOrUpdate(data);
                    new CheckProblemImageMgr(mContext).addOrUpdate(data);
                    // This is the last step of a business sync for one building, so one onSuccess
                    // arrives per building.
                    callBack.onSuccess("同步完成", extra);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(building.getBuildingName() + "\n同步失败！", 0, null);
                }
            }

            @Override
            public void onError(String errorCode, int tag, String msg) {
                callBack.onError(errorCode, tag, msg);
            }
        }, "");
    }

    /**是否允许同步*/
    public boolean isAllow() {
        // Returns false and shows a toast when any building has data waiting to upload. It does
        // not stop a sync itself; callers decide.
        if (new BuildingMgr(mContext).isHasNeedUploadBuilding()) {
            ToastUtils.showShort(mContext, "检测到有未上传数据，请上传后再更新数据");
            return false;
        } else {
            return true;
        }
    }
}
