/*
 * ORMLite entity for table hd_rc_batch holding one delivery batch and its name. Callers attach the
 * buildings and the day's room delivery records in memory; both lists are null after a load and
 * are not written on save.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 交付批次。projectId 存的是分期 id。
 */
@DatabaseTable(tableName = "hd_rc_batch")
public class Pici extends BaseDataModel {

    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String batchName;

    @DatabaseField
    private String projectId;

    /**
     * 批次下的楼栋，只在内存中
     */
    private List<Building> buildings;

    /**
     * 当天验房的交付记录，只在内存中
     */
    private List<RoomDeliveries> roomDeliveries;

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

    public List<Building> getBuildings() {
        return buildings;
    }

    /**
     * Both list setters store the caller's list reference itself, so later changes to that list
     * show through the getters.
     */
    public void setBuildings(List<Building> buildings) {
        this.buildings = buildings;
    }

    public List<RoomDeliveries> getRoomDeliveries() {
        return roomDeliveries;
    }

    /**
     * Null until a caller sets it; a loaded batch carries no delivery records of its own.
     */
    public void setRoomDeliveries(List<RoomDeliveries> roomDeliveries) {
        this.roomDeliveries = roomDeliveries;
    }
}
