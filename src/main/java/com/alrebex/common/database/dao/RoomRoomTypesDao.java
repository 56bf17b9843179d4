/*
 * DAO for room-to-room-type links, using only BaseDao behaviour.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.RoomTypeRoomConnection;

public class RoomRoomTypesDao extends BaseDao<RoomTypeRoomConnection> {

    public RoomRoomTypesDao(Context context) {
        super(context);
    }
}
