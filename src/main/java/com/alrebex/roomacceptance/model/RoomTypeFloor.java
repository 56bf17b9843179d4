/*
 * Maps one floor of a room type to table hd_rc_roomtype_floor, linked to a RoomType through
 * roomtypeId. Each row carries that floor's layout diagram id, local path, bucket and URL, plus an
 * int isDelete column whose table default is 0. Besides plain accessors, getDiagramImageLocalPath
 * finds a usable image path and falls back to the diagram cache directory when the stored file is
 * missing.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.StringUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 房间户型表_楼层
 */
@DatabaseTable(tableName = "hd_rc_roomtype_floor")
public class RoomTypeFloor extends BaseDataModel {
	/**
	 * 主键
	 */
	@DatabaseField(columnName = "id", id = true)
	private String id;
	@DatabaseField
	private String roomtypeId;// 户型ID
	@DatabaseField
	private String floor;
	@DatabaseField
	private String diagramId;// 户型图ID
	@DatabaseField
	private String diagramLocalpath;// 本地地址
	@DatabaseField
	private String diagramBucket;
	@DatabaseField
	private String diagramUrl;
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


	/**
	 * When the stored file exists, the path is returned unchanged. Otherwise the field itself is
	 * overwritten with the cache directory plus diagramId, or plus this row's id when diagramId is
	 * empty. Example: a missing file with diagramId "d7" gives CACHE_DIAGRAM_IMAGE_PATH + "d7".
	 * The new path is set only in memory and is not checked for existence.
	 */
	public String getDiagramImageLocalPath(){
		if(!FileUtils.isFileExist(diagramLocalpath)) { // 如果存储的图片地址文件不存在，则尝试去用缓存中的户型图
			if (!StringUtil.isEmpty(diagramId)) {
				diagramLocalpath = C.dir.CACHE_DIAGRAM_IMAGE_PATH+ diagramId;
			} else {
				diagramLocalpath = C.dir.CACHE_DIAGRAM_IMAGE_PATH + id;
			}
		}
		return diagramLocalpath;
	}
}
