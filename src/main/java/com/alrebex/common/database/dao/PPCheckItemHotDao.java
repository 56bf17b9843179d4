/*
 * Data access for PPCheckItemHot rows; it adds no methods beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPCheckItemHot;

public class PPCheckItemHotDao extends BaseDao<PPCheckItemHot>{

	public PPCheckItemHotDao(Context context) {
		super(context);
	
	}

}
