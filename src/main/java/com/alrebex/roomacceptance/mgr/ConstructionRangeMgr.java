/*
 * Binds BaseMgr to ConstructionRangeDao and the constructionRanges JSON key; all storage and sync
 * behaviour is inherited unchanged.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ConstructionRangeDao;
import com.alrebex.roomacceptance.model.ConstructionRange;

/**
 * Description 参建单位管理类
 */

public class ConstructionRangeMgr extends BaseMgr<ConstructionRange> {

    public ConstructionRangeMgr(Context context) {
        super(context);
        jsonKey = "constructionRanges";
        dao = new ConstructionRangeDao(context);
    }

}
