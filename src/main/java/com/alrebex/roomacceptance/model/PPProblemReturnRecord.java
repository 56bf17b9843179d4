/*
 * ORMLite entity for table hd_pp_problemreturnrecord that records one return or review-pass action
 * on a problem, with who did it, when and why. Rows are built through the setters and saved by
 * ORMLite, which reads the fields directly. That is why columns without getters, such as batchId,
 * buildingId and isNeedUpload, are still persisted.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 问题退回（复查）记录
 */
@DatabaseTable(tableName = "hd_pp_problemreturnrecord")
public class PPProblemReturnRecord extends BaseDataModel {

    /** 主键 */
    @DatabaseField(id = true)
    private String id;

    /** 问题appId */
    @DatabaseField
    private String problemAppId;

    /** 批次ID */
    @DatabaseField
    private String batchId;

    /** 楼栋ID */
    @DatabaseField
    private String buildingId;

    /** 类型 1:退回 2:复查通过 */
    @DatabaseField
    private int type;

    /** 退回时间 */
    @DatabaseField
    private String returnTime;

    /** 退回原因 */
    @DatabaseField
    private String remark;

    /** 操作人ID */
    @DatabaseField
    private String userId;

    /** 操作人名称 */
    @DatabaseField
    private String userName;

    /** 是否需要上传 true:需要上传 */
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

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    /**
     * Only 1 and 2 have a meaning here; an instance whose type was never set holds 0.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getReturnTime() {
        return returnTime;
    }

    /**
     * Stored as text, so the format is whatever the caller writes; nothing here parses or
     * validates it.
     */
    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    /**
     * There is no getter; the flag is read back only through its persisted column.
     */
    public void setNeedUpload(boolean isNeedUpload) {
        this.isNeedUpload = isNeedUpload;
    }
}
