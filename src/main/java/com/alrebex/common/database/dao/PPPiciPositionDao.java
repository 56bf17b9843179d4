/*
 * Data access for PPPiciPosition rows; it adds no methods beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPPiciPosition;

public class PPPiciPositionDao extends BaseDao<PPPiciPosition>{

	public PPPiciPositionDao(Context context) {
		super(context);
	
	}

}
