/*
 * Data access for PPCheckItemPartConnection rows; it adds no methods beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPCheckItemPartConnection;

public class PPCheckItemPartDao extends BaseDao<PPCheckItemPartConnection>{

	public PPCheckItemPartDao(Context context) {
		super(context);
	
	}

}
