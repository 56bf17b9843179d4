/*
 * ORMLite entity for table hd_pp_position: a check position with a name and sort value, exposed
 * only through getters.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 检查部位（专业）
 */
@DatabaseTable(tableName = "hd_pp_position")
public class PPCheckPart extends BaseDataModel {

    /** 部位ID */
    @DatabaseField(id = true)
    private String id;

    /** 部位名称 */
    @DatabaseField
    private String positionName;

    /** 排序 */
    @DatabaseField
    private int sort;

    public String getId() {
        return id;
    }

    public String getPositionName() {
        return positionName;
    }

    public int getSort() {
        return sort;
    }
}
