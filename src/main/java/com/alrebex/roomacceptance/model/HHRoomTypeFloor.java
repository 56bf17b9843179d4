/*
 * Holds one floor's diagram for a room type in hd_hh_roomtype_floor, linked to a room type through
 * roomtypeId. It carries the same diagram references as the room type itself: id, URL, bucket and
 * local path. getDiagramImageLocalPath holds the only logic. When the stored local file is absent,
 * it falls back to a predictable path in the diagram cache.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.StringUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable (tableName = "hd_hh_roomtype_floor")
public class HHRoomTypeFloor extends BaseDataModel{

    @DatabaseField (id = true, columnName = "id")
    private String id;

    @DatabaseField
    private String roomtypeId;

    @DatabaseField (columnName = "floor")
    private String floor;

    @DatabaseField
    private String diagramId;

    @DatabaseField
    private String diagramLocalpath;

    @DatabaseField
    private String diagramBucket;

    @DatabaseField
    private String diagramUrl;

    // Int flag whose column defaults to 0; a new object also starts at 0 as a primitive.
    @DatabaseField(defaultValue = "0")
    private int isDelete;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoomtypeId() {
        return roomtypeId;
    }

    public void setRoomtypeId(String roomtypeId) {
        this.roomtypeId = roomtypeId;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getDiagramId() {
        return diagramId;
    }

    public void setDiagramId(String diagramId) {
        this.diagramId = diagramId;
    }

    public String getDiagramLocalpath() {
        return diagramLocalpath;
    }

    public void setDiagramLocalpath(String diagramLocalpath) {
        this.diagramLocalpath = diagramLocalpath;
    }

    public String getDiagramBucket() {
        return diagramBucket;
    }

    public void setDiagramBucket(String diagramBucket) {
        this.diagramBucket = diagramBucket;
    }

    public String getDiagramUrl() {
        return diagramUrl;
    }

    public void setDiagramUrl(String diagramUrl) {
        this.diagramUrl = diagramUrl;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    // 获取户型对应的图纸的路径
    public String getDiagramImageLocalPath() {
        // When the stored path does not name an existing file, a path under the diagram cache is
        // chosen instead. That path is keyed by diagramId when present, otherwise by this row's
        // id. Example: diagramId "d7" gives CACHE_DIAGRAM_IMAGE_PATH + "d7".
        if (!FileUtils.isFileExist(diagramLocalpath)) {
            if (!StringUtil.isEmpty(diagramId)) {
                // The fallback overwrites the field in memory but does not check that a file
                // exists there, so callers may receive a path to an image that is not yet present.
                diagramLocalpath = C.dir.CACHE_DIAGRAM_IMAGE_PATH + diagramId;
            } else {
                diagramLocalpath = C.dir.CACHE_DIAGRAM_IMAGE_PATH + id;
            }
        }
        return diagramLocalpath;
    }

}
