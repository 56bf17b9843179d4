/*
 * Maps one row of the hd_pp_check_problem table to an inspection problem: where it was found,
 * under which check item, its state and dates, its text fields and an x/y position. ORMLite stores
 * each @DatabaseField, and Gson reads four of them under other JSON names. Room, check part, check
 * item, question description and floor are not columns. Each is loaded by its manager on first
 * request, using an id held here, and then kept on the object. The getters for description, part,
 * profession name and item name fill a blank value from those loaded records. The emergency code
 * becomes display text through a string-resource map.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.base.BaseDataModel;
import com.alrebex.roomacceptance.mgr.PPCheckItemMgr;
import com.alrebex.roomacceptance.mgr.PPCheckItemQuestionDescMgr;
import com.alrebex.roomacceptance.mgr.PPCheckPartMgr;
import com.alrebex.roomacceptance.mgr.PPFloorMgr;
import com.alrebex.roomacceptance.mgr.PPRoomMgr;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToolUI;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.LinkedHashMap;

/**
 * 问题表
 */
@DatabaseTable(tableName = "hd_pp_check_problem")
public class PPCheckItemQuestion extends BaseDataModel {

    // 紧急程度
    @SuppressWarnings("serial")
    public static LinkedHashMap<String, Integer> EMERGENCY_DEGREE = new LinkedHashMap<String, Integer>() {
        {
            // Iteration follows insertion order (normal "02", serious "01", highest "03"), not
            // code order. The constants are compile-time constants, so they already hold their
            // values even though they are declared below the map.
            put(EMERGENCY_DEGREE_NORMAL, R.string.emergency_degree_normal);
            put(EMERGENCY_DEGREE_SERIOUS, R.string.emergency_degree_series);
            put(EMERGENCY_DEGREE_HIGHEST, R.string.emergency_degree_highest);
        }
    };

    /**
     * Codes stored in emergencyDegree. Serious is "01" and normal "02", so ordering by code text
     * does not follow severity.
     */
    public static final String EMERGENCY_DEGREE_NORMAL = "02"; // 一般
    public static final String EMERGENCY_DEGREE_SERIOUS = "01";// 严重
    public static final String EMERGENCY_DEGREE_HIGHEST = "03";// 最严重

    /**
     * Primary key that ORMLite uses to find and update the row; it is a separate column from id
     * below.
     */
    @DatabaseField(id = true)
    private String appId; // 主键

    @DatabaseField
    private String id;

    @DatabaseField
    private String projectId; // 事业部组织id

    @DatabaseField
    private String phaseId; // 期数id

    @DatabaseField
    private String pubId; // pubId

    @DatabaseField
    private String buildingId; // 单体id

    @DatabaseField
    private String unitId; // 公区id

    @DatabaseField
    private String roomId; // 房间id

    @DatabaseField
    private String checkItemId; // 检查项id

    @DatabaseField
    private String checkItemDescId; // 检查项描述id

    /**
     * Used by getCheckPart only when professionId is blank.
     */
    @DatabaseField
    private String positionId; // （现场岗位id）检查岗位id

    /**
     * First choice of id when getCheckPart looks up the linked check part.
     */
    @DatabaseField
    private String professionId; // （专业）检查岗位id

    @DatabaseField
    private String batchId; // 批次id

    @DatabaseField
    private String contractorId; // 质检单位

    @DatabaseField
    private String registerDate; // 登记日期

    @DatabaseField
    private String emergencyDegree; // 紧急程度

    @DatabaseField
    private String userId; // 用户id

    @DatabaseField
    private String userName; // 用户名

    @DatabaseField
    private String status; // 问题状态

    /**
     * Filled from JSON key checkItemDescRemarks. When it is blank, getDesc replaces it with the
     * linked description's remark.
     */
    @SerializedName(value = "checkItemDescRemarks")
    @DatabaseField
    private String desc; // 问题描述

    /**
     * Stored exactly as given, together with y; this class enforces no range on either coordinate.
     */
    @DatabaseField
    private float x; // 位置X

    @DatabaseField
    private float y; // 位置Y

    @DatabaseField
    private String piciId; // 房间的批次id

    @DatabaseField
    private String checkDate;

    /**
     * Kept as the text "0" or "1" rather than a boolean, so callers compare strings; rows saved
     * without a value get "0".
     */
    @DatabaseField(defaultValue = "0")
    private String isNeedUpload; // 0代表不需要上传，1代表需要上传，缺省为0

