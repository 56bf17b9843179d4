/*
 * Describes a room type as one row of hd_hh_roomtype, tied to a project and a phase, with a
 * structure label and a diagram image referenced by id, remote URL, storage bucket and local file
 * path. Every member is a plain accessor, so no value is checked or derived here.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hd_hh_roomtype")
public class HHRoomType extends BaseDataModel{
    /**
     * Text primary key, supplied by the caller rather than generated by ORMLite.
     */
    @DatabaseField(columnName = "id", id = true)
    private String id;
    @DatabaseField
    private String roomtypeName;
    @DatabaseField
    private String roomStructure;   // 房屋结构
    /**
     * The diagram id, URL and local path are separate columns; nothing in this class keeps the
     * local path in step with the URL.
     */
    @DatabaseField
    private String diagramId;
    @DatabaseField
    private String diagramUrl;
    @DatabaseField
    private String diagramLocalpath;
    /**
     * This is the only field with an explicit column name. The other fields use their Java field
     * names as column names, which matters when queries name columns.
     */
    @DatabaseField(columnName = "diagram_bucket")
    private String diagram_bucket;
    @DatabaseField
    private String phaseId;
    @DatabaseField
    private String projectId;
    /**
     * Stored as text, so comparing or sorting on it works by string and not by number.
     */
    @DatabaseField
    private String floorNum;

    public String getPhaseId() {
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

    public String getFloorNum() {
        return floorNum;
    }

    public void setFloorNum(String floorNum) {
        this.floorNum = floorNum;
    }

}
