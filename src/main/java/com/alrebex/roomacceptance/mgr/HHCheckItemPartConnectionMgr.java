/*
 * Reads the link rows that attach check items to a part, stored through HHCheckItemPartDao and
 * matched on their positionId column.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHCheckItemPartDao;
import com.alrebex.roomacceptance.model.HHCheckItemPartConnection;

import java.util.List;

/**
 * Description 截图检查项条件管理类
 */

public class HHCheckItemPartConnectionMgr extends BaseMgr<HHCheckItemPartConnection> {

    public HHCheckItemPartConnectionMgr(Context context) {
        super(context);
        jsonKey = "positionCheckItems";
        dao = new HHCheckItemPartDao(context);
    }


    /**
     * 根据截图ID查询截图检查项条件
     *
     * @param partId 截图ID
     * @return 截图检查项条件列表
     */
    public List<HHCheckItemPartConnection> findListByCheckPartId(String partId) {
        return dao.findListByKeyValues("positionId", partId);
    }

    /**
     * 查询检查项条件
     *
     * @param id 截图ID
     * @return 检查项条件
     */
    public HHCheckItemPartConnection findByPartId(String id) {
        // Returns a single row for the part, where findListByCheckPartId returns all of them;
        // which row comes back when several match is up to the DAO.
        return dao.findByKeyValues("positionId", id);
    }

}
