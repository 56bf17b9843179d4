/*
 * Reads or deletes room type part connections by room type id, with one query that switches
 * between room-type-wide parts and floor-specific parts.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHRoomTypePartDao;
import com.alrebex.roomacceptance.model.HHRoomTypePartConnection;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HHRoomTypePartConnectionMgr extends BaseMgr<HHRoomTypePartConnection> {
    public HHRoomTypePartConnectionMgr(Context context){
        super(context);
        jsonKey = "diagramPartitions";
        dao = new HHRoomTypePartDao(context);
    }

    public List<HHRoomTypePartConnection> findListByRoomTypeId(String roomTypeId){
        return dao.findListByKeyValues("roomtypeId", roomTypeId);
    }

    /**
     * Loads the room type's rows and deletes them in one dao.delete call.
     */
    public void deleteByRoomTypeId(String roomTypeId){
        List<HHRoomTypePartConnection> list = findListByRoomTypeId(roomTypeId);
        dao.delete(list);
    }

    /**
     * With an empty floor id, only the room type's parts that have no floor id of their own are
     * returned. Otherwise every part of that floor is returned, and roomTypeId is not used in that
     * branch.
     */
    public List<HHRoomTypePartConnection> queryByRoomTypeIdOrRoomTypeFloorId(String roomTypeId, String roomTypeFloorId){
        if(StringUtil.isEmpty(roomTypeFloorId)){
            List<HHRoomTypePartConnection> list = new ArrayList<>();
            List<HHRoomTypePartConnection> list0 = findListByRoomTypeId(roomTypeId);
            for(HHRoomTypePartConnection roomTypePart : list0){
                if(StringUtil.isEmpty(roomTypePart.getRoomTypeFloorId())){
                    list.add(roomTypePart);
                }
            }
            return list;
        }else{
            return dao.findListByKeyValues("roomTypeFloorId", roomTypeFloorId);
        }
    }
}
