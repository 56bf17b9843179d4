/*
 * ORMLite entity for table hd_rc_roomtype_position linking a room type to a position; the two
 * getters let callers list the positions that belong to a room type.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 户型部位关联表
 */
@DatabaseTable(tableName = "hd_rc_roomtype_position")
public class RoomCheckPointConnection extends BaseDataModel {

    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String roomtypeId;

    @DatabaseField
    private String positionId;

    public String getRoomtypeId() {
        return roomtypeId;
    }

    public String getPositionId() {
        return positionId;
    }
}
