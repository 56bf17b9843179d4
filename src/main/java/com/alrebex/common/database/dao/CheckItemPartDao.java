/*
 * Fixes BaseDao's type to CheckItemPartConnection, so reflection in its constructor finds that
 * Dao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.CheckItemPartConnection;

public class CheckItemPartDao extends BaseDao<CheckItemPartConnection> {
    public CheckItemPartDao(Context context) {
        super(context);
    }
}
