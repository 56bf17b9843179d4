/*
 * Reads and removes the room-to-room-type connections through RoomRoomTypesDao, both for one room
 * and for a batch of rooms.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.RoomRoomTypesDao;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.RoomTypeRoomConnection;

import java.util.ArrayList;
import java.util.List;

public class RoomRoomTypeMgr extends BaseMgr<RoomTypeRoomConnection> {
    public RoomRoomTypeMgr(Context context) {
        super(context);

        jsonKey = "roomRoomTypes";
        dao = new RoomRoomTypesDao(context);
    }

    /**
     * 根据房间id获取房间和户型关系信息。
     *
     * @param roomId
     * @return
     */
    public RoomTypeRoomConnection findByRoomId(String roomId) {
        // One connection is returned even if the room has several, and RoomTypeMgr uses it to
        // resolve the room's type.
        RoomTypeRoomConnection roomRoomType = dao.findByKeyValues("roomId", roomId);

        return roomRoomType;
    }

    /**
     * 删除已经传递进来的房间对应的所有的房间与户型的对应关系
     * @param roomList
     */
    public void deleteRoomTypesByRooms(List<Room> roomList){
        List<RoomTypeRoomConnection> deleteConnections = new ArrayList<>();
        // All connections of all rooms are gathered first and then deleted in one DAO call. Rooms
        // without connections add nothing.
        for (Room room : roomList) {
            //查找该房间已经存在的房间和户型对应关系
            List<RoomTypeRoomConnection> roomTypeRoomConnections = dao.findListByKeyValues("roomId", room.getId());

            deleteConnections.addAll(roomTypeRoomConnections);
        }

        dao.delete(deleteConnections);
    }
}
