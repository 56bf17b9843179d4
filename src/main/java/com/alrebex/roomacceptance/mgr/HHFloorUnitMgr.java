/*
 * Reads the floor units of a building: findListByBuildingId filters on the building's id, and
 * getNumsByBuildingId asks the unit dao for a count.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHUnitDao;
import com.alrebex.roomacceptance.model.HHBuilding;
import com.alrebex.roomacceptance.model.HHFloorUnit;

import java.util.List;

public class HHFloorUnitMgr extends BaseMgr<HHFloorUnit> {
    public HHFloorUnitMgr(Context context) {
        super(context);
        jsonKey = "units";
        dao = new HHUnitDao(context);
    }

    public List<HHFloorUnit> findListByBuildingId(HHBuilding building) {
        // building must not be null, since its id is read here.
        return dao.findListByKeyValues("buildingId", building.getId());
    }

    public long getNumsByBuildingId(String buildingId) {
        // The cast holds because the constructor assigns an HHUnitDao.
        return ((HHUnitDao) dao).getNumsByBuildingId(buildingId);
    }

}
