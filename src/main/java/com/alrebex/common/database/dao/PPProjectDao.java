/*
 * Data access for PPProjectSplite rows; it adds no methods beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPProjectSplite;

/**
 * 项目表数据操作
 * 
 */
public class PPProjectDao extends BaseDao<PPProjectSplite> {

	public PPProjectDao(Context context) {
		super(context);
	
	}

}
