/*
 * Counts check problems through the myDaoOpe query builder, either per room and status (optionally
 * narrowed to a user and an updatedate prefix) or per batch, building and status. The
 * getProblemStatusArray overloads call the matching per-status count once for each status 1 to 4
 * and pack the results into a four-slot array indexed by status minus one. The list overload of
 * getQuestionCountByStatus instead runs one grouped raw SQL query on hd_hh_check_problem, with
 * every requested building first seeded at zero. Query errors are printed, and the count stays at
 * zero or at whatever was already read.
 */
package com.alrebex.common.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.util.LogUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 检查问题
 *
 * */
public class HHCheckItemQuestionDao extends BaseDao<HHCheckItemQuestion>{


    public HHCheckItemQuestionDao(Context context) {
        super(context);
    }

    /**
     * 户的问题分类
     *
     * */
    public int[] getProblemStatusArray(String roomId){
        // Slot i holds the count for status i+1, so index 0 is status 1 and index 3 is status 4;
        // HHRoomDao reads the array in that layout.
        int[] problemStatus = new int[4];
        for(int i=0;i<problemStatus.length;i++){
            int status = i+1;//status 跟元素下标相差1
            problemStatus[i] = getCheckQuestionCountByStatus(roomId,status);
        }
        return problemStatus;
    }


    /**
     * 每种状态的检查问题数量
     *
     * */
    public int getCheckQuestionCountByStatus(String roomId,int status){
        // A null room short-circuits to 0 without touching the database.
        if(roomId==null){return 0;}
        long count = 0;
        try {
            // The status is compared as text (status+""), so status 2 matches the stored value
            // "2"; the long count is narrowed to int on return.
            count = myDaoOpe.queryBuilder().where().eq("status",status+"")
                    .and().eq("roomId",roomId).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return (int)count;
    }

    /**
     * 户的问题分类
     *
     * */
    public int[] getProblemStatusArray(String roomId,String userId,String time){
        int[] problemStatus = new int[4];
        for(int i=0;i<problemStatus.length;i++){
            // Same layout as the single-argument overload, but each count is also filtered by user
            // and time prefix.
            int status = i+1;//status 跟元素下标相差1
            problemStatus[i] = getCheckQuestionCountByStatus(roomId,status,userId,time);
        }
        return problemStatus;
    }


    /**
     * 根据用户，每种状态的检查问题数量
     *
     * */
    public int getCheckQuestionCountByStatus(String roomId,int status,String userId,String time){
        if(roomId==null){return 0;}
        long count = 0;
        try {
            // The time argument becomes a LIKE prefix: time "abc" matches any updatedate that
            // starts with "abc".
            count = myDaoOpe.queryBuilder().where().eq("status",status+"")
                    .and().eq("roomId",roomId).and().eq("userId",userId)
                    .and().like("updatedate",time+"%").countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return (int)count;
    }

    /**
     * 获取楼栋下全部的问题个数
     * */
    public int getQuestionCountByStatus(String piciId,String buildingId,int status){
        // Unlike the room-based counts, there is no null guard here, and any Exception, not only
        // SQLException, leaves the count at 0.
        long count = 0;
        try {
            count = myDaoOpe.queryBuilder().where().eq("status",status+"")
                    .and().eq("batchId",piciId).and().eq("buildingId",buildingId).countOf();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int)count;
    }


    public Map<String,Integer> getQuestionCountByStatus(String piciId,List<String> buildingId, int status) {
        Cursor cursor = null;
        Map<String,Integer> map = new HashMap<>();
        // Seeding every building with 0 keeps buildings with no matching rows in the result,
        // because GROUP BY returns no row for them.
        for (String b:buildingId) {
            map.put(b,0);
        }
        try {
            // One "?" per building is spliced into the IN list; an empty list yields the text "in
            // ()".
            String sql = "select count(*) as num, buildingId from hd_hh_check_problem "
                    + "where batchId = ? and status = ? and buildingId in ("
                    + getPlaceholders(buildingId.size(), "?") + ") group by buildingId";
            LogUtils.d(sql);
            List<String> params = new ArrayList<>();
            params.add(piciId);
            params.add(status + "");
            // The parameter order must match the placeholders: batchId, then status, then the
            // buildings in list order.
            params.addAll(buildingId);
            cursor = helper.getDatabase(true).rawQuery(sql, params.toArray());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int nNum = cursor.getInt(cursor.getColumnIndex("num"));
                    String nBuiding = cursor.getString(cursor.getColumnIndex("buildingId"));
                    // Replaces the seeded 0 for buildings that have matching rows.
                    map.put(nBuiding, nNum);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return map;
    }

    /**
     * Joins size copies of defPlaceholder with commas, e.g. size 3 and "?" give "?,?,?", and size
     * 0 gives "".
     */
    private String getPlaceholders(int size, String defPlaceholder) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (i != 0) {
                result.append(",");
            }
            result.append(defPlaceholder);
        }
        return result.toString();
    }
}
