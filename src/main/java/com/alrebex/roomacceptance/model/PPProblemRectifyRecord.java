/*
 * Maps one rectification note on a problem to a row of table hd_pp_problemrectifyrecord through
 * ORMLite, and every column is read and written through plain accessors. The constants give the
 * coded values stored in type and rejectDesc. isNeedUpload marks rows still to be sent, and
 * batchId ties together records that belong to one batch.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 整改信息记录
 */
@DatabaseTable(tableName = "hd_pp_problemrectifyrecord")
public class PPProblemRectifyRecord extends BaseDataModel
{
    /**
     * Values for the type column: 1 marks a change made in the app, 2 one made elsewhere.
     */
    public static final int TYPE_APP = 1;         //app修改
    public static final int TYPE_OTHER = 2;       //其他端修改
    /**
     * Values for rejectDesc: 1 means description and pictures disagree, 2 means rectification is
     * incomplete. An unset int stays 0, which matches neither.
     */
    public static final int REJECT_DESC_1 = 1;    //描述和图片不符
    public static final int REJECT_DESC_2 = 2;    //未整改到位

    /**主键id*/
    @DatabaseField(id = true)
    private String id;

    /**问题id*/
    @DatabaseField
    private String problemId;

    /**补充说明人员id*/
    @DatabaseField
    private String userId;

    /**补充说明人员名字 */
    @DatabaseField
    private String userName;

    /**补充说明图片路径 */
    @DatabaseField
    private String images;

    /**补充说明时间*/
    @DatabaseField
    private String rectifyTime;

    /**整改说明*/
    @DatabaseField
    private String rectifyDesc;

    /** 打回理由*/
    @DatabaseField
    private int rejectDesc;

    /** 1：APP*/
    @DatabaseField
    private int type;

    /**标记整改信息是否需要上传*/
    @DatabaseField
    private boolean isNeedUpload;

    /**标识一批整改记录的批次id*/
    @DatabaseField
    private String batchId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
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

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getRectifyTime() {
        return rectifyTime;
    }

    public void setRectifyTime(String rectifyTime) {
        this.rectifyTime = rectifyTime;
    }

    public String getRectifyDesc() {
        return rectifyDesc;
    }

    public void setRectifyDesc(String rectifyDesc) {
        this.rectifyDesc = rectifyDesc;
    }

    /**
     * Returns the coded reason rather than text; compare it with REJECT_DESC_1 and REJECT_DESC_2.
     */
    public int getRejectDesc() {
        return rejectDesc;
    }

    public void setRejectDesc(int rejectDesc) {
        this.rejectDesc = rejectDesc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The accessors are named isNeedUpload and setNeedUpload. The column takes its name from the
     * field, isNeedUpload, because no columnName is given.
     */
    public boolean isNeedUpload() {
        return isNeedUpload;
    }

    public void setNeedUpload(boolean needUpload) {
        isNeedUpload = needUpload;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }
}
