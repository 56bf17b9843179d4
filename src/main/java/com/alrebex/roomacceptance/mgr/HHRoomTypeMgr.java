/*
 * Room type lookups. findByRoomId reads the room's connection row, then loads the room type by
 * that row's room type id, returning null when the room has no connection.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHRoomTypeDao;
import com.alrebex.roomacceptance.model.HHRoomType;
import com.alrebex.roomacceptance.model.HHRoomTypeRoomConnection;

public class HHRoomTypeMgr extends BaseMgr<HHRoomType> {

    public HHRoomTypeMgr(Context context){
        super(context);
        jsonKey = "roomTypes";
        dao = new HHRoomTypeDao(context);
    }

    public HHRoomType findByRoomId(String roomId){
        HHRoomTypeRoomConnection connection = new HHRoomRoomTypeMgr(context).findByRoomId(roomId);
        if(connection == null){
            return null;
        }
        return dao.findById(connection.getRoomtype_id());
    }
}
