/*
 * Reads the batch-user links of the logged-in user.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHPiciUserDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.HHPiciUser;

import java.util.List;

public class HHPiciUserMgr extends BaseMgr<HHPiciUser> {
    public HHPiciUserMgr(Context context) {
        super(context);
        jsonKey = "batchUsers";
        dao = new HHPiciUserDao(context);
    }

    public List<HHPiciUser> findByUserId() {
        // The user id is read with the application context from BaseApplication, not with this
        // manager's context.
        return dao.findListByKeyValues("userId", UserMgr.getUserId(BaseApplication.getInstance().getApplicationContext()));
    }

}
