/*
 * Data access object for problem return records; it adds nothing beyond the inherited BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHProblemReturnRecord;

/**
 * 问题退回记录表
 */
public class HHProblemReturnRecordDao extends BaseDao<HHProblemReturnRecord>{
    public HHProblemReturnRecordDao(Context context) {
        super(context);
    }
}
