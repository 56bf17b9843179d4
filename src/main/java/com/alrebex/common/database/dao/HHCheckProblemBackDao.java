/*
 * Data access object for problem return reason records, with no members beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHCheckProblemBack;

/**
 * 检查问题退回原因
 *
 * */
public class HHCheckProblemBackDao extends BaseDao<HHCheckProblemBack>{

    public HHCheckProblemBackDao(Context context) {
        super(context);
    }
}
