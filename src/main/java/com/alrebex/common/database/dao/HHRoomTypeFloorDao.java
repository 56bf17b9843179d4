/*
 * Data access for HHRoomTypeFloor rows; it adds no methods beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHRoomTypeFloor;

public class HHRoomTypeFloorDao extends BaseDao<HHRoomTypeFloor>{

	public HHRoomTypeFloorDao(Context context) {
		super(context);
	}
}
