/*
 * Reads and deletes room–position link records by position, reads them by room, and tests whether
 * a list contains a room. deleteByPositionId builds on findListByPositionId, so it shares that
 * method's handling of null.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPRoomCheckPointDao;
import com.alrebex.roomacceptance.model.PPRoomCheckPointConnection;

import java.util.ArrayList;
import java.util.List;

public class PPRoomCheckPointMgr extends BaseMgr<PPRoomCheckPointConnection> {

    public PPRoomCheckPointMgr(Context context) {
        super(context);
        jsonKey = "pubTypesPositions";
        dao = new PPRoomCheckPointDao(context);
    }

    public List<PPRoomCheckPointConnection> findListByRoomId(String roomId) {
        return dao.findListByKeyValues("roomId", roomId);
    }

    public List<PPRoomCheckPointConnection> findListByPositionId(String positionId) {
        // A null positionId returns a new empty list without querying.
        if (positionId == null)
            return new ArrayList<PPRoomCheckPointConnection>();
        return dao.findListByKeyValues("positionId", positionId);
    }

    public void deleteByPositionId(String positionId) {
        // With a null id the list is empty, so nothing is deleted.
        List<PPRoomCheckPointConnection> list = findListByPositionId(positionId);
        dao.delete(list);
    }

    /**
     * A linear scan that returns true at the first link whose roomId equals the argument. Each
     * link's roomId must be non-null.
     */
    public boolean contains(List<PPRoomCheckPointConnection> list, String roomId) {
        for (PPRoomCheckPointConnection m : list) {
            if (m.getRoomId().equals(roomId))
                return true;
        }
        return false;
    }
}
