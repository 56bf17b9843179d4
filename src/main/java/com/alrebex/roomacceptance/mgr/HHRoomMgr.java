/*
 * Room table access on top of BaseMgr, plus getFloorListFromRooms, which turns the rooms of one
 * batch, building and unit into floor objects. That method groups rooms by their floor string,
 * attaches the building and unit to each room and names each floor by appending "F". It then sorts
 * the rooms within each floor and the floors themselves, so the result does not depend on HashMap
 * order.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHRoomDao;
import com.alrebex.roomacceptance.model.Building;
import com.alrebex.roomacceptance.model.FloorUnit;
import com.alrebex.roomacceptance.model.HHBuilding;
import com.alrebex.roomacceptance.model.HHFloor;
import com.alrebex.roomacceptance.model.HHFloorUnit;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 房间room表的数据管理类
 */
public class HHRoomMgr extends BaseMgr<HHRoom> {

    public HHRoomMgr(Context context){
        super(context);
        jsonKey = "rooms";
        dao = new HHRoomDao(context);
    }

    @Override
    public HHRoom findById(String id){
        return dao.findById(id);
    }

    public long getNums(){
        return dao.getNums();
    }

    public long getNumsByBuildingId(String building){
        return ((HHRoomDao)dao).getNumsByBuildingId(building);
    }

    public List<HHRoom> getListByBuildingAndUnit(String pici, Building building, FloorUnit unit){
        return ((HHRoomDao)dao).findListByBuildingIdAndUnitId("",building.getId(), unit.getId());
    }

    /**
     * True when at least one room row has this building id.
     */
    public boolean isHasDataByBuildingId(String buildingId){
        HHRoom room = dao.findByKeyValues("buildingId", buildingId);
        return room != null;
    }

    public List<HHRoom> findListNeedUpload(String buildingId){
        return dao.findListByKeyValues("buildingId", buildingId, "isNeedUpload", "1");
    }

    /**
     * Changes isNeedUpload from "1" to "0" on the building's pending rooms and saves them in one
     * batch. Afterwards findListNeedUpload finds none for that building.
     */
    public void UploadListFinish(String buildingId){
        List<HHRoom> list = dao.findListByKeyValues("buildingId", buildingId, "isNeedUpload","1");
        for(int i = 0 ; i<list.size(); i++){
            list.get(i).setIsNeedUpload("0");
        }
        addOrUpdate(list);
    }

    public List<HHFloor> getFloorListFromRooms(String pici, HHBuilding building, HHFloorUnit unit){
        List<HHRoom> list = ((HHRoomDao)dao).queryListByBatchIdUnitId(pici, building.getId(), unit.getId());
        List<HHFloor> floors = new ArrayList<>();
        Map<String, List<HHRoom>> roomMap = new HashMap<>();
        for(HHRoom room : list){
            List<HHRoom> rooms = roomMap.get(room.getFloor());
            if (rooms == null){
                rooms = new ArrayList<>();
                roomMap.put(room.getFloor(), rooms);
            }
            // Building and unit are set on each room so callers can read them without another
            // query.
            room.setBuilding(building);
            room.setUnit(unit);
            rooms.add(room);
        }
        Set<Map.Entry<String, List<HHRoom>>> set = roomMap.entrySet();
        Iterator iterator = set.iterator();
        while(iterator.hasNext()){
            Map.Entry<String, List<HHRoom>> e = (Map.Entry<String, List<HHRoom>>)iterator.next();
            List<HHRoom> roomsSort = e.getValue();
            // The comparator compares the second name to the first, which is descending, and
            // reverseOrder flips it. Rooms therefore end up in ascending string order, for example
            // "101" before "102".
            Collections.sort(roomsSort, Collections.reverseOrder(new Comparator<HHRoom>() {
                @Override
                public int compare(HHRoom openData2, HHRoom openData1) {
                    return openData1.getRoomName().compareTo(openData2.getRoomName());
                }
            }));
            HHFloor floor = new HHFloor();
            floor.setFloorName(e.getKey() + "F");
            floor.setRooms(roomsSort);
            floors.add(floor);
        }
        // The same double reversal sorts floors whose names are all digits after removing "F"
        // ascending by value, so "2F" comes before "10F", which string order would reverse. If
        // either name is not digits, the comparison falls back to ascending string order.
        Collections.sort(floors, Collections.reverseOrder(new Comparator<HHFloor>() {
            @Override
            public int compare(HHFloor openData2, HHFloor openData1) {
                String name1 = openData2.getFloorName().replace("F", "");
                String name2 = openData1.getFloorName().replace("F", "");
                if(StringUtil.isDigit(name1) && StringUtil.isDigit(name2)){
                    if(Integer.parseInt(name1) == Integer.parseInt(name2)){
                        return  0;
                    }else if(Integer.parseInt(name1) > Integer.parseInt(name2)){
                        return -1;
                    }else{
                        return 1;
                    }
                }else{
                    return openData1.getFloorName().compareTo(openData2.getFloorName());
                }
            }
        }));
        return floors;
    }

    public List<HHRoom> queryByIds(List<String> ids){
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The in_id key asks queryList for the rooms whose id is in the given list.
        map.put("in_id", ids);
        return queryList(map);
    }

}
