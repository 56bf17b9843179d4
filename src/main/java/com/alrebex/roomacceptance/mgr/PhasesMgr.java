/*
 * Reads phases by id, by project, or for the logged-in user.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PhaseDao;
import com.alrebex.roomacceptance.model.Phase;

import java.util.List;

public class PhasesMgr extends BaseMgr<Phase> {
    public PhasesMgr(Context context) {
        super(context);
        jsonKey = "phases";
        dao = new PhaseDao(context);
    }

    public List<Phase> findAllByLoginUser() {
        // The cast is valid because the constructor always assigns a PhaseDao. The user id is read
        // from this manager's context.
        return ((PhaseDao) dao).getPhasesByUser(UserMgr.getUserId(context));
    }

    @Override
    public Phase findById(String id) {
        return dao.findById(id);
    }

    /**
     * Returns one phase whose projectId matches the given value.
     */
    public Phase findByProjectId(String projectIds) {
        return dao.findByKeyValues("projectId", projectIds);
    }
}
