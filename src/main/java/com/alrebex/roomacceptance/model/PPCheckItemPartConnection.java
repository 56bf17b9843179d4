/*
 * ORMLite entity for table hd_pp_check_item_position linking a position to a check item. It does
 * not extend BaseDataModel and exposes only checkItemId.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 检查项部位关联
 */
@DatabaseTable(tableName = "hd_pp_check_item_position")
public class PPCheckItemPartConnection {

    /** 主键 */
    @DatabaseField(id = true)
    private String id;

    /** 部位ID */
    @DatabaseField
    private String positionId;

    /** 检查项ID */
    @DatabaseField
    private String checkItemId;

    public String getCheckItemId() {
        return checkItemId;
    }
}
