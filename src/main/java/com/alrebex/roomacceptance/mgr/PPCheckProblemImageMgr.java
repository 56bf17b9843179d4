/*
 * Reads and deletes the problem description images stored for check questions, through the DAO set
 * in the constructor. Images are found in three ways: by the question's app id, by batch, or by
 * unit. For the batch and unit lookups, isUpload is stored as the string "0" for images not yet
 * sent. The unit lookup first fetches the unit's questions from PPCheckItemQuestionMgr and uses
 * their app ids as the image filter. getImagePaths turns any such list into image paths in the
 * same order.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPCheckProblemImageDao;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.model.PPCheckProblemImage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * <p>
 * 问题描述图片manager
 * </p>
 */
public class PPCheckProblemImageMgr extends BaseMgr<PPCheckProblemImage> {

    public PPCheckProblemImageMgr(Context context) {
        super(context);
        jsonKey = "checkProblemImgs";
        dao = new PPCheckProblemImageDao(context);
    }

    /**
     * 根据问题房间appId，查询问题描述图集合
     *
     * @param appId appId
     * @return 问题描述图集合
     */
    public List<PPCheckProblemImage> findListByAppProblemId(String appId) {
        return dao.findListByKeyValues("appProblemId", appId);
    }

    /**
     * 删除数据
     */
    public void del(List<PPCheckProblemImage> images) {
        // An empty list returns here without reaching the DAO.
        if (!images.isEmpty()) {
            dao.delete(images);
        }
    }

    /**
     * 返回未上传的问题描述图
     *
     * @return 未上传的问题描述图
     */
    public List<PPCheckProblemImage> findUnuploadProblemImages(String batchId) {
        return dao.findListByKeyValues("batchId", batchId, "isUpload", "0");
    }

    /**
     * 查询本单位未上传问题描述图
     */
    public List<PPCheckProblemImage> findUnuploadProblemImagesByUnit(String batchId, String unitId) {
        //本单元下的问题
        List<PPCheckItemQuestion> questions = new PPCheckItemQuestionMgr(context).queryListByUnit(batchId, unitId);

        //用于图片查询的条件Map
        LinkedHashMap<String, Object> imagesMap = new LinkedHashMap<>();

        // The elements are typed Object because the in_ condition takes a list of values.
        List<Object> quIds = new ArrayList<>();
        for (PPCheckItemQuestion question : questions) {
            quIds.add(question.getAppId());
        }

        // The LinkedHashMap keeps both conditions in insertion order. The in_ key limits images to
        // this unit's questions, and eq_isUpload keeps only images not yet uploaded.
        imagesMap.put("in_appProblemId", quIds);
        imagesMap.put("eq_isUpload", "0");

        return super.queryList(imagesMap);
    }

    /**
     * 把图片对象转化为图片路径
     *
     * @param images 图片集合
     * @return 返回图片路径集合
     */
    public ArrayList<String> getImagePaths(List<PPCheckProblemImage> images) {
        ArrayList<String> paths = new ArrayList<>();
        for (PPCheckProblemImage image : images) {
            paths.add(image.getImgPath());
        }
        return paths;
    }
}
