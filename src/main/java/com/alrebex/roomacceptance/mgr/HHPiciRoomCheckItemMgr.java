/*
 * Creates, queries and clears the per-room key check records of a batch. initModel builds an
 * unsaved record already flagged for upload. The queryNeedUpload methods find flagged records for
 * a whole batch or a single batch room. clearNeedUploadDatas deletes one room's flagged records by
 * reusing queryNeedUploadByBatchRoom.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHPiciRoomCheckItemDao;
import com.alrebex.roomacceptance.model.HHBatchRoomCheckItem;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HHPiciRoomCheckItemMgr extends BaseMgr<HHBatchRoomCheckItem> {
    public HHPiciRoomCheckItemMgr(Context context) {
        super(context);
        jsonKey = "batchRoomCheckItems";
        dao = new HHPiciRoomCheckItemDao(context);
    }

    /**
     * Returns every record of the room in the batch, flagged or not.
     */
    public List<HHBatchRoomCheckItem> queryByBatchRoom(String batchId, String roomId) {
        return dao.findListByKeyValues("batchId", batchId, "roomId", roomId);
    }

    /**
     * 查询某批次待上传的房间重点检查记录
     *
     * @param piciId
     * @return
     */
    public List<HHBatchRoomCheckItem> queryNeedUploadByBatchId(String piciId) {
        // Covers all rooms of the batch.
        Map<String, Object> values = new HashMap<>();
        values.put("batchId", piciId);
        values.put("isNeedUpload", true);
        return dao.findListByMap(values);
    }

    /**
     * 查询某批次某房间待上传的重点检查记录
     *
     * @param piciId
     * @param roomId
     * @return
     */
    public List<HHBatchRoomCheckItem> queryNeedUploadByBatchRoom(String piciId, String roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("batchId", piciId);
        params.put("roomId", roomId);
        params.put("isNeedUpload", true);
        return dao.findListByMap(params);
    }

    /**
     * 快速初始化记录
     *
     * @param piciId
     * @param roomId
     * @param checkItemId
     * @return
     */
    public HHBatchRoomCheckItem initModel(String piciId,
                                          String roomId,
                                          String checkItemId) {
        HHBatchRoomCheckItem r = new HHBatchRoomCheckItem();
        // Each record gets a freshly generated id and the current date-time as createdate.
        // needUpload starts true, so the queryNeedUpload methods and clearNeedUploadDatas find it.
        r.setId(MyRandomUtils.getJavaId());
        r.setBatchId(piciId);
        r.setRoomId(roomId);
        r.setCheckItemId(checkItemId);
        r.setCreatedate(StringUtil.getCurrentDateTime());
        r.setNeedUpload(true);
        return r;
    }

    /**
     * 清除未上传的房间重点检查记录
     *
     * @param piciId
     * @param roomId
     */
    public void clearNeedUploadDatas(String piciId, String roomId) {
        List<HHBatchRoomCheckItem> list = queryNeedUploadByBatchRoom(piciId, roomId);
        // Deletes through super.delete and logs the value it returns, the number of removed
        // records.
        LogUtils.e("已删除未上传的批次房间重点检查记录：" + super.delete(list) + "条");
    }

}
