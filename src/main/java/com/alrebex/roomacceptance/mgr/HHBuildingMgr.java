/*
 * Manages buildings, joining them to batches through HHPiciBuildingMgr link rows. When buildings
 * are listed for a batch, each is annotated with its batch id, an isNeedUpdate flag from
 * HHBatchUpdateMgr and a waiting-check count from HHCheckItemQuestionMgr. Download and upload
 * state are stored as the strings "1" and "0". getList keeps those local flags when server data is
 * re-synced. updateIsNeedUpload clears the upload flag once none of five related record kinds has
 * anything pending.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHBuildingDao;
import com.alrebex.roomacceptance.model.HHBatchRoomCheckItem;
import com.alrebex.roomacceptance.model.HHBatchUpdate;
import com.alrebex.roomacceptance.model.HHBuilding;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.model.HHConfirmProblemRecord;
import com.alrebex.roomacceptance.model.HHPici;
import com.alrebex.roomacceptance.model.HHPiciBuilding;
import com.alrebex.roomacceptance.model.HHProblemReturnRecord;
import com.alrebex.roomacceptance.model.HHRoomDeliveries;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 楼栋管理类
 */

public class HHBuildingMgr extends BaseMgr<HHBuilding> {

    public HHBuildingMgr(Context context) {
        super(context);
        jsonKey = "buildings";
        dao = new HHBuildingDao(context);
    }

    @Override
    public HHBuilding findById(String id) {
        return dao.findById(id);
    }

    /**
     * 获取某个批次下的所有数据
     *
     * @param piciId 批次ID
     * @return List<HHBuilding> 楼栋信息列表
     */
    public List<HHBuilding> findListByPiciId(String piciId) {
        // Buildings are found through the batch-building link rows first; if the batch has none,
        // an empty list is returned without querying buildings.
        HHPiciBuildingMgr piciBuildingMgr = new HHPiciBuildingMgr(context);
        List<HHPiciBuilding> list = piciBuildingMgr.findListByPiciId(piciId);
        if (list.size() > 0) {
            List<String> buildingIds = new ArrayList<>();
            for (HHPiciBuilding piciBuilding : list) {
                buildingIds.add(piciBuilding.getBuildingId());
            }

            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("in_id", buildingIds);
            map.put("_orderBy", "buildingName");
            // All linked buildings are fetched in one query by the collected ids, ordered by
            // buildingName.
            List<HHBuilding> buildingList = queryList(map);

            HHBatchUpdateMgr batchUpdateMgr = new HHBatchUpdateMgr(context);
            // 获取每个楼栋下待质检的问题数量
            HHCheckItemQuestionMgr checkItemQuestionMgr = new HHCheckItemQuestionMgr(context);
            // Counts for status 1 are fetched once for all buildings, keyed by building id, rather
            // than once per building.
            Map<String, Integer> questionCountMap = checkItemQuestionMgr.getQuestionCountByStatus(piciId, buildingIds, 1);
            for (HHBuilding building : buildingList) {
                building.setPiciId(piciId);
                HHBatchUpdate batchUpdate = batchUpdateMgr.findByBatchBuilding(piciId, building.getId());
                // isNeedUpdate is overwritten only when an update row with a non-blank createdate
                // exists; otherwise the stored value is kept.
                if (batchUpdate != null && !StringUtil.isBlank(batchUpdate.getCreatedate())) {
                    String newIsNeedUpdate = "0";
                    // When compareDate returns 1 for createdate against localUpdateDate, the
                    // building is marked "1"; any other result gives "0".
                    int result = DateUtils.compareDate(batchUpdate.getCreatedate(), batchUpdate.getLocalUpdateDate());
                    if (result == 1) {
                        newIsNeedUpdate = "1";
                    }
                    building.setIsNeedUpdate(newIsNeedUpdate);
                }

                // A building missing from the map receives null, which is what Map.get returns for
                // an absent key.
                building.setWaitCheckCount(questionCountMap.get(building.getId()));
            }
            return buildingList;
        }
        return new ArrayList<>();
    }

    /**
     * 设置isNeedUpload的值，没有上传过--0，要进行上传--1
     *
     * @param buildingId   楼栋ID
     * @param isNeedUpload 是否需要上传
     */
    public void setBuildNeedUpload(String buildingId, boolean isNeedUpload) {
        // An unknown id is silently ignored.
        HHBuilding HHBuilding = findById(buildingId);
        if (HHBuilding != null) {
            HHBuilding.setIsNeedUpload(isNeedUpload ? "1" : "0");
            addOrUpdate(HHBuilding);
        }
    }

    /**
     * 设置IsDownload的值，0--没有下载，1--已经下载
     *
     * @param buildingId 楼栋id
     * @param isDownload 是否下载
     */
    public void setBuildDownload(String buildingId, boolean isDownload) {
        HHBuilding HHBuilding = findById(buildingId);
        if (HHBuilding != null) {
            HHBuilding.setIsDownload(isDownload ? "1" : "0");
            // actionStatu follows the download flag: 3 when downloaded, 0 otherwise.
            HHBuilding.setActionStatu(isDownload ? 3 : 0);
            addOrUpdate(HHBuilding);
        }
    }

