/*
 * Lists the batches assigned to the current user, each with its buildings attached.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHPiciDao;
import com.alrebex.roomacceptance.model.HHPici;
import com.alrebex.roomacceptance.model.HHPiciUser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HHPiCiMgr extends BaseMgr<HHPici> {

    public HHPiCiMgr(Context context) {
        super(context);
        jsonKey = "batchs";
        dao = new HHPiciDao(context);
    }

    public List<HHPici> findListByUserId() {
        // Batch ids come from the current user's batch-user links; with no links the method
        // returns an empty list without querying batches.
        List<HHPiciUser> pus = new HHPiciUserMgr(context).findByUserId();
        HHBuildingMgr buildingMgr = new HHBuildingMgr(context);
        if (pus.size() > 0) {
            List<String> ids = new ArrayList<>();
            for (HHPiciUser pu : pus) {
                ids.add(pu.getBatchId());
            }
            LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
            params.put("in_id", ids);
            params.put("_orderBy", "id");
            // Batches are fetched by the collected ids in id order; then each one gets its
            // building list from HHBuildingMgr, one lookup per batch.
            List<HHPici> pcs = queryList(params);
            for (HHPici p : pcs) {
                p.setBuildings(buildingMgr.findListByPiciId(p.getId()));
            }
            return pcs;
        }
        return new ArrayList<>();
    }

}
