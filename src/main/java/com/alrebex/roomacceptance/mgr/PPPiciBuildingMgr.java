/*
 * Finds the links between batches and buildings through PPPiciBuildingDao, listing every link for
 * one building id or for one batch id.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPPiciBuildingDao;
import com.alrebex.roomacceptance.model.PPPiciBuilding;

import java.util.List;

public class PPPiciBuildingMgr extends BaseMgr<PPPiciBuilding> {

	public PPPiciBuildingMgr(Context context) {
		super(context);
		dao = new PPPiciBuildingDao(context);
		jsonKey = "batchBuildings";
	}

	/**
	 * Returns all links whose buildingId equals the argument; no match gives whatever the DAO
	 * returns for an empty result.
	 */
	public List<PPPiciBuilding> findListByBuilding(String buildingId) {
		return dao.findListByKeyValues("buildingId", buildingId);
	}

	public List<PPPiciBuilding> findListByPiciId(String batchId) {
		return dao.findListByKeyValues("batchId", batchId);
	}
}
