/*
 * ORMLite-mapped row of table hd_rc_check_problem describing one recorded defect. It says where
 * the defect is (project, phase, building, unit, room, position, drawing x/y), what it is (check
 * item and description), who recorded it and who must rectify it, plus its status and timestamps.
 * appId is the primary key; id is an ordinary column. getPart, getItemName and getDesc fall back
 * to the related CheckPart, CheckItem or CheckItemQuestionDesc when their stored text is blank.
 * Those related objects are loaded on first use through a manager built from ToolUI.getContext()
 * and then kept in memory. Each fallback writes the text it finds back into the field, so later
 * calls skip the lookup.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.alrebex.roomacceptance.mgr.CheckItemMgr;
import com.alrebex.roomacceptance.mgr.CheckItemQuestionDescMgr;
import com.alrebex.roomacceptance.mgr.CheckPartMgr;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToolUI;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hd_rc_check_problem")
public class CheckItemQuestion extends BaseDataModel {

    /**
     * Stored as a plain column, not the key, so ORMLite does not require it to be set or unique.
     */
    @DatabaseField
    private String id;

    /**
     * Primary key of the table: ORMLite finds, updates and deletes rows by this value, not by id
     * above.
     */
    @DatabaseField(id = true)
    private String appId;

    @DatabaseField
    private String projectId;

    @DatabaseField
    private String phaseId;

    @DatabaseField
    private String buildingId;

    @DatabaseField
    private String unitId;

    @DatabaseField
    private String roomId;

    /**
     * Lookup key used by getCheckItem to load the CheckItem through CheckItemMgr.findById.
     */
    @DatabaseField
    private String checkItemId;

    /**
     * Lookup key used by getCheckItemDesc to load the CheckItemQuestionDesc that getDesc falls
     * back to.
     */
    @DatabaseField
    private String checkItemDescId;

    /**
     * 检查部位
     */
    @DatabaseField
    @SerializedName("positionName")
    private String part;

    /**
     * 检查项
     */
    @DatabaseField
    @SerializedName("checkItemName")
    private String itemName;

    /**
     * 楼层状态,户型id应传户型楼层状态的id
     */
    @DatabaseField
    private String roomTypeFloorId;

    /**
     * 紧急程度
     */
    @DatabaseField
    private String emergencyDegree;

    /**
     * 图纸上的位置X
     */
    @DatabaseField
    private float x;

    /**
     * 图纸上的位置Y
     */
    @DatabaseField
    private float y;

    /**
     * 用户id
     */
    @DatabaseField
    private String userId;

    /**
     * 用户名
     */
    @DatabaseField
    private String userName;

    /**
     * 质检报告id
     */
    @DatabaseField
    private String batchId;

    /**
     * 整改单位
     */
    @DatabaseField
    private String contractorId;

    /**
     * Stored alongside contractorId, so the name can be shown without loading a company record.
     */
    @DatabaseField
    private String contractorName;

    /**
     * 整改问题描述
     */
    @SerializedName("checkItemDescRemarks")
    @DatabaseField
    private String desc;

    /**
     * 整改部位
     */
    @DatabaseField
    private String positionId;

    /**
     * 摄像头朝向
     */
    @DatabaseField(defaultValue = "")
    private String direction;

    /**
     * 放弃原因
     */
    @DatabaseField
    private String discard_reason;

    /**
     * 房间号
     */
    @DatabaseField
    private String fw;

    /**
     * 问题状态
     */
    @DatabaseField
    private String status;

    /**
     * 登记日期
     */
    @DatabaseField
    private String registerDate;

    /**
     * 是否需要上传
     */
    @DatabaseField(defaultValue = "0")
    private String isNeedUpload;

    /**
     * Stored separately from batchId; nothing in this class links the two values.
     */
    @DatabaseField
    private String piciId;

    @DatabaseField
    private String invalidRemark;

    @DatabaseField
    private String remark;

    @DatabaseField
    private String confirmTime;

    /**
     * 整改时间
     */
    @DatabaseField
    private String rectifyTime;

    /**
     * 通过时间
     */
    @DatabaseField
    private String passTime;

    /**
     * Not persisted; this caches the result of getCheckPart. A null here triggers a fresh database
     * lookup, so a lookup that finds nothing is repeated on every call.
     */
    private CheckPart checkPart;

    /**
     * Not persisted; this caches getCheckItem's result under the same null-means-reload rule.
     */
    private CheckItem checkItem;

    /**
     * Not persisted; this caches getCheckItemDesc's result under the same null-means-reload rule.
     */
    private CheckItemQuestionDesc checkItemDesc;

    public String getProjectId() {
        return this.projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getPhaseId() {
        return this.phaseId;
    }

    public void setPhaseId(String phaseId) {
        this.phaseId = phaseId;
    }

    public String getBuildingId() {
        return this.buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getUnitId() {
        return this.unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getCheckItemId() {
        return this.checkItemId;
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
        return this.batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getContractorId() {
        return this.contractorId;
    }

    public void setContractorId(String contractorId) {
        this.contractorId = contractorId;
    }

    public String getRegisterDate() {
        return this.registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getEmergencyDegree() {
        return this.emergencyDegree;
    }

    public void setEmergencyDegree(String emergencyDegree) {
        this.emergencyDegree = emergencyDegree;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored text, which Gson maps from the JSON key checkItemDescRemarks. When
     * StringUtil.isBlank says the text is blank, it takes the remark of the linked
     * CheckItemQuestionDesc and stores it in desc. If no desc record is found, desc keeps its
     * blank value. Example: desc null and checkItemDescId "d1" whose record has remark "crack"
     * gives "crack", and the next call returns it without a lookup.
     */
    public String getDesc() {
        if (StringUtil.isBlank(desc)) {
            CheckItemQuestionDesc itemQuestionDesc = getCheckItemDesc();
            desc = itemQuestionDesc != null ? itemQuestionDesc.getRemark() : desc;
        }
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the stored text, which Gson maps from the JSON key positionName. When it is blank,
     * it falls back to the position name of the CheckPart found by positionId and keeps that name
     * in part. This may run a database query through getCheckPart.
     */
    public String getPart() {
        if (StringUtil.isBlank(part)) {
            CheckPart checkPart1 = getCheckPart();
            part = checkPart1 != null ? checkPart1.getPositionName() : part;
        }
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    /**
     * Drawing coordinates are plain floats, so a question that was never placed reads 0, 0.
     */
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

    /**
     * Returns the stored text, which Gson maps from the JSON key checkItemName. When it is blank,
     * it falls back to the CheckItem's own item name and stores it. A missing CheckItem leaves the
     * blank value in place.
     */
    public String getItemName() {
        if (StringUtil.isBlank(itemName)) {
            CheckItem checkItem1 = getCheckItem();
            itemName = checkItem1 != null ? checkItem1.getItemName() : itemName;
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

    public String getRoomTypeFloorId() {
        return roomTypeFloorId;
    }

    public void setRoomTypeFloorId(String roomTypeFloorId) {
        this.roomTypeFloorId = roomTypeFloorId;
    }

    /**
     * On the first call, or after any earlier lookup that returned null, this builds a new
     * CheckPartMgr from the application context and loads the part whose id equals positionId. A
     * found part is cached in checkPart.
     */
    public CheckPart getCheckPart() {
        if (checkPart == null) {
            CheckPartMgr checkPartMgr = new CheckPartMgr(ToolUI.getContext());
            checkPart = checkPartMgr.findById(positionId);
        }
        return checkPart;
    }

    /**
     * Setting the part here in advance means getCheckPart and getPart do not query the database.
     */
    public void setCheckPart(CheckPart checkPart) {
        this.checkPart = checkPart;
    }

    /**
     * Loads the CheckItem by checkItemId with a fresh CheckItemMgr when nothing is cached, and
     * keeps any non-null result for later calls.
     */
    public CheckItem getCheckItem() {
        if (checkItem == null) {
            CheckItemMgr checkItemMgr = new CheckItemMgr(ToolUI.getContext());
            checkItem = checkItemMgr.findById(checkItemId);
        }
        return checkItem;
    }

    public void setCheckItem(CheckItem checkItem) {
        this.checkItem = checkItem;
    }

    public String getContractorName() {
        return contractorName;
    }

    public void setContractorName(String contractorName) {
        this.contractorName = contractorName;
    }

    /**
     * Loads the description record by checkItemDescId with a fresh CheckItemQuestionDescMgr when
     * nothing is cached; getDesc relies on this for its fallback text.
     */
    public CheckItemQuestionDesc getCheckItemDesc() {
        if (checkItemDesc == null) {
            CheckItemQuestionDescMgr checkItemQuestionDescMgr = new CheckItemQuestionDescMgr(ToolUI.getContext());
            checkItemDesc = checkItemQuestionDescMgr.findById(checkItemDescId);
        }
        return checkItemDesc;
    }

    public void setCheckItemDesc(CheckItemQuestionDesc checkItemDesc) {
        this.checkItemDesc = checkItemDesc;
    }
}
