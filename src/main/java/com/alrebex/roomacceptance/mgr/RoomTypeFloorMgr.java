/*
 * Reads and deletes the floors of a room type through RoomTypeFloorDao. Floors are looked up
 * directly by room type id, or by room id through RoomTypeMgr. The list queries return floors in
 * numeric floor order, and an index helper picks one floor from such a list with a range check.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.RoomTypeFloorDao;
import com.alrebex.roomacceptance.model.RoomType;
import com.alrebex.roomacceptance.model.RoomTypeFloor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RoomTypeFloorMgr extends BaseMgr<RoomTypeFloor> {
    public RoomTypeFloorMgr(Context context) {
        super(context);

        jsonKey = "roomTypeFloors";
        dao = new RoomTypeFloorDao(context);
    }

    /**
     * 根据户型id查询第一个楼层实体信息
     *
     * @param roomTypeId
     * @return
     */
    public RoomTypeFloor queryForFirstByRoomTypeId(String roomTypeId) {
        // Returns one floor of the room type as the DAO finds it, without the numeric ordering of
        // queryByRoomTypeId.
        RoomTypeFloor roomTypeFloor = dao.findByKeyValues("roomtypeId", roomTypeId);

        return roomTypeFloor;
    }

    /**
     * 根据户型id返回按楼层排序的楼层对象列表
     *
     * @param roomTypeId
     * @return
     */
    public List<RoomTypeFloor> queryByRoomTypeId(String roomTypeId) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("eq_" + "roomtypeId", roomTypeId);
        // The raw ordering casts floor to an integer, so "10" follows "9" instead of falling
        // between "1" and "2" as text would.
        map.put("_orderByRaw", "CAST(floor AS INT)");

        List<RoomTypeFloor> list = queryList(map);

        return list;
    }

    /**
     * 根据房间id查询第一个楼层对象
     *
     * @param roomId
     * @return
     */
    public RoomTypeFloor queryForFirstByRoomId(String roomId) {
        RoomTypeMgr mgr = new RoomTypeMgr(context);
        RoomType roomType = mgr.findByRoomId(roomId);
        // Without a room type link the room has no floors, and null is returned.
        if (roomType != null) {
            return queryForFirstByRoomTypeId(roomType.getId());
        }
        return null;
    }

    /**
     * 根据房间id返回其户型的所有楼层对象
     *
     * @param roomId
     * @return
     */
    public List<RoomTypeFloor> queryByRoomId(String roomId) {
        // An empty list, not null, is returned when the room has no room type.
        List<RoomTypeFloor> list = new ArrayList<>();
        RoomTypeMgr mgr = new RoomTypeMgr(context);
        RoomType roomType = mgr.findByRoomId(roomId);
        if (roomType != null) {
            list.addAll(queryByRoomTypeId(roomType.getId()));
        }
        return list;
    }

    public void deleteByRoomTypeId(String roomTypeId) {
        // Deletion goes through the same ordered query and then hands the whole list to the DAO.
        List<RoomTypeFloor> list = queryByRoomTypeId(roomTypeId);

        dao.delete(list);
    }

    /**
     * 按下标获取户型楼层，下标越界时返回null。
     * @param roomTypeFloors
     * @param currtentFloor
     * @return
     */
    public RoomTypeFloor getCurrRoomTypeFloor(List<RoomTypeFloor> roomTypeFloors,int currtentFloor){
        // With three floors, indexes 0 to 2 return a floor, while -1 or 3 return null.
        if(currtentFloor>=0 && currtentFloor<roomTypeFloors.size())
            return roomTypeFloors.get(currtentFloor);
        return null;
    }

}
