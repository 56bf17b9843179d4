/*
 * Reads direction entries from a code dictionary table whose rows are grouped by a code column;
 * direction rows have code equal to "direction". It returns one entry by codeItemValue, whole
 * groups sorted numerically, or display names as an array. sync replaces the stored dictionary
 * rather than merging into it.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.DirectionDao;
import com.alrebex.roomacceptance.model.Direction;
import com.alrebex.roomacceptance.util.LogUtils;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Description 朝向
 */

public class DirectionMgr extends BaseMgr<Direction> {

    public DirectionMgr(Context context) {
        super(context);
        jsonKey = "codes";
        dao = new DirectionDao(context);
    }


    public List<Direction> findListDirection() {
        return dao.findListByKeyValues("code", "direction");
    }


    /**
     * 根据朝向code 获取朝向
     *
     * @param codeItemValue Code
     * @return 朝向实体类
     */
    public Direction findDirectionByValue(String codeItemValue) {
        return dao.findByKeyValues("code", "direction", "codeItemValue", codeItemValue);
    }

    /**
     * 数组list转换为对应朝向数组
     *
     * @param directionList
     * @return
     */
    public String[] listToArray(List<Direction> directionList) {

        String[] directions = new String[directionList.size()];
        for (int i = 0; i < directionList.size(); i++) {
            directions[i] = directionList.get(i).getCodeItemName();
        }
        return directions;
    }

    /**
     * 与服务器同步Code字典数据
     *
     * @param json
     */
    @Override
    public void sync(JSONObject json) {
        // Deleting before adding means rows dropped on the server do not survive a sync; swapping
        // the two calls would wipe the freshly added rows.
        LogUtils.d("已删除Code字典表记录数：" + deleteAll());
        addOrUpdate(json);
        LogUtils.d("已同步Code字典表");
    }

    public List<Direction> queryListByCode(String code) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("eq_code", code);
        // The sort column is cast to an integer in raw SQL, so "10" sorts after "9" instead of
        // between "1" and "2" as text would.
        map.put("_orderByRaw", "CAST(sort AS INT)");
        return queryList(map);
    }

}
