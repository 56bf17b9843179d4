/*
 * ORMLite entity for table hd_hh_roomtype_position: a link row from one room type id to one
 * position id. A room type with several positions has one row per position.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 户型、部位对应关系
 */
@DatabaseTable(tableName = "hd_hh_roomtype_position")
public class HHRoomCheckPointConnection extends BaseDataModel {
    @DatabaseField(id = true)
    private String id;

    /**户型id*/
    @DatabaseField
    private String roomtypeId;

    /**部位id*/
    @DatabaseField
    private String positionId;

    public String getId() {
        return id;
    }

    public String getRoomtypeId() {
        return roomtypeId;
    }

    public String getPositionId() {
        return positionId;
    }
}
