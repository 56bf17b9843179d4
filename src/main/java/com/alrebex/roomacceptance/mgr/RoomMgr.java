/*
 * Wraps RoomDao for room lookups, counts and upload flags, and builds the per-floor room layout of
 * one building unit. getFloorListFromRooms groups the unit's rooms by their floor value and sorts
 * each floor's rooms by name. It then labels numeric floors with an "F" suffix and orders the
 * floors ascending. UploadListFinish clears the pending-upload flag of a building's rooms and
 * saves them in one call.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.RoomDao;
import com.alrebex.roomacceptance.model.Building;
import com.alrebex.roomacceptance.model.Floor;
import com.alrebex.roomacceptance.model.FloorUnit;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomMgr extends BaseMgr<Room> {
    public RoomMgr(Context context) {
        super(context);
        jsonKey = "rooms";
        dao = new RoomDao(context);
    }

    /**
     * 根据房间ID获取房间信息
     *
     * @param id
     * @return
     */
    @Override
    public Room findById(String id) {
        Room room = dao.findById(id);

        return room;
    }

    /**
     * 获取所有房间个数
     *
     * @return
     */
    public long getNums() {
        long imgNums = dao.getNums();

        return imgNums;
    }

    /**
     * @param buildingId:
     * @Description: 获取楼栋总房间个数
     */
    public long getNumsByBuildingId(String buildingId) {
        RoomDao dao = (RoomDao) this.dao;
        long num = dao.getNumsByBuildingId(buildingId);

        return num;
    }

    public List<Room> getListByBuildingAndUnit(String piciId, Building building, FloorUnit floorUnit) {
        return ((RoomDao) dao).findListByBuildingIdAndUnitId("", building.getId(), floorUnit.getId());
    }

    public boolean isHasDataByBuildingId(String buildingId) {
        // True when the DAO finds any room with this building id.
        return dao.findByKeyValues("buildingId", buildingId) != null;
    }

    public List<Room> findListNeedUpload(String buildingId) {
        return dao.findListByKeyValues("buildingId", buildingId, "isNeedUpload", "1");
    }

    public void UploadListFinish(String buildingId) {
        // Rooms pending upload carry isNeedUpload "1". They are set to "0" in memory and saved
        // together.
        List<Room> rooms = dao.findListByKeyValues("buildingId", buildingId, "isNeedUpload", "1");
        for (int i = 0; i < rooms.size(); i++) {
            rooms.get(i).setIsNeedUpload("0");
        }
        addOrUpdate(rooms);
    }

    public List<Floor> getFloorListFromRooms(String piciId, Building building, FloorUnit floorUnit) {
        List<Room> roomList = ((RoomDao) dao).queryListByBatchIdUnitId(piciId, building.getId(), floorUnit.getId());
        List<Floor> floorList = new ArrayList<Floor>();
        // Rooms are grouped by the exact floor string. HashMap order is arbitrary, so only the
        // final sort fixes the floor order.
        Map<String, List<Room>> roomListMap = new HashMap<String, List<Room>>();
        for (Room room : roomList) {
            List<Room> temp = roomListMap.get(room.getFloor());
            if (temp == null) {
                temp = new ArrayList<>();
                roomListMap.put(room.getFloor(), temp);
            }
            temp.add(room);
        }

        for (Map.Entry<String, List<Room>> rm : roomListMap.entrySet()) {
            List<Room> rooms = rm.getValue();
            // The inner comparator orders names descending and reverseOrder flips it, so rooms end
            // up ascending by name, e.g. "101", "102", "103".
            Collections.sort(rooms, Collections.<Room>reverseOrder(new Comparator<Room>() {
                @Override
                public int compare(Room o1, Room o2) {
                    //反转后房间按名称升序
                    return o2.getRoomName().compareTo(o1.getRoomName());
                }
            }));
            Floor floor = new Floor();
            // A numeric floor such as "3" becomes "3F", and other values are kept as they are.
            if (StringUtil.isDigit(rm.getKey())) {
                floor.setFloorName(rm.getKey() + "F");
            } else {
                floor.setFloorName(rm.getKey());
            }
            floor.setRooms(rooms);
            floorList.add(floor);
        }
        //比较器为楼层倒序，反转后楼层按值升序
        Collections.sort(floorList, Collections.<Floor>reverseOrder(new Comparator<Floor>() {
            @Override
            public int compare(Floor o1, Floor o2) {
                // Removing "F" turns "3F" back into "3". Every F in the name is removed, not only
                // the suffix.
                String floorName1 = o1.getFloorName().replace("F", "");
                String floorName2 = o2.getFloorName().replace("F", "");
                if (StringUtil.isDigit(floorName1) &&
                        StringUtil.isDigit(floorName2)) {
                    if (Integer.parseInt(floorName1) == Integer.parseInt(floorName2))
                        return 0;

                    // For numbers the comparator is descending: comparing "3F" with "10F" gives 1,
                    // and reverseOrder turns that into 3F before 10F.
                    return Integer.parseInt(floorName1) > Integer.parseInt(floorName2) ? -1 : 1;
                }

                // If either name is not numeric, the full names are compared as strings, again
                // descending and then reversed into ascending order.
                return o2.getFloorName().compareTo(o1.getFloorName());
            }
        }));

        return floorList;
    }
}
