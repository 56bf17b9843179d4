/*
 * Creates, queries and deletes problem return records, which link to problems by the problem's
 * appId. Pending records are selected by batch, or by the appIds of one unit's problems, and
 * clearNeedUploadDatas removes a problem's pending records.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPProblemReturnRecordDao;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.model.PPProblemReturnRecord;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.MyRandomUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 问题退回实体类管理器
 */
public class PPProblemReturnRecordMgr extends BaseMgr<PPProblemReturnRecord> {

    public PPProblemReturnRecordMgr(Context context) {
        super(context);
        jsonKey = "prrs";
        dao = new PPProblemReturnRecordDao(context);
    }

    /**
     * The single time argument fills both createdate and returnTime, and userId fills both
     * createuser and userId. Unlike the rectify initModel, this method does not call
     * setNeedUpload.
     */
    public PPProblemReturnRecord initModel(String batchId, String buildingId, String problemAppId,
                                           String remark, int type, String time, String userId, String userName) {
        PPProblemReturnRecord returnRecord = new PPProblemReturnRecord();
        returnRecord.setId(MyRandomUtils.getJavaId());
        returnRecord.setBatchId(batchId);
        returnRecord.setBuildingId(buildingId);
        returnRecord.setCreatedate(time);
        returnRecord.setCreateuser(userId);
        returnRecord.setProblemAppId(problemAppId);
        returnRecord.setRemark(remark);
        returnRecord.setType(type);
        returnRecord.setReturnTime(time);
        returnRecord.setUserId(userId);
        returnRecord.setUserName(userName);
        return returnRecord;
    }

    public List<PPProblemReturnRecord> queryNeedUpload(String batchId) {
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("batchId", batchId);
        where.put("isNeedUpload", true);
        return dao.findListByMap(where);
    }

    /**
     * Returns an empty list when the unit has no problems. Otherwise it filters on problemAppId
     * using each problem's getAppId(), not getId(), together with the batch and the upload flag.
     */
    public List<PPProblemReturnRecord> queryNeedUpload(String batchId, String unitId) {
        List<PPCheckItemQuestion> problems = new PPCheckItemQuestionMgr(context).queryListByUnit(batchId, unitId);
        if (problems.isEmpty())
            return new ArrayList<>();

        LinkedHashMap<String, Object> where = new LinkedHashMap();
        List<String> ids = new ArrayList<>();
        for (PPCheckItemQuestion m : problems) {
            ids.add(m.getAppId());
        }
        where.put("in_problemAppId", ids);
        where.put("eq_batchId", batchId);
        where.put("eq_isNeedUpload", true);
        return super.queryList(where);
    }

    /**
     * The value is matched against problemAppId, so callers must pass the problem's appId. Only
     * records still flagged for upload are deleted.
     */
    public void clearNeedUploadDatas(String problemId) {
        LinkedHashMap<String, Object> where = new LinkedHashMap<String, Object>();
        where.put("eq_problemAppId", problemId);
        where.put("eq_isNeedUpload", true);
        List<PPProblemReturnRecord> listByCondition = queryList(where);
        int delete = delete(listByCondition);
        LogUtils.e("已删除未上传的问题退回记录：" + delete + "条");
    }
}
