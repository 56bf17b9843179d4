/*
 * ORMLite row for a check item, with id, name and sort text, plus a usage count kept only in
 * memory.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 检查项
 */
@DatabaseTable(tableName = "hd_rc_check_item")
public class CheckItem extends BaseDataModel {

    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String itemName;

    /**
     * Stored as text, so ordering by this column compares strings: "10" sorts before "9".
     */
    @DatabaseField
    private String sort;

    /**
     * 热门次数，只在内存中，由 CheckItemHot 填入
     */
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

    public String getSort() {
        return sort;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Not persisted, so an item read from the database starts at 0.
     */
    public void setTotal(int total) {
        this.total = total;
    }
}
