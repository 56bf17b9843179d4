/*
 * Keeps a local table of popularity counts and refreshes it from the server at most once per day.
 * getCheckItemHot asks isSyncToday whether a stored record already carries today's date or later.
 * If not, it requests new data, deletes every stored record and saves the list parsed from the
 * response. queryListByTypeProjectItemId is the read side: PPCheckItemMgr and
 * PPCheckItemQuestionDescMgr call it to copy each stored total onto their own items before sorting
 * them.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPCheckItemHotDao;
import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.model.PPCheckItemHot;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class PPCheckItemHotMgr extends BaseMgr<PPCheckItemHot>{
    public PPCheckItemHotMgr(Context context) {
        super(context);
        this.jsonKey="data";
        this.dao = new PPCheckItemHotDao(context);
    }
    
    /** 
     * @param type 与被检测项关系类型:1承接查验检查项 2检查项问题描述
     * @param projectId
     * @param itemIds 需要查询的被检测项ID
     * @return  
    */
    public List<PPCheckItemHot> queryListByTypeProjectItemId(int type, String projectId, List<String> itemIds) {
        // The prefixed keys (eq_, in_, _orderBy) are read by the inherited queryList; the map
        // keeps insertion order.
        LinkedHashMap<String,Object> paramsValues = new LinkedHashMap<String, Object>();
        
        paramsValues.put("eq_type", type);
        paramsValues.put("eq_projectId", projectId);
        paramsValues.put("in_itemId", itemIds);
        //按查验次数降序排列
        paramsValues.put("_orderBy", "total DESC");
        
        return queryList(paramsValues);
    }
    
    /**
     * Runs asynchronously. Callers get no result or signal, and the table only changes once the
     * success callback runs.
     */
    public void getCheckItemHot() {
        //当前日期是否已经获取过一次最新热门记录，如果是则不再获取
        if (!isSyncToday()) {
            HttpPPMgr.getCheckItemHot(new StringCallBack.HttpCallBack() {
                @Override
                public void onSuccess(String result, Object tag) {
                    // The delete runs before the response is parsed. A response that fails to
                    // parse leaves the table empty, so isSyncToday then returns false and the next
                    // call fetches again.
                    try {
                        //每次都删除就记录，以确保数据库里始终只有最新的热门记录
                        LogUtils.d("承接查验：已删除热门记录数："+deleteAll());
                        List<PPCheckItemHot> list=getList(new JSONObject(result));
                        addOrUpdate(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                @Override
                public void onError(String error, int errorNo, String strMsg) {
                    // Errors are only logged, and the stored records stay as they were.
                    LogUtils.e(error);
                }
            });
        }
    }
    
    /** 
     * @return true表示已经同步获取过今天的热门
     * 当前日期是否已经获取过一次最新热门记录，如果是则不再获取
     * 此处仅判断最新一条热门记录是否为今天之前
     */
    private boolean isSyncToday() {
        // Only rows with a non-null updatedate are read. An empty table, or a table with no dated
        // row, counts as not synced yet.
        LinkedHashMap<String,Object> params=new LinkedHashMap<String, Object>();
        //获取第一条热门记录
        params.put("isnotnull_updatedate", "不为空");
        List<PPCheckItemHot> list=queryList(params);
        // Only the first row returned is checked. For example, a row dated today (compare result
        // 0) returns true, and a row dated yesterday falls through to false.
        if (list.size()>0) {
            //记录的更新日期
            String dueDate=list.get(0).getUpdatedate();
            //dueDate>=现在日期
            if (StringUtil.compareDate(dueDate, StringUtil.getCurrentDate())>=0) {
                //dueDate为当前时间
                LogUtils.d("承接查验：今天已同步过热门数据了。");
                return true;
            }
        }
		return false;
    }
}
