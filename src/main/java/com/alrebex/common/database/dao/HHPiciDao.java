/*
 * Data access object for batch records; it adds nothing beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHPici;

/**
 * 批次
 */

public class HHPiciDao extends BaseDao<HHPici> {

    public HHPiciDao(Context context) {
        super(context);
    }
}
