/*
 * Manager for construction range records that only binds jsonKey "constructionRanges" and an
 * HHConstructionRangeDao; all behaviour comes from BaseMgr.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHConstructionRangeDao;
import com.alrebex.roomacceptance.model.HHConstructionRange;

public class HHConstructionRangeMgr extends BaseMgr<HHConstructionRange> {
    public HHConstructionRangeMgr(Context context) {
        super(context);
        jsonKey = "constructionRanges";
        dao = new HHConstructionRangeDao(context);
    }

}
