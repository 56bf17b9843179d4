/*
 * Data access object for project records, typed on HHProjectSplite, with no members beyond
 * BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHProjectSplite;

/**
 * 项目表
 */
public class HHProjectDao extends BaseDao<HHProjectSplite>{
    public HHProjectDao(Context context) {
        super(context);
    }
}
