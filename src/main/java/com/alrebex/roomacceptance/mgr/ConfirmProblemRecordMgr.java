/*
 * Stores and looks up problem-confirmation records for a batch, building and room through the
 * ConfirmProblemRecordDao set in the constructor. initModel builds a record in memory and does not
 * save it. Records are read back per batch and room by confirmTime, or per batch and building by
 * their isNeedUpload and isSignNeedUpload flags for uploading. Queries either go through the
 * inherited queryList with prefixed filter keys or go straight to the DAO with plain column names.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ConfirmProblemRecordDao;
import com.alrebex.roomacceptance.model.CheckItemQuestion;
import com.alrebex.roomacceptance.model.ConfirmProblemRecord;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.MyRandomUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Description 问题确认记录管理类
 */

public class ConfirmProblemRecordMgr extends BaseMgr<ConfirmProblemRecord> {

    public ConfirmProblemRecordMgr(Context context) {
        super(context);
        // jsonKey and dao are assigned right after super(context), so inherited methods see this
        // manager's key and DAO; the picsIds overloads below also rely on dao being a
        // ConfirmProblemRecordDao.
        jsonKey = "cprs";
        dao = new ConfirmProblemRecordDao(context);
    }

    /**
     * 根据批次id房间id,查询问题确认记录
     *
     * @return
     */
    public List<ConfirmProblemRecord> queryByBatchRoom(String bachId, String room) {
        // The two eq_ entries select the batch and room, and _orderBy names confirmTime as the
        // sort column, which findLastConfirmByBatchRoom depends on.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("eq_batchId", bachId);
        map.put("eq_roomId", room);
        map.put("_orderBy", "confirmTime");
        return queryList(map);
    }

    /**
     * 根据批次id房间id，获得最新问题确认记录
     *
     * @return
     */
    public ConfirmProblemRecord findLastConfirmByBatchRoom(String bachId, String room) {
        List<ConfirmProblemRecord> list = queryByBatchRoom(bachId, room);
        // An empty result yields null rather than an exception, so callers must check for null.
        if (list.isEmpty()) {
            return null;
        }
        // The latest record is taken as the last element, which relies on queryByBatchRoom's
        // confirmTime ordering being ascending.
        ConfirmProblemRecord result = list.get(list.size() - 1);
        return result;
    }


    public ConfirmProblemRecord initModel(List<CheckItemQuestion> questions, String batchId, String buildingId, String roomId, String userId, String userName, String confirmTime, String signLocalPath) {
        ConfirmProblemRecord record = new ConfirmProblemRecord();
        // The id is taken from MyRandomUtils.getJavaId() rather than composed from the batch and
        // room ids.
        record.setId(MyRandomUtils.getJavaId());
        record.setBatchId(batchId);
        record.setBuildingId(buildingId);
        record.setRoomId(roomId);
        record.setUserId(userId);
        record.setUserName(userName);
        record.setConfirmTime(confirmTime);
        // The audit fields reuse confirmTime and userId, so a new record's create and update dates
        // equal its confirmation time.
        record.setCreatedate(confirmTime);
        record.setCreateuser(userId);
        record.setUpdatedate(confirmTime);
        record.setUpdateuser(userId);
        record.setSignLocalPath(signLocalPath);
        StringBuilder appStringBuilder = new StringBuilder();
        // App ids are joined with commas and no trailing separator: a1, a2, a3 give "a1,a2,a3", a
        // single id gives just that id, an empty list gives an empty string, and a null list
        // throws NullPointerException at size().
        for (int i = 0; i < questions.size(); i++) {
            CheckItemQuestion question = questions.get(i);
            if (i > 0) {
                appStringBuilder.append(",");
            }
            appStringBuilder.append(question.getAppId());
        }
        record.setProblemAppIds(appStringBuilder.toString());

        return record;
    }

    /**
     * 获取需要上传的记录
     *
     * @param batchId        批次id
     * @param buildingIdTemp 楼栋id
     * @return 需要上传的记录
     */
    public List<ConfirmProblemRecord> queryNeedUpload(String batchId, String buildingIdTemp) {
        // Unlike queryByBatchRoom, this goes straight to dao.findListByMap with bare column names
        // and a boolean flag, and requests no ordering.
        Map<String, Object> keyValues = new HashMap<>();
        keyValues.put("batchId", batchId);
        keyValues.put("buildingId", buildingIdTemp);
        keyValues.put("isNeedUpload", true);
        List<ConfirmProblemRecord> list = dao.findListByMap(keyValues);
        return list;
    }

    /**
     * 获取待上传签字的记录
     *
     * @param batchId        批次id
     * @param buildingIdTemp 楼栋id
     * @return 待上传签字的记录
     */
    public List<ConfirmProblemRecord> querySignNeedUpload(String batchId, String buildingIdTemp) {
        // Same lookup as queryNeedUpload, but keyed on isSignNeedUpload instead of isNeedUpload.
        Map<String, Object> keyValues = new HashMap<>();
        keyValues.put("batchId", batchId);
        keyValues.put("buildingId", buildingIdTemp);
        keyValues.put("isSignNeedUpload", true);
        List<ConfirmProblemRecord> list = dao.findListByMap(keyValues);
        return list;
    }

    /**
     * 清除未上传的数据
     *
     * @param batchId 批次id
     * @param roomId  房间id
     */
    public void clearNeedUploadDatas(String batchId, String roomId) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("eq_batchId", batchId);
        map.put("eq_roomId", roomId);
        map.put("eq_isNeedUpload", true);
        // Matching rows are loaded first and then passed to delete, whose return value is logged
        // as the count removed; only rows still flagged isNeedUpload are affected, so uploaded
        // records for the room stay.
        List<ConfirmProblemRecord> datas = queryList(map);
        LogUtils.e("已删除未上传的问题确认记录：" + delete(datas) + "条");
    }

    /**
     * 查询待上传签字的数据（拍照、删除之后）
     *
     * @param batchId
     * @param buildingIdTemp
     * @param picsIds
     * @return
     */
    public List<ConfirmProblemRecord> querySignNeedUpload(String batchId, String buildingIdTemp, List<String> picsIds) {

        // The cast holds because the constructor assigns a ConfirmProblemRecordDao to dao;
        // assigning any other DAO there would make this throw ClassCastException.
        return ((ConfirmProblemRecordDao) dao).querySignNeedUpload(batchId, buildingIdTemp, picsIds);
    }

    /**
     * 查询需要上传的数据（拍照、删除之后）
     *
     * @param batchId
     * @param buildingIdTemp
     * @param picsIds
     * @return
     */
    public List<ConfirmProblemRecord> queryNeedUpload(String batchId, String buildingIdTemp, List<String> picsIds) {

        // Same cast as the sign overload; the picture ids are passed to the DAO as given.
        return ((ConfirmProblemRecordDao) dao).queryNeedUpload(batchId, buildingIdTemp, picsIds);
    }
}
