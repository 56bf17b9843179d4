/*
 * Turns the room-type partition records in the local database into EnhanceRectf objects. A room is
 * resolved to its room type through RoomTypeMgr, and the partition connections of that type, or of
 * one type floor, are loaded through RoomTypePartConnectionMgr. Each connection's string
 * coordinates are parsed and paired with the CheckPart name found by its position id. The list
 * methods catch exceptions and errors and return whatever was built, while the single-part lookup
 * lets them reach the caller. Every manager is created against the application context.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CheckPart;
import com.alrebex.roomacceptance.model.EnhanceRectf;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.RoomType;
import com.alrebex.roomacceptance.model.RoomTypePartConnection;

import java.util.ArrayList;
import java.util.List;

public class RectMgr {
    /**
     * 查询vo对象
     *
     * @param room
     * @param roomTypeFloorId 为空时查询未关联户型楼层的分区，否则查询该户型楼层的分区
     * @return
     */
    public ArrayList<EnhanceRectf> findRectsByRoomOrRoomTypeFloorId(Room room, String roomTypeFloorId) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        RoomTypeMgr roomTypeMgr = new RoomTypeMgr(context);
        RoomType roomType = roomTypeMgr.findByRoomId(room.getId());
        ArrayList<EnhanceRectf> rects = new ArrayList<EnhanceRectf>();
        // Any failure inside the try ends with an empty list instead of an exception, including
        // the case where the room has no linked room type and roomType is null.
        try {
            RoomTypePartConnectionMgr roomTypePartConnectionMgr = new RoomTypePartConnectionMgr(context);
            // A null or empty roomTypeFloorId selects the room type's partitions that have no
            // floor. Otherwise only that floor's partitions are selected.
            List<RoomTypePartConnection> partConList = roomTypePartConnectionMgr.queryByRoomTypeIdOrRoomTypeFloorId(roomType.getId(), roomTypeFloorId);
            rects.addAll(findRectsByRoomTypePart(partConList));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return rects;
    }

    /**
     * partConRoomTypeList中查询rects对象
     *
     * @param partConRoomTypeList
     * @return
     */
    public ArrayList<EnhanceRectf> findRectsByRoomTypePart(List<RoomTypePartConnection> partConRoomTypeList) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        ArrayList<EnhanceRectf> rects = new ArrayList<EnhanceRectf>();
        try {
            CheckPart part = null;
            RoomTypePartConnection temp = null;
            CheckPartMgr partMgr = new CheckPartMgr(context);
            Float x, y, width, height;
            int size = partConRoomTypeList.size();
            // The catch sits outside the loop, so a value that fails to parse stops the scan. The
            // rectangles added before that value are still returned.
            for (int i = 0; i < size; i++) {
                temp = partConRoomTypeList.get(i);
                x = Float.parseFloat(temp.getX());
                y = Float.parseFloat(temp.getY());
                width = Float.parseFloat(temp.getWidth());
                height = Float.parseFloat(temp.getHeight());
                part = partMgr.findById(temp.getPositionId());
                if (part != null) {
                    // The rectangle gets the origin and the far edges: x=10, y=20, width=30,
                    // height=40 gives 10, 20, 40, 60. Connections whose position id has no
                    // CheckPart are skipped.
                    EnhanceRectf vo = new EnhanceRectf(x, y, x + width, y + height, part.getPositionName(), temp.getPositionId());
                    rects.add(vo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return rects;
    }

    /**
     * 根据部位id，获取部位分区vo
     *
     * @param partId
     * @param room
     * @param roomTypeFloorId
     * @return
     */
    public EnhanceRectf findRectByPartId(String partId, Room room, String roomTypeFloorId) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        RoomTypeMgr roomTypeMgr = new RoomTypeMgr(context);
        RoomType roomType = roomTypeMgr.findByRoomId(room.getId());
        // Without a room-type link there are no partitions to search, so null is returned early.
        if (roomType == null) {
            return null;
        }
        CheckPartMgr partMgr = new CheckPartMgr(context);

        RoomTypePartConnectionMgr roomTypePartConnectionMgr = new RoomTypePartConnectionMgr(context);
        List<RoomTypePartConnection> partConList = roomTypePartConnectionMgr.queryByRoomTypeIdOrRoomTypeFloorId(roomType.getId(), roomTypeFloorId);
        CheckPart part = null;
        RoomTypePartConnection temp = null;
        Float x, y, width, height;
        int size = partConList.size();
        for (int i = 0; i < size; i++) {
            temp = partConList.get(i);
            // Only the first matching connection whose CheckPart exists is returned. A match with
            // no CheckPart lets the scan go on to later connections with the same position id.
            if (temp.getPositionId().equals(partId)) {
                // Unlike the list methods there is no try here, so a NumberFormatException from
                // these parses reaches the caller.
                x = Float.parseFloat(temp.getX());
                y = Float.parseFloat(temp.getY());
                width = Float.parseFloat(temp.getWidth());
                height = Float.parseFloat(temp.getHeight());
                part = partMgr.findById(temp.getPositionId());
                if (part != null) {
                    EnhanceRectf vo = new EnhanceRectf(x, y, x + width, y + height, part.getPositionName(), temp.getPositionId());
                    return vo;
                }
            }

        }
        // null means that no connection of this room type or floor that has an existing CheckPart
        // carries the given part id.
        return null;
    }
}
