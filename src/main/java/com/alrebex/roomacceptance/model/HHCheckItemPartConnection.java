/*
 * ORMLite row linking a position to a check item; the row id and the check item id can be read.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 部位、检查项对应关系
 */
@DatabaseTable(tableName = "hd_hh_position_checkitem")
public class HHCheckItemPartConnection extends BaseDataModel {
    /**
     * The row's own key, apart from the linked position and check item ids.
     */
    @DatabaseField(id = true)
    private String id;

    /**部位id*/
    @DatabaseField
    private String positionId;

    /**检查项id*/
    @DatabaseField
    private String checkItemId;

    public String getId() {
        return id;
    }

    public String getCheckItemId() {
        return checkItemId;
    }
}
