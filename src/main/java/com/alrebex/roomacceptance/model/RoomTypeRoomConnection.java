/*
 * Maps one row of link table hd_rc_room_roomtype, which pairs a room id with a room type id under
 * its own string key.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 房间户型关联表
 */
@DatabaseTable(tableName = "hd_rc_room_roomtype")
public class RoomTypeRoomConnection extends BaseDataModel {
	/**
	 * 主键
	 */
	@DatabaseField(columnName = "id", id = true)
	private String id;
	/**
	 * 房间id
	 */
	@DatabaseField
	private String roomId;
	/**
	 * 户型id
	 */
	@DatabaseField
	private String roomtypeId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The accessors use underscored names, but the fields, and so the columns, are roomId and
	 * roomtypeId.
	 */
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
