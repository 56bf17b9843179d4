/*
 * Data access object for node category records; it adds nothing beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHCheckPart;

/**
 * 节点分类
 *
 * */
public class HHCheckPartDao extends BaseDao<HHCheckPart> {


    public HHCheckPartDao(Context context) {
        super(context);
    }
}
