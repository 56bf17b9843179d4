/*
 * Fixes BaseDao's type to HHCheckItemPartConnection, so reflection in its constructor finds that
 * Dao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHCheckItemPartConnection;

public class HHCheckItemPartDao extends BaseDao<HHCheckItemPartConnection> {
    public HHCheckItemPartDao(Context context) {
        super(context);
    }
}
