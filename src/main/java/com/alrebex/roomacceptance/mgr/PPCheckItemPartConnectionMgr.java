/*
 * Reads the links between check parts and check items, keyed on the positionId column.
 * findByPartId returns one link, and findListByCheckPartId returns every link for the part, which
 * PPCheckItemMgr turns into check items.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPCheckItemPartDao;
import com.alrebex.roomacceptance.model.PPCheckItemPartConnection;

import java.util.List;

public class PPCheckItemPartConnectionMgr extends BaseMgr<PPCheckItemPartConnection> {

	public PPCheckItemPartConnectionMgr(Context context) {
		super(context);
		jsonKey = "positionCheckItems";
        this.dao = new PPCheckItemPartDao(context);
	}
	
	/**
	 *@Description 通过检查部位获取对应检查项关系
	 * @param id 检查部位ID
	 * @return 
	 */
	
	public PPCheckItemPartConnection findByPartId(String id){
		return dao.findByKeyValues("positionId",id);
	}
	
	public List<PPCheckItemPartConnection> findListByCheckPartId(String partId){
		return dao.findListByKeyValues("positionId", partId);
	}
}
