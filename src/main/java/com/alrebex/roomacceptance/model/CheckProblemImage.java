/*
 * ORMLite-mapped record of one image attached to a check problem, keyed by appId and linked to its
 * problem through problemId and appProblemId. It keeps the local file path next to the storage
 * bucket and object name, plus an upload flag whose column default is "0". getImgPath turns a
 * missing local file into a path under the shared image cache directory, rewriting imgPath as it
 * does so.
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
 * @类描述:检查问题图片
 * @包名: com.alrebex.roomacceptance.model
 */
@DatabaseTable
public class CheckProblemImage extends BaseDataModel {

    @DatabaseField(id = true)
    private String appId;

    /**
     * No-argument constructor, which ORMLite needs to create instances when it reads rows.
     */
    public CheckProblemImage() {

    }


    /**
     * Starts a record from a local file path only; every other field stays null until it is set.
     */
    public CheckProblemImage(String imgPath) {
        this.imgPath = imgPath;
    }

    @DatabaseField
    private String problemId;

    @DatabaseField
    private String appProblemId;

    @DatabaseField
    private String imgPath;

    @DatabaseField
    private String bucket;

    @DatabaseField
    private String objectName;

    @DatabaseField
    private String imgName;

    @DatabaseField
    private String buildingId;


    /**
     * Upload state as a string flag; the column default "0" applies on the database side.
     */
    @DatabaseField(defaultValue = "0")
    private String isUpload;

    @DatabaseField
    private String imgDesc;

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

    /**
     * If FileUtils finds no file at imgPath, the path is rebuilt under the cache directory. It
     * uses objectName when that is non-empty, and otherwise a name MyRandomUtils derives from
     * appId. The rebuilt path is stored, so reading this changes the field, and a later save
     * persists it. The returned path is not checked for a file. Example: a missing "/old/a.jpg"
     * with objectName "p1.jpg" becomes the cache directory followed by "p1.jpg".
     */
    public String getImgPath() {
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
