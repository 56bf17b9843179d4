/*
 * ORMLite entity for table hd_hh_construction_range holding an id and a contractorId. It declares
 * no getters or setters, so its private fields are reached only by reflection.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 施工范围（同步数据 constructionRanges，只存不读）
 */
@DatabaseTable(tableName = "hd_hh_construction_range")
public class HHConstructionRange extends BaseDataModel {
    @DatabaseField(id = true)
    private String id;

    /**施工单位id*/
    @DatabaseField
    private String contractorId;
}
