/*
 * Maps one room type row of table hd_rc_roomtype through ORMLite. It holds the project and
 * acceptance-batch ids, name, structure and floor count, plus the id, local path, bucket and URL
 * of the layout diagram. Every column is a String, and all but id and diagram_bucket take their
 * column name from the field. The class only stores and returns values, with no checks or
 * conversions.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 房间户型表
 */
@DatabaseTable(tableName = "hd_rc_roomtype")
public class RoomType extends BaseDataModel {
	
	/**
	 * 主键
	 */
	@DatabaseField(columnName="id",id=true)
	private String id;
	
	/**
	 * 组织机构id
	 */
	@DatabaseField
	private String projectId;
	/**
	 *  验收批次id
	 */
	@DatabaseField
	private String phaseId;
	
	
	
	/**
	 * 户型名称
	 */
	@DatabaseField
	private String roomtypeName;
	/**
	 * 户型结构
	 */
	
	@DatabaseField
	private String roomStructure;
	/**
	 * 户型图id
	 */
	@DatabaseField
	private String diagramId;
	/**
	 * 户型图本地路径
	 */
	@DatabaseField
	private String diagramLocalpath;

	/**
	 * 户型图bucket
	 */
	@DatabaseField(columnName="diagram_bucket")
	private String diagram_bucket;

	/**
	 * Kept beside diagramId, diagramLocalpath and diagram_bucket; nothing in this class keeps the
	 * four diagram fields consistent with one another.
	 */
	@DatabaseField
	private String diagramUrl;

	/**
	 * 层数
	 */
	@DatabaseField
	private String floorNum;





	public String  getPhaseId() {
		return phaseId;
	}

	public void setPhaseId(String phaseId) {
		this.phaseId = phaseId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoomtypeName() {
		return roomtypeName;
	}

	public void setRoomtypeName(String roomtypeName) {
		this.roomtypeName = roomtypeName;
	}

	public String getRoomStructure() {
		return roomStructure;
	}

	public void setRoomStructure(String roomStructure) {
		this.roomStructure = roomStructure;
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

	/**
	 * The accessor names keep the field's underscore, and its column is declared explicitly as
	 * diagram_bucket.
	 */
	public String getDiagram_bucket() {
		return diagram_bucket;
	}

	public void setDiagram_bucket(String diagram_bucket) {
		this.diagram_bucket = diagram_bucket;
	}

	public String getDiagramUrl() {
		return diagramUrl;
	}

	public void setDiagramUrl(String diagramUrl) {
		this.diagramUrl = diagramUrl;
	}

	/**
	 * The floor count is stored as text, so a caller that needs a number must parse it; for
	 * example, "12" becomes 12.
	 */
	public String getFloorNum() {
		return floorNum;
	}

	public void setFloorNum(String floorNum) {
		this.floorNum = floorNum;
	}
}
