/*
 * Data access for PPPub rows, relying entirely on BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPPub;

public class PPPubDao extends BaseDao<PPPub>{

	public PPPubDao(Context context) {
		super(context);
	
	}

}
