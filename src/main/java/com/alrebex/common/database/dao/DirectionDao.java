/*
 * Fixes BaseDao's type to Direction for its inherited ORMLite operations.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.Direction;

public class DirectionDao extends BaseDao<Direction> {
	public DirectionDao(Context context) {
		super(context);
	}
}
