/*
 * Fixes BaseDao's type to CheckItemQuestionDesc, so reflection in its constructor finds that Dao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.CheckItemQuestionDesc;

public class CheckItemQuestionDescDao extends BaseDao<CheckItemQuestionDesc> {

    public CheckItemQuestionDescDao(Context context) {
        super(context);
    }
}
