/*
 * Reads, filters and deletes problem images, which are linked to problems by the problem's appId.
 * The display lookup returns the images of the latest return record when that record has any, and
 * the stored images otherwise. Images not yet uploaded can be found by building, or by room
 * through that room's questions. getImagePaths pulls out the paths.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHCheckProblemImageDao;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.model.HHCheckProblemImage;
import com.alrebex.roomacceptance.model.HHProblemReturnRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Description：问题照片
 */
public class HHCheckProblemImageMgr extends BaseMgr<HHCheckProblemImage> {
    public HHCheckProblemImageMgr(Context context) {
        super(context);
        jsonKey = "checkProblemImgs";
        dao = new HHCheckProblemImageDao(context);
    }

    public List<HHCheckProblemImage> findListByAppProblemId(String appProblemId) {
        return dao.findListByKeyValues("appProblemId", appProblemId);
    }

    /**
     * The return record's images take priority only when the list is not empty. An empty list
     * falls back to the stored images.
     */
    public List<HHCheckProblemImage> findListByAppProblemIdForShow(String appProblemId) {
        //若已经有回退记录,则返回该记录中的图片
        HHProblemReturnRecordMgr returnRecordMgr = new HHProblemReturnRecordMgr(context);
        HHProblemReturnRecord record = returnRecordMgr.findLastByProblemAppId(appProblemId);
        if (record != null) {
            List<HHCheckProblemImage> list = returnRecordMgr.toCheckProblemImages(record);
            if (list.size() > 0) {
                return list;
            }
        }
        return dao.findListByKeyValues("appProblemId", appProblemId);
    }

    public void del(List<HHCheckProblemImage> images) {
        // An empty list skips the dao call altogether.
        if (!images.isEmpty()) {
            dao.delete(images);
        }
    }

    public List<HHCheckProblemImage> findUnuploadProblemImages(String buildingId) {
        // isUpload "0" marks images not yet uploaded.
        return dao.findListByKeyValues("buildingId", buildingId, "isUpload", "0");
    }

    /**
     * Works in two steps: first it collects the appIds of every question in the room, then it
     * queries the images with those appIds that are not yet uploaded.
     */
    public List<HHCheckProblemImage> findUnuploadProblemImagesByRoom(String roomId) {
        //房间下的问题
        HHCheckItemQuestionMgr mgr = new HHCheckItemQuestionMgr(context);
        List<HHCheckItemQuestion> questions = mgr.queryListByRoom(roomId);
        //构建查询条件
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        List<String> appIds = new ArrayList<>();
        for (HHCheckItemQuestion temp : questions) {
            appIds.add(temp.getAppId());
        }
        //图片
        params.put("in_appProblemId", appIds);
        params.put("eq_isUpload", "0");
        List<HHCheckProblemImage> images = super.queryList(params);
        return images;
    }

    /**
     * Returns one path for each image, in the same order as the images.
     */
    public ArrayList<String> getImagePaths(List<HHCheckProblemImage> images) {
        ArrayList<String> picList = new ArrayList<String>();
        for (HHCheckProblemImage image : images) {
            picList.add(image.getImgPath());
        }
        return picList;
    }
}
