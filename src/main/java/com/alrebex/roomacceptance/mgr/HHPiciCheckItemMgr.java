/*
 * Lists the check items linked to a batch, matching the given id against the batchId column of
 * HHBatchCheckItem rows.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHPiciCheckItemDao;
import com.alrebex.roomacceptance.model.HHBatchCheckItem;

import java.util.List;

public class HHPiciCheckItemMgr extends BaseMgr<HHBatchCheckItem> {
    public HHPiciCheckItemMgr(Context context) {
        super(context);
        jsonKey = "bcis";
        dao = new HHPiciCheckItemDao(context);
    }

    public List<HHBatchCheckItem> queryByBatch(String batchId) {
        return dao.findListByKeyValues("batchId", batchId);
    }

}
