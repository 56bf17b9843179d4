/*
 * Fixes BaseDao's type to ConstructionRange, so reflection in its constructor finds that Dao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ConstructionRange;

public class ConstructionRangeDao extends BaseDao<ConstructionRange> {
    public ConstructionRangeDao(Context context) {
        super(context);
    }
}
