/*
 * ORMLite entity for table hd_pp_batch: an acceptance-check batch whose projectId column holds the
 * phase id. It stores download and upload markers as the String "1". Three further fields are not
 * persisted: the pubs list, the roomDeliveries list and the button state actionStatu. After every
 * load from the database the lists are null and actionStatu is 0.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 承接查验批次
 */
@DatabaseTable(tableName = "hd_pp_batch")
public class PPPici extends BaseDataModel {

    /** 批次ID */
    @DatabaseField(id = true)
    private String id;

    /** 批次名称 */
    @DatabaseField
    private String batchName;

    /** 分期ID（按分期表的ID查询） */
    @DatabaseField
    private String projectId;

    /** 是否已下载 "1":已下载 */
    @DatabaseField
    private String isDownload;

    /** 是否需要上传 "1":需要上传 */
    @DatabaseField
    private String isNeedUpload;

    /** 批次下的公区，不入库 */
    private List<PPPub> pubs;

    /** 当天验房记录，不入库 */
    private List<PPRoomDeliveries> roomDeliveries;

    /** 按钮状态 0:初始 1:进行中 2:失败 3:成功，不入库 */
    private int actionStatu;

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

    /**
     * Rows never marked have a null value, so test with "1".equals(...) rather than calling equals
     * on the result.
     */
    public String getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(String isDownload) {
        this.isDownload = isDownload;
    }

    /**
     * Like isDownload, this may be null, so compare with "1".equals(...).
     */
    public String getIsNeedUpload() {
        return isNeedUpload;
    }

    public void setIsNeedUpload(String isNeedUpload) {
        this.isNeedUpload = isNeedUpload;
    }

    public List<PPPub> getPubs() {
        return pubs;
    }

    public void setPubs(List<PPPub> pubs) {
        this.pubs = pubs;
    }

    public List<PPRoomDeliveries> getRoomDeliveries() {
        return roomDeliveries;
    }

    public void setRoomDeliveries(List<PPRoomDeliveries> roomDeliveries) {
        this.roomDeliveries = roomDeliveries;
    }

    /**
     * Not stored, so every batch loaded from the database starts at 0, the initial state.
     */
    public int getActionStatu() {
        return actionStatu;
    }

    public void setActionStatu(int actionStatu) {
        this.actionStatu = actionStatu;
    }
}
