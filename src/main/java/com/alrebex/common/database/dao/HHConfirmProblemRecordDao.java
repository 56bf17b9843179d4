/*
 * Data access object for HHConfirmProblemRecord rows; it adds no members beyond the BaseDao
 * constructor.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHConfirmProblemRecord;

public class HHConfirmProblemRecordDao extends BaseDao<HHConfirmProblemRecord>{
    public HHConfirmProblemRecordDao(Context context) {
        super(context);
    }
}
