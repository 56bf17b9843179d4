/*
 * Data access object for photos of problems found at acceptance; it inherits everything from
 * BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHCheckProblemImage;

/**
 * 验收出的问题的照片
 */
public class HHCheckProblemImageDao extends BaseDao<HHCheckProblemImage>{
    public HHCheckProblemImageDao(Context context) {
        super(context);
    }
}
