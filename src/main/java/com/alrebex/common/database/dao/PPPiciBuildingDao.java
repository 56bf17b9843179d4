/*
 * Data access for PPPiciBuilding link rows; it adds no methods beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPPiciBuilding;

/**
 * 批次楼栋关联表
 * 
 */
public class PPPiciBuildingDao extends BaseDao<PPPiciBuilding> {

	public PPPiciBuildingDao(Context context) {
		super(context);

	}

}
