/*
 * Keeps the code dictionary table. Direction entries are those whose code is "direction", looked
 * up as a list or by item value, and listToArray turns entries into their display names in list
 * order. sync replaces the whole table on each call by deleting every row before adding the
 * received ones.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPDirectionDao;
import com.alrebex.roomacceptance.model.PPDirection;
import com.alrebex.roomacceptance.util.LogUtils;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class PPDirectionMgr extends BaseMgr<PPDirection> {

	public PPDirectionMgr(Context context) {
		super(context);
		jsonKey = "codes";
		dao = new PPDirectionDao(context);
	}

	public List<PPDirection> findListDirection() {
		return dao.findListByKeyValues("code", "direction");
	}

    /**
     * 通过编码值查找方向
     *
     * @param code 编码值
     * @return PPDirection
     */
	public PPDirection findDirectionByValue(String code) {
		return dao.findByKeyValues("code", "direction", "codeItemValue", code);
	}

	/**
	 * List<PPDirection> to string[]
	 */
	public String[] listToArray(List<PPDirection> list) {
		String[] array = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			array[i] = list.get(i).getCodeItemName();
		}
		return array;
	}

	@Override
	public void sync(JSONObject result) {
		// 每次同步前，先将表数据清空。
		int rows = deleteAll();
		LogUtils.d("已删除Code字典表记录数：" + rows);
		addOrUpdate(result);
		LogUtils.d("已同步Code字典表");
	}

	/**
	 * 根据code，查询codeItems
	 */
	public List<PPDirection> queryListByCode(String code) {
		LinkedHashMap<String, Object> queryMap=new LinkedHashMap<>();
		queryMap.put("eq_code", code);
		// Sorting on the integer cast of sort gives numeric order, so "2" comes before "10", which
		// a text sort would reverse.
		queryMap.put("_orderByRaw", "CAST(sort AS INT)");
		return queryList(queryMap);
	}
}
