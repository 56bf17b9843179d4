/*
 * ORMLite entity for table hd_rc_room_photo that describes one photo of a room part; it is also
 * Parcelable so it can travel between Android components. The Parcel constructor and writeToParcel
 * move the same thirteen fields in the same order. CREATOR is what Android uses to rebuild an
 * instance or an array from a Parcel. The no-argument constructor serves ORMLite, which needs one
 * to build rows.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 户室照片信息。photoType 1 为合格性（分户）验收，其他为任意性（交楼）验收。
 * 只实现 Parcelable：同时实现 Serializable 会让 Intent.putExtra 的重载有歧义。
 */
@DatabaseTable(tableName = "hd_rc_room_photo")
public class RoomPhotoInfo implements Parcelable {

    /**
     * 图片文件名去掉扩展名
     */
    @DatabaseField(id = true)
    private String appId;

    @DatabaseField
    private String roomId;

    /**
     * 部位 id 与名称
     */
    @DatabaseField
    private String partId;

    @DatabaseField
    private String part;

    /**
     * photoType and userId have setters but no getters; their values still reach the database
     * through ORMLite field access and are carried through the Parcel.
     */
    @DatabaseField
    private int photoType;

    @DatabaseField
    private String userId;

    /**
     * "0" 未上传 OSS，"1" 已上传 OSS 未上传服务器，"2" 已上传服务器
     */
    @DatabaseField
    private String isUpload;

    @DatabaseField
    private String imgName;

    @DatabaseField
    private String bucket;

    @DatabaseField
    private String objectName;

    @DatabaseField
    private String localPath;

    @DatabaseField
    private String createTime;

    /**
     * 1 验收前，2 验收后，-1 无
     */
    @DatabaseField
    private int checkStatus;

    /**
     * ORMLite needs this to create an instance before filling its fields from a row.
     */
    public RoomPhotoInfo() {
    }

    /**
     * Reads must follow writeToParcel field for field. Parcel keeps no field labels, so swapping,
     * say, partId and part on one side would hand the receiver the id as the name and the name as
     * the id.
     */
    protected RoomPhotoInfo(Parcel in) {
        // readString returns null for a string that was written as null, so unset text fields
        // survive the trip.
        appId = in.readString();
        roomId = in.readString();
        partId = in.readString();
        part = in.readString();
        // Ints come back as written; an unset photoType or checkStatus arrives as 0, not -1.
        photoType = in.readInt();
        userId = in.readString();
        isUpload = in.readString();
        imgName = in.readString();
        bucket = in.readString();
        objectName = in.readString();
        localPath = in.readString();
        createTime = in.readString();
        checkStatus = in.readInt();
    }

    public static final Creator<RoomPhotoInfo> CREATOR = new Creator<RoomPhotoInfo>() {
        @Override
        public RoomPhotoInfo createFromParcel(Parcel in) {
            return new RoomPhotoInfo(in);
        }

        @Override
        public RoomPhotoInfo[] newArray(int size) {
            return new RoomPhotoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // When adding a field, keep this order identical to the Parcel constructor, or every field
        // after the change will be read shifted.
        dest.writeString(appId);
        dest.writeString(roomId);
        dest.writeString(partId);
        dest.writeString(part);
        dest.writeInt(photoType);
        dest.writeString(userId);
        dest.writeString(isUpload);
        dest.writeString(imgName);
        dest.writeString(bucket);
        dest.writeString(objectName);
        dest.writeString(localPath);
        dest.writeString(createTime);
        dest.writeInt(checkStatus);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIsUpload() {
        return isUpload;
    }

    /**
     * Meant to hold one of the three stage codes, but the setter accepts any string, including
     * null.
     */
    public void setIsUpload(String isUpload) {
        this.isUpload = isUpload;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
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

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    /**
     * Any int is accepted; a new instance holds 0, which is none of the documented values.
     */
    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }
}
