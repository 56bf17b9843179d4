/*
 * Keeps the local room delivery records in step with the server and with room status. Records are
 * looked up by batch, building and room through RoomDeliveriesDao. The upload queries refresh each
 * record's status from RoomDao and save it before returning the list. updateRoomDeliverFromNet
 * merges server records into the local table and keeps local changes that still await upload.
 * updateSignImageUploadStatus copies signature image locations from confirmation records onto each
 * room's in-progress delivery.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.RoomDao;
import com.alrebex.common.database.dao.RoomDeliveriesDao;
import com.alrebex.roomacceptance.model.ConfirmProblemRecord;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.RoomDeliveries;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RoomDeliveriesMgr extends BaseMgr<RoomDeliveries> {
    public RoomDeliveriesMgr(Context context) {
        super(context);

        dao = new RoomDeliveriesDao(context);
        jsonKey = "roomDeliveries";
    }


    /**
     * @param batchid:
     * @param buildingId:
     * @Description: 获取楼栋本地交付房间个数
     */
    public long getNumsByBatchBuilding(String batchid, String buildingId) {
        RoomDeliveriesDao dao = (RoomDeliveriesDao) this.dao;
        long num = dao.getNumsByBatchBuilding(batchid, buildingId, false);

        return num;
    }

    /**
     * 获取该房间正在交付的记录
     *
     * @param batchId
     * @param roomId
     * @return
     */
    public RoomDeliveries findByPiciIdBuildingIdRoomId(String batchId, String roomId) {
        // Only a record with isDeleteAdd false counts as the one in progress. If several match,
        // the first one the DAO returns is used.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("batchId", batchId);
        map.put("roomId", roomId);
        map.put("isDeleteAdd", false);
        RoomDeliveries roomDeliverie;

        try {
            // An empty result makes get(0) throw, which is logged and turned into null, so callers
            // must check for null.
            roomDeliverie = dao.findListByMap(map).get(0);
            return roomDeliverie;
        } catch (Exception e) {
            LogUtils.e("房间：" + roomId + "，找不到正在交付的房间交付记录。");
            return null;
        }
    }

    /**
     * 获取某房间某批次的所有的交付记录，并按日期排序
     *
     * @return
     */
    public List<RoomDeliveries> queryByPiciIdRoomId(String pici_id, String roomId) {
        // The LinkedHashMap hands the conditions and the ordering entry to queryList in insertion
        // order. The ordering asks for acceptTime descending, newest first.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("eq_" + "batchId", pici_id);
        map.put("eq_" + "roomId", roomId);
        map.put("_orderBy", "acceptTime desc");
        List<RoomDeliveries> list = queryList(map);

        return list;
    }


    /**
     * 获取房间交付记录
     *
     * @param roomId
     * @return
     */
    public RoomDeliveries findByRoomIdBuildingId(String roomId) {
        Room room = new RoomMgr(context).findById(roomId);
        // When the room is known locally, its building id narrows the match; otherwise only the
        // room id is used.
        if (room != null)
            return dao.findByKeyValues("buildingId", room.getBuildingId(), "roomId", roomId);
        else
            return dao.findByKeyValues("roomId", roomId);
    }

    /**
     * @Description: 获取楼栋下需要上传的交付房间
     */
    public List<RoomDeliveries> findListUploadByBuildingId(String buildingId) {
        return dao.findListByKeyValues("isUpload", "1", "buildingId", buildingId);
    }

    public List<RoomDeliveries> queryListByUploadStatus(String status){
        return dao.findListByKeyValues("isUpload", status);
    }

    public List<RoomDeliveries> findListNeedUploadByPiciIdAddBuildId(String batchId, String buildingId) {
        RoomDao roomDao = new RoomDao(context);
        // Each record's status is replaced by the room's current status from RoomDao, turned into
        // a string and saved. Both the returned list and the database then carry the refreshed
        // value.
        List<RoomDeliveries> list = dao.findListByKeyValues("batchId", batchId, "buildingId", buildingId, "isUpload", "1");
        for (RoomDeliveries r : list) {
            int status = roomDao.getRoomStatus(r.getBatchId(), r.getRoomId());
            r.setStatus(status + "");
            addOrUpdate(r);
        }
        return list;
    }

    /**
     * 根据网络数据更新房间交付记录
     *
     * @param roomDeliveries
     */
    public List<RoomDeliveries> updateRoomDeliverFromNet(List<RoomDeliveries> roomDeliveries) {
        // Collects local records that stay unchanged because they still await upload while the
        // server marks them deleteAdd. These are handed back to the caller.
        List<RoomDeliveries> roomDeliveriesFail = new ArrayList<RoomDeliveries>();
        for (RoomDeliveries roomDelivery : roomDeliveries) {
            RoomDeliveries roomDelivery_temp = findById(roomDelivery.getId());
            // A record unknown locally is stored as received.
            if(roomDelivery_temp == null){
                addOrUpdate(roomDelivery);
                continue;
            }

            // A local record still awaiting upload wins over the server copy; if the server does
            // not mark it deleteAdd, only the local deleteAdd flag is cleared and saved. A local
            // record already marked deleteAdd is replaced by the server copy. Otherwise the server
            // copy replaces the local one when its status is at least the local status: server "3"
            // replaces local "2", and "2" also replaces "2". A server status that does not parse
            // counts as 0.
            if (roomDelivery_temp.getDbNeedUpload()) {
                //本地比网络新，不做同步。
                //这里只处理在网络房间已添加的交付记录
                if(roomDelivery.isDeleteAdd())
                    roomDeliveriesFail.add(roomDelivery_temp);
                else{
                    // Clearing the flag lets findByPiciIdBuildingIdRoomId, which only looks for
                    // isDeleteAdd false, find this record again.
                    roomDelivery_temp.setDeleteAdd(false);
                    addOrUpdate(roomDelivery_temp);
                }
            }else if(roomDelivery_temp.isDeleteAdd()){
                //本地是删除的了，直接同步网络记录过来。
                addOrUpdate(roomDelivery);
            } else if (StringUtil.getInt(roomDelivery.getStatus(), 0) >= StringUtil.getInt(roomDelivery_temp.getStatus())) {
                //把较新的状态更新到本地
                addOrUpdate(roomDelivery);
            }
        }

        return roomDeliveriesFail;
    }

    /**
     * Sorting ascending by confirm time means that when several records hit the same room, the
     * latest is applied last and its signature fields remain. The caller's list is sorted in
     * place.
     */
    public void updateSignImageUploadStatus(List<ConfirmProblemRecord> confirmProblemRecords) {
        //排序，时间久的在前面（升序）
        Collections.sort(confirmProblemRecords, new Comparator<ConfirmProblemRecord>() {
            @Override
            public int compare(ConfirmProblemRecord o1, ConfirmProblemRecord o2) {
                return o1.getConfirmTime().compareTo(o2.getConfirmTime());
            }
        });
        for (ConfirmProblemRecord confirmProblemRecord : confirmProblemRecords) {
            // Only the in-progress delivery is updated, and rooms without one are skipped.
            RoomDeliveries roomDelivery = findByPiciIdBuildingIdRoomId(confirmProblemRecord.getBatchId(), confirmProblemRecord.getRoomId());
            if(roomDelivery!=null) {
                //本地签字图片存储更新为网络有的图片。
                roomDelivery.setPathLocal(confirmProblemRecord.getSignLocalPath());
                roomDelivery.setSignImgBucket(confirmProblemRecord.getSignBucket());
                roomDelivery.setSignImgObjectName(confirmProblemRecord.getSignObjectName());
                // The image now points at the server's copy, so it is marked as not needing
                // upload.
                roomDelivery.setImageNeedUpload(false);//覆盖代表不需要上传
                addOrUpdate(roomDelivery);
            }
        }
    }

    public List<RoomDeliveries> queryDoubleRecord() {
        return ((RoomDeliveriesDao)dao).queryDoubleRecord();
    }

    /**
     * Applies the same status refresh as the two-argument overload, but the DAO limits the query
     * to the given rooms.
     */
    public List<RoomDeliveries> findListNeedUploadByPiciIdAddBuildId(String batchId, String buildingId, List<String> roomList) {
        RoomDao roomDao = new RoomDao(context);
        List<RoomDeliveries> list = ((RoomDeliveriesDao) dao).findListNeedUploadByPiciIdAddBuildId(batchId,buildingId,roomList);
        for (RoomDeliveries r : list) {
            int status = roomDao.getRoomStatus(r.getBatchId(), r.getRoomId());
            r.setStatus(status + "");
            addOrUpdate(r);
        }
        return list;
    }
}
