/*
 * ORMLite entity for table hd_rc_project holding a project id and name, read-only in code; it has
 * the same shape as PPProjectSplite but maps to a different table.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 项目
 */
@DatabaseTable(tableName = "hd_rc_project")
public class ProjectSplite extends BaseDataModel {

    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String projectName;

    public String getId() {
        return id;
    }

    public String getProjectName() {
        return projectName;
    }
}
