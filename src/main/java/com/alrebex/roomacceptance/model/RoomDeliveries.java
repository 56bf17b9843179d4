/*
 * ORMLite entity for one room's delivery record. It holds the location ids, delivery status, key
 * and problem-confirmation flags, meter readings and numbers, a score, and a signature image
 * referenced both by bucket and object name and by a local path. Two upload markers are kept
 * apart: imageNeedUpload for the signature image, and the isUpload text column for the record
 * itself, which is reached only through getDbNeedUpload and setDbNeedUpload. Three fields lack
 * @DatabaseField, so they hold computed figures that vanish when the row is reloaded.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 房间交付记录。表名 roomdeliveries 为各处 SQL 所用。
 */
@DatabaseTable(tableName = "roomdeliveries")
public class RoomDeliveries extends BaseDataModel {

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
    private String unitId;

    /**
     * roomId is the finest of the location ids; roomId, buildingId, projectId and batchId have
     * setters, while phaseId and unitId have getters only.
     */
    @DatabaseField
    private String roomId;

    /**
     * 交付状态：1 待交付，2 交付中，3 已交付
     */
    @DatabaseField
    private String status;

    /**
     * 是否已收钥匙
     */
    @DatabaseField
    private boolean acceptKey;

    /**
     * 是否代收钥匙
     */
    @DatabaseField
    private boolean proxyKey;

    /**
     * 是否已确认问题
     */
    @DatabaseField
    private boolean confirmProblem;

    /**
     * acceptTime and confirmTime are plain text columns; the setters store whatever format the
     * caller supplies.
     */
    @DatabaseField
    private String acceptTime;

    @DatabaseField
    private String confirmTime;

    @DatabaseField
    private String userId;

    @DatabaseField
    private String engineerName;

    @DatabaseField
    private String cstPhone;

    /**
     * 钥匙领用情况
     */
    @DatabaseField
    private String yslyqk;

    /**
     * 水、电、气表读数
     */
    @DatabaseField
    private String sbds;

    /**
     * dbds and qbds complete the three readings commented above; all three are free text, so no
     * numeric check or unit applies.
     */
    @DatabaseField
    private String dbds;

    @DatabaseField
    private String qbds;

    /**
     * 水、电、气表编号
     */
    @DatabaseField
    private String sbbh;

    /**
     * The meter numbers have getters but no setters, so in code they are only read from loaded
     * rows.
     */
    @DatabaseField
    private String dbbh;

    @DatabaseField
    private String qbbh;

    @DatabaseField
    private String situation;

    /**
     * score and time likewise have getters only and are filled only from stored rows.
     */
    @DatabaseField
    private String score;

    @DatabaseField
    private String time;

    /**
     * The bucket and object name are two independent text columns; nothing here checks that both
     * are set or that they match pathLocal.
     */
    @DatabaseField
    private String signImgBucket;

    @DatabaseField
    private String signImgObjectName;

    /**
     * 签名图片本地路径
     */
    @DatabaseField
    private String pathLocal;

    /**
     * 签名图片是否待上传
     */
    @DatabaseField
    private boolean imageNeedUpload;

    /**
     * 该交付记录是否已删除；正在交付的记录为 false
     */
    @DatabaseField
    private boolean isDeleteAdd;

    /**
     * "1" 表示本地有改动待上传
     */
    @DatabaseField
    private String isUpload = "0";

    /**
     * 以下只在内存中，用于当天验房统计
     */
    private String buildUnitRoomName;

    /**
     * problemCount and waitCheckCount default to 0 on every load, so a 0 cannot tell an empty room
     * from one that has not been counted yet.
     */
    private int problemCount;

    private int waitCheckCount;

