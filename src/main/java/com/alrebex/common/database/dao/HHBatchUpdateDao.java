/*
 * Fixes BaseDao's type to HHBatchUpdate, so reflection in its constructor finds that Dao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHBatchUpdate;

public class HHBatchUpdateDao extends BaseDao<HHBatchUpdate> {

    public HHBatchUpdateDao(Context context) {
        super(context);
    }
}
