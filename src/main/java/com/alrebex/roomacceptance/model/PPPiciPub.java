/*
 * ORMLite row of hd_pp_batch_pub, linking a batch id to a pubId under its own string key.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 批次公区关联
 */
@DatabaseTable(tableName = "hd_pp_batch_pub")
public class PPPiciPub {

    /** 主键 */
    @DatabaseField(id = true)
    private String id;

    /** 批次ID */
    @DatabaseField
    private String batchId;

    /** 公区ID */
    @DatabaseField
    private String pubId;

    /**
     * Only the pubId is readable from outside.
     */
    public String getPubId() {
        return pubId;
    }
}
