/*
 * Data access for PPCheckPart rows; it adds no methods beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPCheckPart;

public class PPCheckPartDao extends BaseDao<PPCheckPart>{

	public PPCheckPartDao(Context context) {
		super(context);
	
	}

}
