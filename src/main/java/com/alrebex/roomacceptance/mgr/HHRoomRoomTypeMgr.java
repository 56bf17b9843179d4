/*
 * Links rooms to room types through the connection table, with a single lookup by room and bulk
 * removal of the connections of a set of rooms.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHRoomRoomTypesDao;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.model.HHRoomTypeRoomConnection;

import java.util.ArrayList;
import java.util.List;

public class HHRoomRoomTypeMgr extends BaseMgr<HHRoomTypeRoomConnection> {
    public HHRoomRoomTypeMgr(Context context){
        super(context);
        jsonKey = "roomRoomTypes";
        dao = new HHRoomRoomTypesDao(context);
    }

    /**
     * Returns a single connection for the room; HHRoomTypeMgr uses it to resolve a room's type.
     */
    public HHRoomTypeRoomConnection findByRoomId(String roomId){
        return dao.findByKeyValues("roomId", roomId);
    }

    /**
     * All the rooms' connections are gathered first and removed with one dao.delete call.
     */
    public void deleteRoomTypesByRooms(List<HHRoom> rooms){
        List<HHRoomTypeRoomConnection> list = new ArrayList<>();
        for(HHRoom room : rooms){
            List<HHRoomTypeRoomConnection> oldList = dao.findListByKeyValues("roomId", room.getId());
            list.addAll(oldList);
        }
        dao.delete(list);
    }

}
