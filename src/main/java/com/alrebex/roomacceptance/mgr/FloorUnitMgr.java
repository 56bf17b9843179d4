/*
 * Looks up building units through UnitDao, either as the full list for one building or as a count
 * computed by the DAO.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.UnitDao;
import com.alrebex.roomacceptance.model.Building;
import com.alrebex.roomacceptance.model.FloorUnit;

import java.util.List;

/**
 * Description 楼栋单元管理类
 */

public class FloorUnitMgr extends BaseMgr<FloorUnit> {

    public FloorUnitMgr(Context context) {
        super(context);
        jsonKey = "units";
        dao = new UnitDao(context);
    }


    public List<FloorUnit> findListByBuildingId(Building building) {
        // building must not be null, since its id is read before the query runs.
        return dao.findListByKeyValues("buildingId", building.getId());
    }

    /**
     * 查询单元数量
     *
     * @param buildingId 楼栋ID
     * @return 单元数量
     */
    public long getNumsByBuildingId(String buildingId) {
        // The local variable shadows the inherited dao field; the cast to UnitDao holds because
        // the constructor assigns one.
        UnitDao dao = (UnitDao) this.dao;
        return dao.getNumsByBuildingId(buildingId);
    }
}
