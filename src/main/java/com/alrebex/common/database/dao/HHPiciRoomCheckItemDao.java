/*
 * Data access object for the batch-room-check-item mapping table, with no members beyond BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.HHBatchRoomCheckItem;

/**
 * 批次房间检查项映射类
 */
public class HHPiciRoomCheckItemDao extends BaseDao<HHBatchRoomCheckItem> {
    public HHPiciRoomCheckItemDao(Context context) {
        super(context);
    }
}
