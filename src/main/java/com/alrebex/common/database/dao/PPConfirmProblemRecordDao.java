/*
 * Data access for PPConfirmProblemRecord rows; it adds no methods beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPConfirmProblemRecord;

public class PPConfirmProblemRecordDao extends BaseDao<PPConfirmProblemRecord> {

	public PPConfirmProblemRecordDao(Context context) {
		super(context);
	}

}
