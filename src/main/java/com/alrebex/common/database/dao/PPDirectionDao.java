/*
 * Data access for PPDirection rows; it adds no methods beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPDirection;

public class PPDirectionDao extends BaseDao<PPDirection>{

	public PPDirectionDao(Context context) {
		super(context);
	
	}

}
