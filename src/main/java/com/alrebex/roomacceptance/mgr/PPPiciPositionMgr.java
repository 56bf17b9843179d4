/*
 * Finds batch-position links through the DAO set in the constructor, listing all of them for one
 * position id or for one batch id.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPPiciPositionDao;
import com.alrebex.roomacceptance.model.PPPiciPosition;

import java.util.List;

public class PPPiciPositionMgr extends BaseMgr<PPPiciPosition> {

	public PPPiciPositionMgr(Context context) {
		super(context);
		jsonKey = "batchPositions";
		dao = new PPPiciPositionDao(context);
	}

	public List<PPPiciPosition> findListByPosition(String positionId) {
		return dao.findListByKeyValues("positionId", positionId);
	}

	/**
	 * Same lookup as findListByPosition, but keyed on batchId.
	 */
	public List<PPPiciPosition> findListByPiciId(String batchId) {
		return dao.findListByKeyValues("batchId", batchId);
	}
}
