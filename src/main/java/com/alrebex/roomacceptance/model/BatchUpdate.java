/*
 * ORMLite entity keyed by a string built from the batch and building ids. Only the id and the
 * local date can be read back; the batch and building ids have setters only.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 批次楼栋基础数据更新记录。createdate（父类）是服务器数据的更新时间，localUpdateDate 是本地最后下载时间。
 */
@DatabaseTable(tableName = "hd_rc_batch_update")
public class BatchUpdate extends BaseDataModel {

    /**
     * batchId + "_" + buildingId
     */
    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String batchId;

    @DatabaseField
    private String buildingId;

    @DatabaseField
    private String localUpdateDate;

    public String getId() {
        return id;
    }

    /**
     * Build the id from the same pair as batchId and buildingId, so one batch and building always
     * map to one key.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getLocalUpdateDate() {
        return localUpdateDate;
    }

    public void setLocalUpdateDate(String localUpdateDate) {
        this.localUpdateDate = localUpdateDate;
    }
}
