/*
 * Creates, queries, deletes and converts problem rectification records. initModel builds a new
 * record from a problem and its images and flags it for upload. The queryNeedUpload variants find
 * flagged records by batch, or by the problems of one unit. toUploadRecords turns each record's
 * semicolon-joined image list into upload infos, each carrying the record id as onlyId.
 * toRectifyRecords matches infos back to records by that same id and rewrites each record's images
 * value, so it must be given infos whose onlyId came from these records.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPProblemRectifyRecordDao;
import com.alrebex.roomacceptance.model.OssUpRoDownInfo;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.model.PPCheckProblemImage;
import com.alrebex.roomacceptance.model.PPProblemRectifyRecord;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.StringDateTool;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 问题整改实体类管理器
 */
public class PPProblemRectifyRecordMgr extends BaseMgr<PPProblemRectifyRecord> {

    public PPProblemRectifyRecordMgr(Context context) {
        super(context);
        // dao is the store that queryNeedUpload(String) reads from directly, so the constructor
        // must assign it before any query runs.
        jsonKey = "problemRectifyRecords";
        dao = new PPProblemRectifyRecordDao(context);
    }

    /**
     * 封装问题整改记录
     */
    public PPProblemRectifyRecord initModel(PPCheckItemQuestion problem, List<PPCheckProblemImage> cheGaiImages, String reason, int solutionType) {
        PPProblemRectifyRecord record = new PPProblemRectifyRecord();
        // Every call creates a new id, so calling initModel twice for the same problem gives two
        // separate records.
        record.setId(MyRandomUtils.getJavaId());
        record.setBatchId(problem.getBatchId());
        record.setProblemId(problem.getId());
        record.setType(PPProblemRectifyRecord.TYPE_APP);

        // Image paths are joined with ";" and with no separator at the end. For example, images
        // a.jpg and b.jpg give "a.jpg;b.jpg", and an empty list gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < cheGaiImages.size(); i++) {
            PPCheckProblemImage cheGaiImage = cheGaiImages.get(i);
            if (i > 0) {
                builder.append(";");
            }
            builder.append(cheGaiImage.getImgPath());
        }
        record.setImages(builder.toString());
        record.setRectifyDesc(reason);
        // The solutionType argument is stored in the rejectDesc field, and reason is stored in
        // rectifyDesc.
        record.setRejectDesc(solutionType);
        // This flag is what queryNeedUpload and clearNeedUploadDatas filter on with isNeedUpload.
        record.setNeedUpload(true);
        // A single timestamp is read once and used for rectifyTime, createdate and updatedate, so
        // the three values are always equal on a new record.
        String formatTime = StringDateTool.getFullStrFromNetDate2();
        record.setRectifyTime(formatTime);
        record.setUserId(UserMgr.getUserId(context));
        record.setUserName(UserMgr.getUserName(context));

