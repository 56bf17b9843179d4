/*
 * Builds labeled rectangles for a room's inspection parts. The room is resolved to its room type
 * through HHRoomTypeMgr. Its part connections are then fetched, narrowed to one room type floor
 * when a floor id is given. Each connection's string coordinates are parsed and paired with its
 * check part's name from HHCheckPartMgr. Every method builds its managers from the application
 * context, so nothing is kept between calls.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.EnhanceRectf;
import com.alrebex.roomacceptance.model.HHCheckPart;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.model.HHRoomType;
import com.alrebex.roomacceptance.model.HHRoomTypePartConnection;

import java.util.ArrayList;
import java.util.List;

public class HHRectMgr{

    /**
     * When the room has no room type, the getId call on the null result throws inside the try, so
     * an empty list comes back instead of an error.
     */
    public ArrayList<EnhanceRectf> findRectsByRoomOrRoomTypeFloorId(HHRoom room, String roomTypeFloorId){
        Context context = BaseApplication.getInstance().getApplicationContext();
        HHRoomTypeMgr roomTypeMgr = new HHRoomTypeMgr(context);
        HHRoomType roomType = roomTypeMgr.findByRoomId(room.getId());

        ArrayList<EnhanceRectf> rects = new ArrayList<>();
        try{
            HHRoomTypePartConnectionMgr roomTypePartMgr = new HHRoomTypePartConnectionMgr(context);
            List<HHRoomTypePartConnection> roomTypePartList = roomTypePartMgr.queryByRoomTypeIdOrRoomTypeFloorId(roomType.getId(), roomTypeFloorId);
            ArrayList<EnhanceRectf> rect = findRectsByRoomTypePart(roomTypePartList);
            rects.addAll(rect);
        } catch (Exception e) {
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }

        return rects;
    }

    /**
     * Coordinates are stored as strings and become left x, top y, right x + width and bottom y +
     * height, so "10", "20", "30", "40" gives 10, 20, 40, 60.
     */
    public ArrayList<EnhanceRectf> findRectsByRoomTypePart(List<HHRoomTypePartConnection> roomTypePartConnectionList){
        Context context = BaseApplication.getInstance().getApplicationContext();
        ArrayList<EnhanceRectf> rects = new ArrayList<>();
        // The try wraps the whole loop, so one unparsable coordinate ends it and the rectangles
        // added before it are still returned.
        try{
            HHCheckPartMgr checkPartMgr = new HHCheckPartMgr(context);
            for(int i = 0 ; i<roomTypePartConnectionList.size(); i++){
                HHRoomTypePartConnection roomTypePartConnection = roomTypePartConnectionList.get(i);
                EnhanceRectf rect;
                Float x = Float.parseFloat(roomTypePartConnection.getX());
                Float y = Float.parseFloat(roomTypePartConnection.getY());
                Float width = Float.parseFloat(roomTypePartConnection.getWidth());
                Float height = Float.parseFloat(roomTypePartConnection.getHeight());
                HHCheckPart checkPart = checkPartMgr.findById(roomTypePartConnection.getPositionId());
                // A connection whose position id has no check part has no name to show, so it is
                // left out.
                if(checkPart != null) {
                    rect = new EnhanceRectf(x, y, x + width, y + height, checkPart.getPositionName(), roomTypePartConnection.getPositionId());
                    rects.add(rect);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }

        return rects;
    }

    /**
     * There is no try here, so a bad number is thrown to the caller. The first matching part
     * that has a check part wins. Null means nothing matched or the room has no room type.
     */
    public EnhanceRectf findRectByPartId(String positionId, HHRoom room, String roomTypeFloorId){
        Context context = BaseApplication.getInstance().getApplicationContext();
        HHRoomTypeMgr roomTypeMgr = new HHRoomTypeMgr(context);
        HHRoomType roomType = roomTypeMgr.findByRoomId(room.getId());
        if (roomType == null) {
            return null;
        }

        HHCheckPartMgr checkPartMgr = new HHCheckPartMgr(context);
        HHRoomTypePartConnectionMgr roomTypePartMgr = new HHRoomTypePartConnectionMgr(context);
        List<HHRoomTypePartConnection> list = roomTypePartMgr.queryByRoomTypeIdOrRoomTypeFloorId(roomType.getId(), roomTypeFloorId);
        for(int i = 0;i<list.size(); i++){
            HHRoomTypePartConnection roomTypePartConnection = list.get(i);
            // A matching connection without a check part does not end the search, so later
            // connections with the same position id are still tried.
            if (roomTypePartConnection.getPositionId().equals(positionId)){
                Float x = Float.parseFloat(roomTypePartConnection.getX());
                Float y = Float.parseFloat(roomTypePartConnection.getY());
                Float width = Float.parseFloat(roomTypePartConnection.getWidth());
                Float height = Float.parseFloat(roomTypePartConnection.getHeight());
                HHCheckPart part = checkPartMgr.findById(roomTypePartConnection.getPositionId());
                if(part != null) {
                    return new EnhanceRectf(x, y, x + width, y + height, part.getPositionName(), roomTypePartConnection.getPositionId());
                }
            }
        }
        return null;
    }
}
