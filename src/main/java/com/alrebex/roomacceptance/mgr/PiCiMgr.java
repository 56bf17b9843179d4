/*
 * Lists the delivery batches assigned to the current user, and attaches each batch's buildings to
 * it.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PiciDao;
import com.alrebex.roomacceptance.model.Pici;
import com.alrebex.roomacceptance.model.PiciUser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 查询 交付批次表的管理器
 */
public class PiCiMgr extends BaseMgr<Pici> {
    public PiCiMgr(Context context) {
        super(context);
        jsonKey = "batchs";
        dao = new PiciDao(context);
    }

    public List<Pici> findListByUserId() {
        List<PiciUser> userList = new PiciUserMgr(context).findByUserId();
        BuildingMgr buildingMgr = new BuildingMgr(context);
        // Returns an empty list when the user has no batch assignments. Otherwise it loads the
        // assigned batches in id order and sets each one's buildings from BuildingMgr, which runs
        // one building query per batch.
        if (userList.size() > 0) {
            List<String> piciIds = new ArrayList<String>();
            for (PiciUser user : userList) {
                piciIds.add(user.getBatchId());
            }
            LinkedHashMap<String, Object> where = new LinkedHashMap<String, Object>();
            where.put("in_id", piciIds);
            where.put("_orderBy", "id");
            List<Pici> list = queryList(where);
            for (Pici m : list) {
                m.setBuildings(buildingMgr.findListByPiciId(m.getId()));
            }
            return list;
        } else {
            return new ArrayList<Pici>();
        }
    }
}
