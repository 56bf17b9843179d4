/*
 * ORMLite entity for table hd_pp_check_item: a check item with a name and sort value. It also has
 * a total count that is not persisted and is filled in by the caller for ranking by popularity.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 检查项
 */
@DatabaseTable(tableName = "hd_pp_check_item")
public class PPCheckItem extends BaseDataModel {

    /** 检查项ID */
    @DatabaseField(id = true)
    private String id;

    /** 检查项名称 */
    @DatabaseField
    private String itemName;

    /** 排序 */
    @DatabaseField
    private int sort;

    /** 热门次数，不入库 */
    private int total;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Not stored, so it reads 0 on freshly loaded rows until setTotal is called.
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
