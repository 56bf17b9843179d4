package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 批次楼栋关联
 */
@DatabaseTable(tableName = "hd_pp_batch_building")
public class PPPiciBuilding {

    /** 主键 */
    @DatabaseField(id = true)
    private String id;

    /** 批次ID */
    @DatabaseField
    private String batchId;

    /** 楼栋ID */
    @DatabaseField
    private String buildingId;
}
