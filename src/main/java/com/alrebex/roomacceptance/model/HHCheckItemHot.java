/*
 * ORMLite row holding the usage count of one check item or question description in a project.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 常用（热门）统计：type 1 为检查项，2 为问题描述；updatedate 为同步日期
 */
@DatabaseTable(tableName = "hd_hh_check_item_hot")
public class HHCheckItemHot extends BaseDataModel {
    /**本地自增主键，服务器数据不带id*/
    @DatabaseField(generatedId = true)
    private long id;

    /**
     * Only the values 1 and 2 are described; nothing here checks the value.
     */
    @DatabaseField
    private int type;

    @DatabaseField
    private String projectId;

    /**检查项id或问题描述id*/
    @DatabaseField
    private String itemId;

    /**使用次数*/
    @DatabaseField
    private int total;

    public String getItemId() {
        return itemId;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Changes the count on this object only; the table is unchanged until the row is written back.
     */
    public void setTotal(int total) {
        this.total = total;
    }
}
