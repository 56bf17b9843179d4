/*
 * Maps one building row of the hd_hh_building table through ORMLite and adds state kept only in
 * memory. Only the annotated fields are stored: isNeedUpdate, actionStatu, piciId and
 * waitCheckCount live only in the object. The download and upload setters also set actionStatu, so
 * the order in which they are called decides its final value.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hd_hh_building")
public class HHBuilding extends BaseDataModel {
    /**
     * Primary key of the table; ORMLite uses it for lookups by id.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField(dataType = DataType.STRING)
    private String buildingName;
    @DatabaseField(dataType = DataType.STRING)
    private String sapBuildingId;
    @DatabaseField(dataType = DataType.STRING)
    private String phaseId;
    @DatabaseField
    private int sort;

    /**
     * Stored as the text flags "1" or "0" rather than a boolean, and a new object starts at "0".
     */
    @DatabaseField
    private String isDownload = "0";//是否已下载  1：已下载   0：未下载

    @DatabaseField
    private String isNeedUpload = "0";//是否需要上传  1：需要  0：不需要

    private String isNeedUpdate = "0";//是否需要更新  1：需要  0：不需要

    /**
     * Not stored. These annotations don't set useGetSet, so ORMLite fills fields directly when
     * loading and this keeps its default 0 until one of the two flag setters below, or this
     * field's own setter, runs.
     */
    private int actionStatu =0;//操作状态:0：未完成  1：进行中； 2：出错;3：完成

    private String piciId;

    private int waitCheckCount = 0;//待检查房间数据个数

    public int getWaitCheckCount() {
        return waitCheckCount;
    }

    public void setWaitCheckCount(int waitCheckCount) {
        this.waitCheckCount = waitCheckCount;
    }

    public int getActionStatu() {
        return actionStatu;
    }

    public void setActionStatu(int actionStatu) {
        this.actionStatu = actionStatu;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getSapBuildingId() {
        return sapBuildingId;
    }

    public void setSapBuildingId(String sapBuildingId) {
        this.sapBuildingId = sapBuildingId;
    }

    public String getPhaseId() {
        return phaseId;
    }

    public void setPhaseId(String phaseId) {
        this.phaseId = phaseId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getIsDownload() {
        return isDownload;
    }

    /**
     * Sets actionStatu to 3 for "1" and to 0 for "0". Any other string leaves it unchanged, and
     * null throws NullPointerException from equals.
     */
    public void setIsDownload(String isDownload) {
        this.isDownload = isDownload;
        if (isDownload.equals("1")){
            actionStatu =3;
        }else if (isDownload.equals("0")) {
            actionStatu =0;
        }
    }

    public String getIsNeedUpload() {
        return isNeedUpload;
    }

    /**
     * Maps the other way round from setIsDownload: "1" gives 0 and "0" gives 3. If
     * setIsDownload("1") runs first, a later setIsNeedUpload("1") turns actionStatu from 3 back to
     * 0.
     */
    public void setIsNeedUpload(String isNeedUpload) {
        this.isNeedUpload = isNeedUpload;
        if (isNeedUpload.equals("1")){
            actionStatu = 0;
        }else if (isNeedUpload.equals("0")) {
            actionStatu = 3;
        }
    }

    public String getIsNeedUpdate() {
        return isNeedUpdate;
    }

    public void setIsNeedUpdate(String isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }

    public String getPiciId() {
        return piciId;
    }

    public void setPiciId(String piciId) {
        this.piciId = piciId;
    }
}
