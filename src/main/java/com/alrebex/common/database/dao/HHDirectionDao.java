/*
 * Data access object for opinion type records; it adds nothing beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHDirection;

/**
 * 意见类型
 */
public class HHDirectionDao extends BaseDao<HHDirection>{
    public HHDirectionDao(Context context) {
        super(context);
    }
}
