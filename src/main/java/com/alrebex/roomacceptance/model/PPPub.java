/*
 * ORMLite entity for table hd_pp_pub holding one public area keyed by its id; both fields have
 * getters only and are filled by ORMLite when rows load.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 公区
 */
@DatabaseTable(tableName = "hd_pp_pub")
public class PPPub extends BaseDataModel {

    /** 公区ID */
    @DatabaseField(id = true)
    private String id;

    /** 公区名称 */
    @DatabaseField
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
