/*
 * Finds batch-pub links, listing every link for one pub id or for one batch id, with PPPiciPubDao
 * doing the key-value lookup.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPPiciPubDao;
import com.alrebex.roomacceptance.model.PPPiciPub;

import java.util.List;

public class PPPiciPubMgr extends BaseMgr<PPPiciPub> {

	public PPPiciPubMgr(Context context) {
		super(context);
		jsonKey = "batchPubs";
		dao = new PPPiciPubDao(context);
	}

	public List<PPPiciPub> findListByPub(String pubId) {
		return dao.findListByKeyValues("pubId", pubId);
	}

	/**
	 * Same lookup as findListByPub, keyed on batchId.
	 */
	public List<PPPiciPub> findListByPiciId(String batchId) {
		return dao.findListByKeyValues("batchId", batchId);
	}
}
