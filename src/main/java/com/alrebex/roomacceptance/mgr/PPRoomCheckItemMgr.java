/*
 * Reads room–check-item link records by room or by position, and tests whether a list of links
 * contains a given room.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPRoomCheckItemDao;
import com.alrebex.roomacceptance.model.PPRoomCheckItemConnection;

import java.util.ArrayList;
import java.util.List;

public class PPRoomCheckItemMgr extends BaseMgr<PPRoomCheckItemConnection> {

    public PPRoomCheckItemMgr(Context context) {
        super(context);
        jsonKey = "pubTypesCheckItems";
        dao = new PPRoomCheckItemDao(context);
    }

    public List<PPRoomCheckItemConnection> findListByRoomId(String roomId) {
        return dao.findListByKeyValues("roomId", roomId);
    }

    public List<PPRoomCheckItemConnection> findListByPositionId(String positionId) {
        // A null positionId returns a new empty list without querying.
        if (positionId == null)
            return new ArrayList<PPRoomCheckItemConnection>();
        return dao.findListByKeyValues("positionId", positionId);
    }

    /**
     * Scans the list in order and returns true on the first link whose roomId equals the argument.
     * Each link must have a non-null roomId, and a null argument gives false.
     */
    public boolean contains(List<PPRoomCheckItemConnection> list, String roomId) {
        for (PPRoomCheckItemConnection m : list) {
            if (m.getRoomId().equals(roomId))
                return true;
        }
        return false;
    }
}
