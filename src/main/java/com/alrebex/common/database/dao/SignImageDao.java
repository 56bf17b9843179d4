/*
 * Reads signature images for rooms of one building that still have isUpload 0.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.SignImage;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 验房签名图片表的DAO
 */
public class SignImageDao extends BaseDao<SignImage> {

    /**
     * 构造
     */
    public SignImageDao(Context context) {
        super(context);
    }

    /**
     * 根据buildingId获取需要上传的签名列表
     *
     * @param buildingId 楼id
     * @return 签名列表
     */
    public List<SignImage> findListByBuildingId(String buildingId) {
        List<SignImage> signImageList = new ArrayList<SignImage>();
        try {
            // A RoomDao query builder serves as a subquery selecting the ids of rooms in the
            // building. A signature row matches only when its own id equals one of those room ids,
            // so signature ids here are room ids. On SQLException the list stays empty.
            QueryBuilder<Room, Long> roomBuilder = new RoomDao(context).myDaoOpe.queryBuilder();
            roomBuilder.selectColumns("id").where().eq("buildingId", buildingId);
            signImageList.addAll(myDaoOpe.queryBuilder().where().eq("isUpload", 0).and()
                    .in("id", roomBuilder).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return signImageList;
    }
}
