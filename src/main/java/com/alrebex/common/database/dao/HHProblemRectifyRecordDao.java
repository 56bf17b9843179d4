/*
 * Data access object for problem rectification records; it adds nothing beyond the inherited
 * BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHProblemRectifyRecord;

/**
 * 问题整改记录表
 */
public class HHProblemRectifyRecordDao extends BaseDao<HHProblemRectifyRecord>{
    public HHProblemRectifyRecordDao(Context context) {
        super(context);
    }
}
