/*
 * ORMLite row for a unit of a building, tied to the building by buildingId. Only the id and the
 * unit name can be read.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 楼栋单元
 */
@DatabaseTable(tableName = "hd_rc_unit")
public class FloorUnit extends BaseDataModel {

    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String buildingId;

    @DatabaseField
    private String unitName;

    public String getId() {
        return id;
    }

    public String getUnitName() {
        return unitName;
    }
}
