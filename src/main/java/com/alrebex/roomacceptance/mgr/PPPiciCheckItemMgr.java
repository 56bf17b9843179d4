/*
 * Lists the check items assigned to one batch by matching batchId through PPPiciCheckItemDao.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPPiciCheckItemDao;
import com.alrebex.roomacceptance.model.PPBatchCheckItem;

import java.util.List;

public class PPPiciCheckItemMgr extends BaseMgr<PPBatchCheckItem> {

	public PPPiciCheckItemMgr(Context context) {
		super(context);
		jsonKey = "batchCheckItems";
		dao = new PPPiciCheckItemDao(context);
	}

	/**
	 * The piciId argument is matched against the batchId column.
	 */
	public List<PPBatchCheckItem> queryByBatch(String piciId) {
		return dao.findListByKeyValues("batchId", piciId);
	}
}
