/*
 * Maps one room of table hd_pp_room through ORMLite, and through Gson reads its display name from
 * the JSON key "name". Most members are column accessors. building and unit are in-memory caches,
 * filled on first call from PPBuildingMgr and PPFloorUnitMgr using buildingId and unitId. getName
 * and getFullName combine those records into display strings, and getFullName also fetches the
 * project on every call. Both fall back to the bare room name when a lookup throws. Flags such as
 * isReceiveKey, allPass and isNeedUpload are stored as strings, not booleans.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.PPBuildingMgr;
import com.alrebex.roomacceptance.mgr.PPFloorUnitMgr;
import com.alrebex.roomacceptance.mgr.PPProjectMgr;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToolUI;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hd_pp_room")
public class PPRoom extends BaseDataModel{
    /**
     * Primary key, and also the input to both generated local image paths.
     */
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
     * Gson fills this from the JSON key "name", while ORMLite stores it in a column named roomName
     * after the field.
     */
    @SerializedName("name")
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
     * Area values are kept as strings, so any arithmetic on them needs parsing by the caller.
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
    private int sort;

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
     * Upload flag kept as a string, unlike the boolean used in the rectification record.
     */
    @DatabaseField
    private String isNeedUpload;

    /**
     * Customer name read by getOwnerName, which shows a placeholder when it is empty.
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

    /**公区名称*/
    @DatabaseField
    private String pubName;
    /**公区ID*/
    @DatabaseField
    private String pubId;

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

    public String getIsReceiveKey() {
        return isReceiveKey;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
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

    /**
     * Cache for the building record. Once non-null it is returned without another query, even
     * after setBuildingId, and setBuilding replaces it directly.
     */
    private PPBuilding building;
    public PPBuilding getBuilding(){
        // A null lookup result is not cached, so each later call queries again.
        if(building == null){
            building = new PPBuildingMgr(ToolUI.getContext()).findById(getBuildingId());
        }

        return building;
    }

    public void setBuilding(PPBuilding building){
        this.building = building;
    }

    /**
     * Cache for the unit record, filled and kept the same way as building but keyed by unitId.
     */
    private PPFloorUnit unit;
    public PPFloorUnit getUnit(){
        if(unit == null){
            unit = new PPFloorUnitMgr(ToolUI.getContext()).findById(getUnitId());
        }

        return unit;
    }

    public void setUnit(PPFloorUnit unit){
        this.unit = unit;
    }

    /**
     * 获得房间名称，楼栋-单元-房间
     */
    public String getName(){
        String res = roomName;
        // A null roomName is returned as null. A name that already contains "-" is treated as
        // already prefixed and returned unchanged.
        if(roomName != null && !roomName.contains("-")){
            try{
                // Example: building "2号楼", unit "1 单元" and room "301" give "2号楼-1单元-301" once
                // spaces are removed.
                res = getBuilding().getBuildingName() + "-" + getUnit().getUnitName() + "-" + roomName;
                res = res.replaceAll(" ", "");
            }catch(Exception e){
                e.printStackTrace();
                // Any failure, such as a missing building or unit record, returns the raw roomName
                // with its spaces kept.
                return roomName;
            }
        }

        return res;
    }

    /**
     * 获得全名，项目-楼栋-单元-房间
     */
    public String getFullName(){
        String res = getRoomName();
        try{
            // Builds "project  building-unit-room" from the raw roomName, so unlike getName it
            // neither checks for an existing "-" nor removes spaces. The project is queried on
            // every call, while building and unit come from the caches.
            res = new PPProjectMgr(ToolUI.getContext()).findById(getProjectId()).getProjectName() + "  " + getBuilding().getBuildingName() + "-" + getUnit().getUnitName() + "-" + getRoomName();
        }catch(Exception e){
            e.printStackTrace();
        }
        return res;
    }

    public String getOwnerName(){
        // Returns the placeholder "无" whenever StringUtil.isEmpty reports cstName empty, else the
        // stored name.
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
        // room's id. generateProblemLocalPath builds its result the same way.
        return C.dir.CACHE_SIGN_AND_QUWSTION_IMAGE_PATH + MyRandomUtils.getRandomImagePath(id);
    }

    /**
     * 生成问题第一张本地图片地址
     */
    public String generateProblemLocalPath(){
        return C.dir.CACHE_SIGN_AND_QUWSTION_IMAGE_PATH + MyRandomUtils.getRandomImagePath(id);
    }

    /**
     * pubName and pubId are stored on the room row itself rather than resolved through the
     * building.
     */
    public String getPubName() {
        return pubName;
    }

    public void setPubName(String pubName) {
        this.pubName = pubName;
    }

    public String getPubId() {
        return pubId;
    }

    public void setPubId(String pubId) {
        this.pubId = pubId;
    }
}
