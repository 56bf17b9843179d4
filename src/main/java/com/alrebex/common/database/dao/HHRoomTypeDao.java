/*
 * Data access for HHRoomType rows, relying entirely on BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHRoomType;

public class HHRoomTypeDao extends BaseDao<HHRoomType>{

	public HHRoomTypeDao(Context context) {
		super(context);
	}
}
