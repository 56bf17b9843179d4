/*
 * ORMLite entity for table hd_pp_project keyed by project id; it has read accessors only, so id
 * and projectName are filled when ORMLite loads a row.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 项目
 */
@DatabaseTable(tableName = "hd_pp_project")
public class PPProjectSplite extends BaseDataModel {

    /** 项目ID */
    @DatabaseField(id = true)
    private String id;

    /** 项目名称 */
    @DatabaseField
    private String projectName;

    public String getId() {
        return id;
    }

    public String getProjectName() {
        return projectName;
    }
}
