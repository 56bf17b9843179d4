/*
 * ORMLite row for a problem description under a check item. It carries the text, an integer sort,
 * rectification days, a grade code, and a trade given as id and name. A usage count is kept only
 * in memory. Every field except sort, checkdays and isGreat has a setter.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 检查项下的问题描述
 */
@DatabaseTable(tableName = "hd_hh_check_item_desc")
public class HHCheckItemQuestionDesc extends BaseDataModel {
    @DatabaseField(id = true)
    private String id;

    /**检查项id*/
    @DatabaseField
    private String checkItemId;

    /**问题描述*/
    @DatabaseField
    private String remark;

    /**排序*/
    @DatabaseField
    private int sort;

    /**整改天数*/
    @DatabaseField
    private String checkdays;

    /**问题等级，用作紧急程度："01" 重大，"02" 或空为一般；"01"、"03" 标星*/
    @DatabaseField
    private String isGreat;

    /**专业工种*/
    @DatabaseField
    private String professionId;

    /**
     * Stored beside professionId, so both have to be set together to stay in step.
     */
    @DatabaseField
    private String professionName;

    /**点击热度，不存库*/
    private int total;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCheckItemId() {
        return checkItemId;
    }

    public void setCheckItemId(String checkItemId) {
        this.checkItemId = checkItemId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Integer sort, so ordering is numeric rather than by text.
     */
    public int getSort() {
        return sort;
    }

    /**
     * Returned as text, so it must be parsed before it is added to a registration date; an empty
     * or non-numeric value will not parse.
     */
    public String getCheckdays() {
        return checkdays;
    }

    /**
     * Returns the raw grade code unchanged; a null value falls into the general grade described on
     * the field.
     */
    public String getIsGreat() {
        return isGreat;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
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
