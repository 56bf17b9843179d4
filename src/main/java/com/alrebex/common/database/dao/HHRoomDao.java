/*
 * Queries rooms and derives a room status code from its problem counts. getRoomStatus and
 * getRoomProblemStatus take per-status counts from HHCheckItemQuestionDao and the key-accepted
 * flag from HHRoomDeliveriesMgr, one query per status. queryListByBatchIdUnitId instead fetches
 * rooms, delivery flags and per-status problem counts in one joined raw SQL query. It groups the
 * rows by room id and derives the status and counts with the private list-based overloads. The
 * remaining methods count or list rows of the room table.
 */
package com.alrebex.common.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.alrebex.roomacceptance.mgr.HHRoomDeliveriesMgr;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.model.HHRoomDeliveries;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.StringUtil;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 户数管理表
 */
public class HHRoomDao extends BaseDao<HHRoom> {
    public HHRoomDao(Context context) {
        super(context);
    }

    /**
     * 户状态
     *
     * */
    public int getRoomStatus(String batchId,String roomId){
        // Yields 1, 2 or 3: no problems gives 3 if the key was accepted, else 1; only status-1
        // problems give 1; any status-2 or status-3 problem gives 2; otherwise 3. For example,
        // counts {2,0,0,1} pass neither check in the else branch and fall through to 3.
        HHRoomDeliveriesMgr rdMgr = new HHRoomDeliveriesMgr(context);
        HHCheckItemQuestionDao questionDao = new HHCheckItemQuestionDao(context);
        int[] problemStatus = questionDao.getProblemStatusArray(roomId);
        if(problemStatus[0]+problemStatus[1]+problemStatus[2]+problemStatus[3]==0){
            //无问题(户钥匙接收--仅开通详情可接收钥匙，仅开通详情可接收钥匙)
            HHRoomDeliveries rd = rdMgr.findByPiciIdBuildingIdRoomId(batchId,roomId);
            if(rd!=null&&rd.isAcceptKey()){
                return 3;
            }
            return 1;
        }else{
            //有一类问题以上（验收不合格房屋—带有一类问题的户）
            if(problemStatus[0]>0
                    &&problemStatus[1]+problemStatus[2]+problemStatus[3]==0){
                return 1;
            }
            //有二类问题以上（验收初始合格房屋）
            if(problemStatus[1]>0||problemStatus[2]>0){
                return 2;

            }
        }
        //无问题(户钥匙接收--仅开通详情可接收钥匙，仅开通详情可接收钥匙)
        return 3;
    }


    /**
     * 户状态
     *
     * */
    public int getRoomProblemStatus(String batchId,String roomId){
        // Same inputs as getRoomStatus but with codes 1 to 4: status 2 takes precedence over
        // status 3, so counts {0,1,1,0} give 2, {0,0,1,0} give 3, and only status-4 problems fall
        // through to 4.
        HHRoomDeliveriesMgr rdMgr = new HHRoomDeliveriesMgr(context);
        HHCheckItemQuestionDao questionDao = new HHCheckItemQuestionDao(context);
        int[] problemStatus = questionDao.getProblemStatusArray(roomId);
        if(problemStatus[0]+problemStatus[1]+problemStatus[2]+problemStatus[3]==0){
            //无问题(户钥匙接收--仅开通详情可接收钥匙，仅开通详情可接收钥匙)
            HHRoomDeliveries rd = rdMgr.findByPiciIdBuildingIdRoomId(batchId,roomId);
            if(rd!=null&&rd.isAcceptKey()){
                return 4;
            }
            return 1;
        }else{
            //有一类问题以上（验收不合格房屋—带有一类问题的户）
            if(problemStatus[0]>0
                    &&problemStatus[1]+problemStatus[2]+problemStatus[3]==0){
                return 1;
            }
            //有二类问题以上（验收初始合格房屋）
            if(problemStatus[1]>0){
                return 2;
            }
            //有三类问题
            if(problemStatus[2]>0){
                return 3;
            }
        }
        //无问题(户钥匙接收--仅开通详情可接收钥匙，仅开通详情可接收钥匙)
        return 4;
    }

    /**
     * 返回总户数
     *
     * */
    @Override
    public long getNums() {
        return super.getNums();
    }

