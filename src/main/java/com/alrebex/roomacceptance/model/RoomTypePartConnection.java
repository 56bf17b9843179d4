/*
 * ORMLite entity for table hd_rc_diagram_partition; each row places one position on a room type
 * diagram, or on a diagram for one floor of it, and exposes everything through getters only.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 户型图分区：部位在户型（楼层）图上的矩形，坐标与宽高以文本保存。
 */
@DatabaseTable(tableName = "hd_rc_diagram_partition")
public class RoomTypePartConnection extends BaseDataModel {

    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String roomtypeId;

    /**
     * 为空表示户型下未关联楼层的分区
     */
    @DatabaseField
    private String roomTypeFloorId;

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

    public String getRoomtypeId() {
        return roomtypeId;
    }

    /**
     * Can be empty, so callers that group partitions by floor need a separate bucket for that
     * case.
     */
    public String getRoomTypeFloorId() {
        return roomTypeFloorId;
    }

    public String getPositionId() {
        return positionId;
    }

    /**
     * x, y, width and height come back as raw text, so callers must parse them and handle null or
     * non-numeric values themselves.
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
