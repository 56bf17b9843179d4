/*
 * Data access for Pici records, with every operation inherited from BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.Pici;

public class PiciDao extends BaseDao<Pici> {

    public PiciDao(Context context) {
        super(context);
    }
}
