/*
 * Maps one room of table hd_rc_room through ORMLite, with the same room columns as PPRoom but sort
 * stored as a string. problemStates has no @DatabaseField, so it is not saved with the row.
 * getFullName looks up the project, building and unit through ProjectMgr, BuildingMgr and
 * FloorUnitMgr with the caller's Context on every call, and caches nothing. Both path generators
 * derive their result from id.
 */
package com.alrebex.roomacceptance.model;

import android.content.Context;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.BuildingMgr;
import com.alrebex.roomacceptance.mgr.FloorUnitMgr;
import com.alrebex.roomacceptance.mgr.ProjectMgr;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.StringUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 房间实体
 */
@DatabaseTable(tableName = "hd_rc_room")
public class Room extends BaseDataModel{

    /**房间ID*/
    @DatabaseField(columnName = "id",id = true)
    private String id;
    @DatabaseField
    private String projectId;//项目ID

    @DatabaseField(columnName = "parent_project_id")
    private String parent_project_id;//节点ID

    /**
     * 期ID
     */
    @DatabaseField
    private String phaseId;

    /**
     * 楼栋ID
     */
    @DatabaseField
    private String buildingId;

    @DatabaseField(columnName = "sap_room_id")
    private String sap_room_id;

    @DatabaseField(columnName = "room_code")
    private String room_code;

    /**
     * Raw display name; getFullName appends it unchanged and falls back to it when a lookup fails.
     */
    @DatabaseField
    private String roomName;//显示用房间的名称


    /**楼层*/
    @DatabaseField(columnName = "floor")
    private String floor;


    /**楼座ID*/
    @DatabaseField(columnName = "unitId")
    private String unitId;

    /**房号*/
    @DatabaseField
    private String roomNo;

    /**
     * Area, structure and standard values are stored as strings without parsing.
     */
    @DatabaseField(columnName = "bld_area")
    private String bld_area;

    @DatabaseField(columnName = "tn_area")
    private String tn_area;

    @DatabaseField(columnName = "room_structure")
    private String room_structure;

    @DatabaseField(columnName = "project_type")
    private String project_type;

    @DatabaseField(columnName = "zx_std")
    private String zx_std;

    /**排序*/
    @DatabaseField(columnName = "sort")
    private String sort;

    /**是否收房*/
    @DatabaseField(defaultValue = "0")
    private String isReceiveKey;

    /**房间状态*/
    @DatabaseField(columnName = "status")
    private String status;

    /**
     * Declared with column default "1", while status has no default.
     */
    @DatabaseField(defaultValue = "1")
    private String status2;

    /**签名路径*/
    @DatabaseField
    private String pathSign;

    /**问题均为通过*/
    @DatabaseField(defaultValue = "0")
    private String allPass;

    /**签名时间*/
    @DatabaseField(columnName = "acceptTime")
    private String acceptTime;

    /**
     * Upload flag stored as a string, not a boolean.
     */
    @DatabaseField
    private String isNeedUpload;

    /**
     * Customer name used by getOwnerName.
     */
    @DatabaseField
    private String cstName;

    @DatabaseField
    private String cstPhone;

    @DatabaseField
    private String fw;

    @DatabaseField
    private String notAllowed;
    @DatabaseField
    private String synStatus;

    @DatabaseField
    private String roomBuildingPhaseName;

    /**
     * Not a database field, so it starts as seven zeros on every new or loaded object. The setter
     * accepts an array of any length, and the getter returns this same array, so writes by callers
     * change this room.
     */
    private int[] problemStates = new int[7];//问题的七个分类,每个分类的整改问题数量

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getPhaseId() {
        return phaseId;
    }

