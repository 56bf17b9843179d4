/*
 * Fixes BaseDao's type to ConstructionUnit, so reflection in its constructor finds that Dao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ConstructionUnit;

public class ConstructionUnitDao extends BaseDao<ConstructionUnit> {
    public ConstructionUnitDao(Context context) {
        super(context);
    }
}
