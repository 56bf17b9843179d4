/*
 * Reads project records, and finds the project a building belongs to by chaining the building,
 * phase and project lookups.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHProjectDao;
import com.alrebex.roomacceptance.model.HHBuilding;
import com.alrebex.roomacceptance.model.HHPhase;
import com.alrebex.roomacceptance.model.HHProjectSplite;

public class HHProjectMgr extends BaseMgr<HHProjectSplite> {
    public HHProjectMgr(Context context) {
        super(context);
        jsonKey = "projects";
        dao = new HHProjectDao(context);
    }

    /**
     * 根据楼栋id查项目
     *
     * @param buildingId
     * @return
     */
    public HHProjectSplite findByBuildingId(String buildingId) {
        // The chain runs building to phase to project; a missing building gives null.
        HHBuilding building = new HHBuildingMgr(context).findById(buildingId);
        if (building == null) {
            return null;
        }
        // A phase that is not found also yields null; otherwise the project is looked up by the
        // phase's projectId through the inherited findById.
        HHPhase phaseById = new HHPhasesMgr(context).findById(building.getPhaseId());
        if (phaseById != null) {
            HHProjectSplite projectById = findById(phaseById.getProjectId());
            return projectById;
        }
        return null;
    }
}
