/*
 * Reads the batch assignments of the logged-in user.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PiciUserDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.PiciUser;

import java.util.List;

/**
 * 操作【<b>交付批次用户表</b>】的管理器
 */
public class PiciUserMgr extends BaseMgr<PiciUser> {

    public PiciUserMgr(Context context) {
        super(context);
        jsonKey = "batchUsers";
        dao = new PiciUserDao(context);
    }

    /**
     * 查询交付批次用户表信息
     */
    public List<PiciUser> findByUserId() {
        // The user id is read through the application's context rather than this manager's context
        // field, so the result does not depend on which context the manager was built with.
        return dao.findListByKeyValues("userId", UserMgr
                .getUserId(BaseApplication.getInstance()
                        .getApplicationContext()));
    }

}
