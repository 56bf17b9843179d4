/*
 * ORMLite row of hd_pp_batch_position, linking a batch id to a position id under its own string
 * key.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 批次部位（专业）关联
 */
@DatabaseTable(tableName = "hd_pp_batch_position")
public class PPPiciPosition {

    /** 主键 */
    @DatabaseField(id = true)
    private String id;

    /** 批次ID */
    @DatabaseField
    private String batchId;

    /** 部位ID */
    @DatabaseField
    private String positionId;

    /**
     * Only the position id is readable from outside.
     */
    public String getPositionId() {
        return positionId;
    }
}
