/*
 * ORMLite row counting how often one check item or question description was used in a project.
 * Only the item id and the count can be read.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 常用（热门）检查项与问题描述的使用次数。type 1 为检查项，2 为问题描述；updatedate（父类）为同步日期。
 * 服务器数据不带主键，每次同步前清表，主键由数据库生成。
 */
@DatabaseTable(tableName = "hd_rc_check_item_hot")
public class CheckItemHot extends BaseDataModel {

    /**
     * Set by the database on insert; until the row is created the field stays 0.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private int type;

    @DatabaseField
    private String projectId;

    @DatabaseField
    private String itemId;

    @DatabaseField
    private int total;

    public String getItemId() {
        return itemId;
    }

    public int getTotal() {
        return total;
    }
}
