/*
 * Loads the question descriptions for one check item from the local database and reorders them by
 * hot count. findListByCheckItemId queries the rows in numeric sort order, then sortByHot asks
 * CheckItemHotMgr for hot records matching the loaded ids. It copies each matching total onto its
 * description and sorts by total, highest first, with sort as the tie-breaker. ListToStringArray
 * turns a result list into an array of remarks.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.CheckItemQuestionDescDao;
import com.alrebex.roomacceptance.model.CheckItemHot;
import com.alrebex.roomacceptance.model.CheckItemQuestionDesc;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class CheckItemQuestionDescMgr extends BaseMgr<CheckItemQuestionDesc> {


	public CheckItemQuestionDescMgr(Context context) {
		super(context);
		// Both fields are inherited from BaseMgr and set which JSON key and DAO its shared methods
		// use, so they are set before any query.
		jsonKey = "checkItemDescs";
		dao = new CheckItemQuestionDescDao(context);
	}

	public List<CheckItemQuestionDesc> findListByCheckItemId(String id, String checkItemId) {
		LinkedHashMap<String, Object> conditions = new LinkedHashMap<>();
		conditions.put("eq_checkItemId", checkItemId);
		// The "eq_" key is an equality filter, and the raw ORDER BY casts sort to an integer so
		// "10" comes after "2" rather than before it.
		conditions.put("_orderByRaw", "CAST(sort AS INT)");
		List<CheckItemQuestionDesc> list = super.queryList(conditions);
		// Collections.sort is stable, so descriptions with equal total and equal sort keep the
		// database order.
		list = sortByHot(list, id);
		return list;
	}

	//根据热点排序
	private List<CheckItemQuestionDesc> sortByHot(List<CheckItemQuestionDesc> list, String checkItemId) {
		List<String> ids = new ArrayList<String>();
		for (CheckItemQuestionDesc problem : list) {
			ids.add(problem.getId());
		}
		// Hot records are looked up with type 2 and the ids collected above; each is matched back
		// to a description by itemId.
		List<CheckItemHot> hots = new CheckItemHotMgr(context).queryListByTypeProjectItemId(2, checkItemId, ids);
		//设置热点
		for (CheckItemQuestionDesc problem : list) {
			for (CheckItemHot hot : hots) {
				if (problem.getId().equals(hot.getItemId())) {
					problem.setTotal(hot.getTotal());
					break;
				}
			}
		}
		Collections.sort(list, new Comparator<CheckItemQuestionDesc>() {
			@Override
			public int compare(CheckItemQuestionDesc lhs, CheckItemQuestionDesc rhs) {
				// The order is descending by total, so totals 5 and 3 give 3 - 5 = -2 and the 5
				// goes first. Ties fall back to ascending sort, with Integer.MAX_VALUE passed as
				// the StringUtil.getInt fallback.
				int d = rhs.getTotal() - lhs.getTotal();
				if (d == 0) {
					d = StringUtil.getInt(lhs.getSort(), Integer.MAX_VALUE) - StringUtil.getInt(rhs.getSort(), Integer.MAX_VALUE);
				}
				return d;
			}
		});
		return list;
	}


	/**
	 * Element i of the array is the remark of list element i, so an index chosen from the array
	 * maps straight back to the list.
	 */
	public String[] ListToStringArray(List<CheckItemQuestionDesc> models) {
		String[] strs = new String[models.size()];
		for (int i = 0; i < models.size(); i++) {
			strs[i] = models.get(i).getRemark();
		}
		return strs;
	}
}
