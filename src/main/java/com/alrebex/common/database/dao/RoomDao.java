/*
 * Reads rooms and works out a room's acceptance status from its check-problem counts per status.
 * The two public status methods get counts from CheckItemQuestionDao. When a room has no counted
 * problems, they fall back to the accept-key and confirm-problem flags of its delivery record.
 * queryListByBatchIdUnitId does the same work from one joined raw query: it groups rows by room
 * id, turns them into a per-status count array, and scores them with the private overloads, which
 * return the same four values as the public getRoomProblemStatus. The count and list queries print
 * any SQLException and return 0 or whatever was gathered.
 */
package com.alrebex.common.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.alrebex.roomacceptance.mgr.RoomDeliveriesMgr;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.RoomDeliveries;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.StringUtil;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomDao extends BaseDao<Room> {

    public RoomDao(Context context) {
        super(context);
    }

    /**
     * 根据批次和房间号获取房间的状态
     *
     * @param piciId 批次id
     * @param roomId 房间id
     * @return 所有问题已销项完毕:3 ; 有未销项的正常问题: 2 ; 有待复查记录:1
     */
    public int getRoomStatus(String piciId, String roomId) {
        // The count array from CheckItemQuestionDao is read only by index, and slots 0 to 3 decide
        // the result. For example, [2,0,0,0] gives 1, [2,1,0,0] gives 2, and [0,0,0,3] gives 3.
        RoomDeliveriesMgr roomDeliveriesMgr = new RoomDeliveriesMgr(context);
        CheckItemQuestionDao checkItemQuestionDao = new CheckItemQuestionDao(context);
        int[] problemStatusArray = checkItemQuestionDao.getProblemStatusArray(roomId);
        // With no counted problems, the delivery record decides: accepted and confirmed gives 3,
        // and a missing record or either flag unset gives 1.
        if (problemStatusArray[0] + problemStatusArray[1] + problemStatusArray[2] + problemStatusArray[3] == 0) {
            RoomDeliveries roomDeliveries =
                    roomDeliveriesMgr.findByPiciIdBuildingIdRoomId(piciId, roomId);
            if (roomDeliveries != null && roomDeliveries.isAcceptKey() && roomDeliveries.isConfirmProblem()) {
                return 3;
            } else {
                return 1;
            }
        } else {
            // The room counts as awaiting review only when slot 0 is the sole nonzero slot among
            // the first four.
            if (problemStatusArray[0] > 0 && problemStatusArray[1] + problemStatusArray[2] + problemStatusArray[3] == 0) {
                return 1;
            } else if (problemStatusArray[1] > 0 || problemStatusArray[2] > 0) {
                return 2;
            } else {
                return 3;
            }
        }
    }

    /**
     * 获取房间的状态
     *
     * @param piciId 批次
     * @param roomId 房间id
     * @return 1 有问题待复查, 2 有问题待整改, 3 有问题待销项, 4 无问题
     */
    public int getRoomProblemStatus(String piciId, String roomId) {
        // Makes the same decision as getRoomStatus, but slots 1 and 2 give separate results, 2 and
        // 3, and the finished case is 4. For example, [0,0,4,0] gives 3, and [0,0,0,0] with an
        // accepted and confirmed delivery gives 4.
        RoomDeliveriesMgr roomDeliveriesMgr = new RoomDeliveriesMgr(context);
        CheckItemQuestionDao checkItemQuestionDao = new CheckItemQuestionDao(context);
        int[] problemStatusArray = checkItemQuestionDao.getProblemStatusArray(roomId);
        if (problemStatusArray[0] + problemStatusArray[1] + problemStatusArray[2] + problemStatusArray[3] == 0) {
            RoomDeliveries roomDeliveries = roomDeliveriesMgr.findByPiciIdBuildingIdRoomId(piciId, roomId);
            if (roomDeliveries != null && roomDeliveries.isAcceptKey() && roomDeliveries.isConfirmProblem()) {
                return 4;
            } else return 1;
        } else {
            if (problemStatusArray[0] > 0 && problemStatusArray[1] + problemStatusArray[2] + problemStatusArray[3] == 0) {
                return 1;
            } else if (problemStatusArray[1] > 0) {
                return 2;
            } else if (problemStatusArray[2] > 0) {
                return 3;
            } else {
                return 4;
            }
        }
    }

    /**
     * 获取房间数
     */
    @Override
    public long getNums() {
        // Delegates to BaseDao unchanged.
        return super.getNums();
    }

    /**
     * 根据楼栋获取房间数
     *
     * @param buildingId 楼栋id
     * @return 房间数
     */
    public long getNumsByBuildingId(String buildingId) {
        long nums = 0;
        try {
            // Counts rooms with this buildingId, and returns 0 if the query throws.
            nums = myDaoOpe.queryBuilder().where().eq("buildingId", buildingId).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return nums;
    }

    /**
     * 根据projectId buildingId and unitId 获取房间列表
     *
     * @param projectId  项目id, 为空串时不作为查询条件
     * @param buildingId 楼栋id
     * @param unitId     单元id
     * @return 房间列表
     */
    public List<Room> findListByBuildingIdAndUnitId(String projectId, String buildingId, String unitId) {
        List<Room> roomList = new ArrayList<Room>();
        try {
            // Building and unit are always filtered, and rows come back in ascending floor order.
            Where<Room, Long> where = myDaoOpe.queryBuilder()
                    .orderBy("floor", true)
                    .where()
                    .eq("buildingId", buildingId)
                    .and()
                    .eq("unitId", unitId);
            // Only the empty string skips the project filter. A null projectId still adds an
            // equality condition on projectId.
            if (!"".equals(projectId)) where.and().eq("projectId", projectId);
            // addAll runs only after query() returns, so on SQLException the list stays empty.
            roomList.addAll(where.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return roomList;
    }

    /**
     * 根据批次id楼栋id 单元id 获取房间列表
     *
     * @param batchId    批次id
     * @param buildingId 楼栋id
     * @param unitId     单元id
     * @return 房间列表
     */
    public List<Room> queryListByBatchIdUnitId(String batchId, String buildingId, String unitId) {
        List<Room> roomList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The batch and isDeleteAdd = 0 conditions sit in the join, but the WHERE on
            // r.buildingId and r.unitId drops rows with no joined room. So only this batch's
            // non-delete-added deliveries for rooms in the building and unit remain. The grouped
            // subquery yields one row per room and problem status with its count, so a room with
            // three statuses gives three rows, and a room with none gives one row with null status
            // columns.
            String sql = "SELECT r.*, d.acceptKey, d.confirmProblem, p.problemStatus, p.problemNums FROM roomdeliveries d left join hd_rc_room r on r.id = d.roomId " +
                    "and d.isDeleteAdd = 0 and d.batchId = ? " +
                    "left join (SELECT roomId, status problemStatus, count(status) problemNums FROM hd_rc_check_problem " +
                    "group by roomId, status) p on r.id = p.roomId where r.buildingId = ? and r.unitId = ?";
            LogUtils.d(sql);
            cursor = helper.getDatabase(true).rawQuery(sql, new String[]{batchId, buildingId, unitId});
            if (cursor != null) {
                // 每个房间对应多行（每种问题状态一行），先按房间id分组
                Map<String, List<Map<String, String>>> roomMap = new HashMap<String, List<Map<String, String>>>();
                // Rows are grouped by room id so that each room's status rows can be folded into
                // one count array below.
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    List<Map<String, String>> problemList = roomMap.get(id);
                    if (problemList == null) {
                        problemList = new ArrayList<Map<String, String>>();
                    }
                    Map<String, String> roomMapTemp = new HashMap<String, String>();
                    roomMapTemp.put("id", id);
                    roomMapTemp.put("roomName", cursor.getString(cursor.getColumnIndex("roomName")));
                    roomMapTemp.put("floor", cursor.getString(cursor.getColumnIndex("floor")));
                    roomMapTemp.put("acceptKey", cursor.getString(cursor.getColumnIndex("acceptKey")));
                    roomMapTemp.put("confirmProblem", cursor.getString(cursor.getColumnIndex("confirmProblem")));
                    roomMapTemp.put("problemStatus", cursor.getString(cursor.getColumnIndex("problemStatus")));
                    roomMapTemp.put("problemNums", cursor.getString(cursor.getColumnIndex("problemNums")));
                    problemList.add(roomMapTemp);
                    roomMap.put(id, problemList);
                }
                Room room;
                // Rooms come out in HashMap iteration order, not floor order. Name and floor are
                // taken from the first row, since every row of a room repeats them.
                for (Map.Entry<String, List<Map<String, String>>> entry : roomMap.entrySet()) {
                    room = new Room();
                    String roomId = entry.getKey();
                    Map<String, String> roomInfo = entry.getValue().get(0);
                    room.setId(roomId);
                    room.setRoomName(roomInfo.get("roomName"));
                    room.setFloor(roomInfo.get("floor"));
                    room.setStatus("" + getRoomProblemStatus(entry.getValue()));
                    room.setProblemStates(getProblemStatusArray(entry.getValue()));
                    roomList.add(room);
                }
            }
        } catch (Exception e) {
            // Any failure is printed, and no rooms are returned.
            e.printStackTrace();
            roomList.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return roomList;
    }

    /**
     * Slot s-1 holds the count of status s, so the seven slots cover statuses 1 to 7, and statuses
     * of 0 or less are skipped. Counts are assigned, not added, so a room repeated by duplicate
     * delivery rows keeps one count per status. For example, rows (status 2, count 5) and (status
     * 3, count 1) give [0,5,1,0,0,0,0].
     */
    private int[] getProblemStatusArray(List<Map<String, String>> problemList) {
        int[] problemStatusArray = new int[7];
        for (Map<String, String> temp : problemList) {
            int problemStatus = StringUtil.getInt(temp.get("problemStatus"), 1);
            if (problemStatus > 0) {
                problemStatusArray[problemStatus - 1]
                        = StringUtil.getInt(temp.get("problemNums"), 0);
            }
        }
        return problemStatusArray;
    }

    /**
     * Gives the same values as the public getRoomProblemStatus, but the flags come from the first
     * row as strings and must equal "1". For example, [0,5,1,0,...] gives 2.
     */
    private int getRoomProblemStatus(List<Map<String, String>> problemList) {
        Map<String, String> roomInfo = problemList.get(0);
        int[] problemStatusArray = getProblemStatusArray(problemList);
        if (problemStatusArray[0] + problemStatusArray[1] + problemStatusArray[2] + problemStatusArray[3] == 0) {
            if (roomInfo == null || !"1".equals(roomInfo.get("acceptKey")) || !"1".equals(roomInfo.get("confirmProblem"))) {
                return 1;
            } else {
                return 4;
            }
        } else {
            if (problemStatusArray[0] > 0 && problemStatusArray[1] + problemStatusArray[2] + problemStatusArray[3] == 0) {
                return 1;
            } else if (problemStatusArray[1] > 0) {
                return 2;
            } else if (problemStatusArray[2] > 0) {
                return 3;
            } else {
                return 4;
            }
        }
    }


}
