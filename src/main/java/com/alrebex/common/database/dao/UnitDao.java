/*
 * Reads floor units sorted by name and counts units per building.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.FloorUnit;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UnitDao extends BaseDao<FloorUnit> {

    public UnitDao(Context context) {
        super(context);
    }

    /**
     * 根据 对应的字段和数据值得到列表
     */
    @Override
    public List<FloorUnit> findListByKeyValues(String key, Object value) {
        List<FloorUnit> list = new ArrayList<FloorUnit>();
        try {
            // Overrides BaseDao's lookup to add ascending unitName ordering. On SQLException it
            // returns an empty list.
            list.addAll(myDaoOpe.queryBuilder()
                    .orderBy("unitName", true)
                    .where().eq(key, value).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public long getNumsByBuildingId(String buildingId) {
        long nums = 0;
        try {
            // Counts units with this buildingId, and returns 0 if the query throws.
            nums = myDaoOpe.queryBuilder().where().eq("buildingId", buildingId).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return nums;
    }

}
