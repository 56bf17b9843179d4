/*
 * Keeps one update-time row per batch and building pair, with the two ids joined by an underscore
 * as its id. createOrUpdate stamps the current local time on that row and creates the row if it is
 * absent. HHBuildingMgr later compares the row's createdate with its localUpdateDate to decide
 * whether the building needs an update.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHBatchUpdateDao;
import com.alrebex.roomacceptance.model.HHBatchUpdate;
import com.alrebex.roomacceptance.util.StringUtil;

public class HHBatchUpdateMgr extends BaseMgr<HHBatchUpdate> {

    public HHBatchUpdateMgr(Context context) {
        super(context);
        jsonKey = "data";
        dao = new HHBatchUpdateDao(context);
    }


    /**
     * 初始化数据
     *
     * @return
     */
    public HHBatchUpdate initModel(String batchId, String buildingId, String serverUpdateDate, String localUpdateDate) {
        HHBatchUpdate batchUpdate = new HHBatchUpdate();
        // The composite id, for example batch b1 and building k7 giving "b1_k7", lets addOrUpdate
        // overwrite the same row for a pair instead of adding another.
        batchUpdate.setId(batchId + "_" + buildingId);
        batchUpdate.setBatchId(batchId);
        batchUpdate.setBuildingId(buildingId);
        // createdate holds the server update date passed in, not the creation time, and the
        // building list compares it against localUpdateDate.
        batchUpdate.setCreatedate(serverUpdateDate);
        batchUpdate.setCreateuser(UserMgr.getUserId(context));
        batchUpdate.setUpdatedate(localUpdateDate);
        batchUpdate.setUpdateuser(UserMgr.getUserId(context));
        batchUpdate.setLocalUpdateDate(localUpdateDate);
        return batchUpdate;

    }

    /**
     * 更新时间
     *
     * @param batchId
     * @param buildingId
     */
    public void createOrUpdate(String batchId, String buildingId) {
        String localUpdateDate = StringUtil.getCurrentDateTime();
        HHBatchUpdate batchUpdate = findByBatchBuilding(batchId, buildingId);

        // A new row gets the current time as both its server and local date; an existing row keeps
        // its createdate and only its local fields are refreshed.
        if (batchUpdate == null) {
            batchUpdate = initModel(batchId, buildingId, localUpdateDate, localUpdateDate);
        } else {
            batchUpdate.setUpdatedate(localUpdateDate);
            batchUpdate.setUpdateuser(UserMgr.getUserId(context));
            batchUpdate.setLocalUpdateDate(localUpdateDate);
        }
        super.addOrUpdate(batchUpdate);
    }

    /**
     * 查询楼栋更新时间表
     *
     * @param batchId    批次ID
     * @param buildingId 楼栋ID
     * @return HH_BATCH_UPDATE表
     */
    public HHBatchUpdate findByBatchBuilding(String batchId, String buildingId) {
        return dao.findByKeyValues("batchId", batchId, "buildingId", buildingId);
    }

}
