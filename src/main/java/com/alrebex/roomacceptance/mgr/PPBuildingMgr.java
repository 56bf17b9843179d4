/*
 * Database access for PP building rows, built on BaseMgr and backed by PPBuildingDao. It adds a
 * sorted query by public-area id and an in-memory lookup by id.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPBuildingDao;
import com.alrebex.roomacceptance.model.PPBuilding;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 验房：楼栋
 *
 */

public class PPBuildingMgr extends BaseMgr<PPBuilding> {

    public PPBuildingMgr(Context context) {
        // jsonKey and dao are set here, before any inherited BaseMgr method can use them.
        super(context);
        jsonKey = "buildings";
        dao = new PPBuildingDao(context);
    }

    @Override
    public PPBuilding findById(String id) {
        return dao.findById(id);
    }

    /**
     * 通过公区ID查询楼栋列表
     *
     * @param pubId
     * @return
     */
    public List<PPBuilding> findListByPubId(String pubId) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // The "eq_" and "_orderBy" keys form the condition map that queryList reads; here the
        // result is sorted by buildingName.
        params.put("eq_pubId", pubId);
        params.put("_orderBy", "buildingName");
        return queryList(params);
    }

    public PPBuilding filterById(List<PPBuilding> allBuilding, String selectBuildingId) {
        // A linear scan that returns the first building whose id equals selectBuildingId, or null
        // when none matches.
        for (PPBuilding loopBuild : allBuilding) {
            if (loopBuild.getId().equals(selectBuildingId)) {
                return loopBuild;
            }
        }
        return null;
    }

}
