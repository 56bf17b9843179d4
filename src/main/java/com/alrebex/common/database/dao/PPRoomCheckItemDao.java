/*
 * Data access for PPRoomCheckItemConnection records; the constructor only passes the context to
 * BaseDao, which supplies every operation.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPRoomCheckItemConnection;

public class PPRoomCheckItemDao extends BaseDao<PPRoomCheckItemConnection> {

    public PPRoomCheckItemDao(Context context) {
        super(context);
    }

}
