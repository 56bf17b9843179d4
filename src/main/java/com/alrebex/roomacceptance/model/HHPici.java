/*
 * ORMLite entity for table hd_hh_batch: a batch with its name and the id of the phase it belongs
 * to, stored in the column projectId. The buildings and roomDeliveries lists carry no
 * @DatabaseField, so ORMLite never writes or reads them. Callers fill them through the setters
 * after loading, and both are null until then.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 批次
 */
@DatabaseTable(tableName = "hd_hh_batch")
public class HHPici extends BaseDataModel {
    @DatabaseField(id = true)
    private String id;

    /**批次名称*/
    @DatabaseField
    private String batchName;

    /**所属期的id（字段名沿用 projectId，按期id查询）*/
    @DatabaseField
    private String projectId;

    /**批次下的楼栋，不存库*/
    private List<HHBuilding> buildings;

    /**当天验房统计用的房间交付记录，不存库*/
    private List<HHRoomDeliveries> roomDeliveries;

    public String getId() {
        return id;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * Returns null for a batch loaded straight from the database, until setBuildings is called.
     */
    public List<HHBuilding> getBuildings() {
        return buildings;
    }

    public void setBuildings(List<HHBuilding> buildings) {
        this.buildings = buildings;
    }

    /**
     * Null until set, and not kept across a reload from the database.
     */
    public List<HHRoomDeliveries> getRoomDeliveries() {
        return roomDeliveries;
    }

    public void setRoomDeliveries(List<HHRoomDeliveries> roomDeliveries) {
        this.roomDeliveries = roomDeliveries;
    }
}
