/*
 * Reads room-delivery records in three ways: a count for one batch and building, today's
 * inspection list grouped by project label, and the room/batch pairs that are stored more than
 * once. The daily list comes from one raw SQL join over deliveries, rooms, batches, projects,
 * phases, buildings, units and check problems. It builds an HHRoomDeliveries from each row and
 * fills in status and problem counts from HHRoomDao and HHCheckItemQuestionDao. Rows for the same
 * room are then merged, and each project group is wrapped in an HHPici whose rooms are sorted by
 * status. The count and duplicate queries print SQL errors and return 0 or the list read so far.
 */
package com.alrebex.common.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.HHPici;
import com.alrebex.roomacceptance.model.HHRoomDeliveries;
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

/**
 * 房间交付实体表数据操作
 */
public class HHRoomDeliveriesDao extends BaseDao<HHRoomDeliveries> {

	public HHRoomDeliveriesDao(Context context) {
		super(context);
	}

    /**
     * 根据批次id & 楼栋id查询
     * @param batchId
     * @param buildId
     * @param isDeleteAdd
     */
    public long getNumsByBatchBuilding(String batchId, String buildId, boolean isDeleteAdd){
        // The three conditions are joined with AND, so isDeleteAdd must match exactly. On
        // SQLException the stack trace is printed and 0 is returned.
        long num = 0;
        try {
            num = myDaoOpe.queryBuilder().where().eq("batchId", batchId)
                    .and().eq("buildingId", buildId)
                    .and().eq("isDeleteAdd",isDeleteAdd)
                    .countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 当天验房记录,按项目分组
     */
    public List<HHPici> getTheSameDayListDateRd() {
        // The three time columns below are matched with this value plus "%", so a row counts as
        // today's only if its time string starts with this value.
        String time = StringDateTool.getDateStr();
        // The same user id is bound twice, so a row matches if the user owns either the delivery
        // or a problem on that room.
        String userId = UserMgr.getUserId(context);
        //参数绑定查询
        String sql = "select distinct rd.batchId,rd.buildingId, pro.projectName||pa.phaseName||'('||rd.batchName||')' as projectName,r.roomName as buildUnitRoomName,rd.projectId"
                + ",rd.roomId,rd.acceptKey,rd.isUpload,pr.isNeedUpload from hd_hh_room_deliveries rd left join hd_hh_room r on rd.roomId = r.id"
                + " left join hd_hh_batch pc on rd.batchId = pc.id LEFT join hd_hh_project pro on rd.projectId = pro.id LEFT join hd_hh_phase pa on rd.phaseId = pa.id"
                + " LEFT join hd_hh_building br on rd.buildingId = br.id left join hd_hh_unit un on r.unitId = un.id"
                + " LEFT join hd_hh_check_problem pr on rd.roomId = pr.roomId"
                + " where (rd.userId = ? OR pr.userId = ?)"
                + " AND (rd.acceptTime LIKE ? OR pr.updateDate LIKE ? OR pr.registerDate LIKE ?)"
                + " ORDER BY CAST(br.buildingName AS INT) ,CAST(un.unitName AS INT),CAST(r.floor AS INT) ,CAST(r.roomNo AS INT);";
        // The five placeholders are filled in SQL order: the user id for rd.userId and pr.userId,
        // then the date prefix for acceptTime, updateDate and registerDate.
        String[] args = {String.valueOf(userId), String.valueOf(userId), time + "%", time + "%", time + "%"};
        LogUtils.d("当天验房记录", sql);

        List<HHPici> listPc = new ArrayList<HHPici>();

        // Check problems are left-joined, so a room with several problems can come back as several
        // rows that differ in isNeedUpload. The merge loop below folds these into one entry.
        Cursor cursorRoomLine = helper.getDatabase(true).rawQuery(sql, args);
        HHRoomDao roomDao = new HHRoomDao(context);
        HHCheckItemQuestionDao questionDao = new HHCheckItemQuestionDao(context);
        // The key is the project, phase and batch label built in the SQL. A HashMap is used, so
        // the order of groups in the result does not follow the SQL ORDER BY.
        Map<String, List<HHRoomDeliveries>> map = new HashMap<String, List<HHRoomDeliveries>>();
        if (cursorRoomLine != null) {
            while (cursorRoomLine.moveToNext()) {
                HHRoomDeliveries roomDeliveries;
                String buildUnitRoomName = cursorRoomLine.getString(cursorRoomLine.getColumnIndex("buildUnitRoomName"));

                //房名无值,屏除
                if (StringUtil.isBlank(buildUnitRoomName)) {
                    continue;
                }

                String projectName = cursorRoomLine.getString(cursorRoomLine.getColumnIndex("projectName"));

                List<HHRoomDeliveries> items = map.get(projectName);
                if (items == null) {
                    items = new ArrayList<HHRoomDeliveries>();
                    map.put(projectName, items);
                }
                roomDeliveries = new HHRoomDeliveries();
                roomDeliveries.setProjectId(cursorRoomLine.getString(cursorRoomLine.getColumnIndex("projectId")));
                int acceptKey = cursorRoomLine.getInt(cursorRoomLine.getColumnIndex("acceptKey"));
                // Only a stored value of 1 sets the key-accepted flag; any other value leaves it
                // false.
                roomDeliveries.setAcceptKey(acceptKey == 1);
                roomDeliveries.setBuildUnitRoomName(buildUnitRoomName);
                roomDeliveries.setBatchId(cursorRoomLine.getString(cursorRoomLine.getColumnIndex("batchId")));
                roomDeliveries.setBuildingId(cursorRoomLine.getString(cursorRoomLine.getColumnIndex("buildingId")));
                roomDeliveries.setRoomId(cursorRoomLine.getString(cursorRoomLine.getColumnIndex("roomId")));
                // The status comes from HHRoomDao for this batch and room, and the sort at the end
                // orders rooms by it.
                roomDeliveries.setStatus(roomDao.getRoomProblemStatus(roomDeliveries.getBatchId(), roomDeliveries.getRoomId()) + "");
                // Entry 0 becomes the waiting-check count and all four entries added together
                // become the problem count. For example, {2, 1, 0, 3} gives a waiting count of 2
                // and a problem count of 6.
                int[] numArray = questionDao.getProblemStatusArray(roomDeliveries.getRoomId(), userId, time);
                roomDeliveries.setWaitCheckCount(numArray[0]);
                roomDeliveries.setProblemCount(numArray[0] + numArray[1] + numArray[2] + numArray[3]);

                String isUpload = cursorRoomLine.getString(cursorRoomLine.getColumnIndex("isUpload"));
                String isNeedUpload = cursorRoomLine.getString(cursorRoomLine.getColumnIndex("isNeedUpload"));//1：有更新数据需要上传
                // The row needs upload if either the delivery's isUpload or the joined problem's
                // isNeedUpload is the string "1". A null column gives false.
                roomDeliveries.setDbNeedUpload("1".equals(isUpload) || "1".equals(isNeedUpload));

                boolean iFmatch = false;
                // Rows are duplicates when batchId and roomId match inside the same project group.
                // A duplicate can only turn the kept entry's upload flag to true, never back to
                // false, so one flagged row is enough to mark the room.
                for (HHRoomDeliveries tmp : items) {
                    if (tmp.getBatchId().equals(roomDeliveries.getBatchId())
                            && tmp.getRoomId().equals(roomDeliveries.getRoomId())) {
                        iFmatch = true;
                        if (roomDeliveries.getDbNeedUpload()) {
                            tmp.setDbNeedUpload(roomDeliveries.getDbNeedUpload());
                        }
                    }
                }
                if (!iFmatch) {
                    items.add(roomDeliveries);
                }
            }
        }
        cursorRoomLine.close();
        for (Map.Entry<String, List<HHRoomDeliveries>> entry : map.entrySet()) {
            HHPici bean = new HHPici();
            bean.setBatchName(entry.getKey());
            bean.setRoomDeliveries(entry.getValue());
            if (!bean.getRoomDeliveries().isEmpty()) {
                listPc.add(bean);
            }
        }
        for (HHPici hhPici : listPc) {
            List<HHRoomDeliveries> items = hhPici.getRoomDeliveries();
            if (items.size() > 1) {
                // The inner comparator puts the larger numeric status first, and reverseOrder
                // flips that, so rooms end up in ascending status order; for example, "3", "1",
                // "2" become "1", "2", "3". If either status is not all digits, the pair compares
                // as equal.
                Collections.sort(items, Collections.reverseOrder(new Comparator<HHRoomDeliveries>() {

                    @Override
                    public int compare(HHRoomDeliveries lhs, HHRoomDeliveries rhs) {
                        int returnV = 0;
                        String vL = lhs.getStatus();
                        String vR = rhs.getStatus();
                        if (StringUtil.isDigit(vL) && StringUtil.isDigit(vR)) {
                            if (Integer.parseInt(vL) != Integer.parseInt(vR)) {
                                returnV = Integer.parseInt(vL) > Integer.parseInt(vR) ? -1 : 1;
                            }
                        }
                        return returnV;
                    }
                }));
            }
        }

        return listPc;
    }

    /**
     * 查找重复的记录
     */
    public List<HHRoomDeliveries> queryDoubleRecord() {
        List<HHRoomDeliveries> roomDeliverieses = new ArrayList<HHRoomDeliveries>();
        Cursor cursor = null;
        try {
            // Grouping by roomId and batchId and keeping groups with count above 1 gives one
            // result per duplicated pair. Each result object carries only those two ids.
            cursor = helper.getDatabase(true).rawQuery("SELECT roomId, batchId FROM hd_hh_room_deliveries GROUP BY roomId, batchId " +
                    "HAVING count(*) > 1", new String[]{});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HHRoomDeliveries roomDeliveries = new HHRoomDeliveries();
                    String roomId = cursor.getString(cursor.getColumnIndex("roomId"));
                    String batchId = cursor.getString(cursor.getColumnIndex("batchId"));
                    roomDeliveries.setRoomId(roomId);
                    roomDeliveries.setBatchId(batchId);
                    roomDeliverieses.add(roomDeliveries);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released whether reading succeeds or
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return roomDeliverieses;
    }
}
