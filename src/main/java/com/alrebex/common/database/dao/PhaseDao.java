/*
 * Finds the phases assigned to a user and attaches the buildings of each phase. The user's batch
 * ids, the buildings linked to those batches and those buildings' phase ids are chained as nested
 * ORMLite IN subqueries, so the phases come back from a single query. The same building subquery
 * then loads the Building rows, which are matched to their phases by phaseId in memory.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.Building;
import com.alrebex.roomacceptance.model.Phase;
import com.alrebex.roomacceptance.model.PiciBuilding;
import com.alrebex.roomacceptance.model.PiciUser;
import com.alrebex.roomacceptance.util.LogUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class PhaseDao extends BaseDao<Phase> {
    public PhaseDao(Context context) {
        super(context);
    }

    /**
     * 根据用户查询出来分配的区域
     */
    public List<Phase> getPhasesByUser(String userId) {
        PiciUserDao piciUserDao = new PiciUserDao(context);
        PiciBuildingDao piciBuildingDao = new PiciBuildingDao(context);
        BuildingDao buildingDao = new BuildingDao(context);

        QueryBuilder<Phase, Long> queryBuilder = null;
        List<Phase> phases = new ArrayList<Phase>();
        List<Building> buildings = new ArrayList<Building>();
        // Any exception here, including one from the building query after the phases have loaded,
        // leaves an empty phase list, which the method then returns.
        try {
            //1.1用户关联的批次
            QueryBuilder<PiciUser, Long> queryPiciUser = piciUserDao.myDaoOpe.queryBuilder()
                    .selectColumns("batchId");
            queryPiciUser.where().eq("userId", userId);
            //1.2批次关联的楼栋
            QueryBuilder<PiciBuilding, Long> queryPiciBuilding = piciBuildingDao.myDaoOpe.queryBuilder()
                    .selectColumns("buildingId");
            queryPiciBuilding.where().in("batchId", queryPiciUser);
            //1.3楼栋，关联到期数
            QueryBuilder<Building, Long> queryBuilding = buildingDao.myDaoOpe.queryBuilder()
                    .selectColumns("phaseId");
            // Selecting only phaseId makes this subquery return phase ids for the IN test on
            // Phase.id.
            queryBuilding.where().in("id", queryPiciBuilding);
            queryBuilder = this.myDaoOpe.queryBuilder();
            queryBuilder.where().in("id", queryBuilding);
            phases = queryBuilder.query();
            //动态添加楼栋
            QueryBuilder<Building, Long> queryBuilding2 = buildingDao.myDaoOpe.queryBuilder();
            queryBuilding2.where().in("id", queryPiciBuilding);
            buildings = queryBuilding2.query();
        } catch (Exception e) {
            e.printStackTrace();
            phases = new ArrayList<Phase>();
            LogUtils.e("PhaseDao->getPhasesByUser()", "==============查询失败了===========");
        }//end try
        int size = phases.size();
        // Buildings are matched to phases with a nested loop. Each phase gets a new list, which
        // stays empty when no loaded building carries that phase's id.
        for (int i = 0; i < size; i++) {
            Phase phase = phases.get(i);
            ArrayList<Building> list = new ArrayList<Building>();
            for (int j = 0; j < buildings.size(); j++) {
                Building building = buildings.get(j);
                if (building.getPhaseId().equals(phase.getId())) {
                    list.add(building);
                }
            }//end for[j]
            phase.setBuildings(list);
        }//end for[i]
        return phases;
    }
}
