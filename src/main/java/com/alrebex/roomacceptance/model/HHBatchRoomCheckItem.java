/*
 * ORMLite row that marks a check item as key for one room in one batch. It also carries a flag
 * telling whether the local row still has to be uploaded.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 批次房间重点检查项记录
 */
@DatabaseTable(tableName = "hd_hh_batch_room_checkitem")
public class HHBatchRoomCheckItem extends BaseDataModel {
    /**
     * Assigned by the caller; two records given the same id refer to one row.
     */
    @DatabaseField(id = true)
    private String id;

    /**批次id*/
    @DatabaseField
    private String batchId;

    /**房间id*/
    @DatabaseField
    private String roomId;

    /**检查项id*/
    @DatabaseField
    private String checkItemId;

    /**本地记录是否需要上传*/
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

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getCheckItemId() {
        return checkItemId;
    }

    public void setCheckItemId(String checkItemId) {
        this.checkItemId = checkItemId;
    }

    /**
     * The flag has only a setter; a new object starts with false until this is called.
     */
    public void setNeedUpload(boolean needUpload) {
        isNeedUpload = needUpload;
    }
}
