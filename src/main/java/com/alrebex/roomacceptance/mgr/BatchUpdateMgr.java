/*
 * Keeps one BatchUpdate row per batch and building pair, recording who changed it and when.
 * createOrUpdate either builds a new row or refreshes the timestamps of the existing one, then
 * saves it.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.BatchUpdateDao;
import com.alrebex.roomacceptance.model.BatchUpdate;
import com.alrebex.roomacceptance.util.StringUtil;

public class BatchUpdateMgr extends BaseMgr<BatchUpdate> {

    public BatchUpdateMgr(Context context) {
        super(context);
        jsonKey = "data";
        dao = new BatchUpdateDao(context);
    }

    /**
     * The id joins the two keys with an underscore: batch "P1" and building "B2" give "P1_B2". The
     * current user is recorded as both creator and updater.
     */
    public BatchUpdate initModel(String batchId, String buildingId, String createDate, String updateDate) {
        BatchUpdate batchUpdate = new BatchUpdate();
        batchUpdate.setId(batchId + "_" + buildingId);
        batchUpdate.setBatchId(batchId);
        batchUpdate.setBuildingId(buildingId);
        batchUpdate.setCreatedate(createDate);
        batchUpdate.setCreateuser(UserMgr.getUserId(context));
        batchUpdate.setUpdatedate(updateDate);
        batchUpdate.setUpdateuser(UserMgr.getUserId(context));
        batchUpdate.setLocalUpdateDate(updateDate);
        return batchUpdate;
    }

    /**
     * An existing row keeps its createdate and createuser; updatedate and localUpdateDate both get
     * the same current time.
     */
    public void createOrUpdate(String batchId, String buildingId) {
        String date = StringUtil.getCurrentDateTime();
        BatchUpdate batchUpdate = findByBatchBuilding(batchId, buildingId);
        if (batchUpdate == null) {
            batchUpdate = initModel(batchId, buildingId, date, date);
        } else {
            batchUpdate.setUpdatedate(date);
            batchUpdate.setUpdateuser(UserMgr.getUserId(context));
            batchUpdate.setLocalUpdateDate(date);
        }
        super.addOrUpdate(batchUpdate);
    }

    public BatchUpdate findByBatchBuilding(String batchId, String buildingId) {
        return dao.findByKeyValues("batchId", batchId, "buildingId", buildingId);
    }
}
