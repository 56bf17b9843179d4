/*
 * Data access for PPCheckItem rows; it adds no methods beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPCheckItem;

public class PPCheckItemDao extends BaseDao<PPCheckItem>{

	public PPCheckItemDao(Context context) {
		super(context);
		
	}

}
