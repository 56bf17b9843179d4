/*
 * Data access for RoomCheckPointConnection records; the constructor only passes the context to
 * BaseDao, which supplies every operation.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.RoomCheckPointConnection;

public class RoomCheckPointDao extends BaseDao<RoomCheckPointConnection> {


    public RoomCheckPointDao(Context context) {
        super(context);
    }


}
