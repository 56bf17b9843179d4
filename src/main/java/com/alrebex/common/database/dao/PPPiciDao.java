/*
 * Data access for PPPici rows, relying entirely on BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPPici;

public class PPPiciDao extends BaseDao<PPPici>{

	public PPPiciDao(Context context) {
		super(context);
	}

}
