/*
 * Fixes BaseDao's type to CheckItemHot, so reflection in its constructor finds that Dao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.CheckItemHot;

public class CheckItemHotDao extends BaseDao<CheckItemHot> {
    public CheckItemHotDao(Context context) {
        super(context);
    }
}
