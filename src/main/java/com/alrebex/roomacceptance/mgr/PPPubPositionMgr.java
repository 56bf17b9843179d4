/*
 * Reads the links between public areas and positions.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPPubPositionDao;
import com.alrebex.roomacceptance.model.PPPubPosition;

import java.util.List;

/**
 * 操作【<b>公区部位关联表</b>】的管理器
 */
public class PPPubPositionMgr extends BaseMgr<PPPubPosition> {
    public PPPubPositionMgr(Context context) {
        super(context);
        jsonKey = "pubPositions";
        dao = new PPPubPositionDao(context);
    }

    /**
     * 根据公区ID查询公区部位关联表
     */
    public List<PPPubPosition> queryListByPubId(String pubId) {
        // Returns every link row whose pubId matches.
        return dao.findListByKeyValues("pubId", pubId);
    }
}
