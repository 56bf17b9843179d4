/*
 * Loads the units of buildings and arranges them for a batch. getFloorListByBatch fetches the
 * batch's units for a pub id and the buildings for that pub. It hands each building the units
 * whose buildingId matches, sorts those units, then sorts the buildings. Both sorts compare the
 * digits left in a name after dropping every non-digit character, falling back to ordinary string
 * order when that digit test fails. filterByBuilding renames the units it keeps, so unit names
 * carry their building name from then on.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPUnitDao;
import com.alrebex.roomacceptance.model.PPBuilding;
import com.alrebex.roomacceptance.model.PPFloorUnit;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PPFloorUnitMgr extends BaseMgr<PPFloorUnit> {

    public PPFloorUnitMgr(Context context) {
        super(context);
        jsonKey = "units";
        dao = new PPUnitDao(context);
    }

    public List<PPFloorUnit> findListByBuildingId(PPBuilding building) {
        return dao.findListByKeyValues("buildingId", building.getId());
    }

    public long getNumsByBuildingId(String buildingId) {
        // The count query exists only on PPUnitDao, hence the cast.
        return ((PPUnitDao) dao).getNumsByBuildingId(buildingId);
    }

    /**
     * 根据批次Id和PubId获取所有楼栋。
     *
     * @param piciId    批次id
     * @param userPubId 专业id
     * @return 按名称排序的楼栋集合，各楼栋带有排序后的单元
     */
    public List<PPBuilding> getFloorListByBatch(String piciId, String userPubId) {
        List<PPFloorUnit> units = ((PPUnitDao) dao).queryListByBatchId(piciId, userPubId);
        List<PPBuilding> buildings = new PPBuildingMgr(context).findListByPubId(userPubId);

        for (PPBuilding b : buildings) {
            List<PPFloorUnit> builds = filterByBuilding(units, b);
            // Units are sorted after filterByBuilding has prefixed them, so the building's digits
            // are part of the key. For example, in building "2" the units "1", "3" and "10" become
            // "21", "23" and "210" and sort as 1, 3, 10.
            Collections.sort(builds, new Comparator<PPFloorUnit>() {
                @Override
                public int compare(PPFloorUnit o1, PPFloorUnit o2) {
                    String oo1 = o1.getUnitName().replaceAll("\\D", "");
                    String oo2 = o2.getUnitName().replaceAll("\\D", "");
                    if (StringUtil.isDigit(oo1) && StringUtil.isDigit(oo2)) {
                        if (Double.parseDouble(oo1) != Double.parseDouble(oo2)) {
                            // The difference of the two whole numbers is cast to an int, and only
                            // its sign sets the order; equal numbers return 0.
                            return (int) (Double.parseDouble(oo1) - Double.parseDouble(oo2));
                        } else {
                            return 0;
                        }
                    } else {
                        return o1.getUnitName().compareTo(o2.getUnitName());
                    }
                }
            });
            b.setUnits(builds);
        }

        // Buildings are ordered the same way, e.g. "Building 3" before "Building 12" because 3 is
        // less than 12, whereas a string compare would put "Building 12" first.
        Collections.sort(buildings, new Comparator<PPBuilding>() {
            @Override
            public int compare(PPBuilding o1, PPBuilding o2) {
                String oo1 = o1.getBuildingName().replaceAll("\\D", "");
                String oo2 = o2.getBuildingName().replaceAll("\\D", "");
                if (StringUtil.isDigit(oo1) && StringUtil.isDigit(oo2)) {
                    if (Double.parseDouble(oo1) != Double.parseDouble(oo2)) {
                        return (int) (Double.parseDouble(oo1) - Double.parseDouble(oo2));
                    } else {
                        return 0;
                    }
                } else {
                    return o1.getBuildingName().compareTo(o2.getBuildingName());
                }
            }
        });
        return buildings;
    }

    //过滤单元。
    public List<PPFloorUnit> filterByBuilding(List<PPFloorUnit> units, PPBuilding building) {
        List<PPFloorUnit> buildings = new ArrayList<>();
        for (PPFloorUnit u : units) {
            if (u.getBuildingId().equals(building.getId())) {
                // Each kept unit is renamed in place to building name, a dash, then unit name,
                // e.g. "Building 2-1".
                u.setUnitName(building.getBuildingName() + "-" + u.getUnitName());
                buildings.add(u);
            }
        }
        return buildings;
    }
}
