/*
 * Maps a row of hd_pp_confirmproblemrecord: one confirmation of a set of problems. It ties
 * building, unit, room, batch and position ids to the confirmed problem ids and check item ids,
 * the confirming user, the time and a signature image. The signature is tracked by local path, by
 * server bucket and object name, and by server URL. Two boolean flags separately mark whether the
 * record and the signature image still need uploading. Every accessor reads or writes its field
 * directly, with nothing derived.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 确认问题记录表
 */
@DatabaseTable(tableName = "hd_pp_confirmproblemrecord")
public class PPConfirmProblemRecord extends BaseDataModel {

    /**
     * Primary key. ORMLite inserts, updates and finds the row through it, so two records with the
     * same id share one row.
     */
    @DatabaseField(id = true)
    private String id; // 主键

    @DatabaseField
    private String batchId; // 楼栋批次id

    @DatabaseField
    private String buildingId; // 单体id

    @DatabaseField
    private String unitId; // 公区id

    @DatabaseField
    private String roomId; // 房间ID

    @DatabaseField
    private String positionId; // 检查岗位id

    /**
     * One comma-separated string, for example "a1,a2". This class neither splits nor checks it, so
     * callers parse it themselves.
     */
    @DatabaseField
    private String problemAppIds; // 问题ids,逗号分隔

    /**
     * Comma-separated like problemAppIds. This class does not tie it to checkItemNames, so callers
     * keep the two lists matched.
     */
    @DatabaseField
    private String checkItemIds; // 检查项ids,逗号分隔

    @DatabaseField
    private String userId; // 用户id

    @DatabaseField
    private String userName; // 用户名

    /**
     * Filled from JSON key signId.
     */
    @SerializedName(value = "signId")
    @DatabaseField
    private String signObjectName; // 签名在服务器上的objectName

    @DatabaseField
    private String signBucket; // 签名在服务器上的存储库

    /**
     * Local copy of the signature image; it exists alongside the server fields, so either side can
     * be present while the other is still empty.
     */
    @DatabaseField
    private String signLocalPath; // 签名在本地存储的路径

    @DatabaseField
    private String signUrl; // 签名在服务端存储路径

    @DatabaseField
    private String confirmTime; // 确认时间

    @DatabaseField
    private String checkItemNames; // 检查项名称,逗号隔开

    /**
     * Names of check items whose problems were left unticked in this confirmation, kept apart from
     * checkItemNames.
     */
    @DatabaseField
    private String noCheckItemNames; // 确认的检查项中没勾选上的问题对应检查项名称

    /**
     * No default is given, so a new object starts false until setNeedUpload(true) marks it.
     */
    @DatabaseField
    private boolean isNeedUpload; // 是否需要上传 true:需要上传

    /**
     * Separate from isNeedUpload, so the signature image can stay pending after the record itself
     * is marked done, or the other way round.
     */
    @DatabaseField
    private boolean isSignNeedUpload; // 签名图片是否需要上传 true:需要上传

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

    public String getBuildingId() {
        return buildingId;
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

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getProblemAppIds() {
        return problemAppIds;
    }

    public void setProblemAppIds(String problemAppIds) {
        this.problemAppIds = problemAppIds;
    }

    public String getCheckItemIds() {
        return checkItemIds;
    }

    public void setCheckItemIds(String checkItemIds) {
        this.checkItemIds = checkItemIds;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSignObjectName() {
        return signObjectName;
    }

    public void setSignObjectName(String signObjectName) {
        this.signObjectName = signObjectName;
    }

    public String getSignBucket() {
        return signBucket;
    }

    public void setSignBucket(String signBucket) {
        this.signBucket = signBucket;
    }

    public String getSignLocalPath() {
        return signLocalPath;
    }

    public void setSignLocalPath(String signLocalPath) {
        this.signLocalPath = signLocalPath;
    }

    public String getSignUrl() {
        return signUrl;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getCheckItemNames() {
        return checkItemNames;
    }

    public void setCheckItemNames(String checkItemNames) {
        this.checkItemNames = checkItemNames;
    }

    public String getNoCheckItemNames() {
        return noCheckItemNames;
    }

    public void setNoCheckItemNames(String noCheckItemNames) {
        this.noCheckItemNames = noCheckItemNames;
    }

    public boolean isNeedUpload() {
        return isNeedUpload;
    }

    /**
     * The setter drops the "is" prefix, but the field, and so the column name and the Gson key,
     * keep it.
     */
    public void setNeedUpload(boolean needUpload) {
        isNeedUpload = needUpload;
    }

    public boolean isSignNeedUpload() {
        return isSignNeedUpload;
    }

    public void setSignNeedUpload(boolean signNeedUpload) {
        isSignNeedUpload = signNeedUpload;
    }

}
