/*
 * Reads the links between check items and parts, which are stored under the positionId column and
 * parsed from the positionCheckItems key.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.CheckItemPartDao;
import com.alrebex.roomacceptance.model.CheckItemPartConnection;

import java.util.List;

public class CheckItemPartConnectionMgr extends BaseMgr<CheckItemPartConnection> {
    public CheckItemPartConnectionMgr(Context context) {
        super(context);
        jsonKey = "positionCheckItems";
        dao = new CheckItemPartDao(context);
    }

    /**
     * Returns a single link for the part, while findListByCheckPartId returns all of them.
     */
    public CheckItemPartConnection findByPartId(String partId) {
        return dao.findByKeyValues("positionId", partId);
    }

    public List<CheckItemPartConnection> findListByCheckPartId(String partId) {
        return dao.findListByKeyValues("positionId", partId);
    }
}
