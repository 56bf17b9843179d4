/*
 * Data access object for construction unit records; it adds nothing beyond the inherited BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHConstructionUnit;

/**
 * 施工单位
 */
public class HHConstructionUnitDao extends BaseDao<HHConstructionUnit>{
    public HHConstructionUnitDao(Context context) {
        super(context);
    }
}