    @DatabaseField
    private String synDate;

    /**
     * Filled from JSON key directionName.
     */
    @SerializedName(value = "directionName")
    @DatabaseField
    private String fw; // 方位名称

    @DatabaseField
    private String pubName; // 工序名称

    /**
     * Filled from JSON key pubtypeName. When it is blank, getPart replaces it with the linked
     * room's name.
     */
    @SerializedName(value = "pubtypeName")
    @DatabaseField
    private String part; // 部位名称

    /**
     * Filled from JSON key checkItemName. When it is blank, getItemName replaces it with the
     * linked check item's name.
     */
    @SerializedName(value = "checkItemName")
    @DatabaseField
    private String itemName; // 检查项名称

    /**
     * Rows saved without a value get 0.
     */
    @DatabaseField(defaultValue = "0")
    private int version; // 版本

    @DatabaseField
    private String confirmTime;

    @DatabaseField
    private String rectifyTime;

    @DatabaseField
    private String passTime;

    /**
     * Id that getFloor passes to the floor lookup; getIdentifierName shows the result.
     */
    @DatabaseField
    private String identifier; // 公区或楼层id

    @DatabaseField
    private String identifierCode; // 区分问题所属为楼层还是公区

    @DatabaseField
    private String confirmDate;

    /**
     * Rows saved without a value get the empty string instead of null.
     */
    @DatabaseField(defaultValue = "")
    private String direction; // 方位

    @DatabaseField
    private String discard_reason; // 不整改备注

    @DatabaseField
    private String remark; // 备注

    @DatabaseField
    private String invalidRemark; // 无效备注

    @DatabaseField
    private String professionName; // 专业名称

    /**
     * The five linked objects from here down are not table columns, so they are never written to
     * the row. Each getter loads its object on first use; a setter replaces the cached object
     * directly.
     */
    private PPRoom room;

    private PPCheckPart checkPart;

    private PPCheckItem checkItem;

    private PPCheckItemQuestionDesc checkItemDesc;

    private PPFloor floor;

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

    public String getPubId() {
        return pubId;
    }

