/*
 * Reads batch–building link rows, either by building or by batch.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PiciBuildingDao;
import com.alrebex.roomacceptance.model.PiciBuilding;

import java.util.List;

/**
 * 查询 批次楼栋关联表的管理器
 */
public class PiciBuildingMgr extends BaseMgr<PiciBuilding> {
    public PiciBuildingMgr(Context context) {
        super(context);
        dao = new PiciBuildingDao(context);
        jsonKey = "batchBuildings";
    }

    public List<PiciBuilding> findListByBuilding(String buildingId) {
        // Returns every link row for the building, which can be one row per batch.
        return dao.findListByKeyValues("buildingId", buildingId);
    }

    public List<PiciBuilding> findListByPiciId(String piciId) {
        // Here the batch id is matched against the batchId column.
        return dao.findListByKeyValues("batchId", piciId);
    }
}
