/*
 * Manages buildings and their per-building download, upload and update flags. findListByPiciId is
 * the main read path. It turns batch-to-building links into an id list, loads those buildings
 * sorted by name, and gives each one its batch id, an update flag taken from the BatchUpdate
 * record, and a count of status-1 questions. The setter methods change isDownload or isNeedUpload,
 * together with actionStatu, and save the building straight away. getList keeps those local flags
 * when server data is parsed.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.BuildingDao;
import com.alrebex.roomacceptance.model.BatchUpdate;
import com.alrebex.roomacceptance.model.Building;
import com.alrebex.roomacceptance.model.CheckItemQuestion;
import com.alrebex.roomacceptance.model.CheckProblemImage;
import com.alrebex.roomacceptance.model.ConfirmProblemRecord;
import com.alrebex.roomacceptance.model.Pici;
import com.alrebex.roomacceptance.model.PiciBuilding;
import com.alrebex.roomacceptance.model.RoomDeliveries;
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

public class BuildingMgr extends BaseMgr<Building> {
    public BuildingMgr(Context context) {
        super(context);
        jsonKey = "buildings";
        dao = new BuildingDao(context);
    }

    @Override
    public Building findById(String id) {
        return dao.findById(id);
    }

    public List<Building> findListByPiciId(String piciId) {
        PiciBuildingMgr piciBuildingMgr = new PiciBuildingMgr(context);
        List<PiciBuilding> piciBuildingList = piciBuildingMgr.findListByPiciId(piciId);

        // With no links the query is skipped and an empty list is returned.
        if (piciBuildingList.size() > 0) {

            List<String> idList = new ArrayList<>();

            for (PiciBuilding piciBuilding : piciBuildingList) {
                idList.add(piciBuilding.getBuildingId());
            }
            LinkedHashMap<String, Object> multiFields = new LinkedHashMap<>();
            multiFields.put("in_id", idList);
            multiFields.put("_orderBy", "buildingName");
            List<Building> buildingList = queryList(multiFields);

            BatchUpdateMgr batchUpdateMgr = new BatchUpdateMgr(context);
            CheckItemQuestionMgr checkItemQuestionMgr = new CheckItemQuestionMgr(context);

            // 获取待验收问题个数
            Map<String, Integer> questionCountByStatus
                    = checkItemQuestionMgr.getQuestionCountByStatus(piciId, idList, 1);

            for (Building item : buildingList) {
                item.setPiciId(piciId);
                BatchUpdate batchUpdate = batchUpdateMgr.findByBatchBuilding(piciId, item.getId());
                // Buildings with no BatchUpdate record or a blank createdate keep the isNeedUpdate
                // value they were loaded with.
                if (batchUpdate != null && !StringUtil.isBlank(batchUpdate.getCreatedate())) {
                    // 设置是否需要更新
                    if (DateUtils.compareDate(batchUpdate.getCreatedate(), batchUpdate.getLocalUpdateDate()) == 1) {
                        item.setIsNeedUpdate("1");
                    } else {
                        item.setIsNeedUpdate("0");
                    }
                }

                item.setWaitCheckCount(questionCountByStatus.get(item.getId()));
            }
            return buildingList;
        }

        return new ArrayList<>();
    }

    /**
     * 设置楼要更新
     *
     * @param buildingId 楼ID
     */
    public void setBuildNeedUpdate(String buildingId, boolean hasUnSync) {
        Building building = findById(buildingId);
        if (building != null) {
            building.setIsNeedUpload(hasUnSync ? "1" : "0");
            building.setActionStatu(hasUnSync ? 0 : 3);
            addOrUpdate(building);
        }
    }

    /**
     * 设置楼需要下载或者下载完成
     *
     * @param buildingId
     * @param isDownload
     */
    public void setBuildDownload(String buildingId, boolean isDownload) {
        Building building = findById(buildingId);
        if (building != null) {
            building.setIsDownload(isDownload ? "1" : "0");
            building.setActionStatu(isDownload ? 3 : 0);
            addOrUpdate(building);
        }
    }

    /**
     * A building linked to several batches appears once per batch, and each copy carries that
     * batch's piciId.
     */
    public List<Building> findListByPicis(List<Pici> piCis) {
        List<Building> buildings = new ArrayList<>();
        for (Pici pici : piCis) {
            buildings.addAll(findListByPiciId(pici.getId()));
        }
        return buildings;
    }

    public List<Building> findListIsDownloadByPicis(List<Pici> piCis) {
        List<Building> buildings = new ArrayList<>();
        for (Building building : findListByPicis(piCis)) {
            if ("1".equals(building.getIsDownload())) {
                buildings.add(building);
            }
        }
        return buildings;
    }

    /**
     * Returns true on the first downloaded building, among the current user's batches, whose
     * isNeedUpload is "1".
     */
    public boolean isHasNeedUploadBuilding() {
        PiCiMgr piCiMgr = new PiCiMgr(context);
        List<Pici> piCis = piCiMgr.findListByUserId();
        BuildingMgr buildingMgr = new BuildingMgr(context);
        for (Building building : buildingMgr.findListIsDownloadByPicis(piCis)) {
            if ("1".equals(building.getIsNeedUpload())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the base version, this copies isDownload and isNeedUpload from the stored row so a
     * server refresh does not reset them. sync depends on this lookup running before deleteAll,
     * while the rows still exist.
     */
    @Override
    public List<Building> getList(JSONObject jObj) {
        List<Building> list = new ArrayList<>();
        try {
            JSONArray jsonArray = jObj.getJSONArray(jsonKey);
            Gson gson = new Gson();
            Building obj;
            for (int i = 0; i < jsonArray.length(); i++) {
                obj = gson.fromJson(jsonArray.getJSONObject(i).toString(), Building.class);
                Building building = findById(obj.getId());
                if (building != null) {
                    obj.setIsDownload(building.getIsDownload());
                    obj.setIsNeedUpload(building.getIsNeedUpload());
                }
                list.add(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Resets both flags on every building of the current user's batches and saves them in one
     * call; actionStatu is left unchanged.
     */
    public void initStatus() {
        PiCiMgr piCiMgr = new PiCiMgr(context);
        List<Pici> piciList = piCiMgr.findListByUserId();
        List<Building> buildingList = findListByPicis(piciList);
        for (int i = 0; i < buildingList.size(); i++) {
            Building building = buildingList.get(i);
            building.setIsDownload("0");
            building.setIsNeedUpload("0");
        }
        addOrUpdate(buildingList);
    }

    /**
     * Only ever clears the flag. It sets isNeedUpload to "0" when no unuploaded images, questions,
     * deliveries or confirm records remain for this batch and building; otherwise it leaves the
     * building unchanged.
     */
    public void updateIsNeedUpload(String piciId, String buildingId) {
        Building building = findById(buildingId);
        if (building != null) {
            CheckProblemImageMgr checkProblemImageMgr = new CheckProblemImageMgr(context);
            List<CheckProblemImage> unUploadImageList = checkProblemImageMgr.findUnuploadProblemImages(building.getId());

            CheckItemQuestionMgr checkItemQuestionMgr = new CheckItemQuestionMgr(context);
            List<CheckItemQuestion> questionsNeedUpload = checkItemQuestionMgr.findNeedUploadQuestionByBuilding(building.getId(), piciId);

            RoomDeliveriesMgr roomDeliveriesMgr = new RoomDeliveriesMgr(context);
            List<RoomDeliveries> deliveriesList = roomDeliveriesMgr.findListNeedUploadByPiciIdAddBuildId(piciId, building.getId());

            ConfirmProblemRecordMgr confirmProblemRecordMgr = new ConfirmProblemRecordMgr(context);
            List<ConfirmProblemRecord> confirmProblemRecordList = confirmProblemRecordMgr.queryNeedUpload(piciId, building.getId());

            if (unUploadImageList.isEmpty() &&
                    questionsNeedUpload.isEmpty() &&
                    deliveriesList.isEmpty() &&
                    confirmProblemRecordList.isEmpty()) {
                building.setIsNeedUpload("0");
                addOrUpdate(building);
            }
        }
    }
}
