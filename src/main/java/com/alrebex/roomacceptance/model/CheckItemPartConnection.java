/*
 * Links a position to a check item by id; only the check item id can be read.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 部位检查项关联表
 */
@DatabaseTable(tableName = "hd_rc_position_check_item")
public class CheckItemPartConnection extends BaseDataModel {

    /**
     * The row's own key, separate from the two ids it links.
     */
    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String positionId;

    @DatabaseField
    private String checkItemId;

    public String getCheckItemId() {
        return checkItemId;
    }
}
