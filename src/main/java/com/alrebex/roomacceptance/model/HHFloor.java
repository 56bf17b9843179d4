/*
 * Groups a floor name with the HHRoom objects on that floor in memory; it has no table mapping and
 * is never persisted.
 */
package com.alrebex.roomacceptance.model;

import java.util.List;

public class HHFloor {

    private String floorName;
    private List<HHRoom> rooms;

    public List<HHRoom> getRooms() {
        return rooms;
    }

    public void setRooms(List<HHRoom> rooms) {
        this.rooms = rooms;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }
}
