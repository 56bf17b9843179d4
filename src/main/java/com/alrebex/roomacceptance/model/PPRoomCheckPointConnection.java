/*
 * ORMLite row for table hd_pp_room_position linking a room to a position; the two getters let
 * callers list a room's positions, and the primary key stays internal.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 公区房间部位关联
 */
@DatabaseTable(tableName = "hd_pp_room_position")
public class PPRoomCheckPointConnection {

    /** 主键 */
    @DatabaseField(id = true)
    private String id;

    /** 房间ID */
    @DatabaseField
    private String roomId;

    /** 部位ID */
    @DatabaseField
    private String positionId;

    public String getRoomId() {
        return roomId;
    }

    public String getPositionId() {
        return positionId;
    }
}
