package com.alrebex.roomacceptance.model;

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

    public String getImagePath() {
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
