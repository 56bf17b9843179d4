/*
 * Finds the phases a user can reach and attaches to each phase the buildings that led to it.
 * Nested subqueries go from the user's batches to those batches' buildings to the buildings'
 * phases. A separate query loads the building rows, and an in-memory pass groups them under their
 * phase.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPBuilding;
import com.alrebex.roomacceptance.model.PPPhase;
import com.alrebex.roomacceptance.model.PPPiciBuilding;
import com.alrebex.roomacceptance.model.PPPiciUser;
import com.alrebex.roomacceptance.util.LogUtils;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

/**
 * 分期表数据操作
 *
 */
public class PPPhaseDao extends BaseDao<PPPhase> {

	public PPPhaseDao(Context context) {
		super(context);
	}

	/**
	 * 获取当前userid可以获取到的phase
	 * 
	 * @param userId
	 */
	@SuppressWarnings("unchecked")
	public List<PPPhase> getPhasesByUser(String userId) {
		PPPiciUserDao ppPiciUserDao = new PPPiciUserDao(context);
		PPPiciBuildingDao ppiciBuildingDao = new PPPiciBuildingDao(context);
		PPBuildingDao ppBuildingDao = new PPBuildingDao(context);
		List<PPPhase> phases = new ArrayList<PPPhase>();

		List<PPBuilding> pciBuids = new ArrayList<PPBuilding>();

		try {
			// Each subquery selects one column so it can feed the in() of the next level: batch
			// ids for the user, then building ids in those batches, then phase ids of those
			// buildings.
			QueryBuilder<PPPiciUser, Long> pciQb = ppPiciUserDao.myDaoOpe.queryBuilder().selectColumns("batchId");
			Where<PPPiciUser, Long> qw1 = pciQb.where();
			qw1.eq("userId", userId);

			QueryBuilder<PPPiciBuilding, Long> buidQb = ppiciBuildingDao.myDaoOpe.queryBuilder().selectColumns("buildingId");
			Where<PPPiciBuilding, Long> qw2 = buidQb.where();
			qw2.in("batchId", pciQb);

			QueryBuilder<PPBuilding, Long> phaseBuildQb = ppBuildingDao.myDaoOpe.queryBuilder().selectColumns("phaseId");
			Where<PPBuilding, Long> qw3 = phaseBuildQb.where();
			qw3.in("id", buidQb);

			QueryBuilder<PPPhase, Long> phsQb = myDaoOpe.queryBuilder();
			Where<PPPhase, Long> qw4 = phsQb.where();
			qw4.in("id", phaseBuildQb);
			// Phases are returned only if at least one building in one of the user's batches
			// points to them.
			phases = phsQb.query();

			QueryBuilder<PPBuilding, Long> buildingQb = ppBuildingDao.myDaoOpe.queryBuilder();
			Where<PPBuilding, Long> qw5 = buildingQb.where();
			// This reuses the building-id subquery, so the attached buildings are exactly those
			// linked to the user's batches.
			qw5.in("id", buidQb);
			pciBuids = buildingQb.query();

		} catch (Exception e) {
			e.printStackTrace();
			phases = new ArrayList<PPPhase>();
			LogUtils.e("PhaseDao->getPhasesByUser()", "==============查询失败了===========");
		}

		// If either query fails, no phases are returned.
		int len = phases.size();
		for (int i = 0; i < len; i++) {
			PPPhase phase = phases.get(i);
			ArrayList<PPBuilding> buildings = new ArrayList<PPBuilding>();
			for (int j = 0; j < pciBuids.size(); j++) {
				PPBuilding build = pciBuids.get(j);
				// The match uses equals on phase ids. Each phase scans every loaded building, so
				// the work grows with phases times buildings, and a phase with no match gets an
				// empty list.
				if (build.getPhaseId().equals(phase.getId())) {
					buildings.add(build);
				}
			}

			phase.setBuildings(buildings);

		}
		return phases;
	}
}
