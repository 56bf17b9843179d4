/*
 * Manages the per-unit check item records of a batch. initModel builds a new record in memory with
 * a fresh id, the current time and the upload flag set, leaving saving to the caller. The upload
 * queries then find such pending records for a whole batch or for one unit. clearNeedUploadDatas
 * deletes only a unit's pending records, so records no longer flagged for upload stay.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPPiciUnitCheckItemDao;
import com.alrebex.roomacceptance.model.PPBatchUnitCheckItem;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PPPiciUnitCheckItemMgr extends BaseMgr<PPBatchUnitCheckItem> {

	public PPPiciUnitCheckItemMgr(Context context) {
		super(context);
		jsonKey = "batchRoomCheckItems";
		dao = new PPPiciUnitCheckItemDao(context);

	}

    /**
     * 根据批次编号和楼栋或单元编号，查询房间巡检项目
     * @param batchId 批次编号
     * @param unitId 楼栋或单元编号
     * @return 房间巡检记录
     */
    public List<PPBatchUnitCheckItem> queryByBatchUnit(String batchId, String unitId) {
		// Returns every record for this batch and unit, whatever its upload state.
		return dao.findListByKeyValues("batchId", batchId, "unitId", unitId);
	}

    /**
     * 查询某批次下需要上传的房间巡检记录
     * @param batchId 批次id
     * @return 需要上传的房间巡检记录
     */
    public List<PPBatchUnitCheckItem> queryNeedUploadByBatchId(String batchId) {
        // Plain field-name keys with a boolean value go to findListByMap, in the same form
        // PPConfirmProblemRecordMgr uses.
        Map<String, Object> map = new HashMap<>();
        map.put("batchId", batchId);
        map.put("isNeedUpload", true);
        return dao.findListByMap(map);
    }

    /**
     * 查询某单位下的需要上传的房间巡检记录
     * @param batchId 批次id
     * @param unitId 单位id
     * @return 需要上传的房间巡检记录
     */
    public List<PPBatchUnitCheckItem> queryNeedUploadByBatchUnit(String batchId, String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("batchId", batchId);
        map.put("unitId", unitId);
        map.put("isNeedUpload", true);
        return dao.findListByMap(map);
    }

    /**
     * 初始化房间巡检记录
     * @param batchId  批次编号
     * @param unitId  楼栋或单元id
     * @param checkItemId 部位编号
     * @return PPBatchUnitCheckItem
     */
    public PPBatchUnitCheckItem initModel(String batchId, String unitId, String checkItemId) {
		PPBatchUnitCheckItem piciCheckItem = new PPBatchUnitCheckItem();
		piciCheckItem.setId(MyRandomUtils.getJavaId());
		piciCheckItem.setBatchId(batchId);
		piciCheckItem.setUnitId(unitId);
		piciCheckItem.setCheckItemId(checkItemId);
		piciCheckItem.setCreatedate(StringUtil.getCurrentDateTime());
		// Marking the record pending is what lets queryNeedUploadByBatchId, and through it
		// PPPiCiMgr.updateIsNeedUpload, see it.
		piciCheckItem.setNeedUpload(true);
		return piciCheckItem;
	}

    /**
     * 删除某楼栋或单元下缓存的未上传的房间巡检记录
     * @param batchId 批次id
     * @param unitId 单元或楼栋id
     */
    public void clearNeedUploadDatas(String batchId, String unitId) {
        // The pending query runs first, and its result is passed to the base delete.
        super.delete(queryNeedUploadByBatchUnit(batchId, unitId));
    }

}
