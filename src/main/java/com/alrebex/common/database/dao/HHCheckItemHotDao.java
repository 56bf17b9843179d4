/*
 * Fixes BaseDao's type to HHCheckItemHot, so reflection in its constructor finds that Dao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHCheckItemHot;

public class HHCheckItemHotDao extends BaseDao<HHCheckItemHot> {
    public HHCheckItemHotDao(Context context) {
        super(context);
    }
}
