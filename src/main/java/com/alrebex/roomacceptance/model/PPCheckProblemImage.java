/*
 * Maps a row of hd_pp_check_problem_img: one problem photo, linked to its problem through
 * problemId and appProblemId. The row records the local file path, the storage bucket and object
 * name, and an upload flag. getImgPath checks that the local file exists; when it does not,
 * imgPath is redirected into the image cache directory.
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
 * 问题图片表
 */
@DatabaseTable(tableName = "hd_pp_check_problem_img")
public class PPCheckProblemImage extends BaseDataModel {
    /**
     * Primary key. getImgPath also uses it to build a cache file name when objectName is empty.
     */
    @DatabaseField(id = true)
    private String appId; // 主键

    @DatabaseField
    private String imgDesc; // 图片描述

    @DatabaseField
    private String imgPath; // 本地路径

    @DatabaseField
    private String problemId; // 问题id

    @DatabaseField
    private String appProblemId; // app上传服务器时，问题id

    @DatabaseField
    private String bucket; // 存储库容器名称

    @DatabaseField
    private String objectName; // 文件名称

    @DatabaseField
    private String imgName; // 图片名称

    @DatabaseField
    private String buildingId; // 单体id

    @DatabaseField
    private String batchId; // 楼栋批次id

    /**
     * Kept as the text "1" (uploaded) or "0" (not uploaded); rows saved without a value get "0".
     */
    @DatabaseField(defaultValue = "0")
    private String isUpload; // 1代表是上传 0代表未上传

    /**
     * ORMLite builds objects through a no-argument constructor when reading rows.
     */
    public PPCheckProblemImage() {
        // 空的构造方法
    }

    /**
     * Sets only the local path. appId, the primary key, and every other field stay null until set
     * separately.
     */
    public PPCheckProblemImage(String path) {
        imgPath = path;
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
        // Runs on every call. When the stored path points at no file, a new cache path is computed
        // and written back into imgPath, so a later save stores the new path.
        if (!FileUtils.isFileExist(imgPath)) {
            if (!StringUtil.isEmpty(objectName)) {
                // With an object name known, the cache file takes that name; otherwise the name
                // comes from MyRandomUtils.getRandomImagePath(appId).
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

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

}
