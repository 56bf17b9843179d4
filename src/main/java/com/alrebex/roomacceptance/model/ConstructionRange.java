/*
 * ORMLite table whose own only column is its string key; the class has no accessors.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 参建单位（施工范围），同步后只做存储
 */
@DatabaseTable(tableName = "hd_rc_construction_range")
public class ConstructionRange extends BaseDataModel {

    @DatabaseField(id = true)
    private String id;
}