    public void setPhaseId(String phaseId) {
        this.phaseId = phaseId;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoom_code() {
        return room_code;
    }

    public void setRoom_code(String room_code) {
        this.room_code = room_code;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getSap_room_id() {
        return sap_room_id;
    }

    public void setSap_room_id(String sap_room_id) {
        this.sap_room_id = sap_room_id;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getParent_project_id() {
        return parent_project_id;
    }

    public void setParent_project_id(String parent_project_id) {
        this.parent_project_id = parent_project_id;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getRoom_structure() {
        return room_structure;
    }

    public void setRoom_structure(String room_structure) {
        this.room_structure = room_structure;
    }

    public String getProject_type() {
        return project_type;
    }

    public void setProject_type(String project_type) {
        this.project_type = project_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBld_area() {
        return bld_area;
    }

    public void setBld_area(String bld_area) {
        this.bld_area = bld_area;
    }

    public String getTn_area() {
        return tn_area;
    }

    public void setTn_area(String tn_area) {
        this.tn_area = tn_area;
    }

    public String getZx_std() {
        return zx_std;
    }

    public void setZx_std(String zx_std) {
        this.zx_std = zx_std;
    }

    /**
     * Returned as text. Compared as strings, "10" comes before "9", so numeric ordering needs
     * parsing first.
     */
    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getIsReceiveKey() {
        return isReceiveKey;
    }

    public void setIsReceiveKey(String isReceiveKey) {
        this.isReceiveKey = isReceiveKey;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public String getAllPass() {
        return allPass;
    }

    public void setAllPass(String allPass) {
        this.allPass = allPass;
    }

    public String getPathSign() {
        return pathSign;
    }

    public void setPathSign(String pathSign) {
        this.pathSign = pathSign;
    }

    public String getFw() {
        return fw;
    }

    public void setFw(String fw) {
        this.fw = fw;
    }

    public String getStatus2() {
        return status2;
    }

    public void setStatus2(String status2) {
        this.status2 = status2;
    }

    public String getCstName() {
        return cstName;
    }

    public void setCstName(String cstName) {
        this.cstName = cstName;
    }

    public String getCstPhone() {
        return cstPhone;
    }

    public void setCstPhone(String cstPhone) {
        this.cstPhone = cstPhone;
    }

    public String getNotAllowed() {
        return notAllowed;
    }

    public void setNotAllowed(String notAllowed) {
        this.notAllowed = notAllowed;
    }

    public String getSynStatus() {
        return synStatus;
    }

    public void setSynStatus(String synStatus) {
        this.synStatus = synStatus;
    }

    public String getRoomBuildingPhaseName() {
        return roomBuildingPhaseName;
    }

    public void setRoomBuildingPhaseName(String roomBuildingPhaseName) {
        this.roomBuildingPhaseName = roomBuildingPhaseName;
    }

    public String getIsNeedUpload() {
        return isNeedUpload;
    }

    public void setIsNeedUpload(String isNeedUpload) {
        this.isNeedUpload = isNeedUpload;
    }

    public int[] getProblemStates() {
        return problemStates;
    }

    public void setProblemStates(int[] problemStates) {
        this.problemStates = problemStates;
    }

    /**
     * 获得全名，项目 楼栋-单元 房间
     */
    public String getFullName(Context context){
        // Starts from the raw room name so a failed lookup still leaves something to show; this is
        // null if roomName is null.
        String res = getRoomName();
        try{
            // All three lookups run before any formatting. If any of them throws, control goes to
            // the catch and res stays the raw room name.
            ProjectSplite proj = new ProjectMgr(context).findById(getProjectId());
            Building building = new BuildingMgr(context).findById(getBuildingId());
            FloorUnit unit = new FloorUnitMgr(context).findById(getUnitId());
            // Example: project "P", building "2号楼", unit "1单元" and room "301" give "P  2号楼-1单元
            // 301". Spaces inside names are kept, and a null name on a found record prints as
            // "null".
            res = proj.getProjectName() + "  " + building.getBuildingName() + "-" + unit.getUnitName() + "  " + getRoomName();
        }catch(Exception e){
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns the placeholder "无" whenever StringUtil.isEmpty reports cstName empty, else the
     * stored name.
     */
    public String getOwnerName(){
        if(StringUtil.isEmpty(cstName)){
            return "无";
        }
        else{
            return cstName;
        }
    }

    /**
     * 生成本地签名地址
     */
    public String generateSignLocalPath(){
        // Joins the cache directory constant with the path segment MyRandomUtils returns for this
        // room's id. generateProblemLocalPath below builds its result the same way.
        return C.dir.CACHE_SIGN_AND_QUWSTION_IMAGE_PATH + MyRandomUtils.getRandomImagePath(id);
    }

    /**
     * 生成问题第一张本地图片地址
     */
    public String generateProblemLocalPath(){
        return C.dir.CACHE_SIGN_AND_QUWSTION_IMAGE_PATH + MyRandomUtils.getRandomImagePath(id);
    }
}
