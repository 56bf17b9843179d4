/*
 * ORMLite table whose own only column is its string key; the class has no accessors.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 承建单位，同步后只做存储
 */
@DatabaseTable(tableName = "hd_rc_contractor")
public class ConstructionUnit extends BaseDataModel {

    @DatabaseField(id = true)
    private String id;
}
