/*
 * Returns the problem handling records for one problem, with the latest feedbackTime first.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHCheckProblemBackDao;
import com.alrebex.roomacceptance.model.HHCheckProblemBack;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 问题处理记录Mgr
 */
public class HHCheckProblemBackMgr extends BaseMgr<HHCheckProblemBack> {
    public HHCheckProblemBackMgr(Context context) {
        super(context);
        jsonKey = "checkProblemBacks";
        this.dao = new HHCheckProblemBackDao(context);
    }

    public List<HHCheckProblemBack> queryListByProblemId(String problemId) {
        // A blank problemId returns a new empty list without querying.
        if (!StringUtil.isBlank(problemId)) {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("eq_problemId", problemId);
            params.put("_orderBy", "feedBackTime desc");
            List<HHCheckProblemBack> list = super.queryList(params);
            return list;
        }
        return new ArrayList<>();
    }

}
