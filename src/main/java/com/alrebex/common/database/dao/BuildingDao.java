/*
 * Fixes BaseDao's type to Building for its inherited ORMLite operations.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.Building;

public class BuildingDao extends BaseDao<Building> {
    public BuildingDao(Context context) {
        super(context);
    }
}
