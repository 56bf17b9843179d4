/*
 * Looks up room delivery rows by batch and unit, and saves delivery lists received from the
 * network while dropping repeated batch/unit pairs.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPRoomDeliveriesDao;
import com.alrebex.roomacceptance.model.PPRoomDeliveries;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.List;

/**
 * 查询 房间交付表的管理器
 */
public class PPRoomDeliveriesMgr extends BaseMgr<PPRoomDeliveries> {
    public PPRoomDeliveriesMgr(Context context) {
        super(context);
        dao = new PPRoomDeliveriesDao(context);
        jsonKey = "roomDeliveries";
    }

    public PPRoomDeliveries findByPiciIdUnitId(String piciId, String unitId) {
        // Looks up the single delivery for one batch and unit pair.
        return dao.findByKeyValues(
                "batchId", piciId, "unitId", unitId);
    }

    public void updateRoomDeliverFromNet(List<PPRoomDeliveries> list) {
        String tempId = "";
        String tempId1 = "";
        for (PPRoomDeliveries deliveries : list) {
            // A row is skipped only when its batchId and unitId both equal those of the row just
            // before it, so repeats are caught only when they are adjacent. For example,
            // (b1,u1),(b1,u1),(b1,u2),(b1,u1) saves the first, third and fourth rows. A row with a
            // blank batch or unit id makes the next row always be saved.
            if (StringUtil.isBlank(tempId)
                    || StringUtil.isBlank(tempId1)
                    || !tempId.equals(deliveries.getBatchId())
                    || !tempId1.equals(deliveries.getUnitId())) {
                tempId = deliveries.getBatchId();
                tempId1 = deliveries.getUnitId();

                addOrUpdate(deliveries);
            }else {
                LogUtils.e("交付表记录重复，忽略掉。（id="+deliveries.getId()+"，batchId="+deliveries.getBatchId()+"，unitId="+deliveries.getUnitId()+"）");
            }
        }
    }

}
