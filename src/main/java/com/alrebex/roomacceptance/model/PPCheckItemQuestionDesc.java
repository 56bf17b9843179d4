/*
 * ORMLite entity for table hd_pp_check_item_desc: one question description under a check item. It
 * carries sort order, rectification days, an urgency code and a profession. A total count that is
 * not persisted is set by the caller for popularity ordering.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 检查项问题描述
 */
@DatabaseTable(tableName = "hd_pp_check_item_desc")
public class PPCheckItemQuestionDesc extends BaseDataModel {

    /** 问题描述ID */
    @DatabaseField(id = true)
    private String id;

    /** 检查项ID */
    @DatabaseField
    private String checkItemId;

    /** 描述内容 */
    @DatabaseField
    private String remark;

    /** 排序 */
    @DatabaseField
    private int sort;

    /** 整改天数 */
    @DatabaseField
    private String checkdays;

    /** 紧急程度 01:重大 02:一般 03:特别重大 */
    @DatabaseField
    private String isGreat;

    /** 专业ID */
    @DatabaseField
    private String professionId;

    /** 专业名称 */
    @DatabaseField
    private String professionName;

    /** 热门次数，不入库 */
    private int total;

    public String getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Returned as a String. Converting it to a number is left to the caller, and that fails on
     * null or non-numeric text.
     */
    public String getCheckdays() {
        return checkdays;
    }

    /**
     * The code is compared as text, so "01" and "1" are different values.
     */
    public String getIsGreat() {
        return isGreat;
    }

    public String getProfessionId() {
        return professionId;
    }

    /**
     * Not stored, so it is 0 after loading until setTotal is called.
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
