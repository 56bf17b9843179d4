/*
 * Links one room to one room type as a row of hd_hh_room_roomtype, holding only the two ids and
 * its own key. The accessors use underscore names such as getRoom_id, while the fields, and so the
 * ORMLite column names, are roomId and roomtypeId.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hd_hh_room_roomtype")
public class HHRoomTypeRoomConnection extends BaseDataModel{
    @DatabaseField(columnName = "id", id = true)
    private String id;

    @DatabaseField
    private String roomId;

    @DatabaseField
    private String roomtypeId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoom_id() {
        return roomId;
    }

    public void setRoom_id(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomtype_id() {
        return roomtypeId;
    }

    public void setRoomtype_id(String roomtypeId) {
        this.roomtypeId = roomtypeId;
    }
}
