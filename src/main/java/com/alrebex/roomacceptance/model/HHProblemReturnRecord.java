/*
 * ORMLite entity for table hd_hh_problemreturnrecord. Each row records one return, or one passed
 * re-check, of a problem. It is tied to the problem through problemAppId, the app-side id, rather
 * than a server id, and also carries the batch, building, user, reason, time and images. Every
 * persisted field has a setter, and setNeedUpload marks the row as pending for upload.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 问题退回（返修）记录
 */
@DatabaseTable(tableName = "hd_hh_problemreturnrecord")
public class HHProblemReturnRecord extends BaseDataModel {
    /**
     * The key is not generated (id = true), so setId must be called before the row is first
     * created.
     */
    @DatabaseField(id = true)
    private String id;

    /**问题appId*/
    @DatabaseField
    private String problemAppId;

    @DatabaseField
    private String batchId;

    @DatabaseField
    private String buildingId;

    /**退回人*/
    @DatabaseField
    private String userId;

    /**
     * Stored next to userId, so the name can be shown without looking up the user.
     */
    @DatabaseField
    private String userName;

    /**退回原因*/
    @DatabaseField
    private String remark;

    /**退回时间*/
    @DatabaseField
    private String returnTime;

    /**类型：1 退回（显示为退回记录），2 复查通过*/
    @DatabaseField(defaultValue = "1")
    private int type;

    /**返修图片：本地路径或 bucket,objectKey，以 ; 分隔*/
    @DatabaseField
    private String images;

    /**是否需要上传*/
    @DatabaseField
    private boolean isNeedUpload;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProblemAppId() {
        return problemAppId;
    }

    public void setProblemAppId(String problemAppId) {
        this.problemAppId = problemAppId;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    /**
     * This class declares no getter for the flag. It takes effect only once the object is saved
     * again through ORMLite.
     */
    public void setNeedUpload(boolean needUpload) {
        isNeedUpload = needUpload;
    }
}
