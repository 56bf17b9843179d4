/*
 * Provides check items for a part or for a batch. For a part, link rows from
 * HHCheckItemPartConnectionMgr give the item ids, the items are loaded with an OR query and then
 * ranked by click counts from HHCheckItemHotMgr. For a batch, ids come from HHPiciCheckItemMgr and
 * items are ordered by their sort column. ListToStringArray turns a list into item names in the
 * same order.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHCheckItemDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.HHBatchCheckItem;
import com.alrebex.roomacceptance.model.HHCheckItem;
import com.alrebex.roomacceptance.model.HHCheckItemHot;
import com.alrebex.roomacceptance.model.HHCheckItemPartConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Description 截图
 */

public class HHCheckItemMgr extends BaseMgr<HHCheckItem> {


    public HHCheckItemMgr(Context context) {
        super(context);
        jsonKey = "checkItems";
        dao = new HHCheckItemDao(context);
    }


    /**
     * 获取数组
     *
     * @param list
     * @return
     */
    public String[] ListToStringArray(List<HHCheckItem> list) {
        String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i).getItemName();
        }
        return array;
    }

    /**
     * 安装截图检查项条件列表来获取检查项列表
     *
     * @param list 检查项条件列表
     * @return 检查项列表
     */
    private List<HHCheckItem> findListByConnections(String projectId, List<HHCheckItemPartConnection> list) {
        // ids holds alternating key and value strings: connections c1 and c2 give
        // {"id","c1","id","c2"}, which findListByKeyOrKey receives as alternatives; an empty list
        // gives an empty array.
        String[] ids = new String[list.size() * 2];
        int i = 0;
        for (HHCheckItemPartConnection c : list) {
            ids[i++] = "id";
            ids[i++] = c.getCheckItemId();
        }
        List<HHCheckItem> itemList = dao.findListByKeyOrKey(ids);
        itemList = sortByHot(itemList, projectId);
        return itemList;
    }

    /**
     * 截图Id获取检查项列表
     *
     * @param partId 截图ID
     * @return 检查项列表
     */
    public List<HHCheckItem> findListByCheckPartId(String projectId, String partId) {
        // The connection manager is built on the application context rather than on this manager's
        // context.
        HHCheckItemPartConnectionMgr mgr = new HHCheckItemPartConnectionMgr(BaseApplication.getInstance().getApplicationContext());
        List<HHCheckItemPartConnection> list = mgr.findListByCheckPartId(partId);
        return findListByConnections(projectId, list);
    }

    /**
     * 按照截图点击率排序，热门的排在最前面
     *
     * @param checkItemList
     * @return
     */
    //候选截图（查热门）
    private List<HHCheckItem> sortByHot(List<HHCheckItem> checkItemList, String projectId) {

        List<String> list = new ArrayList<>();

        for (HHCheckItem item : checkItemList) {
            list.add(item.getId());
        }

        HHCheckItemHotMgr mgr = new HHCheckItemHotMgr(context);
        // Counts are read for type 1 in the given project, restricted to the ids just collected.
        List<HHCheckItemHot> hotList = mgr.queryListByTypeProjectItemId(1, projectId, list);

        //拼装
        for (HHCheckItem item : checkItemList) {

            // Each item takes the total of its matching hot row; an item with no row keeps the
            // total it already had.
            for (HHCheckItemHot hot : hotList) {

                if (item.getId().equals(hot.getItemId())) {
                    item.setTotal(hot.getTotal());
                    break;
                }

            }

        }

        Collections.sort(checkItemList, new Comparator<HHCheckItem>() {
            @Override
            public int compare(HHCheckItem o1, HHCheckItem o2) {
                // A higher total comes first, and ties fall back to ascending sort: totals 5 and 2
                // give 2 - 5 = -3, so the item with 5 leads; equal totals with sort 1 and 3 give
                // -2, so sort 1 leads.
                int value = o2.getTotal() - o1.getTotal();
                if (value == 0) {
                    value = o1.getSort() - o2.getSort();
                    return value;
                } else {
                    return value;
                }

            }
        });
        // The list passed in is sorted in place and returned as the same object.
        return checkItemList;
    }

    /**
     * 根据检查表查询检查项
     *
     * @param batchId 批次id
     * @return 检查项列表
     */
    public List<HHCheckItem> queryByBatch(String batchId) {
        //根据批次找到检查项id
        HHPiciCheckItemMgr mgr = new HHPiciCheckItemMgr(context);
        List<HHBatchCheckItem> batchCheckItemList = mgr.queryByBatch(batchId);
        //查询检查项详细信息列表
        List<String> checkItemIds = new ArrayList<>();
        for (HHBatchCheckItem item : batchCheckItemList) {
            checkItemIds.add(item.getCheckItemId());
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Items are loaded in one query by the ids from the batch's link rows and ordered by sort;
        // no click ranking is applied here.
        map.put("in_id", checkItemIds);
        map.put("_orderBy", "sort");
        return queryList(map);
    }

}
