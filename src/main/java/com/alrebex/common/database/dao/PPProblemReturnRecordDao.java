/*
 * Data access for PPProblemReturnRecord rows; it adds no methods beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPProblemReturnRecord;

public class PPProblemReturnRecordDao extends BaseDao<PPProblemReturnRecord>{

	public PPProblemReturnRecordDao(Context context) {
		super(context);
	}

}
