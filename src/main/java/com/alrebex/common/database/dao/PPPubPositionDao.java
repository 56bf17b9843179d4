/*
 * Data access for PPPubPosition rows; it adds no methods beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPPubPosition;

public class PPPubPositionDao extends BaseDao<PPPubPosition>{

	public PPPubPositionDao(Context context) {
		super(context);
	
	}

}
