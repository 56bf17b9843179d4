/*
 * Manager for the floor table. It gives the base manager its JSON key and DAO, looks up floors by
 * unit id and turns a floor list into an array of floor numbers.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPFloorDao;
import com.alrebex.roomacceptance.model.PPFloor;

import java.util.List;

/**
 * 操作【<b>楼层表</b>】的管理器
 */
public class PPFloorMgr extends BaseMgr<PPFloor> {

    public PPFloorMgr(Context context) {
        super(context);
        jsonKey = "floors";
        dao = new PPFloorDao(context);
    }

    /**
     * 查询单元下的楼层，按ID升序
     */
    public List<PPFloor> queryListByUnitId(String unitId) {
        // Matches on the unitId column only.
        return dao.findListByKeyValues("unitId", unitId);
    }

    /**
     * 将楼层列表转为楼层编号数组
     */
    public String[] ListToStringArray(List<PPFloor> floors) {
        // Keeps the list order; an empty list gives an empty array, and a null floor number stays
        // null in the array.
        String[] strArray = new String[floors.size()];
        for (int i = 0; i < floors.size(); i++) {
            strArray[i] = floors.get(i).getPubNum();
        }
        return strArray;
    }
}
