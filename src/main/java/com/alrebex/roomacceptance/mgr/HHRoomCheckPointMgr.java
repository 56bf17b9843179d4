/*
 * Reads and deletes room type to position rows through HHRoomCheckPointDao, with jsonKey set to
 * roomTypePositions for BaseMgr.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHRoomCheckPointDao;
import com.alrebex.roomacceptance.model.HHRoomCheckPointConnection;

import java.util.List;

/**
 * 户型与1级验房部位绑定表的数据管理类
 */

public class HHRoomCheckPointMgr extends BaseMgr<HHRoomCheckPointConnection> {

    public HHRoomCheckPointMgr(Context context){
        super(context);
        jsonKey = "roomTypePositions";
        dao = new HHRoomCheckPointDao(context);
    }

    public List<HHRoomCheckPointConnection> findListByRoomTypeId(String roomTypeId){
        return dao.findListByKeyValues("roomtypeId", roomTypeId);
    }

    /**
     * Loads every row for the room type and passes the whole list to one dao.delete call.
     */
    public void deleteByRoomTypeId(String roomTypeId){
        List<HHRoomCheckPointConnection> list = findListByRoomTypeId(roomTypeId);
        dao.delete(list);
    }
}
