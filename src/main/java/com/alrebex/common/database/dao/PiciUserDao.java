/*
 * Data access for PiciUser records, with every operation inherited from BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PiciUser;

public class PiciUserDao extends BaseDao<PiciUser> {
    public PiciUserDao(Context context) {
        super(context);
    }
}
