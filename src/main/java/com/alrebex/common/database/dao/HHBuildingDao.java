/*
 * Fixes BaseDao's type to HHBuilding, so reflection in its constructor finds that Dao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHBuilding;

public class HHBuildingDao extends BaseDao<HHBuilding> {
    public HHBuildingDao(Context context) {
        super(context);
    }
}
