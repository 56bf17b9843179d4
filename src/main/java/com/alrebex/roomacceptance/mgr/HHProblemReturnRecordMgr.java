/*
 * Builds, queries, clears and converts problem return records, whose images field holds
 * ';'-separated entries. Each entry is either a local file path or, once uploaded, a
 * 'bucket,objectName' pair, so a comma marks an entry as uploaded. initModel writes local paths,
 * and toUploadRecords turns the entries without a comma into upload jobs. After the uploads,
 * toReturnRecords writes each result back through withUploadedImage, and toCheckProblemImages
 * parses the string into image models. The query methods select records by batch, building, room,
 * type and the isNeedUpload flag.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.common.database.dao.HHProblemReturnRecordDao;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.model.HHCheckProblemImage;
import com.alrebex.roomacceptance.model.HHProblemReturnRecord;
import com.alrebex.roomacceptance.model.OssUpRoDownInfo;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HHProblemReturnRecordMgr extends BaseMgr<HHProblemReturnRecord> {
    public HHProblemReturnRecordMgr(Context context) {
        super(context);
        jsonKey = "prrs";
        dao = new HHProblemReturnRecordDao(context);
    }

    /**
     * 快速初始化模型
     *
     * @param images
     * @param batchId
     * @param buildingId
     * @param problemAppId
     * @param remark
     * @param type
     * @param returnTime
     * @param userId
     * @param userName
     * @return
     */
    public HHProblemReturnRecord initModel(List<HHCheckProblemImage> images,
                                           String batchId, String buildingId,
                                           String problemAppId,
                                           String remark,
                                           int type,
                                           String returnTime,
                                           String userId,
                                           String userName) {
        // Creation time and return time share returnTime, and the user is also stored as creator.
        HHProblemReturnRecord r = new HHProblemReturnRecord();
        r.setId(MyRandomUtils.getJavaId());
        r.setBatchId(batchId);
        r.setBuildingId(buildingId);
        r.setCreatedate(returnTime);
        r.setCreateuser(userId);
        r.setProblemAppId(problemAppId);
        r.setRemark(remark);
        r.setType(type);
        r.setReturnTime(returnTime);
        r.setUserId(userId);
        r.setUserName(userName);

        // Joins each image's path with ';'; a null list gives an empty string. For example, /a.jpg
        // and /b.jpg give "/a.jpg;/b.jpg".
        StringBuilder imagePath = new StringBuilder();
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                HHCheckProblemImage image = images.get(i);
                if (i > 0) {
                    imagePath.append(";");
                }
                imagePath.append(image.getImgPath());
            }
        }
        r.setImages(imagePath.toString());

        return r;
    }

    /**
     * 查询某批次某楼栋下未上传的问题退回记录
     *
     * @param piciId
     * @param buildingId
     * @return
     */
    public List<HHProblemReturnRecord> queryNeedUpload(String piciId, String buildingId) {
        Map<String, Object> values = new HashMap<>();
        values.put("batchId", piciId);
        values.put("buildingId", buildingId);
        values.put("isNeedUpload", true);
        return dao.findListByMap(values);
    }

    /**
     * 查询某批次某楼栋某房间下未上传的问题退回记录
     *
     * @param piciId
     * @param buildingId
     * @param roomId
     * @return
     */
    public List<HHProblemReturnRecord> queryNeedUpload(String piciId, String buildingId, String roomId) {
        // Room membership comes through the problems: the appIds of the room's check item
        // questions form the in_problemAppId filter, and roomId itself never reaches the query.
        List<HHCheckItemQuestion> questions = new HHCheckItemQuestionMgr(context).queryListByRoom(roomId);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        List<String> problemAppIds = new ArrayList<>();
        for (HHCheckItemQuestion q : questions) {
            problemAppIds.add(q.getAppId());
        }
        params.put("in_problemAppId", problemAppIds);
        params.put("eq_batchId", piciId);
        params.put("eq_buildingId", buildingId);
        params.put("eq_isNeedUpload", true);
        return super.queryList(params);
    }

    /**
     * 清除未上传的问题退回记录
     *
     * @param problemAppId
     */
    public void clearNeedUploadDatas(String problemAppId) {
        // Deletes only this problem's records still flagged isNeedUpload, and logs the value
        // delete returns.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("eq_problemAppId", problemAppId);
        params.put("eq_isNeedUpload", true);
        LogUtils.e("已删除未上传的问题退回记录：" + delete(queryList(params)) + "条");
    }

    /**
     * 查询某问题下的退回记录
     *
     * @param problemAppId
     * @return
     */
    public List<HHProblemReturnRecord> queryByProblemAppId(String problemAppId) {
        if (!StringUtil.isBlank(problemAppId)) {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("eq_problemAppId", problemAppId);
            // Only type 1 records are returned, so records built through initModel with another
            // type value never appear here; descending returnTime puts the latest first, which
            // findLastByProblemAppId relies on.
            params.put("eq_type", 1);
            params.put("_orderBy", "returnTime desc");
            return super.queryList(params);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 查询某问题下最后一条退回记录
     *
     * @param problemAppId
     * @return
     */
    public HHProblemReturnRecord findLastByProblemAppId(String problemAppId) {
        // Element 0 of the descending list is the latest type 1 record; a blank id, or no matching
        // record, gives null.
        List<HHProblemReturnRecord> records = queryByProblemAppId(problemAppId);
        if (records.size() > 0) {
            return records.get(0);
        } else {
            return null;
        }
    }

    /**
     * 转换成问题图片
     *
     * @param rr
     * @return
     */
    public List<HHCheckProblemImage> toCheckProblemImages(HHProblemReturnRecord rr) {
        List<HHCheckProblemImage> images = new ArrayList<>();
        // Each entry becomes one image tied to the record's problem: 'b1,k1' sets bucket b1 and
        // objectName k1, while '/a.jpg' sets imgPath. A blank string gives an empty list.
        if (!StringUtil.isBlank(rr.getImages())) {
            String[] imgs = rr.getImages().split(";");
            for (int i = 0; i < imgs.length; i++) {
                HHCheckProblemImage image = new HHCheckProblemImage();
                image.setAppProblemId(rr.getProblemAppId());
                if (imgs[i].contains(",")) {
                    image.setBucket(imgs[i].split(",")[0]);
                    image.setObjectName(imgs[i].split(",")[1]);
                } else {
                    image.setImgPath(imgs[i]);
                }
                images.add(image);
            }
        }
        return images;
    }

    /**
     * 转换成需上传图片的记录
     *
     * @param list
     * @return
     */
    public List<OssUpRoDownInfo> toUploadRecords(List<HHProblemReturnRecord> list) {
        List<OssUpRoDownInfo> infos = new ArrayList<>();
        for (HHProblemReturnRecord rr : list) {
            // Each entry without a comma becomes one upload job whose onlyId is the record id,
            // which toReturnRecords later matches; for example, 'b,o;/c.jpg' yields one job, for
            // /c.jpg.
            if (!StringUtil.isBlank(rr.getImages())) {
                String[] imgs = rr.getImages().split(";");
                for (int i = 0; i < imgs.length; i++) {
                    //已上传的图片不需再上传
                    if (!imgs[i].contains(",")) {
                        OssUpRoDownInfo info = new OssUpRoDownInfo();
                        info.setOnlyId(rr.getId());
                        info.setImagePath(imgs[i]);
                        infos.add(info);
                    }
                }
            }
        }
        return infos;
    }

    /**
     * 将已上传的图片信息写回退回记录
     *
     * @param list
     * @param infos 已上传的图片记录信息
     * @return
     */
    public List<HHProblemReturnRecord> toReturnRecords(List<HHProblemReturnRecord> list, List<OssUpRoDownInfo> infos) {
        for (HHProblemReturnRecord rr : list) {
            for (OssUpRoDownInfo info : infos) {
                // Every info whose onlyId equals the record id is applied in turn, so several
                // uploads for one record each replace their own path.
                if (rr.getId().equals(info.getOnlyId())) {
                    rr.setImages(withUploadedImage(rr.getImages(), info));
                }
            }
        }
        return list;
    }

    /**
     * The image string after info's upload. The uploaded "bucket,objectKey" takes the place of its
     * local path when that path is found. Otherwise, if images already hold an uploaded entry, the
     * new one is appended, and else the string is replaced. Example: "/a.jpg;/b.jpg" plus the
     * upload of /a.jpg gives "b,o;/b.jpg"; "/a.jpg" plus an unmatched b,o gives "b,o".
     */
    static String withUploadedImage(String images, OssUpRoDownInfo info) {
        String uploaded = info.getBucketName() + "," + info.getObjectKey();
        // With no images yet, the uploaded pair alone becomes the string.
        if (StringUtil.isBlank(images)) {
            return uploaded;
        }
        // The -1 limit keeps trailing empty entries, so the join gives back the same separators;
        // for example, "/a.jpg;" stays two entries and keeps its final ';'.
        String[] imgs = images.split(";", -1);
        for (int i = 0; i < imgs.length; i++) {
            // Only the first entry equal to the uploaded path is replaced.
            if (imgs[i].equals(info.getImagePath())) {
                imgs[i] = uploaded;
                return TextUtils.join(";", imgs);
            }
        }
        return images.contains(",") ? images + ";" + uploaded : uploaded;
    }

}
