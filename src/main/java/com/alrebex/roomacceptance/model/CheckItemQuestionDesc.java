/*
 * ORMLite row for a problem description under a check item. It holds the text, sort, rectification
 * days and feature flag, plus a usage count kept only in memory.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 检查项下的问题描述
 */
@DatabaseTable(tableName = "hd_rc_check_item_desc")
public class CheckItemQuestionDesc extends BaseDataModel {

    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String checkItemId;

    /**
     * 问题描述内容
     */
    @DatabaseField
    private String remark;

    /**
     * Text sort key, so ordering by this column compares strings.
     */
    @DatabaseField
    private String sort;

    /**
     * 整改天数，整改期限 = 登记日期 + checkdays 天
     */
    @DatabaseField
    private String checkdays;

    /**
     * 是否特色检查项
     */
    @DatabaseField
    private String isGreat;

    /**
     * 热门次数，只在内存中
     */
    private int total;

    public String getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public String getSort() {
        return sort;
    }

    /**
     * Returned as text, so it must be parsed to a number before it is added to a date; an empty or
     * non-numeric value will not parse.
     */
    public String getCheckdays() {
        return checkdays;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Not persisted; rows loaded from the database start at 0.
     */
    public void setTotal(int total) {
        this.total = total;
    }
}
