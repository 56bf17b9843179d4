/*
 * Reads batch-building link rows from either side: by building id, or by batch id, where the
 * piciId argument is matched against the batchId column.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHPiciBuildingDao;
import com.alrebex.roomacceptance.model.HHPiciBuilding;

import java.util.List;

public class HHPiciBuildingMgr extends BaseMgr<HHPiciBuilding> {
    public HHPiciBuildingMgr(Context context) {
        super(context);
        dao = new HHPiciBuildingDao(context);
        jsonKey = "batchBuildings";
    }

    public List<HHPiciBuilding> findListByBuilding(String buildingId) {
        return dao.findListByKeyValues("buildingId", buildingId);
    }

    public List<HHPiciBuilding> findListByPiciId(String piciId) {
        return dao.findListByKeyValues("batchId", piciId);
    }

}
