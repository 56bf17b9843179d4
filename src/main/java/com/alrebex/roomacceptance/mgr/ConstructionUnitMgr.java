/*
 * Binds BaseMgr to ConstructionUnitDao and the contractors JSON key; all storage and sync
 * behaviour is inherited unchanged.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ConstructionUnitDao;
import com.alrebex.roomacceptance.model.ConstructionUnit;

/**
 * Description 承建单位管理类
 */

public class ConstructionUnitMgr extends BaseMgr<ConstructionUnit> {

    public ConstructionUnitMgr(Context context) {
        super(context);
        jsonKey = "contractors";
        dao = new ConstructionUnitDao(context);
    }

}
