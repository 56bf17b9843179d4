/*
 * Reads room type floors either by room type id or, starting from a room, by first resolving its
 * room type through HHRoomTypeMgr, and deletes them by room type.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHRoomTypeFloorDao;
import com.alrebex.roomacceptance.model.HHRoomType;
import com.alrebex.roomacceptance.model.HHRoomTypeFloor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 户型楼层表的数据管理类
 */
public class HHRoomTypeFloorMgr extends BaseMgr<HHRoomTypeFloor> {

    public HHRoomTypeFloorMgr(Context context){
        super(context);
        jsonKey = "roomTypeFloors";
        dao = new HHRoomTypeFloorDao(context);
    }

    /**
     * Unlike queryByRoomTypeId, no ordering is requested here, so the row returned need not be the
     * lowest floor.
     */
    public HHRoomTypeFloor queryForFirstByRoomTypeId(String roomtypeId){
        return dao.findByKeyValues("roomtypeId", roomtypeId);
    }

    public List<HHRoomTypeFloor> queryByRoomTypeId(String roomtypeId){
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("eq_roomtypeId", roomtypeId);
        // The floor column is cast to an integer for ordering, so "2" sorts before "10"; text
        // order would put "10" first.
        map.put("_orderByRaw", "CAST(floor AS INT)");
        return queryList(map);
    }

    /**
     * Returns null when the room has no room type.
     */
    public HHRoomTypeFloor queryForFirstByRoomId(String roomId){
        HHRoomTypeFloor roomtypeFloor = null;
        HHRoomTypeMgr mgr = new HHRoomTypeMgr(context);
        HHRoomType roomType = mgr.findByRoomId(roomId);
        if(roomType != null){
            roomtypeFloor = queryForFirstByRoomTypeId(roomType.getId());
        }
        return roomtypeFloor;
    }

    /**
     * Returns an empty list, not null, when the room has no room type.
     */
    public List<HHRoomTypeFloor> queryByRoomId(String roomId){
        List<HHRoomTypeFloor> list = new ArrayList<>();
        HHRoomTypeMgr mgr = new HHRoomTypeMgr(context);
        HHRoomType roomType = mgr.findByRoomId(roomId);
        if(roomType != null){
            list.addAll(queryByRoomTypeId(roomType.getId()));
        }
        return list;
    }

    public void deleteByRoomTypeId(String roomtypeId){
        List<HHRoomTypeFloor> list = queryByRoomTypeId(roomtypeId);
        dao.delete(list);
    }

    /**
     * A negative or too-large index yields null instead of an exception.
     */
    public HHRoomTypeFloor getCurrRoomTypeFloor(List<HHRoomTypeFloor> list, int index){
        if(index >= 0 && index < list.size()){
            return list.get(index);
        }else{
            return null;
        }
    }
}
