/*
 * Looks up phases: all phases of the logged-in user through the phase dao, one phase by id, or the
 * phase tied to a project id.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHPhaseDao;
import com.alrebex.roomacceptance.model.HHPhase;

import java.util.List;

public class HHPhasesMgr extends BaseMgr<HHPhase> {
    public HHPhasesMgr(Context context) {
        super(context);
        jsonKey = "phases";
        dao = new HHPhaseDao(context);
    }

    public List<HHPhase> findAllByLoginUser() {
        // Casts dao to HHPhaseDao, which the constructor assigns, and reads the user id from
        // UserMgr with this manager's context.
        return ((HHPhaseDao) dao).getPhasesByUser(UserMgr.getUserId(context));
    }

    @Override
    public HHPhase findById(String id) {
        return dao.findById(id);
    }

    public HHPhase findByProjectId(String projectId) {
        return dao.findByKeyValues("projectId", projectId);
    }
}
