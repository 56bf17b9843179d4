/*
 * Holds one problem point recorded against a room check item. It is stored in hd_hh_check_problem
 * and also read from or written to JSON by Gson. Three display getters, for description, part and
 * item name, fall back to related records when their own text is blank. Those records are loaded
 * on first use through manager classes by their ids and then kept on the object. The related
 * objects are not table columns, so they exist only in memory. The emergency-degree code is turned
 * into display text through a static map of string resources.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.base.BaseDataModel;
import com.alrebex.roomacceptance.mgr.HHCheckItemMgr;
import com.alrebex.roomacceptance.mgr.HHCheckItemQuestionDescMgr;
import com.alrebex.roomacceptance.mgr.HHCheckPartMgr;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToolUI;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.LinkedHashMap;

/**
 * <p>
 * 点选问题点实体类
 * </p>
 *
 */
@DatabaseTable(tableName = "hd_hh_check_problem")
public class HHCheckItemQuestion  extends BaseDataModel {
    /**问题点APPID*/
    @DatabaseField(id =true)
    private String appId;
    /**
     * An ordinary column, separate from the primary key appId; nothing here requires it to be set
     * or unique.
     */
    @DatabaseField
    private String id;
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
    @DatabaseField
    private String batchId;
    @DatabaseField
    private String contractorId;
    @DatabaseField
    private String contractorName;
    @DatabaseField
    private String professionId;
    @DatabaseField
    private String professionName;
    @DatabaseField
    private String checkItemId;
    @DatabaseField
    private String checkDate;
    @DatabaseField
    private String roomTypeFloorId;
    @DatabaseField
    private String checkItemDescId;
    @DatabaseField
    private String positionId;
    @DatabaseField
    private String piciId;
    /**
     * Gson reads and writes this field under the JSON name checkItemDescRemarks, while the column
     * keeps the field name desc.
     */
    @SerializedName("checkItemDescRemarks")
    @DatabaseField
    private String desc;
    /**
     * The JSON name positionName maps to this field; getPart fills it from the part record when it
     * is blank.
     */
    @SerializedName("positionName")
    @DatabaseField
    private String part;//部位
    /**
     * Coordinates of the point, stored as floats; they stay 0 when never set.
     */
    @DatabaseField
    private float x;
    @DatabaseField
    private float y;
    @DatabaseField(defaultValue = "")
    private String direction;//方向
    @DatabaseField
    private String registerDate;//登记时间
    /**
     * Holds a code such as "02"; the constants and map below define the three known values.
     */
    @DatabaseField
    private String emergencyDegree;//紧急程度
    @DatabaseField
    private String userId;
    @DatabaseField
    private String userName;
    @DatabaseField
    private String status;//问题点状态
    @DatabaseField
    private String fw;
    @DatabaseField
    private String discard_reason;//为废弃提供原因
    @DatabaseField
    private String remark;
    /**
     * The column default is "0", but a new Java object still holds null here until a setter runs.
     */
    @DatabaseField(defaultValue = "0")
    private String isNeedUpload;
    @DatabaseField(defaultValue = "0")
    private int version;
    @DatabaseField
    private String invalidRemark;
    /**
     * The JSON name checkItemName maps here; getItemName fills it from the check item when it is
     * blank.
     */
    @SerializedName("checkItemName")
    @DatabaseField
    private String itemName;

    @DatabaseField
    private String confirmTime;
    @DatabaseField
    private String rectifyTime;
    @DatabaseField
    private String passTime;

    /**
     * The three related objects below have no column annotation, so they are never stored. Their
     * getters load them on first use and cache them.
     */
    private HHCheckItem checkItem;//点选项实体

    private HHCheckItemQuestionDesc checkItemDesc;//点选项内容实体

    private HHCheckPart checkPart;//点选项部位实体


    /**
     * 问题点分类
     */
    public static final String EMERGENCY_DEGREE_NORMAL = "02";//普通
    public static final String EMERGENCY_DEGREE_SERIOUS = "01";//严重
    public static final String EMERGENCY_DEGREE_HIGHEST = "03";//非常严重

