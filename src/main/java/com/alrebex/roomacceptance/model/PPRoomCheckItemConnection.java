/*
 * ORMLite row for table hd_pp_room_check_item tying a room to a check item under a position;
 * positionId is persisted but has no getter, so code reads only the room and check item ids.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 公区房间检查项关联
 */
@DatabaseTable(tableName = "hd_pp_room_check_item")
public class PPRoomCheckItemConnection {

    /** 主键 */
    @DatabaseField(id = true)
    private String id;

    /** 房间ID */
    @DatabaseField
    private String roomId;

    /** 检查项ID */
    @DatabaseField
    private String checkItemId;

    /** 部位ID */
    @DatabaseField
    private String positionId;

    public String getRoomId() {
        return roomId;
    }

    public String getCheckItemId() {
        return checkItemId;
    }
}
