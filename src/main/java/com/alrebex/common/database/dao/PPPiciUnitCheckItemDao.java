/*
 * Data access for PPBatchUnitCheckItem rows; it adds no methods beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPBatchUnitCheckItem;

/**
 * 批次单元检查项数据操作
 * 
 */
public class PPPiciUnitCheckItemDao extends BaseDao<PPBatchUnitCheckItem> {

	public PPPiciUnitCheckItemDao(Context context) {
		super(context);

	}

}
