/*
 * Builds, lists and clears problem-confirmation records, each carrying a signature file path, the
 * confirmed problems and the checked and unchecked check items of one batch room. initModel
 * assembles a new record in memory without saving it. queryByBatchRoom and the queryNeedUpload and
 * querySignNeedUpload methods read records back. clearNeedUploadDatas deletes a room's records
 * still flagged for upload. Queries go either through the inherited queryList, whose keys carry an
 * eq_ prefix and an _orderBy entry, or straight to the dao with bare column names.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHConfirmProblemRecordDao;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.model.HHConfirmProblemRecord;
import com.alrebex.roomacceptance.model.ItemQuestions;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HHConfirmProblemRecordMgr extends BaseMgr<HHConfirmProblemRecord> {
    /**
     * Sets the inherited jsonKey and dao that the base class works with; each manager here fills
     * both in its constructor.
     */
    public HHConfirmProblemRecordMgr(Context context) {
        super(context);
        jsonKey = "cprs";
        dao = new HHConfirmProblemRecordDao(context);
    }

    /**
     * Returns every record of the room in the batch, flagged or not, sorted on the confirmTime
     * column.
     */
    public List<HHConfirmProblemRecord> queryByBatchRoom(String batchId, String roomId) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("eq_batchId", batchId);
        params.put("eq_roomId", roomId);
        params.put("_orderBy", "confirmTime");
        return queryList(params);
    }

    /**
     * 快速初始化模型
     *
     * @param itemQuestions  该批次房间使用的检查项目及子项
     * @param checkItemQuestions 问题列表
     * @param batchId
     * @param buildingId
     * @param roomId
     * @param userId
     * @param userName   用户姓名
     * @param currentDate    确认时间
     * @param localPath      签名本地地址
     * @return
     */
    public HHConfirmProblemRecord initModel(List<ItemQuestions> itemQuestions,
                                            List<HHCheckItemQuestion> checkItemQuestions,
                                            String batchId, String buildingId, String roomId,
                                            String userId, String userName, String currentDate,
                                            String localPath) {
        // The record id is generated here. confirmTime and createdate share currentDate, and the
        // confirming user is also stored as creator.
        HHConfirmProblemRecord r = new HHConfirmProblemRecord();
        r.setId(MyRandomUtils.getJavaId());
        r.setBatchId(batchId);
        r.setBuildingId(buildingId);
        r.setRoomId(roomId);
        r.setUserId(userId);
        r.setUserName(userName);
        r.setConfirmTime(currentDate);
        r.setCreatedate(currentDate);
        r.setCreateuser(userId);
        r.setSignLocalPath(localPath);

        // problemAppIds joins the appId of every question with commas, in list order; the index
        // test puts a comma before every entry but the first. For example, appIds p1 and p2 give
        // "p1,p2", and an empty list gives "".
        StringBuilder checkItemIds = new StringBuilder();
        for (int i = 0; i < checkItemQuestions.size(); i++) {
            HHCheckItemQuestion tmp = checkItemQuestions.get(i);
            if (i > 0) {
                checkItemIds.append(",");
            }
            checkItemIds.append(tmp.getAppId());
        }
        r.setProblemAppIds(checkItemIds.toString());

        StringBuilder checkItemIds1 = new StringBuilder();
        StringBuilder checkItemNames1 = new StringBuilder();
        StringBuilder checkItemNames2 = new StringBuilder();
        // Items without a check item, or with a blank check item id, are skipped; checked items
        // add both their id and name, and unchecked ones add only their name. Example: Wall (id 1,
        // checked), Door (id 2, unchecked) and Floor (id 3, checked) give checkItemIds "1,3",
        // checkItemNames "Wall,Floor" and noCheckItemNames "Door".
        for (int i = 0; i < itemQuestions.size(); i++) {
            ItemQuestions tmp = itemQuestions.get(i);
            if (tmp.getCheckItem() == null || StringUtil.isBlank(tmp.getCheckItem().getId())) {
                continue;
            }
            if (tmp.isChecked()) {
                // The separator test uses the builder length rather than the index, because
                // skipped items would otherwise leave a leading comma.
                if (checkItemIds1.length() > 0) {
                    checkItemIds1.append(",");
                }
                checkItemIds1.append(tmp.getCheckItem().getId());

                if (checkItemNames1.length() > 0) {
                    checkItemNames1.append(",");
                }
                checkItemNames1.append(tmp.getCheckItem().getItemName());
            } else {
                if (checkItemNames2.length() > 0) {
                    checkItemNames2.append(",");
                }
                checkItemNames2.append(tmp.getCheckItem().getItemName());
            }
        }
        r.setCheckItemIds(checkItemIds1.toString());
        r.setCheckItemNames(checkItemNames1.toString());
        r.setNoCheckItemNames(checkItemNames2.toString());

        return r;
    }

    /**
     * 查找某批次某楼栋里待上传的问题确认记录
     *
     * @param piciId
     * @param buildingId
     * @return
     */
    public List<HHConfirmProblemRecord> queryNeedUpload(String piciId, String buildingId) {
        // Goes straight to the dao with bare column names; isNeedUpload true selects the batch and
        // building records not yet sent, across all rooms.
        Map<String, Object> values = new HashMap<>();
        values.put("batchId", piciId);
        values.put("buildingId", buildingId);
        values.put("isNeedUpload", true);
        return dao.findListByMap(values);
    }

    /**
     * 查找某批次某楼栋某房间里待上传的问题确认记录
     *
     * @param piciId
     * @param buildingId
     * @param roomId
     * @return
     */
    public List<HHConfirmProblemRecord> queryNeedUpload(String piciId, String buildingId, String roomId) {
        // Same as the two-argument form, narrowed to one room.
        Map<String, Object> values = new HashMap<>();
        values.put("batchId", piciId);
        values.put("buildingId", buildingId);
        values.put("roomId", roomId);
        values.put("isNeedUpload", true);
        return dao.findListByMap(values);
    }


    /**
     * 查找某批次某楼栋里待上传的签字记录
     *
     * @param piciId
     * @param buildingId
     * @return
     */
    public List<HHConfirmProblemRecord> querySignNeedUpload(String piciId, String buildingId) {
        // Filters on isSignNeedUpload, a flag kept apart from isNeedUpload, so the signature
        // upload is tracked on its own.
        Map<String, Object> values = new HashMap<>();
        values.put("batchId", piciId);
        values.put("buildingId", buildingId);
        values.put("isSignNeedUpload", true);
        return dao.findListByMap(values);
    }

    /**
     * 清除未上传的问题确认记录
     *
     * @param piciId
     * @param roomId
     */
    public void clearNeedUploadDatas(String piciId, String roomId) {
        // Selects the room's records in the batch that are still flagged isNeedUpload and deletes
        // them; the logged figure is the value delete returns, the number of removed records.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("eq_batchId", piciId);
        params.put("eq_roomId", roomId);
        params.put("eq_isNeedUpload", true);
        LogUtils.e("已删除未上传的问题确认记录：" + delete(queryList(params)) + "条");
    }
}
