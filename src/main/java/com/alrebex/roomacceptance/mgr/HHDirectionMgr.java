/*
 * Reads the code dictionary table, whose rows group items under a code such as "direction" and
 * carry an item name, an item value and a sort field. The direction helpers filter on that code,
 * listToArray turns rows into their names, and sync replaces the whole table from a JSON object.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHDirectionDao;
import com.alrebex.roomacceptance.model.HHDirection;
import com.alrebex.roomacceptance.util.LogUtils;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 基础字典业务实现类
 */
public class HHDirectionMgr extends BaseMgr<HHDirection> {
    public HHDirectionMgr(Context context) {
        super(context);
        jsonKey = "codes";
        dao = new HHDirectionDao(context);
    }

    public List<HHDirection> findListDirection() {
        return dao.findListByKeyValues("code", "direction");
    }

    public HHDirection findDirectionByValue(String codeItemValue) {
        return dao.findByKeyValues("code", "direction", "codeItemValue", codeItemValue);
    }

    /**
     * Keeps list order and length, so array index i matches row i; an empty list gives an empty
     * array.
     */
    public String[] listToArray(List<HHDirection> list) {
        String[] result = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i).getCodeItemName();
        }
        return result;
    }

    @Override
    public void sync(JSONObject jsonObject) {
        // Deleting everything before addOrUpdate makes sync a full replacement, so codes absent
        // from the JSON do not survive; the reverse order would wipe the new rows.
        LogUtils.d("已删除Code字典表记录数：" + deleteAll());
        addOrUpdate(jsonObject);
        LogUtils.d("已同步Code字典表");
    }

    /**
     * 按code查询，按sort排序
     *
     * @param code
     * @return
     */
    public List<HHDirection> queryListByCode(String code) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("eq_code", code);
        // The sort column is cast to an integer so that "10" comes after "9", which a text sort
        // would put first.
        params.put("_orderByRaw", "CAST(sort AS INT)");
        return queryList(params);
    }
}
