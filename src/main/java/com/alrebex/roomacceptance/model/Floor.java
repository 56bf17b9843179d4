/*
 * Plain serializable holder of a floor name and its rooms, with no ORMLite annotations.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

/**
 * 不是数据库表；在内存中按楼层名称归组房间。
 */
public class Floor implements Serializable {

    private String floorName;
    /**
     * Serializing a Floor also serializes this list and its rooms, so Room must be serializable
     * too.
     */
    private List<Room> rooms;

    public List<Room> getRooms() {
        return rooms;
    }

    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }
}
