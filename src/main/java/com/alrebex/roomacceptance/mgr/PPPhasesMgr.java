/*
 * Looks up phases: those linked to the logged-in user through the DAO's user query, one by id, or
 * the one matching a project id.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPPhaseDao;
import com.alrebex.roomacceptance.model.PPPhase;

import java.util.List;

public class PPPhasesMgr extends BaseMgr<PPPhase> {

	public PPPhasesMgr(Context context) {
		super(context);
		jsonKey = "phases";
		dao = new PPPhaseDao(context);
	}

	/**
	 * 获取当前用户在的所有区域。
	 */
	public List<PPPhase> findAllByLoginUser() {
		// The user id is read from UserMgr using this manager's context.
		return ((PPPhaseDao) dao).getPhasesByUser(UserMgr.getUserId(context));
	}

	@Override
	public PPPhase findById(String id) {
		return dao.findById(id);
	}

    /**
     * 根据项目Id查询项目
     *
     * @param projectId 项目id
     * @return 对应的PPPhase
     */
	public PPPhase findByProjectId(String projectId) {
		return dao.findByKeyValues("projectId", projectId);
	}
}
