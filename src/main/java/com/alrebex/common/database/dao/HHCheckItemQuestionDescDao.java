/*
 * Data access object for check problem description records; it adds nothing beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHCheckItemQuestionDesc;

/**
 * 检查问题描述表
 *
 *
 * */
public class HHCheckItemQuestionDescDao extends BaseDao<HHCheckItemQuestionDesc> {


    public HHCheckItemQuestionDescDao(Context context) {
        super(context);
    }
}
