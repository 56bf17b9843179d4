/*
 * Looks up one user's room photos by photo type, either for a single room or by the value of the
 * isUpload column. Each method is a single equality query that prints any SQLException and returns
 * an empty list in that case.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.RoomPhotoInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RoomPhotoInfoDao extends BaseDao<RoomPhotoInfo> {

    /**
     * 构造
     */
    public RoomPhotoInfoDao(Context context) {
        super(context);
    }

    /**
     * 根据房间id、用户id和照片类型获取照片列表
     *
     * @param roomId    房间id
     * @param userId    用户id
     * @param photoType 照片类型
     * @return 照片列表
     */
    public List<RoomPhotoInfo> findRoomsByRoomIdAndUserId(String roomId, String userId, int photoType) {
        List<RoomPhotoInfo> roomPhotoInfoTempList = new ArrayList<RoomPhotoInfo>();
        try {
            // Room, photo type and user must all match. There is no condition on isUpload here.
            roomPhotoInfoTempList = myDaoOpe.queryBuilder()
                    .where().eq("roomId", roomId)
                    .and().eq("photoType", photoType)
                    .and().eq("userId", userId)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return roomPhotoInfoTempList;
    }

    /**
     * 根据图片类型和是否上传标志位、用户id获取照片列表
     *
     * @param photoType 照片类型
     * @param userId    用户id
     * @return 照片列表
     */
    public List<RoomPhotoInfo> findRoomsByPhotoTypeNoUpload(int photoType, String userId) {
        List<RoomPhotoInfo> roomPhotoInfoTempList = new ArrayList<RoomPhotoInfo>();
        try {
            // isUpload is compared with the string "0".
            roomPhotoInfoTempList = myDaoOpe.queryBuilder()
                    .where().eq("photoType", photoType)
                    .and().eq("userId", userId)
                    .and().eq("isUpload", "0")
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return roomPhotoInfoTempList;
    }

    public List<RoomPhotoInfo> findRoomsByPhotoTypeNoUploadToServer(int photoType, String userId) {
        List<RoomPhotoInfo> roomPhotoInfoTempList = new ArrayList<RoomPhotoInfo>();
        try {
            // Same conditions as findRoomsByPhotoTypeNoUpload, except that it selects rows whose
            // isUpload is "1".
            roomPhotoInfoTempList = myDaoOpe.queryBuilder()
                    .where().eq("photoType", photoType)
                    .and().eq("userId", userId)
                    .and().eq("isUpload", "1")
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return roomPhotoInfoTempList;
    }

}
