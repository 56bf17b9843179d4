/*
 * Lists the batch links of the logged-in user by matching userId against the id that UserMgr
 * returns.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPPiciUserDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.PPPiciUser;

import java.util.List;

public class PPPiciUserMgr extends BaseMgr<PPPiciUser> {

	public PPPiciUserMgr(Context context) {
		super(context);
		jsonKey = "batchUsers";
		dao = new PPPiciUserDao(context);
	}

	public List<PPPiciUser> findByUserId() {
		// The user id is read with the application context from BaseApplication rather than this
		// manager's context.
		return dao.findListByKeyValues("userId",
				UserMgr.getUserId(BaseApplication.getInstance().getApplicationContext()));
	}
}
