/*
 * Loads the phases reachable from a user's batches and attaches to each phase the buildings of
 * those batches that belong to it. getPhasesByUser chains ORMLite subqueries: batch ids for the
 * user from HHPiciUser, building ids in those batches from HHPiciBuilding, phase ids of those
 * buildings from HHBuilding, then the phases themselves. The same building-id subquery is reused
 * to load the matching buildings, which are then grouped under their phase in memory.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHBuilding;
import com.alrebex.roomacceptance.model.HHPhase;
import com.alrebex.roomacceptance.model.HHPiciBuilding;
import com.alrebex.roomacceptance.model.HHPiciUser;
import com.alrebex.roomacceptance.util.LogUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目下期
 */
public class HHPhaseDao extends BaseDao<HHPhase>{

    public HHPhaseDao(Context context) {
        super(context);
    }
    /**
     * 查询登录人的批次下的所有期
     *
     * */
    public List<HHPhase> getPhasesByUser(String userId){
        List<HHPhase> phases = new ArrayList<>();
        List<HHBuilding> buildings = new ArrayList<>();
        HHPiciUserDao pUserDao = new HHPiciUserDao(context);
        HHPiciBuildingDao pBuildDao = new HHPiciBuildingDao(context);
        HHBuildingDao buildingDao = new HHBuildingDao(context);
        try {
            // Innermost subquery: the batchId of every batch the user is mapped to; nothing runs
            // until phaseBuilder.query() executes the whole nested statement.
            QueryBuilder<HHPiciUser,Long> piciUserBuilder = pUserDao.myDaoOpe.queryBuilder().selectColumns("batchId");
            piciUserBuilder.where().eq("userId",userId);
            //根据用户查出来登录包含的批次
            QueryBuilder<HHPiciBuilding,Long> piciBuilderBuilder = pBuildDao.myDaoOpe.queryBuilder().selectColumns("buildingId");
            piciBuilderBuilder.where().in("batchId",piciUserBuilder);
            //查出楼栋ID
            QueryBuilder<HHBuilding,Long> buildingBuilder = buildingDao.myDaoOpe.queryBuilder().selectColumns("phaseId");
            // Maps buildings to their phaseId so the outer query can select phases by id.
            buildingBuilder.where().in("id",piciBuilderBuilder);
            QueryBuilder<HHPhase,Long> phaseBuilder = myDaoOpe.queryBuilder();
            phaseBuilder.where().in("id",buildingBuilder);
            phases = phaseBuilder.query();

            QueryBuilder<HHBuilding,Long> piciBuilding = buildingDao.myDaoOpe.queryBuilder();
            // Reuses the building-id subquery, so only buildings in the user's batches are
            // attached, not every building of a phase.
            piciBuilding.where().in("id",piciBuilderBuilder);
            buildings = piciBuilding.query();

        }catch (Exception e){
            e.printStackTrace();
            // On failure the phase list is emptied, so the grouping loop below does nothing and an
            // empty list is returned.
            phases = new ArrayList<>();
            LogUtils.e("PhaseDao->getPhasesByUser()","==============查询失败了===========");
        }

        // Each phase gets a fresh list of the buildings whose phaseId equals its id; a phase with
        // none still gets an empty list.
        for (int i = 0;i<phases.size();i++){
            HHPhase phase = phases.get(i);
            ArrayList<HHBuilding> newbuildings = new ArrayList<>();
            for (int j = 0;j<buildings.size();j++){
                HHBuilding building = buildings.get(j);
                if (building.getPhaseId().equals(phase.getId())){
                    newbuildings.add(building);
                }
            }
            phase.setBuildings(newbuildings);
        }
        return phases;
    }
}
