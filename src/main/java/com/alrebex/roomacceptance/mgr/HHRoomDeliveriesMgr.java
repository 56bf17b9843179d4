/*
 * Manages room delivery records. It provides lookups by batch and room, lists of records flagged
 * for upload, and a merge of server records into the local table that decides per record whether
 * the local or the server copy is kept.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHRoomDeliveriesDao;
import com.alrebex.roomacceptance.model.HHRoomDeliveries;
import com.alrebex.roomacceptance.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HHRoomDeliveriesMgr extends BaseMgr<HHRoomDeliveries> {

    public HHRoomDeliveriesMgr(Context context){
        super(context);
        dao = new HHRoomDeliveriesDao(context);
        jsonKey = "roomDeliveries";
    }

    public long getNumsByBatchBuilding(String pici, String building){
        return ((HHRoomDeliveriesDao)dao).getNumsByBatchBuilding(pici, building, false);
    }

    /**
     * The building is not part of the query, and only records with isDeleteAdd false are
     * considered. The first match is returned. An empty result makes get(0) throw, which is logged
     * and turned into null.
     */
    public HHRoomDeliveries findByPiciIdBuildingIdRoomId(String batchId, String roomId){
        Map<String, Object> map = new HashMap<>();
        map.put("batchId", batchId);
        map.put("roomId", roomId);
        map.put("isDeleteAdd", false);
        try {
            return dao.findListByMap(map).get(0);
        }catch (Exception e){
            LogUtils.e("房间：" + roomId + "，找不到正在交付的房间交付记录。");
        }
        return null;
    }

    public List<HHRoomDeliveries> queryByPiciIdRoomId(String batchId, String roomId){
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("eq_batchId",batchId);
        map.put("eq_roomId",roomId);
        // The eq_ keys filter by batch and room, and the _orderBy entry asks queryList for the
        // newest acceptTime first.
        map.put("_orderBy","acceptTime desc");
        return queryList(map);
    }

    public List<HHRoomDeliveries> findListNeedUploadByPiciIdAddBuildId(String batchId, String buildId){
        return dao.findListByKeyValues("batchId", batchId, "buildingId",buildId, "isUpload","1");
    }

    public List<HHRoomDeliveries> findListNeedUpload(String batchId, String roomId){
        return dao.findListByKeyValues("batchId", batchId, "roomId", roomId, "isUpload", "1");
    }

    /**
     * With no local copy, the server record is saved. If the local copy still needs upload, a
     * server deletion puts it in the returned list; otherwise its deleted flag is cleared and it
     * is saved again so it overwrites the server. With nothing pending locally, the server copy
     * replaces the local one. Returned records are not removed here.
     */
    public List<HHRoomDeliveries> updateRoomDeliverFromNet(List<HHRoomDeliveries> list){
        List<HHRoomDeliveries> deleteList = new ArrayList<>();
        for(HHRoomDeliveries deliveries : list){
            HHRoomDeliveries local = findById(deliveries.getId());
            if(local == null){
                addOrUpdate(deliveries);
            }else{
                if(local.getDbNeedUpload()){ //如果本地需要上传
                    if(deliveries.isDeleteAdd()) { //如果服务器已经删除了，本地就不要了
                        deleteList.add(local);
                    }else{ //服务器也没删除，那就继续上传本地的，让本地数据覆盖服务器的
                        local.setDeleteAdd(false);
                        addOrUpdate(local);
                    }
                }else{ //不需要上传
                    if(local.isDeleteAdd()) { //本地已经删除了，可能是上次更新是服务器删除的。还是以服务器为准，服务器数据覆盖本地数据
                        addOrUpdate(deliveries);
                    }else{ //服务器数据覆盖本地数据
                        addOrUpdate(deliveries);
                    }

                }
            }
        }
        return deleteList;
    }

    /**
     * Sets the status on every record of the room across all batches and saves them in one
     * addOrUpdate call.
     */
    public void updateRoomDeliverStatus(String roomId, String status){
        List<HHRoomDeliveries> list = dao.findListByKeyValues("roomId", roomId);
        for(HHRoomDeliveries deliveries : list){
            deliveries.setStatus(status);
        }
        addOrUpdate(list);
    }

    public List<HHRoomDeliveries> queryDoubleRecord(){
        return ((HHRoomDeliveriesDao)dao).queryDoubleRecord();
    }
}
