/*
 * ORMLite row of hd_pp_batch_user, linking a batch id to a user id under its own string key.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 批次用户关联
 */
@DatabaseTable(tableName = "hd_pp_batch_user")
public class PPPiciUser {

    /** 主键 */
    @DatabaseField(id = true)
    private String id;

    /** 批次ID */
    @DatabaseField
    private String batchId;

    /** 用户ID */
    @DatabaseField
    private String userId;

    /**
     * Only the batch id is readable from outside.
     */
    public String getBatchId() {
        return batchId;
    }
}
