/*
 * Stores the popularity counts for check items and reads them back sorted by count. They are
 * fetched from the server only when no stored row is dated today or later. On a successful
 * response, getCheckItemHot clears the table and then saves the parsed rows.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.CheckItemHotDao;
import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.model.CheckItemHot;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class CheckItemHotMgr extends BaseMgr<CheckItemHot> {

    public CheckItemHotMgr(Context context) {
        super(context);
        jsonKey = "data";
        dao = new CheckItemHotDao(context);
    }

    public List<CheckItemHot> queryListByTypeProjectItemId(int type, String projectId, List<String> itemIds) {
        LinkedHashMap<String, Object> multiFields = new LinkedHashMap<>();
        multiFields.put("eq_type", type);
        multiFields.put("eq_projectId", projectId);
        multiFields.put("in_itemId", itemIds);
        multiFields.put("_orderBy", "total DESC");// 按次数多少，降序排列
        return queryList(multiFields);
    }

    /**
     * 验收服务条目热门选项
     */
    public void getCheckItemHot() {
        if (!isSyncToday()) {
            HttpMgr.getCheckItemHot(new StringCallBack.HttpCallBack() {
                @Override
                public void onSuccess(String response, Object data) {
                    try {

                        // The table is cleared before the response is parsed, so a response that
                        // fails to parse leaves no hot rows until the next fetch.
                        int result = deleteAll();
                        LogUtils.d("交楼验收：已删除热门记录数：" + result);

                        JSONObject jObj = new JSONObject(response);
                        List<CheckItemHot> beans = getList(jObj);
                        addOrUpdate(beans);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String message, int statusCode, String responseChinese) {
                    LogUtils.e(message);
                }
            });
        }
    }

    /**
     * Looks only at the first row with a non-null updatedate. If StringUtil.compareDate of that
     * date against today is zero or more, the fetch is skipped; an empty table always leads to a
     * fetch.
     */
    private boolean isSyncToday() {
        LinkedHashMap<String, Object> multiFields = new LinkedHashMap<>();
        multiFields.put("isnotnull_updatedate", "不为空");

        List<CheckItemHot> list = queryList(multiFields);
        if (list.size() > 0) {
            CheckItemHot model = list.get(0);
            if (StringUtil.compareDate(model.getUpdatedate(), StringUtil.getCurrentDate()) >= 0) {
                LogUtils.d("交楼验收：今天已同步过热门数据了。");
                return true;
            }
        }
        return false;
    }

}
