/*
 * Fixes BaseDao's type to CheckItem, so reflection in its constructor finds that Dao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.CheckItem;

public class CheckItemDao extends BaseDao<CheckItem> {
    public CheckItemDao(Context context) {
        super(context);
    }
}
