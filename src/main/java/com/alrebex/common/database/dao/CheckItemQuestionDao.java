/*
 * Counts and selects CheckItemQuestion rows by status, room, building and upload flag. Per-status
 * counts use ORMLite query builders, one query per status, while per-building and per-room totals
 * run raw SQL with ? placeholders on hd_rc_check_problem and close the cursor in finally.
 * getRoomQuestionNum feeds getNeedUploadRoomIds and getCannotUploadRoomIds, which split rooms by
 * whether any question flagged for upload still has status 1. findNeedUploadQuestions and
 * findNeedUploadQuestionIds then load the flagged questions of chosen rooms. Failures are printed
 * and give 0, zero counts or an empty list.
 */
package com.alrebex.common.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.alrebex.roomacceptance.model.CheckItemQuestion;
import com.alrebex.roomacceptance.model.RoomQuestionNumObj;
import com.alrebex.roomacceptance.util.LogUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckItemQuestionDao extends BaseDao<CheckItemQuestion> {
    public CheckItemQuestionDao(Context context) {
        super(context);
    }

    //获取 status 为 1~4 的问题数量数组
    public int[] getProblemStatusArray(String roomId) {
        // Slot j holds the count for status j + 1, so statusC[0] is status 1 and statusC[3] is
        // status 4; four count queries run in turn.
        int[] statusC = new int[4];
        for (int j = 0; j < statusC.length; j++) {
            statusC[j] = getCheckQuestionCountByStatus(roomId, j + 1);
        }
        return statusC;
    }

    //获取特定检查项的条数
    public int getCheckQuestionCountByStatus(String roomId, int status) {
        if (roomId == null) {
            return 0;
        }
        long count;
        try {
            QueryBuilder<CheckItemQuestion, Long> queryBuilder =
                    myDaoOpe.queryBuilder();
            // status is bound as a string, so 3 is compared as "3".
            count = queryBuilder.where().eq("status", "" + status).and()
                    .eq("roomId", roomId).countOf();

        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
        // The long count is narrowed to int.
        return (int) count;
    }

    //获取问题状态数量数组（app图表）
    public int[] getProblemStatusArray(String roomId, String userId, String time) {
        int[] statusC = new int[4];
        for (int j = 0; j < statusC.length; j++) {
            // Same slots as the single-room overload, now also filtered by userId and an
            // updatedate prefix.
            statusC[j] = getCheckQuestionCountByStatus(roomId, j + 1,
                    userId, time);
        }
        return statusC;
    }


    //获取这间房指定日期、指定记录人的某 status 问题数量
    public int getCheckQuestionCountByStatus(String roomId, int status,
                                             String userId, String time) {
        if (roomId == null) {
            return 0;
        }
        long count;
        try {
            QueryBuilder<CheckItemQuestion, Long> queryBuilder =
                    myDaoOpe.queryBuilder();
            count = queryBuilder.where().eq("status", "" + status).and()
                    .eq("roomId", roomId).and().eq("userId", userId).and()
                    .like("updatedate", time + "%").countOf();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
        return (int) count;
    }


    /**
     * 查找某楼栋指定status的问题数量
     *
     * @param batchId
     * @param buildingId
     * @param status
     * @return
     */
    public int getQuestionCountByStatus(String batchId, String buildingId, int status) {
        long count;
        try {
            QueryBuilder<CheckItemQuestion, Long> queryBuilder =
                    myDaoOpe.queryBuilder();
            count = queryBuilder.where()
                    .eq("status", "" + status).and()
                    .eq("batchId", batchId)
                    .and().eq("buildingId", buildingId).countOf();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return (int) count;
    }

    /**
     * 查找楼栋数组指定status的问题数量
     *
     * @param batchId
     * @param buildingIds
     * @param status
     * @return
     */
    public Map<String, Integer> getQuestionCountByStatus(String batchId,
                                                         List<String> buildingIds, int status) {
        Cursor cursor = null;
        Map<String, Integer> map = new HashMap<String, Integer>();
        // Every requested building starts at 0 so buildings without matching rows still appear;
        // query rows overwrite these zeros.
        for (String str : buildingIds) { // 初始化
            map.put(str, 0);
        }
        try {
            // getLengthLabel writes one ? per building id, so two ids give "in (?,?)".
            String sql = "select count(*) as num, buildingId from hd_rc_check_problem where batchId = ? and status = ? and buildingId in ("
                    + getLengthLabel(buildingIds.size(), "?") + ") group by buildingId";
            LogUtils.d(sql);
            List<String> params = new ArrayList<>();
            // Bind order must follow the placeholders: batchId, then status as a string, then the
            // building ids in list order.
            params.add(batchId);
            params.add(status + "");
            params.addAll(buildingIds);
            cursor = helper.getDatabase(true).rawQuery(sql, params.toArray());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int num = cursor.getInt(cursor.getColumnIndex("num"));
                    map.put(cursor.getString(cursor.getColumnIndex("buildingId")), num);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed even when reading fails.
            if (cursor != null) {
                cursor.close();
            }
        }


        return map;
    }

    /**
     * 返回num个numlabel以逗号连接的String,如长度为3，则返回?,?,?
     *
     * @param num
     * @param numlabel
     * @return
     */
    private String getLengthLabel(int num, String numlabel) {
        StringBuilder sbNum = new StringBuilder();
        // A num of 0 or less skips the loop and returns an empty string.
        for (int i = 0; i < num; i++) {
            if (i != 0) {
                sbNum.append(",");
            }
            sbNum.append(numlabel);
        }
        return sbNum.toString();
    }

    /**
     * 从数据库查找出 可以上传的房间列表
     *
     * @param batchId
     * @param buildingId
     * @return
     */
    public List<String> getNeedUploadRoomIds(String batchId, String buildingId) {
        List<String> needUploadRoomIds = new ArrayList<>();
        List<RoomQuestionNumObj> objs = getRoomQuestionNum(batchId, buildingId);
        if (objs.size() > 0) {
            for (RoomQuestionNumObj obj : objs) {
                // A room with totalNum 5 and waitConfirmNum 0 is uploadable; with waitConfirmNum 2
                // it goes to getCannotUploadRoomIds, so each room from getRoomQuestionNum lands in
                // exactly one of the two lists.
                if (obj.totalNum > 0 && obj.waitConfirmNum == 0) { // 没有 status 为 1 的问题
                    needUploadRoomIds.add(obj.roomId);
                }
            }
        }
        return needUploadRoomIds;
    }


    /**
     * 从数据库查找出 不可以上传的房间列表
     *
     * @param batchId
     * @param buildingId
     * @return
     */
    public List<String> getCannotUploadRoomIds(String batchId, String buildingId) {
        List<String> unUploadRoomIds = new ArrayList<>();
        List<RoomQuestionNumObj> objs = getRoomQuestionNum(batchId, buildingId);
        if (objs.size() > 0) {
            for (RoomQuestionNumObj obj : objs) {
                if (obj.totalNum > 0 && obj.waitConfirmNum > 0) { // 存在 status 为 1 的问题
                    unUploadRoomIds.add(obj.roomId);
                }
            }
        }
        return unUploadRoomIds;
    }

    //按房间统计需上传问题中 status 为 1 的数量与问题总数
    public List<RoomQuestionNumObj> getRoomQuestionNum(String batchId, String buildingId) {
        Cursor c = null;
        List<RoomQuestionNumObj> objs = new ArrayList<>();
        try {
            // Per room, waitConfirmNum counts rows with status '1' and totalNum counts all rows,
            // so statuses 1, 1, 3 give 2 and 3; GROUP BY only yields rooms with at least one row,
            // so totalNum is never 0.
            String sql = "select roomId, sum(case when status='1' then 1 else 0 end) as waitConfirmNum, count(*) as totalNum " +
                    " from hd_rc_check_problem where batchId = ? and buildingId = ? " +
                    " and isNeedUpload= ? " +
                    " group by roomId";
            LogUtils.d(sql);
            List<String> params = new ArrayList<>();
            params.add(batchId); // 批次
            params.add(buildingId); // 楼栋
            // The third placeholder binds isNeedUpload to "1", so only questions flagged for
            // upload are counted.
            params.add("1");
            c = helper.getDatabase(true).rawQuery(sql, params.toArray());
            if (c != null) {
                while (c.moveToNext()) {
                    String roomId = c.getString(c.getColumnIndex("roomId"));
                    int waitConfirmNum = c.getInt(c.getColumnIndex("waitConfirmNum"));
                    int totalNum = c.getInt(c.getColumnIndex("totalNum"));
                    LogUtils.d(roomId + ": "+ waitConfirmNum + "," + totalNum);
                    objs.add(new RoomQuestionNumObj(roomId, waitConfirmNum, totalNum));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return objs;
    }


    public List<CheckItemQuestion> findNeedUploadQuestions(String batchId, String buildingId, List<String> roomIds) {
        List<CheckItemQuestion> list = new ArrayList<>();
        try {
            // "" + batchId turns a null id into the text "null"; on SQLException the empty list
            // made above is returned.
            list = myDaoOpe.queryBuilder().where()
                    .eq("batchId", ""+batchId).and().eq("buildingId", ""+buildingId).and()
                    .eq("isNeedUpload", "1").and().in("roomId", roomIds).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<String> findNeedUploadQuestionIds(String batchId, String buildingId, List<String> roomIds){
        // Yields one app id per question, in the order the query returned them.
        List<CheckItemQuestion> list = findNeedUploadQuestions( batchId,  buildingId,  roomIds);
        List<String> questions = new ArrayList<>();
        for (CheckItemQuestion checkItemQuestion : list) {
            questions.add(checkItemQuestion.getAppId());
        }
        return questions;
    }
}
