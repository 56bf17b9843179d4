/*
 * DAO for room types, with only BaseDao behaviour.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.RoomType;

public class RoomTypeDao extends BaseDao<RoomType> {

    public RoomTypeDao(Context context) {
        super(context);
    }
}
