/*
 * ORMLite entity for table hd_hh_diagram_partition: a rectangle on a room-type diagram assigned to
 * one position, optionally tied to a floor of that room type. The coordinates and size are kept as
 * Strings and returned unparsed, so each caller does its own conversion to float.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 户型图上的部位防区：x、y、width、height 为图上坐标（字符串，使用时转为 float）
 */
@DatabaseTable(tableName = "hd_hh_diagram_partition")
public class HHRoomTypePartConnection extends BaseDataModel {
    @DatabaseField(id = true)
    private String id;

    /**户型id*/
    @DatabaseField
    private String roomtypeId;

    /**户型楼层id，空表示不分楼层*/
    @DatabaseField
    private String roomTypeFloorId;

    /**部位id*/
    @DatabaseField
    private String positionId;

    @DatabaseField
    private String x;

    @DatabaseField
    private String y;

    @DatabaseField
    private String width;

    @DatabaseField
    private String height;

    public String getId() {
        return id;
    }

    public String getRoomtypeId() {
        return roomtypeId;
    }

    public String getRoomTypeFloorId() {
        return roomTypeFloorId;
    }

    public String getPositionId() {
        return positionId;
    }

    /**
     * Returned as stored. Float.parseFloat throws NullPointerException on null and
     * NumberFormatException on non-numeric text, so a caller converting these values must handle
     * both. The same holds for y, width and height.
     */
    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
