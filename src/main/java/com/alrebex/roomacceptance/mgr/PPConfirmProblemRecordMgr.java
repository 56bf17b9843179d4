/*
 * Builds, finds and clears the records that confirm which problems were accepted for a building
 * unit. initModel assembles a new record in memory from the chosen questions and the listed check
 * items, stamping it with a fresh id and the confirm time; saving it is left to the caller. The
 * upload queries filter by batch, unit or building together with the isNeedUpload or
 * isSignNeedUpload flag, using the DAO's map lookup. queryByBatchUnit and clearNeedUploadDatas
 * instead go through queryList with prefixed condition keys. clearNeedUploadDatas removes pending
 * records whose problem id string matches the given ids.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPConfirmProblemRecordDao;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.model.PPConfirmProblemRecord;
import com.alrebex.roomacceptance.model.PPItemQuestions;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PPConfirmProblemRecordMgr extends BaseMgr<PPConfirmProblemRecord> {

    public PPConfirmProblemRecordMgr(Context context) {
        super(context);
        this.jsonKey = "cprs";
        dao = new PPConfirmProblemRecordDao(context);
    }

    /**
     * 根据批次和楼栋单元查询
     *
     * @param batchId 批次id
     * @param unitId  单元或楼栋id
     * @return 问题确认记录集合
     */
    public List<PPConfirmProblemRecord> queryByBatchUnit(String batchId, String unitId) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("eq_batchId", batchId);
        map.put("eq_unitId", unitId);
        // Records come back sorted by confirmTime.
        map.put("_orderBy", "confirmTime");
        return queryList(map);
    }

    /**
     * @param questions      总问题集合
     * @param checkQuestions 选中的问题集合
     * @param batchId        批次编号
     * @param buildingId     楼栋编号
     * @param unitId         单元编号
     * @param userId         用户编码
     * @param userName       用户名称
     * @param confirmTime    确认时间
     * @param signLocalPath  签名图片local path
     * @return 问题确认记录
     */
    public PPConfirmProblemRecord initModel(List<PPItemQuestions> questions, List<PPCheckItemQuestion> checkQuestions, String batchId, String buildingId, String unitId, String userId, String userName, String confirmTime, String signLocalPath) {

        PPConfirmProblemRecord confirmRecord = new PPConfirmProblemRecord();
        confirmRecord.setId(MyRandomUtils.getJavaId());
        confirmRecord.setBatchId(batchId);
        confirmRecord.setBuildingId(buildingId);
        confirmRecord.setUnitId(unitId);
        confirmRecord.setUserId(userId);
        confirmRecord.setUserName(userName);
        confirmRecord.setConfirmTime(confirmTime);
        // The confirm time doubles as the creation date, and the confirming user as the creator.
        confirmRecord.setCreatedate(confirmTime);
        confirmRecord.setCreateuser(userId);

        confirmRecord.setSignLocalPath(signLocalPath);

        StringBuilder quesIds = new StringBuilder();

        // Joins the selected questions' app ids with commas and no trailing separator, e.g. app
        // ids a1 and a2 give "a1,a2"; an empty selection gives an empty string.
        for (int index = 0; index < checkQuestions.size(); index++) {
            PPCheckItemQuestion checkQues = checkQuestions.get(index);
            if (index > 0) {
                quesIds.append(",");
            }
            quesIds.append(checkQues.getAppId());
        }
        confirmRecord.setProblemAppIds(quesIds.toString());

        //已选部位 ids (逗号隔开)
        StringBuilder selectedSites = new StringBuilder();
        //已选部位 names (逗号隔开)
        StringBuilder selectedSiteNames = new StringBuilder();
        //未选部位 names (逗号隔开)
        StringBuilder unSelectedSiteNames = new StringBuilder();

        //计算已选的部位ids和names集合
        for (int i = 0; i < questions.size(); i++) {
            PPItemQuestions question = questions.get(i);
            // Questions without a check item, or whose item id is blank, are left out of all three
            // lists.
            if (null == question.getCheckItem() || StringUtil.isBlank(question.getCheckItem().getId())) {
                continue;
            }
            // Checked items add both id and name, while unchecked ones add only their name, so no
            // id list exists for unselected items.
            if (question.isChecked()) {
                // A comma goes before every entry after the first, so two checked items with ids 7
                // and 9 give "7,9".
                if (selectedSites.length() > 0) {
                    selectedSites.append(",");
                }
                selectedSites.append(question.getCheckItem().getId());

                if (selectedSiteNames.length() > 0) {
                    selectedSiteNames.append(",");
                }
                selectedSiteNames.append(question.getCheckItem().getItemName());
            } else {
                if (unSelectedSiteNames.length() > 0) {
                    unSelectedSiteNames.append(",");
                }
                unSelectedSiteNames.append(question.getCheckItem().getItemName());
            }
        }
        confirmRecord.setCheckItemIds(selectedSites.toString());
        confirmRecord.setCheckItemNames(selectedSiteNames.toString());
        confirmRecord.setNoCheckItemNames(unSelectedSiteNames.toString());
        return confirmRecord;
    }

    /**
     * 查询某批次下的所有未上传的问题确认记录
     */
    public List<PPConfirmProblemRecord> queryNeedUpload(String batchId) {
        // Uses plain field-name keys for findListByMap, unlike the prefixed keys handed to
        // queryList elsewhere in this class.
        Map<String, Object> map = new HashMap<>();
        map.put("batchId", batchId);
        map.put("isNeedUpload", true);
        return dao.findListByMap(map);
    }

    /**
     * 查询某单位下的未上传的问题确认记录
     */
    public List<PPConfirmProblemRecord> queryNeedUpload(String batchId, String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("batchId", batchId);
        map.put("unitId", unitId);
        map.put("isNeedUpload", true);
        return dao.findListByMap(map);
    }

    /**
     * 查询需要上传签名的数据
     */
    public List<PPConfirmProblemRecord> querySignNeedUpload(String batchId, String buildingId) {
        // Uses the separate signature upload flag rather than isNeedUpload, and filters by
        // building instead of unit.
        Map<String, Object> map = new HashMap<>();
        map.put("batchId", batchId);
        map.put("buildingId", buildingId);
        map.put("isSignNeedUpload", true);
        return dao.findListByMap(map);
    }

    /**
     * 清除包含指定问题的未上传的问题确认记录
     *
     * @param problemIds 问题编号
     */
    public void clearNeedUploadDatas(String problemIds) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The condition is matched against the comma-joined problemAppIds string that initModel
        // builds, restricted to records still pending upload.
        map.put("like_problemAppIds", problemIds);
        map.put("eq_isNeedUpload", true);

        List<PPConfirmProblemRecord> records = queryList(map);
        // delete reports how many records went, and that count is only logged.
        int count = delete(records);
        LogUtils.e("已删除未上传的问题确认记录：" + count + "条");
    }
}
