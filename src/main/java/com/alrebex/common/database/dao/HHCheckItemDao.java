/*
 * Fixes BaseDao's type to HHCheckItem, so reflection in its constructor finds that Dao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHCheckItem;

public class HHCheckItemDao extends BaseDao<HHCheckItem> {
    public HHCheckItemDao(Context context) {
        super(context);
    }
}
