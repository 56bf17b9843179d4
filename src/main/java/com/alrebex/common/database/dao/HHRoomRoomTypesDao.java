/*
 * Data access for HHRoomTypeRoomConnection rows; it adds nothing beyond what BaseDao provides.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHRoomTypeRoomConnection;

public class HHRoomRoomTypesDao extends BaseDao<HHRoomTypeRoomConnection>{

	public HHRoomRoomTypesDao(Context context) {
		super(context);
	}
}
