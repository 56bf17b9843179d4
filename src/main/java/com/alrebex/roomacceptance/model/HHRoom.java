/*
 * Maps one row of the hd_hh_room table through ORMLite and adds derived display values on top of
 * the stored columns. Most members are plain field accessors, and the logic sits in the naming
 * methods. getRoomName and getFullName build display names from the room's building and unit. They
 * get these through getBuilding and getUnit, which load each one once through HHBuildingMgr or
 * HHFloorUnitMgr and then keep it in an unmapped field. The composed room name is written back
 * into roomName, so later calls see the prefixed form, and so does any later save of this object.
 */
package com.alrebex.roomacceptance.model;

import android.content.Context;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.HHBuildingMgr;
import com.alrebex.roomacceptance.mgr.HHFloorUnitMgr;
import com.alrebex.roomacceptance.mgr.HHProjectMgr;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToolUI;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable (tableName = "hd_hh_room")
public class HHRoom extends BaseDataModel {
    // Text primary key, supplied by the caller rather than generated; ORMLite uses it to find the
    // row on update and delete.
    @DatabaseField (id = true, columnName = "id")
    private String id;

    @DatabaseField (columnName = "room_code")
    private String room_code;

    @DatabaseField
    private String projectId;

    @DatabaseField(columnName = "parent_project_id")
    private String parent_project_id;

    @DatabaseField (columnName = "sap_room_id")
    private String sap_room_id;

    @DatabaseField
    private String phaseId;

    @DatabaseField
    private String buildingId;

    @DatabaseField (columnName = "unitId")
    private String unitId;

    @DatabaseField
    private String roomName;

    @DatabaseField
    private String roomNo;

    @DatabaseField (columnName = "room_structure")
    private String room_structure;

    @DatabaseField (columnName = "project_type")
    private String project_type;

    @DatabaseField (columnName = "status")
    private String status;

    @DatabaseField (columnName = "bld_area")
    private String bld_area;

    @DatabaseField(columnName = "tn_area")
    private String tn_area;

    @DatabaseField(columnName = "zx_std")
    private String zx_std;

    @DatabaseField(columnName = "floor")
    private String floor;

    // Stored as text with a column default of "0", so callers compare it as a string rather than
    // as a boolean.
    @DatabaseField (defaultValue = "0")
    private String isReceiveKey; // 是否接收钥匙；

    // Primitive int: a new object starts at 0 and the value can never be null.
    @DatabaseField(columnName = "sort")
    private int sort;

    @DatabaseField(columnName = "acceptTime")
    private String acceptTime; // 提交验收提交时间

    // Text flag whose column defaults to "0" when the table is created.
    @DatabaseField(defaultValue = "0")
    private String allPass;

    @DatabaseField
    private String pathSign; // 签名图片地址

    @DatabaseField
    private String fw;


    // Unlike status, this column defaults to "1" rather than being left empty.
    @DatabaseField(defaultValue = "1")
    private String status2;

    @DatabaseField
    private String cstName; // 客户名称

    @DatabaseField
    private String cstPhone; // 客户号码

    @DatabaseField
    private String notAllowed;

    @DatabaseField
    private String synStatus;

    @DatabaseField
    private String roomBuildingPhaseName;

    @DatabaseField
    private String isNeedUpload; // 是否需要提交
    // Seven counters held only in memory. Without a DatabaseField annotation the array is neither
    // stored nor loaded, so a room read from the table starts with all seven at 0.
    private int[] problemStates = new int[7];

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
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
        // Only a name without "-" is composed, so an already prefixed name is returned as is and
        // the work runs at most once per object. Example: building "A 1", unit "2" and roomName
        // "101" give "A1-2-101" once all spaces are removed.
        if (roomName != null && !roomName.contains("-")) {
            try {
                // The result replaces the field itself. If any step here throws, for instance
                // because the building or unit could not be resolved, the catch below keeps the
                // bare name and returns it unchanged.
                roomName = (getBuilding().getBuildingName() + "-" + getUnit().getUnitName() + "-" + roomName).replaceAll(" ", "");//替换去掉所有空格
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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

    public int[] getProblemStates() {
        return problemStates;
    }

    // Stores the given array itself, so later changes made by the caller show through
    // getProblemStates.
    public void setProblemStates(int[] problemStates) {
        this.problemStates = problemStates;
    }

    //下面这部分没有映射数据库
    private HHBuilding building;
    private HHFloorUnit unit;

    public HHBuilding getBuilding() {
        if (building == null) {
            // Loaded on first use through a new manager built on ToolUI.getContext(), then cached.
            // A null result leaves the field null, so the lookup runs again on the next call.
            building = new HHBuildingMgr(ToolUI.getContext()).findById(getBuildingId());
        }
        return building;
    }

    // Setting the building directly skips the lookup but leaves buildingId untouched, so keep the
    // two in step when changing either.
    public void setBuilding(HHBuilding building) {
        this.building = building;
    }

    public HHFloorUnit getUnit() {
        if (unit == null) {
            // Same lazy load as getBuilding, keyed by unitId; a null result is looked up again
            // next time.
            unit = new HHFloorUnitMgr(ToolUI.getContext()).findById(getUnitId());
        }
        return unit;
    }

    public void setUnit(HHFloorUnit unit) {
        this.unit = unit;
    }

    public String getFullName(Context context) {
        String name = getRoomName();
        try {
            // Joins the project name, two spaces and the composed room name. Example: "P" and
            // "A1-2-101" give "P  A1-2-101". If the project lookup throws, name keeps the plain
            // room name taken above.
            name = new HHProjectMgr(context).findById(getProjectId()).getProjectName() + "  " + getRoomName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    //获得房屋的拥有者
    public String getOwnerName() {
        String name = cstName;
        // StringUtil.isEmpty decides, so a missing customer name yields the placeholder "无"
        // instead of null.
        if (StringUtil.isEmpty(name)) {
            return "无";
        } else {
            return name;
        }
    }

    // 生成签字图片本地路径
    public String generateSignLocalPath() {
        // Built from the room id, so id must be set before calling; sign images go into the same
        // cache directory as problem images.
        return C.dir.CACHE_SIGN_AND_QUWSTION_IMAGE_PATH + MyRandomUtils.getRandomImagePath(id);
    }

    // 生成问题图片本地路径
    public String generateProblemLocalPath() {
        // Built the same way as generateSignLocalPath; only the caller's use tells the two paths
        // apart.
        return C.dir.CACHE_SIGN_AND_QUWSTION_IMAGE_PATH + MyRandomUtils.getRandomImagePath(id);
    }
}
