/*
 * Data access for PPBuilding rows, relying entirely on BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPBuilding;

/**
 * 楼栋表数据的操作
 *
 */
public class PPBuildingDao extends BaseDao<PPBuilding> {

	public PPBuildingDao(Context context) {
		super(context);
	
	}

}