    /**
     * 查询楼栋下总的房间数
     *
     * @return 总的户数
     */
    public long getNumsByBuildingId(String buildingId) {
        long nums = 0;
        try {
            // Counts every room row with the given buildingId; on SQLException the result stays 0.
            nums = myDaoOpe.queryBuilder().where().eq("buildingId", buildingId).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return nums;
    }

    /**
     * 根据楼栋和单元获取下面所有的房间
     * @param buildingId 楼栋ID
     * @param unitId     单元ID
     * @return  当前单元下所有的房间
     */
    public List<HHRoom> findListByBuildingIdAndUnitId(String projectId, String buildingId, String unitId) {
        List<HHRoom> roomList = new ArrayList<>();
        try {
            // Rooms come back sorted by floor ascending.
            Where<HHRoom,Long> builder = myDaoOpe.queryBuilder().orderBy("floor",true)
                    .where()
                    .eq("buildingId", buildingId).and()
                    .eq("unitId", unitId);
            // Only an exactly empty projectId skips the project filter; any other value, null
            // included, adds the condition.
            if(!"".equals(projectId)){
                builder.and().eq("projectId", projectId);
            }
            roomList.addAll(builder.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return roomList;
    }

    /**
     * 根据批次
     * */
    public List<HHRoom> queryListByBatchIdUnitId(String piciId,String buildingId,String unitId){
        List<HHRoom> roomList = new ArrayList<>();

        // Starts from deliveries rows, left-joins the room of the given batch that has isDeleteAdd
        // 0, then left-joins problem counts grouped by room and status. That problem subquery has
        // no batch condition. The WHERE on r columns drops deliveries rows whose room did not
        // join. A room yields one row per problem status, or one row with null problem columns
        // when it has none.
        String sql = "SELECT r.*, d.acceptKey acceptKey, d.status deliveriesStatus, p.problemStatus, p.problemNums FROM hd_hh_room_deliveries d left join hd_hh_room r on r.id = d.roomId and d.isDeleteAdd = 0 and d.batchId = ? left join (SELECT roomId, status problemStatus, count(status) problemNums FROM hd_hh_check_problem group by roomId, status) p on r.id = p.roomId where r.buildingId = ? and r.unitId = ?";
        LogUtils.d(sql);


        Cursor cursor = null;
        try{
            cursor =  helper.getDatabase(true).rawQuery(sql,new String[]{piciId,buildingId,unitId});
            if(cursor!=null){
                // Groups the joined rows by room id; being a HashMap, the returned rooms are in no
                // particular order.
                HashMap<String, List<Map<String, String>>> roomMap = new HashMap<>();
                while (cursor.moveToNext()){
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    List<Map<String, String>> roomDQList = roomMap.get(id);
                    if (roomDQList == null) {
                        roomDQList = new ArrayList<>();
                    }
                    Map<String, String> room = new HashMap<>();
                    room.put("id", id);
                    room.put("roomName", cursor.getString(cursor.getColumnIndex("roomName")));
                    room.put("floor", cursor.getString(cursor.getColumnIndex("floor")));
                    room.put("deliveriesStatus", cursor.getString(cursor.getColumnIndex("deliveriesStatus")));
                    room.put("acceptKey", cursor.getString(cursor.getColumnIndex("acceptKey")));
                    room.put("problemStatus", cursor.getString(cursor.getColumnIndex("problemStatus")));
                    room.put("problemNums", cursor.getString(cursor.getColumnIndex("problemNums")));
                    roomDQList.add(room);
                    roomMap.put(id, roomDQList);
                }
                Set<Map.Entry<String, List<Map<String, String>>>> entrySet = roomMap.entrySet();
                for (Map.Entry<String, List<Map<String, String>>> entry : entrySet) {
                    HHRoom room = new HHRoom();
                    String roomId = entry.getKey();
                    List<Map<String, String>> value = entry.getValue();
                    // Name and floor come from the room columns, which repeat on every row of that
                    // room, so the first row is enough.
                    Map<String, String> item = value.get(0);
                    room.setId(roomId);
                    room.setRoomName(item.get("roomName"));
                    room.setFloor(item.get("floor"));
                    room.setStatus(getRoomProblemStatus(value) + "");
                    room.setProblemStates(getProblemStatusArray(value));
                    roomList.add(room);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            // Any failure discards rooms already built and returns an empty list.
            roomList.clear();
        } finally {
            if(cursor !=null) cursor.close();
        }
        return roomList;
    }

    /**
     * Returns seven slots indexed by status minus one. A null problemStatus defaults to 1 and a
     * null problemNums to 0, so a room without problems gets slot 0 set to 0. Statuses outside 1
     * to 7 are skipped. Slots are assigned, not added, so repeated rows for the same room and
     * status are not double-counted.
     */
    private int[] getProblemStatusArray(List<Map<String, String>> valueList) {
        int[] problemStates = new int[7];
        for (Map<String, String> value:valueList) {
            int problemStatus = StringUtil.getInt(value.get("problemStatus"), 1);
            if (problemStatus <= 0 || problemStatus > problemStates.length) {
                continue;
            }
            problemStates[problemStatus - 1] = StringUtil.getInt(value.get("problemNums"), 0);
        }
        return problemStates;
    }

    /**
     * Codes match getRoomProblemStatus(String,String) except that status 3 is checked before
     * status 2. Counts {0,1,1,0} give 3 here but 2 there. Key acceptance is read as the string "1"
     * from the first row instead of from a separate delivery lookup.
     */
    private int getRoomProblemStatus(List<Map<String, String>> valueList) {
        Map<String, String> firstItem = valueList.get(0);
        int[] problemStatus = getProblemStatusArray(valueList);
        if(problemStatus[0]+problemStatus[1]+problemStatus[2]+problemStatus[3]==0){
            //无问题(户钥匙接收--仅开通详情可接收钥匙，仅开通详情可接收钥匙)
            if(firstItem != null && "1".equals(firstItem.get("acceptKey"))) {
                return 4;
            }
            return 1;
        }else {
            //有一类问题以上（验收不合格房屋—带有一类问题的户）
            if (problemStatus[0] > 0
                    && problemStatus[1] + problemStatus[2] + problemStatus[3] == 0) {
                return 1;
            }
            //有二类问题以上（验收初始合格房屋）
            if (problemStatus[2] > 0) {
                return 3;
            }
            if (problemStatus[1] > 0) {
                return 2;
            }
        }
        //无问题(户钥匙接收--仅开通详情可接收钥匙，仅开通详情可接收钥匙)
        return 4;
    }
}