    /**
     * 获取列表
     *
     * @param HHPiciList 批次数据
     * @return List<HHBuilding> 楼栋列表
     */
    public List<HHBuilding> findListByPicis(List<HHPici> HHPiciList) {
        List<HHBuilding> buildingList = new ArrayList<>();
        for (HHPici dbPici : HHPiciList) {
            // Each batch is queried separately, so a building linked to two batches appears twice,
            // each copy carrying its own piciId.
            List<HHBuilding> list = findListByPiciId(dbPici.getId());
            buildingList.addAll(list);
        }
        return buildingList;
    }

    /**
     * 获取已经下载的楼栋
     *
     * @param HHPiciList 批次
     * @return List<HHBuilding> 楼栋列表
     */
    public List<HHBuilding> findListIsDownloadByPicis(List<HHPici> HHPiciList) {
        List<HHBuilding> buildingList = new ArrayList<>();
        List<HHBuilding> list = findListByPicis(HHPiciList);
        for (HHBuilding dbHHBuilding : list) {
            // Calling equals on the literal keeps a null isDownload from throwing and treats it as
            // not downloaded.
            if ("1".equals(dbHHBuilding.getIsDownload())) {
                buildingList.add(dbHHBuilding);
            }
        }
        return buildingList;
    }

    /**
     * 是否还有需要上传的
     *
     * @return true 有需要上传的，false 没有需要上传的
     */
    public boolean isHasNeedUploadBuilding() {
        HHPiCiMgr picMgr = new HHPiCiMgr(context);
        List<HHPici> pList = picMgr.findListByUserId();
        boolean isHasNeedUpload = false;
        HHBuildingMgr BMgr = new HHBuildingMgr(context);
        // Only downloaded buildings of the batches from findListByUserId are checked, and the scan
        // stops at the first one flagged "1".
        List<HHBuilding> bList = BMgr.findListIsDownloadByPicis(pList);
        for (HHBuilding dbHHBuilding : bList) {
            if ("1".equals(dbHHBuilding.getIsNeedUpload())) {
                isHasNeedUpload = true;
                break;
            }
        }
        return isHasNeedUpload;
    }

    /**
     * 解析同步得到的楼栋数据
     *
     * @param json 楼栋数据
     * @return List<HHBuilding> 楼栋列表
     */
    @Override
    public List<HHBuilding> getList(JSONObject json) {
        List<HHBuilding> list = new ArrayList<HHBuilding>();
        try {
            JSONArray array = json.getJSONArray(jsonKey);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String jsonStr = obj.toString();
                HHBuilding bean = gson.fromJson(jsonStr, HHBuilding.class);
                // Local isDownload and isNeedUpload values are copied onto the parsed bean, so a
                // server sync does not reset them; a building new to the table keeps whatever the
                // JSON gave.
                HHBuilding dbBean = findById(bean.getId());
                if (dbBean != null) {
                    bean.setIsDownload(dbBean.getIsDownload());
                    bean.setIsNeedUpload(dbBean.getIsNeedUpload());
                }
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 登录成功后初始化数据（根据账户情况）
     */
    public void initStatus() {
        List<HHPici> picList = new HHPiCiMgr(context).findListByUserId();
        List<HHBuilding> list = findListByPicis(picList);
        for (int i = 0; i < list.size(); i++) {
            HHBuilding build = list.get(i);
            // Every building of the user's batches is reset to not downloaded with nothing to
            // upload, then all are saved in one addOrUpdate call.
            build.setIsDownload("0");
            build.setIsNeedUpload("0");
        }
        addOrUpdate(list);
    }

    /**
     * 判断是否需要上传并进行设置
     *
     * @param piciId
     * @param buildingId
     */
    public void updateIsNeedUpload(String piciId, String buildingId) {
        HHBuilding building = findById(buildingId);
        if (building != null) {
            HHCheckItemQuestionMgr checkItemQuestionMgr = new HHCheckItemQuestionMgr(context);
            List<HHCheckItemQuestion> questionsTemp = checkItemQuestionMgr.findNeedUploadQuestionByBuilding(building.getId(), piciId);
            HHProblemReturnRecordMgr problemReturnRecordMgr = new HHProblemReturnRecordMgr(context);
            List<HHProblemReturnRecord> questionReturnLists = problemReturnRecordMgr.queryNeedUpload(piciId, building.getId());
            HHConfirmProblemRecordMgr confirmProblemRecordMgr = new HHConfirmProblemRecordMgr(context);
            List<HHConfirmProblemRecord> confirmRecords = confirmProblemRecordMgr.queryNeedUpload(piciId, building.getId());
            HHRoomDeliveriesMgr roomDeliveriesMgr = new HHRoomDeliveriesMgr(context);
            List<HHRoomDeliveries> roomDeliveries = roomDeliveriesMgr.findListNeedUploadByPiciIdAddBuildId(piciId, building.getId());
            HHPiciRoomCheckItemMgr batchRoomCheckItemMgr = new HHPiciRoomCheckItemMgr(context);
            List<HHBatchRoomCheckItem> batchRoomCheckItems = batchRoomCheckItemMgr.queryNeedUploadByBatchId(piciId);
            // The flag is only ever cleared here, never set, and only when all five pending lists
            // are empty; batch room check items are looked up by batch alone, so pending items
            // anywhere in the batch keep the building flagged.
            if (questionsTemp.isEmpty() && questionReturnLists.isEmpty()
                    && confirmRecords.isEmpty() && roomDeliveries.isEmpty()
                    && batchRoomCheckItems.isEmpty()) {
                setBuildNeedUpload(building.getId(), false);
            }
        }
    }

}
