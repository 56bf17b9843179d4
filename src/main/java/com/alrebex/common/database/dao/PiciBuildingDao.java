/*
 * Data access for PiciBuilding records, with every operation inherited from BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PiciBuilding;

public class PiciBuildingDao extends BaseDao<PiciBuilding> {
    public PiciBuildingDao(Context context) {
        super(context);
    }
}
