/*
 * Finds the project for a delivery batch by following a chain of lookups: batch, then phase, then
 * project. If any link is missing, the result is null.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPProjectDao;
import com.alrebex.roomacceptance.model.PPPhase;
import com.alrebex.roomacceptance.model.PPPici;
import com.alrebex.roomacceptance.model.PPProjectSplite;

/**
 * 操作【<b>项目表</b>】的管理器
 *
 */
public class PPProjectMgr extends BaseMgr<PPProjectSplite> {
    public PPProjectMgr(Context context) {
        super(context);
        jsonKey = "projects";
        dao = new PPProjectDao(context);
    }

    /**
     * 根据批次的id查询项目
     */
    public PPProjectSplite findByBatchId(String piciId) {
        // The batch's getProjectId value is looked up as a phase id, and that phase's own
        // projectId is then used to fetch the project.
        PPPici Pici = new PPPiCiMgr(context).findById(piciId);
        if (Pici == null) {
            return null;
        }
        PPPhase phase = new PPPhasesMgr(context).findById(Pici.getProjectId());
        if (phase != null) {
            return findById(phase.getProjectId());
        }
        return null;
    }
}
