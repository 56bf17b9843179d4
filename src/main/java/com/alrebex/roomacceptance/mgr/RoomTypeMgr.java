/*
 * Resolves a room's room type in two steps. The connection from RoomRoomTypeMgr gives the room
 * type id, which is then read through RoomTypeDao.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.RoomTypeDao;
import com.alrebex.roomacceptance.model.RoomType;
import com.alrebex.roomacceptance.model.RoomTypeRoomConnection;

public class RoomTypeMgr extends BaseMgr<RoomType> {
    public RoomTypeMgr(Context context) {
        super(context);

        jsonKey = "roomTypes";
        dao = new RoomTypeDao(context);
    }

    /**
     * 根据房间id获取产品户型对象
     *
     * @param roomId
     * @return
     */
    public RoomType findByRoomId(String roomId) {
        RoomRoomTypeMgr mgr = new RoomRoomTypeMgr(context);
        RoomTypeRoomConnection roomRoomType = mgr.findByRoomId(roomId);

        // A room with no connection has no room type, so null is returned before the id lookup.
        if (roomRoomType == null)
            return null;

        RoomType roomType = dao.findById(roomRoomType.getRoomtype_id());
        return roomType;
    }
}
