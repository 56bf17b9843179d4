/*
 * Holds one unit row of table hd_pp_unit and builds its display names and local image paths.
 * state, problemStates, pub and building carry no @DatabaseField, so they live only in memory.
 * getPub and getBuilding load related records on first use and cache them. getPub reads the pub id
 * from getBuilding, so one getFullName call on a fresh object can run up to three database
 * lookups.
 */
package com.alrebex.roomacceptance.model;

import android.content.Context;

import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.PPBuildingMgr;
import com.alrebex.roomacceptance.mgr.PPProjectMgr;
import com.alrebex.roomacceptance.mgr.PPPubMgr;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 楼座
 */
@DatabaseTable(tableName = "hd_pp_unit")
public class PPFloorUnit implements Serializable {
    /**
     * 单元id
     */
    @DatabaseField(columnName = "id", id = true)
    private String id;
    /**
     * 项目id
     */
    @DatabaseField
    private String projectId;

    /**
     * 期id
     */
    @DatabaseField(columnName = "phaseId")
    private String phaseId;

    /**楼栋ID*/
    @DatabaseField
    private String buildingId;

    /**楼座名称*/
    @DatabaseField
    private String unitName;

    /**楼座号*/
    @DatabaseField
    private String unitNum;

    /**排序*/
    @DatabaseField(columnName = "sort")
    private int sort;

    /**楼座的验房状态 */
    private int state;

    /**
     * Sized for seven categories, but the setter accepts an array of any length. The getter hands
     * out this same array, so callers that write into it change this object.
     */
    private int[] problemStates = new int[7];//问题的七个分类,每个分类的整改问题数量

    /**
     * Lazily filled caches for the related pub and building. Once set, a value is returned as is,
     * even if buildingId changes later.
     */
    private PPPub pub;
    private PPBuilding building;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int[] getProblemStates() {
        return problemStates;
    }

    public void setProblemStates(int[] problemStates) {
        this.problemStates = problemStates;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getUnitNum() {
        return unitNum;
    }

    public void setUnitNum(String unitNum) {
        this.unitNum = unitNum;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getPhaseId() {
        return phaseId;
    }

    public void setPhaseId(String phaseId) {
        this.phaseId = phaseId;
    }

    public PPPub getPub() {
        // A null lookup result leaves the cache empty, so the next call queries again. If
        // getBuilding yields null, reading its pub id throws NullPointerException.
        if(pub == null) {
            pub = new PPPubMgr(ToolUI.getContext()).findById(getBuilding().getPubId());
        }

        return pub;
    }

    public void setPub(PPPub pub) {
        this.pub = pub;
    }

    public PPBuilding getBuilding() {
        if(building == null) {
            building = new PPBuildingMgr(ToolUI.getContext()).findById(buildingId);
        }

        return building;
    }

    public void setBuilding(PPBuilding building) {
        this.building = building;
    }

    /**
     * 获得二级标题，公区-楼栋-单元
     */
    public String getSecondName(){
        String res = unitName;
        try{
            // Example: pub "A区", building "1号楼" and unitName "2 单元" give "A区-1号楼-2单元" once spaces
            // are removed. A null name on a found record becomes the text "null". A missing record
            // throws, and the catch keeps the plain unitName.
            res = getPub().getName() + "-" + getBuilding().getBuildingName() + "-" + unitName;
            res = res.replaceAll(" ", "");
        }catch(Exception e){
            e.printStackTrace();
        }

        return res;
    }

    /**
     * 获得全名，项目 公区-楼栋-单元
     */
    public String getFullName(Context context){
        String res = getSecondName();
        try{
            // Prefixes the project name and two spaces, e.g. "P  A区-1号楼-2单元". If the project
            // lookup throws, the result is just the second name.
            res = new PPProjectMgr(context).findById(getProjectId()).getProjectName() + "  " + res;

        }catch(Exception e){
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 生成本地签名地址
     */
    public String generateSignLocalPath(){
        // Joins the cache directory constant with the path segment MyRandomUtils returns for this
        // unit's id. generateProblemLocalPath builds its result the same way.
        return C.dir.CACHE_SIGN_AND_QUWSTION_IMAGE_PATH + MyRandomUtils.getRandomImagePath(id);
    }

    /**
     * 生成问题第一张本地图片地址
     */
    public String generateProblemLocalPath(){
        return C.dir.CACHE_SIGN_AND_QUWSTION_IMAGE_PATH + MyRandomUtils.getRandomImagePath(id);
    }
}
