/*
 * ORMLite entity for table hd_hh_phase: one phase linked to a project by projectId. The buildings
 * list has no @DatabaseField, so ORMLite neither stores nor loads it. It stays null until
 * setBuildings is called, and this class declares no getter for it.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 项目下的期
 */
@DatabaseTable(tableName = "hd_hh_phase")
public class HHPhase extends BaseDataModel {
    @DatabaseField(id = true)
    private String id;

    /**期名称*/
    @DatabaseField
    private String phaseName;

    /**项目id*/
    @DatabaseField
    private String projectId;

    /**期下的楼栋，不存库*/
    private List<HHBuilding> buildings;

    public String getId() {
        return id;
    }

    public String getPhaseName() {
        return phaseName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setBuildings(List<HHBuilding> buildings) {
        this.buildings = buildings;
    }
}
