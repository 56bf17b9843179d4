/*
 * ORMLite row linking a batch to one of its check items; only the row id and the check item id can
 * be read.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 批次、检查项映射（同步数据 bcis）
 */
@DatabaseTable(tableName = "hd_hh_batch_checkitem")
public class HHBatchCheckItem extends BaseDataModel {
    /**
     * The row's own key, independent of the batch and check item pair it links.
     */
    @DatabaseField(id = true)
    private String id;

    /**批次id*/
    @DatabaseField
    private String batchId;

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
