/*
 * ORMLite entity for table hd_pp_room_deliveries holding one delivery record per unit within a
 * batch. Persisted columns are either loaded by ORMLite or set before saving. The four fields
 * without @DatabaseField hold figures that callers fill after a query, and those figures are lost
 * whenever the object is reloaded.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 公区单元交付表
 */
@DatabaseTable(tableName = "hd_pp_room_deliveries")
public class PPRoomDeliveries extends BaseDataModel {

    /** 主键 */
    @DatabaseField(id = true)
    private String id;

    /** 批次ID */
    @DatabaseField
    private String batchId;

    /** 批次名称 */
    @DatabaseField
    private String batchName;

    /** 项目ID */
    @DatabaseField
    private String projectId;

    /** 分期ID */
    @DatabaseField
    private String phaseId;

    /** 楼栋ID */
    @DatabaseField
    private String buildingId;

    /** 单元ID */
    @DatabaseField
    private String unitId;

    /** 状态 */
    @DatabaseField
    private String status;

    /** 公区-楼栋-单元名称，不入库 */
    private String buildUnitRoomName;

    /** 待确认问题数，不入库 */
    private int waitCheckCount;

    /** 问题数，不入库 */
    private int problemCount;

    /** 是否有问题需要上传，不入库 */
    private boolean dbNeedUpload;

    public String getId() {
        return id;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * status is free text; no values are checked or constrained here.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Not stored, so a freshly loaded row has null here until a caller sets it.
     */
    public String getBuildUnitRoomName() {
        return buildUnitRoomName;
    }

    public void setBuildUnitRoomName(String buildUnitRoomName) {
        this.buildUnitRoomName = buildUnitRoomName;
    }

    /**
     * waitCheckCount and problemCount start at 0 on every load, so a zero means either no problems
     * or not yet counted.
     */
    public int getWaitCheckCount() {
        return waitCheckCount;
    }

    public void setWaitCheckCount(int waitCheckCount) {
        this.waitCheckCount = waitCheckCount;
    }

    public int getProblemCount() {
        return problemCount;
    }

    public void setProblemCount(int problemCount) {
        this.problemCount = problemCount;
    }

    /**
     * Unlike RoomDeliveries, this flag is a plain in-memory boolean with no isUpload column behind
     * it, so setting it changes nothing in the database.
     */
    public boolean getDbNeedUpload() {
        return dbNeedUpload;
    }

    public void setDbNeedUpload(boolean dbNeedUpload) {
        this.dbNeedUpload = dbNeedUpload;
    }
}
