/*
 * Data access for PPFloor rows. It overrides the key/value lookup so results come back sorted by
 * id.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPFloor;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 楼层表数据的操作
 *
 */
public class PPFloorDao extends BaseDao<PPFloor> {

	public PPFloorDao(Context context) {
		super(context);

	}

	/**
	 * This adds an ascending sort on id to the single equality filter. On SQLException the trace
	 * is printed and an empty list is returned.
	 */
	@Override
	public List<PPFloor> findListByKeyValues(String key, Object value) {
		List<PPFloor> list = new ArrayList<PPFloor>();

		QueryBuilder<PPFloor, Long> qb = myDaoOpe.queryBuilder();
		Where<PPFloor, Long> qw = qb.orderBy("id", true).where();
		try {
			qw.eq(key, value);

			list.addAll(qb.query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

}
