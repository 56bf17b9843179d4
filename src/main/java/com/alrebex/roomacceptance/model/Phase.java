/*
 * ORMLite entity for table phase that names one project phase under a project id; a list of
 * buildings can be attached in memory, but it is never saved.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

/**
 * 项目分期
 */
@DatabaseTable(tableName = "phase")
public class Phase extends BaseDataModel {

    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String phaseName;

    @DatabaseField
    private String projectId;

    /**
     * 分期下分配给用户的楼栋，只在内存中
     */
    private ArrayList<Building> buildings;

    public String getId() {
        return id;
    }

    public String getPhaseName() {
        return phaseName;
    }

    public String getProjectId() {
        return projectId;
    }

    /**
     * The list is held by reference and has no getter; rows loaded from the table have it null.
     */
    public void setBuildings(ArrayList<Building> buildings) {
        this.buildings = buildings;
    }
}
