/*
 * DAO for room type floor records, using only BaseDao behaviour.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.RoomTypeFloor;

public class RoomTypeFloorDao extends BaseDao<RoomTypeFloor> {

    public RoomTypeFloorDao(Context context) {
        super(context);
    }
}
