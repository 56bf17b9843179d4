/*
 * Records one confirmation of a room's problem points, stored in hd_hh_confirmproblemrecord with
 * id as the key. It holds the batch, building and room, the problems and check items involved as
 * single text fields, and the confirming user and time. It also holds a signature image, kept both
 * as a local path and in remote storage. Two boolean flags mark separately whether the record and
 * its signature still need uploading.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hd_hh_confirmproblemrecord")
public class HHConfirmProblemRecord extends BaseDataModel {
    @DatabaseField (id = true)
    private String id;
    @DatabaseField
    private String batchId;
    @DatabaseField
    private String buildingId;
    @DatabaseField
    private String roomId;
    /**
     * Several ids kept in one text column; this class neither splits nor joins them.
     */
    @DatabaseField
    private String problemAppIds;
    @DatabaseField
    private String checkItemIds;
    /**
     * checkItemNames and noCheckItemNames are stored as single strings next to checkItemIds, and
     * no link between them is enforced.
     */
    @DatabaseField
    private String checkItemNames;
    @DatabaseField
    private String noCheckItemNames;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String userName;
    /**
     * Gson maps the JSON key signId to this field, while the column keeps the name signObjectName.
     */
    @SerializedName("signId")
    @DatabaseField
    private String signObjectName;
    @DatabaseField
    private String signBucket;
    /**
     * The signature can be reached three ways: this local path, the bucket with signObjectName,
     * and signUrl. Nothing here keeps them in step.
     */
    @DatabaseField
    private String signLocalPath;
    @DatabaseField
    private String signUrl;
    @DatabaseField
    private String confirmTime;
    /**
     * Plain boolean columns that default to false, unlike the "0"/"1" text flags in the other
     * models.
     */
    @DatabaseField
    private boolean isSignNeedUpload;
    @DatabaseField
    private boolean isNeedUpload;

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

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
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
     * The accessors follow the boolean bean style (isNeedUpload/setNeedUpload), while Gson still
     * uses the field name isNeedUpload as its JSON key.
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
