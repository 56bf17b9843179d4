/*
 * Data access object for construction range records; it adds nothing beyond the inherited BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHConstructionRange;

/**
 * 施工范围
 */
public class HHConstructionRangeDao extends BaseDao<HHConstructionRange>{
    public HHConstructionRangeDao(Context context) {
        super(context);
    }
}