        record.setCreateuser(UserMgr.getUserId(context));
        record.setUpdateuser(UserMgr.getUserId(context));
        record.setCreatedate(formatTime);
        record.setUpdatedate(formatTime);
        return record;
    }

    public List<PPProblemRectifyRecord> queryByProblemId(String problemID) {
        // A blank id returns a new empty list and runs no query. Otherwise records come back
        // newest first, because they are ordered by rectifyTime descending.
        if (!StringUtil.isBlank(problemID)) {
            LinkedHashMap<String, Object> where = new LinkedHashMap<String, Object>();
            where.put("eq_problemId", problemID);
            where.put("_orderBy", "rectifyTime desc");
            return super.queryList(where);
        }
        return new ArrayList<PPProblemRectifyRecord>();
    }

    public PPProblemRectifyRecord findLastByProblemId(String problemID) {
        List<PPProblemRectifyRecord> questions = queryByProblemId(problemID);
        // Because queryByProblemId sorts by rectifyTime descending, the first element is the most
        // recent rectification. The method returns null when there is none.
        if (questions.size() > 0)
            return questions.get(0);
        else
            return null;
    }

    /**
     * 查询未上传的整改记录
     */
    public List<PPProblemRectifyRecord> queryNeedUpload(String batchId) {
        // This overload uses plain field names with dao.findListByMap, not the "eq_"-prefixed keys
        // that queryList takes.
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("batchId", batchId);
        where.put("isNeedUpload", true);
        return dao.findListByMap(where);
    }

    public List<PPProblemRectifyRecord> queryNeedUpload(String batchId, String unitId) {
        // When the unit has no problems, this returns an empty list and runs no record query.
        // Problems with a blank id are left out of the in_problemId filter.
        List<PPCheckItemQuestion> problems = new PPCheckItemQuestionMgr(context).queryListByUnit(batchId, unitId);
        if (problems.isEmpty())
            return new ArrayList<>();

        LinkedHashMap<String, Object> where = new LinkedHashMap();
        List<String> ids = new ArrayList<>();
        for (PPCheckItemQuestion m : problems) {
            if (!StringUtil.isBlank(m.getId()))
                ids.add(m.getId());
        }
        where.put("in_problemId", ids);
        where.put("eq_batchId", batchId);
        where.put("eq_isNeedUpload", true);
        return super.queryList(where);
    }

    public void clearNeedUploadDatas(String problemID) {
        // Only records still flagged for upload are deleted, so records that were already uploaded
        // for the problem are kept. The log shows how many were removed.
        LinkedHashMap<String, Object> where = new LinkedHashMap<String, Object>();
        where.put("eq_problemId", problemID);
        where.put("eq_isNeedUpload", true);
        List<PPProblemRectifyRecord> listByCondition = queryList(where);
        int delete = delete(listByCondition);
        LogUtils.e("已删除未上传的问题整改记录：" + delete + "条");
    }

    public List<OssUpRoDownInfo> toUploadRecords(List<PPProblemRectifyRecord> newShouyanRecords) {
        List<OssUpRoDownInfo> ossUpRoDownInfos = new ArrayList<OssUpRoDownInfo>();
        for (PPProblemRectifyRecord problemRecord : newShouyanRecords) {
            // Records with blank images produce no infos. One info is made for each path part, and
            // each info's onlyId is set to the record id.
            if (!StringUtil.isBlank(problemRecord.getImages())) {
                String[] path = problemRecord.getImages().split(";");
                for (int i = 0; i < path.length; i++) {
                    // Parts that contain "," are skipped. toRectifyRecords writes uploaded values
                    // in a comma form such as "bkt,k1", so "x.jpg;bkt,k1" yields one info, for
                    // x.jpg.
                    if (!path[i].contains(",")) {
                        OssUpRoDownInfo info = new OssUpRoDownInfo();
                        info.setOnlyId(problemRecord.getId());
                        info.setImagePath(path[i]);
                        ossUpRoDownInfos.add(info);
                    }
                }

            }
        }
        return ossUpRoDownInfos;
    }

    /**
     * Changes the given records in place and returns the same list. Infos are matched to records
     * by record id against onlyId. A match takes the place of its local path when that path is
     * found; otherwise the first match replaces a value that has no ",", and later matches append.
     * For example, two infos give "bkt,k1;bkt,k2".
     */
    public List<PPProblemRectifyRecord> toRectifyRecords(List<PPProblemRectifyRecord> newShouyanRecords, List<OssUpRoDownInfo> ossUpRoDownInfos) {
        for (PPProblemRectifyRecord record : newShouyanRecords) {
            for (OssUpRoDownInfo info : ossUpRoDownInfos) {
                // Each record is compared with every info, and record ids are dereferenced here,
                // so each record must have a non-null id.
                if (record.getId().equals(info.getOnlyId())) {
                    record.setImages(HHProblemReturnRecordMgr.withUploadedImage(record.getImages(), info));
                }
            }
        }
        return newShouyanRecords;
    }
}
