/*
 * Models a building as a row of hd_pp_building, holding its name, project, phase and sort order.
 * It also carries an in-memory list of its PPFloorUnit units, which is not stored. Two text flags,
 * isDownload and isNeedUpload, are persisted. Their setters also set the unmapped actionStatu code
 * in opposite directions, so whichever setter runs last decides its value.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 描述：房源楼栋
 */
@DatabaseTable (tableName = "hd_pp_building")
public class PPBuilding extends BaseDataModel{
    // 房源楼栋ID
    @DatabaseField(id = true)
    private String id;

    // 楼栋名称
    @DatabaseField(dataType = DataType.STRING)
    private String buildingName;

    // 关联SAP楼栋ID
    @DatabaseField(dataType = DataType.STRING)
    private String sapBuildingId;

    // 项目期ID
    @DatabaseField(dataType = DataType.STRING)
    private String phaseId;

    // 项目ID
    @DatabaseField
    private String projectId;

    // 发布ID
    @DatabaseField
    private String pubId;

    // 排序值
    @DatabaseField
    private int sort;

    @Deprecated
    @DatabaseField
    private String isDownload = "0";

    @Deprecated
    @DatabaseField
    private String isNeedUpload = "0";

    //房源公共楼栋下载批次ID号piciId
    @Deprecated
    private String piciId;

    // No DatabaseField annotation, so the unit list is neither stored nor loaded and stays null
    // until setUnits is called.
    private List<PPFloorUnit> units;

    // Unmapped. By default ORMLite fills mapped fields directly rather than through setters, so a
    // building read from the table keeps this at 0 whatever its stored flags say.
    @Deprecated
    private int actionStatu = 0;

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

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getPubId() {
        return pubId;
    }

    public void setPubId(String pubId) {
        this.pubId = pubId;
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

    public void setIsDownload(String isDownload) {
        this.isDownload = isDownload;
        // equals is called on the argument, so it must not be null. "1" gives 3, "0" gives 0, and
        // any other value leaves actionStatu as it was.
        if (isDownload.equals("1")) {
            actionStatu = 3;
        } else if (isDownload.equals("0")) {
            actionStatu = 0;
        }
    }

    public String getIsNeedUpload() {
        return isNeedUpload;
    }

    public void setIsNeedUpload(String isNeedUpload) {
        this.isNeedUpload = isNeedUpload;
        // Reversed mapping: "1" sets 0 and "0" sets 3. Example: setIsDownload("1") followed by
        // setIsNeedUpload("1") leaves actionStatu at 0.
        if (isNeedUpload.equals("1")) {
            actionStatu = 0;
        } else if (isNeedUpload.equals("0")) {
            actionStatu = 3;
        }
    }

    public String getPiciId() {
        return piciId;
    }

    public void setPiciId(String piciId) {
        this.piciId = piciId;
    }

    public List<PPFloorUnit> getUnits() {
        return units;
    }

    public void setUnits(List<PPFloorUnit> units) {
        this.units = units;
    }
}
