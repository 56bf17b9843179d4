/*
 * ORMLite entity for table hd_pp_check_item_hot counting how often a check item or question
 * description was used in a project. The id is generatedId, so it stays 0 on a new object until
 * ORMLite creates the row and assigns it.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 检查项和问题描述的热门记录，更新日期在updatedate
 */
@DatabaseTable(tableName = "hd_pp_check_item_hot")
public class PPCheckItemHot extends BaseDataModel {

    /** 主键 */
    @DatabaseField(generatedId = true)
    private long id;

    /** 类型 1:检查项 2:检查项问题描述 */
    @DatabaseField
    private int type;

    /** 项目ID */
    @DatabaseField
    private String projectId;

    /** 检查项或问题描述ID */
    @DatabaseField
    private String itemId;

    /** 查验次数 */
    @DatabaseField
    private int total;

    public String getItemId() {
        return itemId;
    }

    public int getTotal() {
        return total;
    }
}
