/*
 * Data access for PPProblemRectifyRecord rows; it adds no methods beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPProblemRectifyRecord;

public class PPProblemRectifyRecordDao extends BaseDao<PPProblemRectifyRecord>{

	public PPProblemRectifyRecordDao(Context context) {
		super(context);
	}

}
