/*
 * Data access object for the batch-user mapping table; it adds nothing beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHPiciUser;

/**
 * 批次，用户，映射表
 */
public class HHPiciUserDao extends BaseDao<HHPiciUser>{
    public HHPiciUserDao(Context context) {
        super(context);
    }
}
