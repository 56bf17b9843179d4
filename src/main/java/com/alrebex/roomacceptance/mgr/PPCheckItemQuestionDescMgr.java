/*
 * Looks up the description entries for a check item and ranks them by use in the project.
 * findListByCheckItemId filters by check item, and by profession when one is given, then orders by
 * the numeric sort value. sortByHot copies totals from the hot table (type 2) onto the entries and
 * re-sorts them by total descending, then sort ascending. ListToStringArray returns the remark
 * texts in that ranked order.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPCheckItemQuestionDescDao;
import com.alrebex.roomacceptance.model.PPCheckItemHot;
import com.alrebex.roomacceptance.model.PPCheckItemQuestionDesc;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 检查项问题描述字典查询
 */
public class PPCheckItemQuestionDescMgr extends BaseMgr<PPCheckItemQuestionDesc> {

    public PPCheckItemQuestionDescMgr(Context context) {
        super(context);
        this.jsonKey = "checkItemDescs";
        this.dao = new PPCheckItemQuestionDescDao(context);
    }
    
	/** 
	 *@Description 通过检查项获取对应描述信息
	 * @param projectId 项目ID
	 * @param checkItemId 检查项id
     * @param professionId 专业ID
	 * @return  
	 */
	public List<PPCheckItemQuestionDesc> findListByCheckItemId(String projectId,String checkItemId,  String professionId){
	    // A blank project or check item ID returns a new empty list without querying.
	    if (StringUtil.isBlank(projectId) || StringUtil.isBlank(checkItemId)) {
	        return new ArrayList<>();
        }
        LinkedHashMap<String,Object> params = new LinkedHashMap<String,Object>();
        // A blank profession ID leaves out the profession filter, so the item's descriptions for
        // every profession are returned.
        if (!StringUtil.isBlank(professionId)) {
            params.put("eq_professionId", professionId);
        }
	    params.put("eq_checkItemId", checkItemId);
        // The cast makes the order numeric. For example, sort values 2 and 10 come out as 2 then
        // 10, whereas comparing them as text would put "10" first.
        params.put("_orderByRaw","CAST(sort AS INT)");
	    // Collections.sort is stable, so entries with equal total and equal sort keep the order
	    // the query returned.
	    return sortByHot(queryList(params),projectId);
	}

    /**
     *@Description 使用问题描述热门度排序
     * @param list
     * @param projectId
     * @return
     */
    private List<PPCheckItemQuestionDesc> sortByHot(List<PPCheckItemQuestionDesc> list,String projectId){
        List<String> itemIds=new ArrayList<String>();
        for (PPCheckItemQuestionDesc item : list) {
            itemIds.add(item.getId());
        }
        PPCheckItemHotMgr checkItemHotMgr = new PPCheckItemHotMgr(context);
        // Type 2 selects question description counts, so check item counts with the same IDs are
        // not mixed in.
        List<PPCheckItemHot> itemHots=checkItemHotMgr.queryListByTypeProjectItemId(2,projectId,itemIds);
        for (PPCheckItemQuestionDesc item : list) {
            for (PPCheckItemHot itemHot : itemHots) {
                if (item.getId().equals(itemHot.getItemId())) {
                    item.setTotal(itemHot.getTotal());
                    break;
                }
            }
        }
        //排序逻辑自写 total降序>sort升序
        Collections.sort(list, new Comparator<PPCheckItemQuestionDesc>() {
            @Override
            public int compare(PPCheckItemQuestionDesc lhs, PPCheckItemQuestionDesc rhs) {
                int result;
                // Example: totals 4 and 1 put the entry with 4 first. With both totals at 0, sort
                // 2 comes before sort 7.
                result=rhs.getTotal()-lhs.getTotal();
                if (result==0) {
                    result =  lhs.getSort() - rhs.getSort();;
                }
                return result;
            }
        });
        return list;
    }

    public String[] ListToStringArray(List<PPCheckItemQuestionDesc> questionDescList){
        String[] strArray = new String[questionDescList.size()];
        for(int i =0; i < questionDescList.size(); i++){
            // Each array slot holds the remark of the entry at the same index, not its name.
            strArray[i] = questionDescList.get(i).getRemark();
        }
        return strArray;
    }
}
