/*
 * Describes one OSS image to upload or download: the id of the record it belongs to, a local path,
 * a bucket and an object key. getImagePath fills in a default local path when only the object key
 * is known.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.util.StringUtil;

/**
 * 不是数据库表；一张要上传或下载的 OSS 图片。onlyId 记录图片所属记录的 id。
 */
public class OssUpRoDownInfo {

    private String onlyId;

    private String imagePath;

    private String bucketName;

    private String objectKey;

    public String getOnlyId() {
        return onlyId;
    }

    public void setOnlyId(String onlyId) {
        this.onlyId = onlyId;
    }

    /** 未给出本地路径的下载图片，存到问题图片目录下与 objectKey 同名的文件（同 HHCheckProblemImage.getImgPath）。 */
    public String getImagePath() {
        // Worked example: imagePath blank and objectKey "a.jpg" returns the cache directory
        // constant with "a.jpg" appended directly, adding no separator. A non-blank imagePath is
        // always returned as set. If both are blank, imagePath itself is returned, which may be
        // null. Blank means whatever StringUtil.isBlank treats as blank.
        if (StringUtil.isBlank(imagePath) && !StringUtil.isBlank(objectKey)) {
            return C.dir.CACHE_SIGN_AND_QUWSTION_IMAGE_PATH + objectKey;
        }
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }
}
