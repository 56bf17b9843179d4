/*
 * Loads and deletes room-type partition connections through RoomTypePartDao and decides which
 * partitions belong to a room type or to one of its floors.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.RoomTypePartDao;
import com.alrebex.roomacceptance.model.RoomTypePartConnection;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomTypePartConnectionMgr extends BaseMgr<RoomTypePartConnection> {
    public RoomTypePartConnectionMgr(Context context) {
        super(context);

        jsonKey = "diagramPartitions";
        dao = new RoomTypePartDao(context);
    }

    public List<RoomTypePartConnection> findListByRoomTypeId(String roomTypeId) {
        return dao.findListByKeyValues("roomtypeId", roomTypeId);
    }

    public void deleteByRoomTypeId(String roomTypeId) {
        List<RoomTypePartConnection> list = findListByRoomTypeId(roomTypeId);

        dao.delete(list);
    }

    public List<RoomTypePartConnection> queryByRoomTypeIdOrRoomTypeFloorId(String roomTypeId, String roomTypeFloorId) {
        // With a null or empty floor id, the room type's partitions are filtered down to those
        // with no floor id. For example, a type with part A (no floor) and part B (floor f1)
        // yields only A. With a floor id, every partition of that floor is returned and the room
        // type id is not used.
        if (StringUtil.isEmpty(roomTypeFloorId)) {
            //无户型楼层时，只取户型下未关联楼层的分区
            List<RoomTypePartConnection> roomTypePartConnections = new ArrayList<>();
            List<RoomTypePartConnection>list= findListByRoomTypeId(roomTypeId);
            for (RoomTypePartConnection roomTypePartConnection:list) {
                if(StringUtil.isEmpty(roomTypePartConnection.getRoomTypeFloorId())){
                    roomTypePartConnections.add(roomTypePartConnection);
                }
            }
            return roomTypePartConnections;
        } else {
            return dao.findListByKeyValues("roomTypeFloorId", roomTypeFloorId);
        }
    }
}
