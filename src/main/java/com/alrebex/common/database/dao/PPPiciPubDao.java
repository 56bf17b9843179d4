/*
 * Data access for PPPiciPub rows, relying entirely on BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPPiciPub;

public class PPPiciPubDao extends BaseDao<PPPiciPub>{

	public PPPiciPubDao(Context context) {
		super(context);
	
	}

}
