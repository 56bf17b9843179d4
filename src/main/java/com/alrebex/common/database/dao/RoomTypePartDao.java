/*
 * DAO for room-type-to-part links, using only BaseDao behaviour.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.RoomTypePartConnection;

public class RoomTypePartDao extends BaseDao<RoomTypePartConnection> {

    public RoomTypePartDao(Context context) {
        super(context);
    }
}
