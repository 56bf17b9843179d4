/*
 * ORMLite entity for table hd_pp_batch_unit_check_item linking a batch, a unit and a check item.
 * It also carries an isNeedUpload flag, which has a setter and no getter. Gson reads the unit id
 * from JSON key roomId and accepts unitId as an alternate. ORMLite stores the same value in the
 * unitId column.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 批次单元巡检项
 */
@DatabaseTable(tableName = "hd_pp_batch_unit_check_item")
public class PPBatchUnitCheckItem extends BaseDataModel {

    /** 主键 */
    @DatabaseField(id = true)
    private String id;

    /** 批次ID */
    @DatabaseField
    private String batchId;

    /** 单元ID，服务端字段为roomId */
    @DatabaseField
    @SerializedName(value = "roomId", alternate = {"unitId"})
    private String unitId;

    /** 检查项ID */
    @DatabaseField
    private String checkItemId;

    /** 是否需要上传 true:需要上传 */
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

    /**
     * Gson fills this field from roomId, or from unitId when that key is sent instead. If both
     * keys appear, the last one read wins. Serializing with Gson always writes roomId.
     */
    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getCheckItemId() {
        return checkItemId;
    }

    public void setCheckItemId(String checkItemId) {
        this.checkItemId = checkItemId;
    }

    /**
     * The flag has no getter here. Setting it changes the database only when the object is saved
     * again.
     */
    public void setNeedUpload(boolean isNeedUpload) {
        this.isNeedUpload = isNeedUpload;
    }
}