    public void setPubId(String pubId) {
        this.pubId = pubId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getCheckItemId() {
        return checkItemId;
    }

    public void setCheckItemId(String checkItemId) {
        this.checkItemId = checkItemId;
    }

    public String getCheckItemDescId() {
        return checkItemDescId;
    }

    public void setCheckItemDescId(String checkItemDescId) {
        this.checkItemDescId = checkItemDescId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getContractorId() {
        return contractorId;
    }

    public void setContractorId(String contractorId) {
        this.contractorId = contractorId;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getEmergencyDegree() {
        return emergencyDegree;
    }

    public void setEmergencyDegree(String emergencyDegree) {
        this.emergencyDegree = emergencyDegree;
    }

    /**
     * 获取紧急程度的名称
     */
    public String getEmergencyDegreeName() {
        // A null, unset or unknown code gets no entry here. For example "01" yields the
        // emergency_degree_series text, while "04" or null falls through to the normal-degree text
        // below.
        Integer resId = EMERGENCY_DEGREE.get(emergencyDegree);
        if (null != resId) {
            return ToolUI.getString(resId);
        }
        return ToolUI.getString(R.string.emergency_degree_normal);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        // The remark found is written into desc itself, so later calls return it without a lookup
        // and a later save stores it. If no description record is found, desc stays blank and the
        // lookup is repeated on the next call.
        if (StringUtil.isBlank(desc)) {
            PPCheckItemQuestionDesc checkItemDesc = getCheckItemDesc();
            desc = null == checkItemDesc ? desc : checkItemDesc.getRemark();
        }
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPart() {
        // Same fill rule as getDesc: the room name becomes part and is then kept, and a missing
        // room leaves part blank until it is found.
        if (StringUtil.isBlank(part)) {
            PPRoom room = getRoom();
            part = null == room ? part : room.getRoomName();
        }
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public String getPiciId() {
        return piciId;
    }

    public void setPiciId(String piciId) {
        this.piciId = piciId;
    }

    public String getIsNeedUpload() {
        return isNeedUpload;
    }

    public void setIsNeedUpload(String isNeedUpload) {
        this.isNeedUpload = isNeedUpload;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getFw() {
        return fw;
    }

    public void setFw(String fw) {
        this.fw = fw;
    }

    public String getPubName() {
        return pubName;
    }

    public void setPubName(String pubName) {
        this.pubName = pubName;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public String getProfessionName() {
        // The check part's position name is written into professionName and kept; if no check part
        // is found, the value stays blank.
        if (StringUtil.isBlank(professionName)) {
            PPCheckPart checkPart = getCheckPart();
            professionName = null == checkPart ? professionName : checkPart.getPositionName();
        }
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public String getDiscard_reason() {
        return discard_reason;
    }

    public void setDiscard_reason(String discard_reason) {
        this.discard_reason = discard_reason;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getInvalidRemark() {
        return invalidRemark;
    }

    public void setInvalidRemark(String invalidRemark) {
        this.invalidRemark = invalidRemark;
    }

    public String getItemName() {
        // The check item's name is written into itemName and kept; if no check item is found, the
        // value stays blank.
        if (StringUtil.isBlank(itemName)) {
            PPCheckItem checkItem = getCheckItem();
            itemName = null == checkItem ? itemName : checkItem.getItemName();
        }
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getRectifyTime() {
        return rectifyTime;
    }

    public void setRectifyTime(String rectifyTime) {
        this.rectifyTime = rectifyTime;
    }

    public String getPassTime() {
        return passTime;
    }

    public void setPassTime(String passTime) {
        this.passTime = passTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getIdentifierName() {
        // Resolves the floor through identifier. If no floor is found, the empty string is
        // returned rather than null, so display code can use the result directly.
        PPFloor floor = getFloor();
        return null == floor ? "" : floor.getPubNum();
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifierCode() {
        return identifierCode;
    }

    public void setIdentifierCode(String identifierCode) {
        this.identifierCode = identifierCode;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getSynDate() {
        return synDate;
    }

    public void setSynDate(String synDate) {
        this.synDate = synDate;
    }

    public String getConfirmDate() {
        return confirmDate;
    }

    public void setConfirmDate(String confirmDate) {
        this.confirmDate = confirmDate;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public PPRoom getRoom() {
        // A query runs only while nothing is cached. A null result is not kept, so a missing room
        // is queried again on each call. Changing roomId later does not replace a room that is
        // already cached.
        if (null == room) {
            room = new PPRoomMgr(ToolUI.getContext()).findById(roomId);
        }
        return room;
    }

    /**
     * Lets a caller supply the room it already holds, so getRoom and getPart skip the query.
     */
    public void setRoom(PPRoom room) {
        this.room = room;
    }

    public PPCheckPart getCheckPart() {
        if (null == checkPart) {
            // professionId wins. For example, professionId "" with positionId "P1" looks up P1,
            // while professionId "Q2" looks up Q2 whatever positionId holds.
            String checkPartId = professionId;
            if (StringUtil.isBlank(checkPartId)) {
                checkPartId = positionId;
            }

            checkPart = new PPCheckPartMgr(ToolUI.getContext()).findById(checkPartId);
        }
        return checkPart;
    }

    public void setCheckPart(PPCheckPart checkPart) {
        this.checkPart = checkPart;
    }

    public PPCheckItem getCheckItem() {
        // Loaded once by checkItemId and then cached. A null result is not kept, and changing
        // checkItemId does not clear a loaded item.
        if (null == checkItem) {
            checkItem = new PPCheckItemMgr(ToolUI.getContext()).findById(checkItemId);
        }
        return checkItem;
    }

    public void setCheckItem(PPCheckItem checkItem) {
        this.checkItem = checkItem;
    }

    /**
     * A stored column like the others above, even though it is declared among the methods.
     */
    @DatabaseField
    private String contractorName;


    public String getContractorName() {
        return contractorName;
    }

    public void setContractorName(String contractorName) {
        this.contractorName = contractorName;
    }

    public PPCheckItemQuestionDesc getCheckItemDesc() {
        // Loaded once by checkItemDescId and then cached; a null result causes a fresh query on
        // the next call.
        if (null == checkItemDesc) {
            checkItemDesc = new PPCheckItemQuestionDescMgr(ToolUI.getContext()).findById(checkItemDescId);
        }
        return checkItemDesc;
    }

    public void setCheckItemDesc(PPCheckItemQuestionDesc checkItemDesc) {
        this.checkItemDesc = checkItemDesc;
    }

    public PPFloor getFloor() {
        // Loaded once by identifier and then cached; a null result causes a fresh query on the
        // next call.
        if (null == floor) {
            floor = new PPFloorMgr(ToolUI.getContext()).findById(identifier);
        }
        return floor;
    }

    public void setFloor(PPFloor floor) {
        this.floor = floor;
    }
}
