/*
 * Data access object for the room-to-problem mapping table, with no members beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHRoomCheckPointConnection;

/**
 * 房间、问题映射表
 */
public class HHRoomCheckPointDao extends BaseDao<HHRoomCheckPointConnection>{
    public HHRoomCheckPointDao(Context context) {
        super(context);
    }
}
