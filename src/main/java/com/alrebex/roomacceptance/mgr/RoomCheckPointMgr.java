/*
 * Manages RoomCheckPointConnection rows through RoomCheckPointDao, keyed by room type id. Deleting
 * by room type first queries the matching rows and then hands that list to the DAO in one delete
 * call.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.RoomCheckPointDao;
import com.alrebex.roomacceptance.model.RoomCheckPointConnection;

import java.util.List;

public class RoomCheckPointMgr extends BaseMgr<RoomCheckPointConnection> {
    public RoomCheckPointMgr(Context context) {
        super(context);

        jsonKey = "roomTypePositions";
        dao = new RoomCheckPointDao(context);
    }


    public List<RoomCheckPointConnection> findListByRoomTypeId(String roomTypeId) {
        // The column is matched under the name "roomtypeId".
        return dao.findListByKeyValues("roomtypeId", roomTypeId);
    }

    public void deleteByRoomTypeId(String roomTypeId) {
        List<RoomCheckPointConnection> list = findListByRoomTypeId(roomTypeId);

        dao.delete(list);
    }

}
