/*
 * Loads the question descriptions under one check item and orders them by how often they are used
 * in a project. findListByCheckItemId queries the descriptions in numeric sort order, then
 * sortByHot fetches the matching HHCheckItemHot totals for the project in a single lookup and
 * copies each total onto its description. The list is then re-sorted by total, highest first, with
 * the sort field breaking ties. ListToStringArray turns a list into an array of the descriptions'
 * remarks.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHCheckItemQuestionDescDao;
import com.alrebex.roomacceptance.model.HHCheckItemHot;
import com.alrebex.roomacceptance.model.HHCheckItemQuestionDesc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @Description: 检查描述Mgr
 */

public class HHCheckItemQuestionDescMgr extends BaseMgr<HHCheckItemQuestionDesc> {
    public HHCheckItemQuestionDescMgr(Context context) {
        super(context);
        jsonKey = "checkItemDescs";
        dao = new HHCheckItemQuestionDescDao(context);
    }

    /**
     * 查询检查项下，排序后的问题
     */
    public List<HHCheckItemQuestionDesc> findListByCheckItemId(String projectId, String checkItemId) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("eq_checkItemId", checkItemId);
        // Casting sort to an integer orders it numerically, so "2" comes before "10" instead of
        // after it as text would.
        params.put("_orderByRaw", "CAST(sort AS INT)");
        List<HHCheckItemQuestionDesc> listByNormal = queryList(params);
        // sortByHot re-sorts this list. The query order only survives where two descriptions have
        // both the same total and the same sort, because Collections.sort is stable.
        return sortByHot(listByNormal, projectId);
    }

    //根据热度降序排序，热度相同时按序号升序
    private List<HHCheckItemQuestionDesc> sortByHot(List<HHCheckItemQuestionDesc> listByNormal, String projectId) {
        // All ids are collected first so the hot totals come from one query rather than one query
        // per description.
        List<String> ids = new ArrayList<String>();
        for (HHCheckItemQuestionDesc temp : listByNormal) {
            ids.add(temp.getId());
        }
        HHCheckItemHotMgr checkItemHotMgr = new HHCheckItemHotMgr(context);
        List<HHCheckItemHot> listByHot = checkItemHotMgr.queryListByTypeProjectItemId(2, projectId, ids);
        //问题记录绑定热度
        for (HHCheckItemQuestionDesc temp : listByNormal) {
            for (HHCheckItemHot item : listByHot) {
                if (temp.getId().equals(item.getItemId())) {
                    temp.setTotal(item.getTotal());
                    break;
                }
            }
        }

        // The list is sorted in place, so the list that queryList returned is the one reordered
        // and returned.
        Collections.sort(listByNormal, new Comparator<HHCheckItemQuestionDesc>() {
            @Override
            public int compare(HHCheckItemQuestionDesc lhs, HHCheckItemQuestionDesc rhs) {
                // Example: totals 5 and 3 give 3 - 5 = -2, so the total of 5 goes first. With
                // equal totals, sorts 1 and 4 give 1 - 4 = -3, so sort 1 goes first.
                int result = rhs.getTotal() - lhs.getTotal();
                return result == 0 ? lhs.getSort() - rhs.getSort() : result;
            }
        });
        return listByNormal;
    }

    /**
     * Index i of the array holds the remark of list element i, so a position picked in the array
     * maps straight back to the list.
     */
    public String[] ListToStringArray(List<HHCheckItemQuestionDesc> list) {
        String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            items[i] = list.get(i).getRemark();
        }
        return items;
    }

}
