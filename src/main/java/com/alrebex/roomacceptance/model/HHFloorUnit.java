/*
 * ORMLite entity for table hd_hh_unit: a unit row linked to a building through buildingId. Only
 * getters for id and unitName are declared, so Java code cannot change a unit through this class.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 单元
 */
@DatabaseTable(tableName = "hd_hh_unit")
public class HHFloorUnit extends BaseDataModel {
    @DatabaseField(id = true)
    private String id;

    /**楼栋id*/
    @DatabaseField
    private String buildingId;

    /**单元名称*/
    @DatabaseField
    private String unitName;

    public String getId() {
        return id;
    }

    public String getUnitName() {
        return unitName;
    }
}
