/*
 * Loads the check items linked to a part and orders them by popularity. findListByCheckPartId
 * resolves the part's connections, and findListByConnections turns them into an OR query on item
 * id. sortByHot then copies the hot counts onto the items and sorts them.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.CheckItemDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CheckItem;
import com.alrebex.roomacceptance.model.CheckItemHot;
import com.alrebex.roomacceptance.model.CheckItemPartConnection;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CheckItemMgr extends BaseMgr<CheckItem> {
    public CheckItemMgr(Context context) {
        super(context);
        jsonKey = "checkItems";
        dao = new CheckItemDao(context);
    }

    /**
     * Returns the item names in the same order as the list.
     */
    public String[] ListToStringArray(List<CheckItem> checkItemList) {
        String s[] = new String[checkItemList.size()];
        for (int i = 0; i < checkItemList.size(); i++) {
            s[i] = checkItemList.get(i).getItemName();
        }
        return s;
    }

    private List<CheckItem> findListByConnections(String projectId, List<CheckItemPartConnection> checkItemPartConnections) {
        // Builds alternating key and value pairs: connections to items a and b give
        // {"id","a","id","b"}, which findListByKeyOrKey matches as id = a OR id = b.
        String[] keyValues = new String[checkItemPartConnections.size() * 2];
        int index = 0;
        for (CheckItemPartConnection connection : checkItemPartConnections) {
            keyValues[index++] = "id";
            keyValues[index++] = connection.getCheckItemId();
        }

        return sortByHot(dao.findListByKeyOrKey(keyValues), projectId);
    }

    public List<CheckItem> findListByCheckPartId(String projectId, String partId) {
        CheckItemPartConnectionMgr connectionMgr = new CheckItemPartConnectionMgr(BaseApplication.getInstance().getApplicationContext());
        List<CheckItemPartConnection> checkItemPartConnectionList = connectionMgr.findListByCheckPartId(partId);
        return findListByConnections(projectId, checkItemPartConnectionList);
    }


    private List<CheckItem> sortByHot(List<CheckItem> items, String projectId) {
        List<String> ids = new ArrayList<>();
        for (CheckItem checkItem : items) {
            ids.add(checkItem.getId());
        }
        // 获取热门数量
        CheckItemHotMgr checkItemHotMgr = new CheckItemHotMgr(context);
        // Fetches type-1 hot records for this project and these items; an item with no matching
        // record keeps whatever total it already had.
        List<CheckItemHot> checkItemHotList = checkItemHotMgr.queryListByTypeProjectItemId(1, projectId, ids);

        for (CheckItem checkItem : items) {
            for (CheckItemHot checkItemHot : checkItemHotList) {
                if (checkItem.getId().equals(checkItemHot.getItemId())) {
                    checkItem.setTotal(checkItemHot.getTotal());
                    break;
                }
            }
        }

        Collections.sort(items, new Comparator<CheckItem>() {
            @Override
            public int compare(CheckItem lhs, CheckItem rhs) {
                // Higher total comes first: totals 5 and 2 give 2 - 5 = -3, so the item with 5
                // sorts first. Ties fall back to ascending sort. Integer.MAX_VALUE is the fallback
                // passed to getInt, so items that get it sort behind items with a smaller sort
                // value.
                int result = rhs.getTotal() - lhs.getTotal();
                if (result == 0) {
                    int left = StringUtil.getInt(lhs.getSort(), Integer.MAX_VALUE);
                    int right = StringUtil.getInt(rhs.getSort(), Integer.MAX_VALUE);
                    result = left - right;
                }
                return result;
            }
        });
        return items;
    }
}
