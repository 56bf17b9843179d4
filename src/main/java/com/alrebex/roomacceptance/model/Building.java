/*
 * ORMLite-mapped row of table hd_rc_building holding a building's ids, phase, sort key and two
 * "0"/"1" string flags for download and upload. The two flag setters also rewrite actionStatu, so
 * whichever of them was called last decides it. Fields without @DatabaseField (isNeedUpdate,
 * actionStatu, piciId, rooms, waitCheckCount) are not stored in the table; a row read back from
 * the database has their initial values until something sets them.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable(tableName = "hd_rc_building")
public class Building extends BaseDataModel {

    @DatabaseField(id = true)
    private String id;

    @DatabaseField(dataType = DataType.STRING)
    private String buildingName;

    @DatabaseField(dataType = DataType.STRING)
    private String sapBuildingId;

    @DatabaseField(dataType = DataType.STRING)
    private String phaseId;

    @DatabaseField
    private String sort;

    /**
     * Stored as a "0"/"1" string; the initial "0" lines up with the initial actionStatu of 0.
     */
    @DatabaseField
    private String isDownload = "0";

    @DatabaseField
    private String isNeedUpload = "0";// 房间状态是否需要上传

    private String isNeedUpdate = "0";// 楼层状态返回是否需要更新本地的;

    /**
     * Besides its own setter, this is changed by setIsDownload and setIsNeedUpload.
     */
    private int actionStatu = 0;// 0待下载 1正在下载 3成功下载

    private String piciId; // 批次id

    /**
     * Holds Floor objects despite its name; it is not persisted and is filled only through
     * setRooms.
     */
    private ArrayList<Floor> rooms;

    private int waitCheckCount = 0;

    public int getWaitCheckCount() {
        return this.waitCheckCount;
    }

    public void setWaitCheckCount(int waitCheckCount) {
        this.waitCheckCount = waitCheckCount;
    }

    public int getActionStatu() {
        return this.actionStatu;
    }

    public void setActionStatu(int actionStatu) {
        this.actionStatu = actionStatu;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBuildingName() {
        return this.buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getSapBuildingId() {
        return this.sapBuildingId;
    }

    public void setSapBuildingId(String sapBuildingId) {
        this.sapBuildingId = sapBuildingId;
    }

    public String getPhaseId() {
        return this.phaseId;
    }

    public void setPhaseId(String phaseId) {
        this.phaseId = phaseId;
    }

    public String getSort() {
        return this.sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getIsDownload() {
        return isDownload;
    }

    /**
     * Maps "1" to actionStatu 3 and "0" to actionStatu 0. Any other string only updates the field
     * and leaves actionStatu alone. A null argument throws NullPointerException at the equals
     * call.
     */
    public void setIsDownload(String isDownload) {
        this.isDownload = isDownload;
        if (isDownload.equals("1")) {
            actionStatu = 3;
        } else if (isDownload.equals("0")) {
            actionStatu = 0;
        }
    }

    public String getIsNeedUpload() {
        return isNeedUpload;
    }

    /**
     * Runs the opposite way to setIsDownload: "1" (needs upload) sets actionStatu to 0 and "0"
     * sets it to 3. For example, setIsDownload("1") followed by setIsNeedUpload("1") leaves
     * actionStatu at 0, not 3. A null argument throws NullPointerException.
     */
    public void setIsNeedUpload(String isNeedUpload) {
        this.isNeedUpload = isNeedUpload;
        if (isNeedUpload.equals("1")) {
            actionStatu = 0;
        } else if (isNeedUpload.equals("0")) {
            actionStatu = 3;
        }
    }

    public String getIsNeedUpdate() {
        return isNeedUpdate;
    }

    public void setIsNeedUpdate(String isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }

    public ArrayList<Floor> getRooms() {
        return rooms;
    }

    public void setRooms(ArrayList<Floor> rooms) {
        this.rooms = rooms;
    }

    public String getPiciId() {
        return piciId;
    }

    public void setPiciId(String piciId) {
        this.piciId = piciId;
    }


}