    /**
     * Maps each emergency-degree code to a string resource id. Insertion order is kept, so
     * iteration yields 02, 01, 03 rather than sorted code order.
     */
    public static LinkedHashMap<String, Integer> EMERGENCY_DEGREE = new LinkedHashMap<String, Integer>() {
        {
            put(EMERGENCY_DEGREE_NORMAL, R.string.emergency_degree_normal);
            put(EMERGENCY_DEGREE_SERIOUS, R.string.emergency_degree_series);
            put(EMERGENCY_DEGREE_HIGHEST, R.string.emergency_degree_highest);
        }
    };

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

    /**
     * Any string is kept as given; only the three codes in EMERGENCY_DEGREE get their own display
     * name.
     */
    public void setEmergencyDegree(String emergencyDegree) {
        this.emergencyDegree = emergencyDegree;
    }

    /**
     * Looks the stored code up in EMERGENCY_DEGREE. A null or unknown code, for example "04",
     * returns the normal-degree text instead of failing.
     */
    public String getEmergencyDegreeName() {
        Integer resId = EMERGENCY_DEGREE.get(emergencyDegree);
        if (resId != null) {
            return ToolUI.getString(resId);
        } else {
            return ToolUI.getString(R.string.emergency_degree_normal);
        }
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

    /**
     * If desc is blank, copies the remark of the related description record into desc and returns
     * it. If that record is null, desc stays as it was. The copy is written to the stored field,
     * so saving the object afterwards keeps the filled text.
     */
    public String getDesc() {
        if (StringUtil.isBlank(desc)) {
            HHCheckItemQuestionDesc hhCheckItemQuestionDesc = getCheckItemDesc();
            desc = hhCheckItemQuestionDesc != null ? hhCheckItemQuestionDesc.getRemark() : desc;
        }
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Same fallback as getDesc, using the part record's position name; a null part record leaves
     * part unchanged.
     */
    public String getPart() {
        if (StringUtil.isBlank(part)) {
            HHCheckPart hhCheckPart = getCheckPart();
            part = hhCheckPart != null ? hhCheckPart.getPositionName() : part;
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
     * Same fallback again, taking the check item's name when itemName is blank.
     */
    public String getItemName() {
        if (StringUtil.isBlank(itemName)) {
            HHCheckItem hhCheckItem = getCheckItem();
            itemName = hhCheckItem != null ? hhCheckItem.getItemName() : itemName;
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

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**根据点选项部位ID获取部位信息对象*/
    public HHCheckPart getCheckPart() {
        // Queries by positionId through a new manager each time the field is null. A null result
        // is not cached, so a part that can't be found is looked up again on every call.
        if (checkPart == null) {
            checkPart = new HHCheckPartMgr(ToolUI.getContext()).findById(positionId);
        }
        return checkPart;
    }

    /**
     * Presetting the object skips the query in getCheckPart, and getPart then uses its position
     * name.
     */
    public void setCheckPart(HHCheckPart checkPart) {
        this.checkPart = checkPart;
    }

    /**根据点选项ID获取点选项信息对象*/
    public HHCheckItem getCheckItem() {
        // Loads the check item by checkItemId only while the cached field is null. setCheckItem
        // can preset or clear it, and a later call with the field null queries again.
        if (checkItem == null) {
            checkItem = new HHCheckItemMgr(ToolUI.getContext()).findById(checkItemId);
        }
        return checkItem;
    }

    public void setCheckItem(HHCheckItem checkItem) {
        this.checkItem = checkItem;
    }

    public String getContractorName() {
        return contractorName;
    }

    public void setContractorName(String contractorName) {
        this.contractorName = contractorName;
    }

    /**根据点选项内容ID获取内容对象*/
    public HHCheckItemQuestionDesc getCheckItemDesc() {
        // Loads the description by checkItemDescId in the same way. Changing checkItemDescId later
        // does not refresh an object that is already cached, and getDesc relies on this cached
        // object.
        if (checkItemDesc == null) {
            checkItemDesc = new HHCheckItemQuestionDescMgr(ToolUI.getContext()).findById(checkItemDescId);
        }
        return checkItemDesc;
    }

    public void setCheckItemDesc(HHCheckItemQuestionDesc checkItemDesc) {
        this.checkItemDesc = checkItemDesc;
    }
}
