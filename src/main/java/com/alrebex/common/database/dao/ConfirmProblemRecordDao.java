/*
 * Selects a batch and building's confirmation records flagged for upload or for signature upload,
 * leaving out rooms listed in unCheckedRooms.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.ConfirmProblemRecord;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConfirmProblemRecordDao extends BaseDao<ConfirmProblemRecord> {

    public ConfirmProblemRecordDao(Context context) {
        super(context);
    }

    //查询签名需上传且房间不在排除列表中的记录
    public List<ConfirmProblemRecord> querySignNeedUpload(String batchId, String buildingId, List<String> unCheckedRooms){
        List<ConfirmProblemRecord> list = new ArrayList<>();
        try {
            // isSignNeedUpload is compared to boolean true, unlike the "1" strings used for
            // question flags, and notIn drops every record whose roomId appears in unCheckedRooms.
            list = myDaoOpe.queryBuilder().where()
                    .eq("batchId", ""+batchId).and().eq("buildingId", ""+buildingId).and()
                    .eq("isSignNeedUpload", true).and().notIn("roomId", unCheckedRooms).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<ConfirmProblemRecord> queryNeedUpload(String batchId, String buildingId, List<String> unCheckedRooms) {
        List<ConfirmProblemRecord> list = new ArrayList<>();
        try {
            // Same filter as querySignNeedUpload but on isNeedUpload; on SQLException the empty
            // list made above is returned.
            list = myDaoOpe.queryBuilder().where()
                    .eq("batchId", ""+batchId).and().eq("buildingId", ""+buildingId).and()
                    .eq("isNeedUpload", true).and().notIn("roomId", unCheckedRooms).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
