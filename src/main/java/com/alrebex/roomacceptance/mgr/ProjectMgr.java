/*
 * Finds the project that a building belongs to by following building, then phase, then project. If
 * any link is missing, the result is null.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ProjectDao;
import com.alrebex.roomacceptance.model.Building;
import com.alrebex.roomacceptance.model.Phase;
import com.alrebex.roomacceptance.model.ProjectSplite;

public class ProjectMgr extends BaseMgr<ProjectSplite> {
    public ProjectMgr(Context context) {
        super(context);
        jsonKey = "projects";
        dao = new ProjectDao(context);
    }

    public ProjectSplite findByBuildingId(String buildingId) {
        Building building = new BuildingMgr(context).findById(buildingId);
        if (building == null) {
            return null;
        }
        // The building's phaseId selects the phase, and that phase's projectId selects the
        // project. A building or phase that is not found gives null.
        Phase phase = new PhasesMgr(context).findById(building.getPhaseId());
        if (phase != null) {
            return findById(phase.getProjectId());
        }
        return null;
    }
}
