/*
 * Reads the rectification records of one problem, in descending rectifyTime order.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHProblemRectifyRecordDao;
import com.alrebex.roomacceptance.model.HHProblemRectifyRecord;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HHProblemRectifyRecordMgr extends BaseMgr<HHProblemRectifyRecord> {
    public HHProblemRectifyRecordMgr(Context context) {
        super(context);
        jsonKey = "problemRectifyRecords";
        dao = new HHProblemRectifyRecordDao(context);
    }

    /**
     * 查询问题下的整改记录
     *
     * @param problemId
     * @return
     */
    public List<HHProblemRectifyRecord> queryByProblemId(String problemId) {
        // A blank problem id returns a new empty list without querying, so callers never receive
        // null.
        if (!StringUtil.isBlank(problemId)) {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("eq_problemId", problemId);
            params.put("_orderBy", "rectifyTime desc");
            return super.queryList(params);
        } else {
            return new ArrayList<>();
        }
    }

}
