/*
 * ORMLite entity for table hd_pp_phase: a phase linked to a project by projectId. Its buildings
 * list is not persisted. It is null until setBuildings is called, and this class declares no
 * getter for it.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 分期
 */
@DatabaseTable(tableName = "hd_pp_phase")
public class PPPhase extends BaseDataModel {

    /** 分期ID */
    @DatabaseField(id = true)
    private String id;

    /** 分期名称 */
    @DatabaseField
    private String phaseName;

    /** 项目ID */
    @DatabaseField
    private String projectId;

    /** 分期下的楼栋，不入库 */
    private List<PPBuilding> buildings;

    public String getId() {
        return id;
    }

    public String getPhaseName() {
        return phaseName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setBuildings(List<PPBuilding> buildings) {
        this.buildings = buildings;
    }
}
