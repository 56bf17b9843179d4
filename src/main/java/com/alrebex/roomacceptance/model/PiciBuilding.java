/*
 * ORMLite entity for table hd_rc_batch_building joining a batch to a building; only buildingId is
 * read, so callers collect a batch's building ids from these rows.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 批次楼栋关联表
 */
@DatabaseTable(tableName = "hd_rc_batch_building")
public class PiciBuilding extends BaseDataModel {

    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String batchId;

    @DatabaseField
    private String buildingId;

    public String getBuildingId() {
        return buildingId;
    }
}
