/*
 * Finds a building's images still marked isUpload "0" whose appProblemId is in a given list of app
 * question ids.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.CheckProblemImage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CheckProblemImageDao extends BaseDao<CheckProblemImage> {
    public CheckProblemImageDao(Context context) {
        super(context);
    }

    public List<CheckProblemImage> findUnuploadProblemImages(String buildingId, List<String> appQuestionIds) {
        List<CheckProblemImage> list = new ArrayList<>();
        try {
            // The id list has the same form as the app ids from
            // CheckItemQuestionDao.findNeedUploadQuestionIds; a failed query returns an empty
            // list.
            list = myDaoOpe.queryBuilder().where()
                    .eq("buildingId", ""+buildingId).and().eq("isUpload", "0").and()
                    .in("appProblemId", appQuestionIds).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
