/*
 * Data access for PPBatchCheckItem rows; it adds no methods beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPBatchCheckItem;

/**
 * 批次检查项数据操作
 * 
 */
public class PPPiciCheckItemDao extends BaseDao<PPBatchCheckItem> {

	public PPPiciCheckItemDao(Context context) {
		super(context);

	}

}
