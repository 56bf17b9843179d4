/*
 * Data access for PPPiciUser link rows; it adds no methods beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPPiciUser;

/**
 * 批次用户关联表
 * 
 */
public class PPPiciUserDao extends BaseDao<PPPiciUser> {

	public PPPiciUserDao(Context context) {
		super(context);

	}

}
