/*
 * ORMLite entity for table hd_pp_batch_check_item linking a batch to a check item. It does not
 * extend BaseDataModel, and only checkItemId has a getter.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 批次检查项关联
 */
@DatabaseTable(tableName = "hd_pp_batch_check_item")
public class PPBatchCheckItem {

    /** 主键 */
    @DatabaseField(id = true)
    private String id;

    /** 批次ID */
    @DatabaseField
    private String batchId;

    /** 检查项ID */
    @DatabaseField
    private String checkItemId;

    public String getCheckItemId() {
        return checkItemId;
    }
}