    public String getId() {
        return id;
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

    public String getPhaseId() {
        return phaseId;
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

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Status is text, so compare it with equals against "1", "2" or "3"; using == on strings
     * compares references.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isAcceptKey() {
        return acceptKey;
    }

    public void setAcceptKey(boolean acceptKey) {
        this.acceptKey = acceptKey;
    }

    public boolean isProxyKey() {
        return proxyKey;
    }

    public void setProxyKey(boolean proxyKey) {
        this.proxyKey = proxyKey;
    }

    public boolean isConfirmProblem() {
        return confirmProblem;
    }

    public void setConfirmProblem(boolean confirmProblem) {
        this.confirmProblem = confirmProblem;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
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

    public String getCstPhone() {
        return cstPhone;
    }

    public void setCstPhone(String cstPhone) {
        this.cstPhone = cstPhone;
    }

    public String getYslyqk() {
        return yslyqk;
    }

    public void setYslyqk(String yslyqk) {
        this.yslyqk = yslyqk;
    }

    public String getSbds() {
        return sbds;
    }

    public void setSbds(String sbds) {
        this.sbds = sbds;
    }

    public String getDbds() {
        return dbds;
    }

    public void setDbds(String dbds) {
        this.dbds = dbds;
    }

    public String getQbds() {
        return qbds;
    }

    public void setQbds(String qbds) {
        this.qbds = qbds;
    }

    public String getSbbh() {
        return sbbh;
    }

    public String getDbbh() {
        return dbbh;
    }

    public String getQbbh() {
        return qbbh;
    }

    public String getSituation() {
        return situation;
    }

    public void setSituation(String situation) {
        this.situation = situation;
    }

    public String getScore() {
        return score;
    }

    public String getTime() {
        return time;
    }

    public String getSignImgBucket() {
        return signImgBucket;
    }

    public void setSignImgBucket(String signImgBucket) {
        this.signImgBucket = signImgBucket;
    }

    public String getSignImgObjectName() {
        return signImgObjectName;
    }

    public void setSignImgObjectName(String signImgObjectName) {
        this.signImgObjectName = signImgObjectName;
    }

    public String getPathLocal() {
        return pathLocal;
    }

    public void setPathLocal(String pathLocal) {
        this.pathLocal = pathLocal;
    }

    /**
     * This accessor is named get rather than is, unlike the other boolean accessors; the flag is
     * independent of the isUpload column.
     */
    public boolean getImageNeedUpload() {
        return imageNeedUpload;
    }

    public void setImageNeedUpload(boolean imageNeedUpload) {
        this.imageNeedUpload = imageNeedUpload;
    }

    /**
     * The setter drops the is prefix, but ORMLite still persists the field under its own name,
     * isDeleteAdd.
     */
    public boolean isDeleteAdd() {
        return isDeleteAdd;
    }

    public void setDeleteAdd(boolean deleteAdd) {
        isDeleteAdd = deleteAdd;
    }

    /**
     * 是否待上传，对应 isUpload 列（"1" 待上传）
     */
    public boolean getDbNeedUpload() {
        // Returns true only for exactly "1"; the default "0", a null column or any other text such
        // as "2" reads as false.
        return "1".equals(isUpload);
    }

    public void setDbNeedUpload(boolean dbNeedUpload) {
        // Writes only "0" or "1", so a round trip normalises any other stored value: load "2",
        // call setDbNeedUpload(false), and the column becomes "0".
        isUpload = dbNeedUpload ? "1" : "0";
    }

    public String getBuildUnitRoomName() {
        return buildUnitRoomName;
    }

    /**
     * In-memory only; a caller composes the display name after loading, and saving the record does
     * not keep it.
     */
    public void setBuildUnitRoomName(String buildUnitRoomName) {
        this.buildUnitRoomName = buildUnitRoomName;
    }

    public int getProblemCount() {
        return problemCount;
    }

    public void setProblemCount(int problemCount) {
        this.problemCount = problemCount;
    }

    public int getWaitCheckCount() {
        return waitCheckCount;
    }

    public void setWaitCheckCount(int waitCheckCount) {
        this.waitCheckCount = waitCheckCount;
    }
}
