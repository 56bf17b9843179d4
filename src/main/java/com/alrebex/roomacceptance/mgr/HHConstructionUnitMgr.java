/*
 * Manager for construction unit records that only binds jsonKey "contractors" and an
 * HHConstructionUnitDao; all behaviour comes from BaseMgr.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHConstructionUnitDao;
import com.alrebex.roomacceptance.model.HHConstructionUnit;

public class HHConstructionUnitMgr extends BaseMgr<HHConstructionUnit> {
    public HHConstructionUnitMgr(Context context) {
        super(context);
        jsonKey = "contractors";
        dao = new HHConstructionUnitDao(context);
    }

}
