/*
 * ORMLite row holding, for each batch and building, the composite key and the local download time;
 * every field has a getter and a setter.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 楼栋数据更新时间：id 为 批次id_楼栋id，createdate 存服务器更新时间，localUpdateDate 存本地下载时间
 */
@DatabaseTable(tableName = "hd_hh_batch_update")
public class HHBatchUpdate extends BaseDataModel {
    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String batchId;

    @DatabaseField
    private String buildingId;

    /**本地最后下载时间*/
    @DatabaseField
    private String localUpdateDate;

    public String getId() {
        return id;
    }

    /**
     * Build the id from the same batch and building ids that are set below, so the key and the
     * columns agree.
     */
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

    public String getLocalUpdateDate() {
        return localUpdateDate;
    }

    /**
     * Stored as text, not as a date column.
     */
    public void setLocalUpdateDate(String localUpdateDate) {
        this.localUpdateDate = localUpdateDate;
    }
}
