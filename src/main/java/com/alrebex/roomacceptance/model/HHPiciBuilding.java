/*
 * ORMLite entity for table hd_hh_batch_building: a link row from one batch id to one building id.
 * The row has its own id and the pair carries no unique constraint here, so the same pair can
 * appear as separate rows.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 批次、楼栋映射
 */
@DatabaseTable(tableName = "hd_hh_batch_building")
public class HHPiciBuilding extends BaseDataModel {
    @DatabaseField(id = true)
    private String id;

    /**批次id*/
    @DatabaseField
    private String batchId;

    /**楼栋id*/
    @DatabaseField
    private String buildingId;

    public String getId() {
        return id;
    }

    public String getBuildingId() {
        return buildingId;
    }
}
