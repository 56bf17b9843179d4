/*
 * Caches click counts for check items, fetched from the server at most once per day.
 * getCheckItemHot skips the request when isSyncToday finds a stored row dated today. Otherwise it
 * calls HttpHHMgr and, on success, replaces the whole table with the parsed data array.
 * queryListByTypeProjectItemId reads the counts back, highest total first.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHCheckItemHotDao;
import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.model.HHCheckItemHot;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Description 分户验收截图点击率管理类
 */

public class HHCheckItemHotMgr extends BaseMgr<HHCheckItemHot> {

    public HHCheckItemHotMgr(Context context) {
        super(context);
        jsonKey = "data";
        dao = new HHCheckItemHotDao(context);
    }

    public List<HHCheckItemHot> queryListByTypeProjectItemId(int type, String projectId, List<String> list) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("eq_type", type);
        map.put("eq_projectId", projectId);
        // Ids in the list that have no stored count are simply absent from the result.
        map.put("in_itemId", list);
        map.put("_orderBy", "total DESC");
        return queryList(map);
    }

    /**
     * 获取截图点击率
     */
    public void getCheckItemHot() {
        if (isSyncToday()) return;
        StringCallBack.HttpCallBack callBack = new StringCallBack.HttpCallBack() {
            @Override
            public void onSuccess(String json, Object tag) {
                try {
                    // The table is emptied before the response is parsed, so a response that fails
                    // to parse leaves it empty; isSyncToday then finds no row and allows a fresh
                    // fetch on the next call.
                    LogUtils.d("分户验收：已删除热门记录数：" + HHCheckItemHotMgr.this.deleteAll());
                    JSONObject jsonObject = new JSONObject(json);
                    List<HHCheckItemHot> hotList = HHCheckItemHotMgr.this.getList(jsonObject);
                    HHCheckItemHotMgr.this.addOrUpdate(hotList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error, int tag, String data) {
                // Errors are only logged and the existing rows are left in place.
                LogUtils.e(error);
            }
        };

        HttpHHMgr.getCheckItemHot(callBack);
    }

    /**
     * 判断当天是否已经同步过
     *
     * @return
     */
    private boolean isSyncToday() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Only rows with a non-null updatedate are considered, and the first one returned decides,
        // since no ordering is requested.
        map.put("isnotnull_updatedate", "不为空");
        List<HHCheckItemHot> list = queryList(map);
        if (list.size() > 0) {
            HHCheckItemHot CheckItemHot = list.get(0);
            int time = StringUtil.compareDate(CheckItemHot.getUpdatedate(), StringUtil.getCurrentDate());
            // A compareDate result of zero or more against today's date counts as already synced.
            if (time >= 0) {
                LogUtils.d("分户验收：今天已同步过热门数据了。");
                return true;
            }
        }
        return false;
    }

}
