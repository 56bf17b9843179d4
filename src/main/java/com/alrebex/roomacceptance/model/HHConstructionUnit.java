/*
 * ORMLite entity for table hd_hh_contractor holding an id and a name. It declares no accessors, so
 * its private fields are reached only by reflection.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 施工单位（同步数据 contractors，只存不读）
 */
@DatabaseTable(tableName = "hd_hh_contractor")
public class HHConstructionUnit extends BaseDataModel {
    @DatabaseField(id = true)
    private String id;

    /**施工单位名称*/
    @DatabaseField
    private String name;
}
