/*
 * Describes one image attached to a problem point, stored in hd_hh_check_problem_img and keyed by
 * appId. The image links to its problem through problemId and appProblemId, and to remote storage
 * through bucket and objectName. getImgPath resolves a local file path and rebuilds it under the
 * cache directory when the stored path points to no existing file.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.base.BaseDataModel;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.StringUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * <p>
 * 房间问题图片实体类,存储房间问题图片信息id，名字，地址，描述，是否需要上传
 * </p>
 *
 */
@DatabaseTable(tableName = "hd_hh_check_problem_img")
public class HHCheckProblemImage extends BaseDataModel {
    @DatabaseField
    private String objectName;
    @DatabaseField
    private String bucket;
    @DatabaseField
    private String problemId;
    @DatabaseField
    private String appProblemId;
    @DatabaseField
    private String imgDesc;
    @DatabaseField
    private String imgName;
    //不能重复
    @DatabaseField (id = true)
    private String appId;
    /**
     * Upload state kept as text, with a column default of "0"; a new object holds null here until
     * set.
     */
    @DatabaseField (defaultValue = "0")
    private String isUpload;
    @DatabaseField
    private String buildingId;
    @DatabaseField
    private String imgPath;

    public HHCheckProblemImage() {
    }

    /**
     * Sets only the local path; every other field stays null until set.
     */
    public HHCheckProblemImage(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgDesc() {
        return imgDesc;
    }

    public void setImgDesc(String imgDesc) {
        this.imgDesc = imgDesc;
    }

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public String getAppProblemId() {
        return appProblemId;
    }

    public void setAppProblemId(String appProblemId) {
        this.appProblemId = appProblemId;
    }

    public String getImgPath() {
        // Keeps imgPath when its file exists. Otherwise it builds a cache path from objectName if
        // that is not empty, or else from a path generated from appId. The rebuilt path is stored,
        // but it may also name a missing file, so the check runs again on the next call.
        if (!FileUtils.isFileExist(imgPath)) {
            if (!StringUtil.isEmpty(objectName)) {
                imgPath = C.dir.CACHE_SIGN_AND_QUWSTION_IMAGE_PATH + objectName;
            } else {
                imgPath = C.dir.CACHE_SIGN_AND_QUWSTION_IMAGE_PATH + MyRandomUtils.getRandomImagePath(appId);
            }
        }
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(String isUpload) {
        this.isUpload = isUpload;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }
}
