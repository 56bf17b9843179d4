/*
 * Data access object for the batch-to-check-item mapping table, with no members beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHBatchCheckItem;

/**
 * 批次、检查项映射表
 *
 * */
public class HHPiciCheckItemDao extends BaseDao<HHBatchCheckItem> {
    public HHPiciCheckItemDao(Context context) {
        super(context);
    }
}
