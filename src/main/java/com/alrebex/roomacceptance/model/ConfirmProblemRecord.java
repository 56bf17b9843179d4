/*
 * ORMLite-mapped row of table hd_rc_confirmproblemrecord recording one signed confirmation for a
 * room within a batch. It holds who confirmed and when, which problems the confirmation covers,
 * and where its signature image lives, both locally and in storage. When someone other than the
 * owner confirms, the operator name, phone and relation columns describe that person. Two separate
 * boolean flags track whether the record itself and the signature image still need uploading.
 * getSignLocalPath rebuilds a missing local signature path under the shared image cache directory.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.StringUtil;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 确认书记录
 *
 */
@DatabaseTable(tableName = "hd_rc_confirmproblemrecord")
public class ConfirmProblemRecord extends BaseDataModel {

    /**
     * Primary key; getSignLocalPath also uses it to derive the signature file name when no object
     * name is set.
     */
    @DatabaseField(id = true)
    private String id;

    //批次id
    @DatabaseField
    private String batchId;

    //房间id
    @DatabaseField
    private String roomId;

    //用户id
    @DatabaseField
    private String userId;

    //用户名
    @DatabaseField
    private String userName;

    //问题申请ids
    @DatabaseField
    private String problemAppIds;

    //确认书图片名称
    @SerializedName("signId")
    @DatabaseField
    private String signObjectName;

    //确认书图片存储桶
    @DatabaseField
    private String signBucket;

    //确认书图片地址
    @DatabaseField
    private String signUrl;

    //确认时间
    @DatabaseField
    private String confirmTime;

    //楼栋id
    @DatabaseField
    private String buildingId;

    //是否是本人操作
    @DatabaseField
    private int isOwner;

    //若不是本人操作,针对随行人的名字
    @DatabaseField
    private String operatorName;

    //若不是本人操作,针对随行人的电话
    @DatabaseField
    private String operatorPhone;

    //若不是本人操作,针对随行人的关系
    @DatabaseField
    private String operatorRelation;

    //是否需要上传
    @DatabaseField
    private boolean isNeedUpload;

    //是否需要上传签名的图片
    @DatabaseField
    private boolean isSignNeedUpload;

    //签名图片本地路径
    @DatabaseField
    private String signLocalPath;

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
     * Gson reads and writes this field under the JSON key signId. getSignLocalPath also uses it as
     * the cached signature's file name.
     */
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

    /**
     * Reading this can change signLocalPath. If FileUtils finds no file there, the path becomes
     * the cache directory plus signObjectName. When signObjectName is empty, the cache directory
     * plus a name MyRandomUtils derives from id is used instead. The field keeps the rebuilt
     * value, so a later save stores it.
     */
    public String getSignLocalPath() {
        if (!FileUtils.isFileExist(signLocalPath)) {// 判断该文件是否存在
            if (!StringUtil.isEmpty(signObjectName)) {
                signLocalPath = C.dir.CACHE_SIGN_AND_QUWSTION_IMAGE_PATH + signObjectName;
            } else {
                signLocalPath = C.dir.CACHE_SIGN_AND_QUWSTION_IMAGE_PATH
                        + MyRandomUtils.getRandomImagePath(this.id);
            }
        }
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

    /**
     * Raw stored value; isOwner() below is the boolean view of it.
     */
    public int getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
    }

    /**
     * Only the value 1 counts as the owner; 0, 2 or any other number reads as someone else.
     */
    public boolean isOwner() {
        return isOwner == 1;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorPhone() {
        return operatorPhone;
    }

    public void setOperatorPhone(String operatorPhone) {
        this.operatorPhone = operatorPhone;
    }

    public String getOperatorRelation() {
        return operatorRelation;
    }

    public void setOperatorRelation(String operatorRelation) {
        this.operatorRelation = operatorRelation;
    }

    /**
     * Unlike the "0"/"1" string flags on the other models, this upload flag is a real boolean
     * column that starts false.
     */
    public boolean isNeedUpload() {
        return isNeedUpload;
    }

    public void setNeedUpload(boolean needUpload) {
        isNeedUpload = needUpload;
    }

    /**
     * Kept apart from isNeedUpload, so the record and its signature image can be marked uploaded
     * at different times.
     */
    public boolean isSignNeedUpload() {
        return isSignNeedUpload;
    }

    public void setSignNeedUpload(boolean signNeedUpload) {
        isSignNeedUpload = signNeedUpload;
    }
}
