/*
 * Data access for HHFloorUnit rows. It overrides the key/value lookup to return units ordered by
 * name and adds a count of units per building.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHFloorUnit;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 单元表数据的操作
 *
 */
public class HHUnitDao extends BaseDao<HHFloorUnit> {

	public HHUnitDao(Context context) {
		super(context);
	}
	
	/**
	 * Only the ascending sort on unitName is added to the equality filter. On SQLException the
	 * trace is printed and an empty list is returned.
	 */
	@Override
	public List<HHFloorUnit> findListByKeyValues(String key, Object value) {
		List<HHFloorUnit> list = new ArrayList<HHFloorUnit>();
		QueryBuilder<HHFloorUnit, Long> qb = myDaoOpe.queryBuilder();
		Where<HHFloorUnit, Long> qw = qb.orderBy("unitName", true).where();
		try {
			qw.eq(key, value);
			list.addAll(qb.query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据楼栋id查询表里有多少条数据
	 */
	public long getNumsByBuildingId(String buildId){
		// Counts rows whose buildingId equals buildId. The result is 0 if none match or if the
		// query throws.
		long num = 0;
		QueryBuilder<HHFloorUnit, Long> qb = myDaoOpe.queryBuilder();
		Where<HHFloorUnit, Long> qw = qb.where();
		try {
			qw.eq("buildingId", buildId);
			num = qb.countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return num;
	}
}
