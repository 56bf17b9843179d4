/*
 * Queries delivery records: counts per batch and building, today's per-batch room lists for the
 * current user, room and batch pairs stored more than once, and upload-flagged records.
 * getTheSameDayListDateRd is the heavy path. It runs one raw join, then more status queries per
 * row through RoomDao and CheckItemQuestionDao, merges rows of the same batch and room, groups
 * them into Pici objects by a display label, and orders each group by status. The other methods
 * are single queries that print failures and return 0 or an empty or partial list.
 */
package com.alrebex.common.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.Pici;
import com.alrebex.roomacceptance.model.RoomDeliveries;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.StringDateTool;
import com.alrebex.roomacceptance.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomDeliveriesDao extends BaseDao<RoomDeliveries> {

    public RoomDeliveriesDao(Context context) {
        super(context);
    }

    /**
     * 批次楼栋下房间总数
     *
     * @param piciId      批次id
     * @param biuldingId  楼栋id
     * @param isDeleteAdd isDeleteAdd 字段值
     * @return long
     */
    public long getNumsByBatchBuilding(String piciId, String biuldingId, boolean isDeleteAdd) {
        long nums = 0;
        try {
            // All three conditions must hold, with isDeleteAdd compared as a boolean. The count is
            // 0 if the query throws.
            nums = myDaoOpe.queryBuilder()
                    .where().eq("batchId", piciId)
                    .and().eq("buildingId", biuldingId)
                    .and().eq("isDeleteAdd", isDeleteAdd)
                    .countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return nums;
    }

    /**
     * 获取所有案场当天验房的批次
     */
    public List<Pici> getTheSameDayListDateRd() {
        //今天
        String todayDate = StringDateTool.getDateStr();
        // The same user id filters both the SQL rows and the per-room counts of today's problems
        // below.
        String userId = UserMgr.getUserId(context);
        // The join to problems yields one row per matching problem. DISTINCT merges only identical
        // rows, so a room can still appear several times with different isNeedUpload values, and
        // those are merged below. Rows are ordered by building, unit, floor and room number cast
        // to integers.
        String sql = "select distinct rd.batchId,rd.buildingId, pro.projectName||pa.phaseName||'('||rd.batchName||')' as projectName,r.roomName as buildUnitRoomName,rd.projectId,rd.roomId,rd.acceptKey,rd.isUpload,pr.isNeedUpload " +
                "from roomdeliveries rd left join hd_rc_room r on rd.roomId = r.id left join hd_rc_batch pc on rd.batchId = pc.id " +
                "LEFT join hd_rc_project pro on rd.projectId = pro.id LEFT join phase pa on rd.phaseId = pa.id " +
                "LEFT join hd_rc_building br on rd.buildingId = br.id left join hd_rc_unit un on r.unitId = un.id " +
                "LEFT join hd_rc_check_problem pr on rd.roomId = pr.roomId " +
                "where (rd.userId = ? OR pr.userId = ?) " +
                "AND (rd.acceptTime LIKE ? OR rd.confirmTime LIKE ? " +
                "OR pr.updateDate LIKE ? OR pr.registerDate LIKE ?) " +
                "ORDER BY CAST(br.buildingName AS INT) ,CAST(un.unitName AS INT),CAST(r.floor AS INT) ," +
                "CAST(r.roomNo AS INT);";
        LogUtils.d("当天验房记录", sql);
        String userIdArg = String.valueOf(userId);
        // The trailing % turns each of the four date conditions into a prefix match on the stored
        // text, which must begin with the getDateStr format.
        String dateLike = todayDate + "%";
        List<Pici> piciList = new ArrayList<Pici>();
        Cursor cursor = helper.getDatabase(true).rawQuery(sql,
                new String[]{userIdArg, userIdArg, dateLike, dateLike, dateLike, dateLike});
        RoomDao roomDao = new RoomDao(context);
        CheckItemQuestionDao checkItemQuestionDao = new CheckItemQuestionDao(context);
        Map<String, List<RoomDeliveries>> batchMap = new HashMap<String, List<RoomDeliveries>>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String buildingUnitRoomName = cursor.getString(cursor.getColumnIndex("buildUnitRoomName"));
                //去除一部分脏数据
                if (StringUtil.isBlank(buildingUnitRoomName)) {
                    continue;
                }
                // The group key is the concatenated project, phase and batch label. In SQLite,
                // concatenating a NULL part yields NULL, so those rows group under a null key,
                // which HashMap allows.
                String batchName = cursor.getString(cursor.getColumnIndex("projectName"));
                List<RoomDeliveries> roomDeliveriesTempList = batchMap.get(batchName);
                if (roomDeliveriesTempList == null) {
                    roomDeliveriesTempList = new ArrayList<RoomDeliveries>();
                    batchMap.put(batchName, roomDeliveriesTempList);
                }
                RoomDeliveries roomDeliveries = new RoomDeliveries();
                roomDeliveries.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
                roomDeliveries.setAcceptKey(cursor.getInt(cursor.getColumnIndex("acceptKey")) == 1);
                roomDeliveries.setBuildUnitRoomName(buildingUnitRoomName);
                roomDeliveries.setBatchId(cursor.getString(cursor.getColumnIndex("batchId")));
                roomDeliveries.setBuildingId(cursor.getString(cursor.getColumnIndex("buildingId")));
                roomDeliveries.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
                // Gives a status from 1 to 4. This and the next line each run further queries per
                // cursor row.
                roomDeliveries.setStatus(roomDao.getRoomProblemStatus(roomDeliveries.getBatchId(), roomDeliveries.getRoomId()) + "");
                // These counts are limited to this user and today. Slot 0 becomes the wait-check
                // count, and slots 0 to 3 summed become the problem count.
                int[] prblemArray = checkItemQuestionDao.getProblemStatusArray(roomDeliveries.getRoomId(), userId, todayDate);
                roomDeliveries.setWaitCheckCount(prblemArray[0]);
                roomDeliveries.setProblemCount(prblemArray[0] + prblemArray[1] + prblemArray[2] + prblemArray[3]);
                String isUpload = cursor.getString(cursor.getColumnIndex("isUpload"));
                String isNeedUpload = cursor.getString(cursor.getColumnIndex("isNeedUpload"));
                // Upload is needed if either the delivery's isUpload or the problem's isNeedUpload
                // is "1".
                roomDeliveries.setDbNeedUpload("1".equals(isUpload) || "1".equals(isNeedUpload));
                boolean recordExsits = false;
                // Does a linear scan of the group. On a match, the kept record keeps its own
                // status and counts and only takes on a true upload flag, so a room appears once
                // and needs upload if any of its rows did.
                for (RoomDeliveries roomDeliveriesTemp : roomDeliveriesTempList) {
                    //同一批次同一房间只保留一条记录
                    if (roomDeliveriesTemp.getBatchId().equals(roomDeliveries.getBatchId())
                            && roomDeliveriesTemp.getRoomId().equals(roomDeliveries.getRoomId())) {
                        //库是否是待上传
                        if (roomDeliveries.getDbNeedUpload()) {
                            roomDeliveriesTemp.setDbNeedUpload(roomDeliveries.getDbNeedUpload());
                        }
                        recordExsits = true;
                    }
                }
                if (!recordExsits) {
                    roomDeliveriesTempList.add(roomDeliveries);
                }
            }
        }
        cursor.close();
        // Builds one Pici per group key, with that key as its batch name.
        for (Map.Entry<String, List<RoomDeliveries>> entry : batchMap.entrySet()) {
            Pici pici = new Pici();
            pici.setBatchName(entry.getKey());
            pici.setRoomDeliveries(entry.getValue());
            if (!pici.getRoomDeliveries().isEmpty()) {
                piciList.add(pici);
            }
        }
        for (Pici pici : piciList) {
            List<RoomDeliveries> rds = pici.getRoomDeliveries();
            if (rds.size() > 1) {
                // The inner comparator puts higher statuses first, and reverseOrder flips it, so
                // lower statuses come first: 1, 4, 2 becomes 1, 2, 4. Non-numeric statuses compare
                // as equal, and since Collections.sort is stable, ties keep the building, unit,
                // floor and room order from the SQL.
                Collections.sort(rds, Collections.reverseOrder(new Comparator<RoomDeliveries>() {
                    @Override
                    public int compare(RoomDeliveries lhs, RoomDeliveries rhs) {
                        String lhsStatus = lhs.getStatus();
                        String rhsStatus = rhs.getStatus();
                        if (StringUtil.isDigit(lhsStatus) && StringUtil.isDigit(rhsStatus)) {
                            if (Integer.parseInt(lhsStatus) != Integer.parseInt(rhsStatus)) {
                                return Integer.parseInt(lhsStatus) > Integer.parseInt(rhsStatus) ? -1 : 1;
                            }
                        }
                        return 0;
                    }
                }));
            }
        }
        return piciList;
    }

    /**
     * 查出同一房间同一批次存在多条的记录
     *
     * @return 重复记录的房间id和批次id
     */
    public List<RoomDeliveries> queryDoubleRecord() {
        List<RoomDeliveries> rds = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Each returned RoomDeliveries has only roomId and batchId set, one per pair that
            // occurs more than once. On an exception, the rows read so far are returned.
            String sql = "SELECT roomId, batchId FROM roomdeliveries " +
                    "GROUP BY roomId, batchId HAVING count(*) > 1";
            cursor = helper.getDatabase(true).rawQuery(sql, new String[]{});
            RoomDeliveries rd;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    rd = new RoomDeliveries();
                    String roomId = cursor.getString(cursor.getColumnIndex("roomId"));
                    String batchId = cursor.getString(cursor.getColumnIndex("batchId"));
                    rd.setRoomId(roomId);
                    rd.setBatchId(batchId);
                    rds.add(rd);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rds;
    }

    /**
     * 根据批次id 、楼栋id、房间id集合查询已标记上传的记录
     *
     * @param piciId            批次id
     * @param biuldingId        楼栋id
     * @param notInRoomIdString 排除的房间id集合
     * @return 记录列表
     */
    public List<RoomDeliveries> findListNeedUploadByPiciIdAddBuildId(String piciId, String biuldingId, List<String> notInRoomIdString) {
        List<RoomDeliveries> list = new ArrayList<RoomDeliveries>();
        try {
            //batchId || buildingId || isUpload|| !roomId
            list = myDaoOpe.queryBuilder().where().eq("batchId", piciId + "")
                    .and().eq("buildingId", biuldingId + "")
                    .and().eq("isUpload", 1 + "")
                    .and().notIn("roomId", notInRoomIdString)
                    .query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }
}
