/*
 * Loads the check items linked to a check part or to a room and orders them by popularity in the
 * project. Both lookups turn the linked IDs into "id"/value pairs for the DAO's OR query.
 * sortByHot then copies totals from the hot table (type 1) onto the items and sorts them by total
 * descending, breaking ties by sort ascending. queryByBatch instead returns a batch's items by the
 * sort column, with no popularity step.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPCheckItemDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.PPBatchCheckItem;
import com.alrebex.roomacceptance.model.PPCheckItem;
import com.alrebex.roomacceptance.model.PPCheckItemHot;
import com.alrebex.roomacceptance.model.PPCheckItemPartConnection;
import com.alrebex.roomacceptance.model.PPRoomCheckItemConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/** 检测项管理  */

public class PPCheckItemMgr extends BaseMgr<PPCheckItem>{

	public PPCheckItemMgr(Context context) {
		super(context);
		jsonKey = "checkItems";
        this.dao = new PPCheckItemDao(context);
	}
	
	/**
	 * Index i of the returned array holds the name of item i in the list, so a selected array
	 * position maps straight back to the list.
	 */
	public String[] ListToStringArray(List<PPCheckItem> chechItemList){
		String[] strArray = new String[chechItemList.size()];
		for(int i =0; i < chechItemList.size(); i++){
			strArray[i] = chechItemList.get(i).getItemName();
		}
		return strArray;
	}
	
	/** 
	 *@Description 通过检查项和检查部位关系列表获取检查项列表
	 * @param connectionList
	 * @return  
	 */
	private List<PPCheckItem> findListByConnections(String projectId,List<PPCheckItemPartConnection> connectionList){
		int i =0;
		// Each link fills two slots, "id" and then its check item ID. For example, three links
		// give id, A, id, B, id, C. An empty link list gives an empty array.
		String[] keyValues =new String[2*connectionList.size()];
		for (PPCheckItemPartConnection connection : connectionList) {
			keyValues[i++]= "id";
			keyValues[i++]= connection.getCheckItemId();
		}
        // The order of the DAO result does not matter, because sortByHot decides the final order.
        return sortByHot(dao.findListByKeyOrKey(keyValues),projectId);
	}
	
	/** 
	 *@Description 通过检查项和检测房间关系列表获取检查项列表
	 * @param connectionList
	 * @return  
	 */
	 private List<PPCheckItem> findListByRoomConnections(String projectId,List<PPRoomCheckItemConnection> connectionList){
		 int i =0;
		 String[] keyValues =new String[2*connectionList.size()];
		 for (PPRoomCheckItemConnection connection : connectionList) {
			keyValues[i++]= "id";
			keyValues[i++]= connection.getCheckItemId();
		 }
		 return sortByHot(dao.findListByKeyOrKey(keyValues),projectId);
	 }
	
	
	 /**
	  *@Description 通过检查部位获取项目下检查项
	  * @param partId 检查部位主键
	  * @return 
	  */
	public List<PPCheckItem> findListByCheckPartId(String projectId,String partId){
		// This lookup builds its helper with the application context, while findListByRoomId
		// passes this manager's context.
		PPCheckItemPartConnectionMgr connectionMgr=new PPCheckItemPartConnectionMgr(BaseApplication.getInstance().getApplicationContext());
		List<PPCheckItemPartConnection> connectionList=connectionMgr.findListByCheckPartId(partId);
		return findListByConnections(projectId, connectionList);
	}
	
	/**
	 *@Description 通过检测房间获取项目下检查项
	 *@param checkRoomId
	 *@return 
	 */
	public List<PPCheckItem> findListByRoomId(String projectId,String checkRoomId){
		PPRoomCheckItemMgr connectionMgr=new PPRoomCheckItemMgr(context);
		List<PPRoomCheckItemConnection> connectionList=connectionMgr.findListByRoomId(checkRoomId);
		return findListByRoomConnections(projectId, connectionList);
	}
	
	/** 
	 *@Description 使用检查项热门度排序
	 * @param list
	 * @param projectId
	 * @return  
	 */
	private List<PPCheckItem> sortByHot(List<PPCheckItem> list,String projectId){
		List<String> itemIds=new ArrayList<String>();
		for (PPCheckItem item : list) {
			itemIds.add(item.getId());
		}
		// One hot query covers every ID in the list. Type 1 selects check item counts, not
		// description counts.
		List<PPCheckItemHot> itemHots=new PPCheckItemHotMgr(context).queryListByTypeProjectItemId(1,projectId,itemIds);
		// Items with no matching hot record keep the total they already have. The first matching
		// record wins.
		for (PPCheckItem item : list) {
			for (PPCheckItemHot itemHot : itemHots) {
				if (item.getId().equals(itemHot.getItemId())) {
					item.setTotal(itemHot.getTotal());
					break;
				}
			}
		}
		//排序逻辑自写 total降序>sort升序
		Collections.sort(list, new Comparator<PPCheckItem>() {
            @Override
            public int compare(PPCheckItem lhs, PPCheckItem rhs) {
                int result;
                // Example: totals 5 and 2 put the item with 5 first. Equal totals of 3 with sort
                // values 1 and 4 put sort 1 first.
                result=rhs.getTotal()-lhs.getTotal();
                if (result==0) {
                    result =  lhs.getSort() - rhs.getSort();;
                }
                return result;
            }
        });
		// The list from the DAO is sorted in place and then returned.
		return list;
	}

    public List<PPCheckItem> queryByBatch(String batchId) {
        // Batch links supply the check item IDs. Duplicate links add the same ID twice to the in
        // list.
        List<PPBatchCheckItem> batchCheckItems = new PPPiciCheckItemMgr(context).queryByBatch(batchId);
        List<String> checkItemIds = new ArrayList<String>();
        for(PPBatchCheckItem item:batchCheckItems){
            checkItemIds.add(item.getCheckItemId());
        }

        LinkedHashMap<String,Object> params = new LinkedHashMap<String,Object>();
        params.put("in_id",checkItemIds);
        // Only items linked to the batch are returned. They are ordered by the sort column alone,
        // with no popularity overlay.
        params.put("_orderBy","sort");
        return queryList(params);
    }

}
