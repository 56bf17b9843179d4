/*
 * Data access for PPRoomCheckPointConnection records; the constructor only passes the context to
 * BaseDao, which supplies every operation.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPRoomCheckPointConnection;

public class PPRoomCheckPointDao extends BaseDao<PPRoomCheckPointConnection> {

    public PPRoomCheckPointDao(Context context) {
        super(context);
    }

}
