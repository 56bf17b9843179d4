/*
 * ORMLite entity for table hd_hh_room_deliveries: one delivery record for a room within a batch.
 * It carries the batch, project, phase, building and room ids, the delivery status, key
 * acceptance, acceptance by the server, a server-side deletion flag and an isUpload marker. The
 * marker is a String column, but getDbNeedUpload and setDbNeedUpload expose it as a boolean. The
 * three fields after the persisted ones carry no @DatabaseField. They hold per-day statistics
 * filled in by the caller and are lost when the row is reloaded.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 房间交付记录（批次下的房间）
 */
@DatabaseTable(tableName = "hd_hh_room_deliveries")
public class HHRoomDeliveries extends BaseDataModel {
    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String batchId;

    @DatabaseField
    private String batchName;

    @DatabaseField
    private String projectId;

    @DatabaseField
    private String phaseId;

    @DatabaseField
    private String buildingId;

    @DatabaseField
    private String roomId;

    /**交付状态（数字字符串）*/
    @DatabaseField
    private String status;

    @DatabaseField
    private String situation;

    /**是否已接收钥匙（零问题确认）*/
    @DatabaseField
    private boolean acceptKey;

    @DatabaseField
    private String acceptTime;

    /**最后操作人*/
    @DatabaseField
    private String userId;

    @DatabaseField
    private String engineerName;

    /**服务器是否已删除该交付记录*/
    @DatabaseField
    private boolean isDeleteAdd;

    /**是否已验收，由服务器下发；已验收的房间不能再新增问题*/
    @DatabaseField
    private boolean accept;

    /**验收人*/
    @DatabaseField
    private String acceptUserName;

    /**验收日期*/
    @DatabaseField
    private String acceptDate;

    /**"1" 表示本地有修改需要上传*/
    @DatabaseField
    private String isUpload;

    //下面这部分没有映射数据库，当天验房统计使用
    private String buildUnitRoomName;
    /**
     * Not stored, so it is 0 on every object loaded from the database until setWaitCheckCount is
     * called.
     */
    private int waitCheckCount;
    /**
     * Not stored, so it starts at 0, like waitCheckCount.
     */
    private int problemCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * The status is a String, so compare it with equals against string values. Parsing it as a
     * number throws if it is null or not numeric.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSituation() {
        return situation;
    }

    public boolean isAcceptKey() {
        return acceptKey;
    }

    public void setAcceptKey(boolean acceptKey) {
        this.acceptKey = acceptKey;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEngineerName() {
        return engineerName;
    }

    public void setEngineerName(String engineerName) {
        this.engineerName = engineerName;
    }

    /**
     * The getter and setter drop the "is" prefix, but the field and its default column name keep
     * it as isDeleteAdd.
     */
    public boolean isDeleteAdd() {
        return isDeleteAdd;
    }

    public void setDeleteAdd(boolean deleteAdd) {
        isDeleteAdd = deleteAdd;
    }

    /**
     * No setter is declared for accept, so app code cannot mark a room accepted through this
     * class.
     */
    public boolean isAccept() {
        return accept;
    }

    public String getAcceptUserName() {
        return acceptUserName;
    }

    public String getAcceptDate() {
        return acceptDate;
    }

    /**
     * 本地是否有待上传的修改（isUpload 为 "1"）
     */
    public boolean getDbNeedUpload() {
        // Only the exact string "1" gives true. A null, "0" or any other value gives false.
        return "1".equals(isUpload);
    }

    public void setDbNeedUpload(boolean dbNeedUpload) {
        // Always writes "1" or "0", never null. After this call, getDbNeedUpload returns exactly
        // the value passed in.
        isUpload = dbNeedUpload ? "1" : "0";
    }

    public String getBuildUnitRoomName() {
        return buildUnitRoomName;
    }

    public void setBuildUnitRoomName(String buildUnitRoomName) {
        this.buildUnitRoomName = buildUnitRoomName;
    }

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
}
