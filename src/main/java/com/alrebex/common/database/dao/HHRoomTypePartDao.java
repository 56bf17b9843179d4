/*
 * Data access for HHRoomTypePartConnection rows; it adds no methods beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHRoomTypePartConnection;

public class HHRoomTypePartDao extends BaseDao<HHRoomTypePartConnection>{

	public HHRoomTypePartDao(Context context) {
		super(context);
	}
}
