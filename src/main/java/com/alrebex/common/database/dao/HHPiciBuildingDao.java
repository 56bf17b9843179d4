/*
 * Data access object for the batch-to-building mapping table, with no members beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHPiciBuilding;

/**
 * 批次、楼栋映射表
 */
public class HHPiciBuildingDao extends BaseDao<HHPiciBuilding>{
    public HHPiciBuildingDao(Context context) {
        super(context);
    }
}
