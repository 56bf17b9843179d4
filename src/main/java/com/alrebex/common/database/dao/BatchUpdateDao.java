/*
 * Fixes BaseDao's type to BatchUpdate, so reflection in its constructor finds that Dao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.BatchUpdate;

public class BatchUpdateDao extends BaseDao<BatchUpdate> {

    public BatchUpdateDao(Context context) {
        super(context);
    }
}
