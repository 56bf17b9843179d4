/*
 * Stores and queries the problem records found during room inspection, and keeps them in step with
 * the server. Saving stamps a create date on a new record and an update date on an existing one.
 * Queries filter by room, building, batch, status and the isNeedUpload flag, and several of them
 * drop records whose status is "5". After an upload, server ids and versions are matched back to
 * local records by appId. On download, server records never overwrite local records that are still
 * waiting to be uploaded. Pending records can be deleted together with the return records and
 * images keyed by their appId, and hasImages looks at both the problem images and the rectify
 * records.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHCheckItemQuestionDao;
import com.alrebex.roomacceptance.model.HHBatchRoomCheckItem;
import com.alrebex.roomacceptance.model.HHCheckItem;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.model.HHCheckPart;
import com.alrebex.roomacceptance.model.HHCheckProblemImage;
import com.alrebex.roomacceptance.model.HHProblemRectifyRecord;
import com.alrebex.roomacceptance.model.HHProblemReturnRecord;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.model.ItemQuestions;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.StringDateTool;
import com.alrebex.roomacceptance.util.StringUtil;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 问题点检Mgr
 */
public class HHCheckItemQuestionMgr extends BaseMgr<HHCheckItemQuestion> {

    public HHCheckItemQuestionMgr(Context context) {
        super(context);
        dao = new HHCheckItemQuestionDao(context);
        jsonKey = "checkProblems";
    }

    @Override
    public void addOrUpdate(HHCheckItemQuestion problem) {
        if (problem != null) {
            if (StringUtil.isBlank(problem.getCreatedate())) {
                problem.setCreatedate(StringUtil.getCurrentDateTime());
            } else {
                problem.setUpdatedate(StringUtil.getCurrentDateTime());
            }
        }
        super.addOrUpdate(problem);
    }

    /**
     * status, positionId and checkProblemDescriptionId must not be null, because equals is called
     * on each of them. "0" in any of them means no filter on that field.
     */
    public List<HHCheckItemQuestion> findListByRoomIdStatusPartDesc(String roomId, String status, String positionId,
                                                                    String checkProblemDescriptionId) {
        List<String> params = new ArrayList<String>();
        params.add("roomId");
        params.add(roomId);
        // Page statuses "0" and "1" add no status filter. "6" is first turned into "8", so it ends
        // as "7". Example: page "3" queries status "2". A non-numeric status throws
        // NumberFormatException.
        if (!status.equals("0") && !status.equals("1")) {
            if ("6".equals(status)) {
                status = "8";
            }
            status = (Integer.parseInt(status) - 1) + "";//数据库中状态比页面状态小1
            params.add("status");
            params.add(status);
        }
        if (!positionId.equals("0")) {//主部位
            params.add("positionId");
            params.add(positionId);
        }
        if (!checkProblemDescriptionId.equals("0")) {
            params.add("checkItemId");
            params.add(checkProblemDescriptionId);
        }
        List<HHCheckItemQuestion> recordList = new ArrayList<HHCheckItemQuestion>();
        // params holds key and value in turn, for example {"roomId", r, "status", "2"}, and is
        // passed as a flat array.
        List<HHCheckItemQuestion> dataList = dao.findListByKeyValues(params.toArray(new String[params.size()]));
        for (HHCheckItemQuestion item : dataList) {
            // Records with status "5" are dropped after the query, and every record must have a
            // non-null status.
            if (!item.getStatus().equals("5")) {
                recordList.add(item);
            }
        }
        Collections.sort(recordList, new Comparator<HHCheckItemQuestion>() {
            @Override
            public int compare(HHCheckItemQuestion lhs, HHCheckItemQuestion rhs) {
                if ("3".equals(lhs.getStatus()) && !"3".equals(rhs.getStatus()))
                    return -1;
                if (!"3".equals(lhs.getStatus()) && "3".equals(rhs.getStatus()))
                    return 1;

                int ret = lhs.getStatus().compareTo(rhs.getStatus());
                if (ret == 0) {
                    HHCheckPart partL = lhs.getCheckPart();
                    HHCheckPart partR = rhs.getCheckPart();
                    if (partL != null && partR != null) {
                        ret = partL.getSort() - partR.getSort();
                    }
                    if (ret == 0) {
                        HHCheckItem checkItemL = lhs.getCheckItem();
                        HHCheckItem checkItemR = rhs.getCheckItem();
                        if (checkItemL != null && checkItemR != null) {
                            ret = checkItemL.getSort() - checkItemR.getSort();
                        }
                    }
                }
                return ret;
            }
        });
        return recordList;
    }

    //获取问题总数量
    public int[] getNumsFromList(HHRoom room) {
        int status1 = 0;
        int status2 = 0;
        int status3 = 0;
        int status4 = 0;
        int status7 = 0;
        List<HHCheckItemQuestion> list = findDiscardListByRoom(room);
        for (HHCheckItemQuestion item : list) {
            switch (Integer.parseInt(item.getStatus())) {
                case 1:
                    status1++;
                    break;
                case 2:
                    status2++;
                    break;
                case 3:
                    status3++;
                    break;
                case 4:
                    status4++;
                    break;
                case 7:
                    status7++;
                    break;
                default:
                    break;
            }
        }
        // Array order is counts for status 1, 2, 3, 4 and then 7, so index 4 holds the count for
        // status 7, not status 5.
        int[] statusNums = new int[]{status1, status2, status3, status4, status7};
        return statusNums;
    }

    /**
     * 获取指定日期里的问题记录中的各种状态的数量
     *
     * @param date    日期
     * @param batchId 批次Id
     */
    public int getQuestionCountByStatus(String date, String batchId, int status) {
        // The cast works because the constructor sets dao to an HHCheckItemQuestionDao.
        HHCheckItemQuestionDao dao = (HHCheckItemQuestionDao) this.dao;
        int count = dao.getQuestionCountByStatus(date, batchId, status);
        return count;
    }

    /**
     * 获取指定日期中的问题记录在指定状态之下的数量Map数据
     *
     * @param date     日期
     * @param batchIds 批次Id集合
     */
    public Map<String, Integer> getQuestionCountByStatus(String date, List<String> batchIds, int status) {
        HHCheckItemQuestionDao dao = (HHCheckItemQuestionDao) this.dao;
        return dao.getQuestionCountByStatus(date, batchIds, status);
    }

    public List<HHCheckItemQuestion> queryListByRoom(HHRoom room) {
        return dao.findListByKeyValues("roomId", room.getId());
    }

    public List<HHCheckItemQuestion> queryListByRoom(String roomId) {
        return dao.findListByKeyValues("roomId", roomId);
    }

    /**
     * Returns every record of the room except those with status "5", using the same filter as
     * getListWithoutDiscard.
     */
    public List<HHCheckItemQuestion> findDiscardListByRoom(HHRoom room) {
        List<HHCheckItemQuestion> dataList = dao.findListByKeyValues("roomId", room.getId());
        return getListWithoutDiscard(dataList);
    }

    //查询待上传的问题记录
    public List<HHCheckItemQuestion> findNeedUploadQuestionByBuilding(String branchId, String batchId) {
        // branchId is matched against the buildingId column. isNeedUpload "1" marks records still
        // waiting to be uploaded.
        return dao.findListByKeyValues("buildingId", branchId, "batchId", batchId, "isNeedUpload", "1");
    }

    //查询待上传的问题记录
    public List<HHCheckItemQuestion> findNeedUploadQuestionByRoom(String batchId, String roomId) {
        return dao.findListByKeyValues("roomId", roomId, "batchId", batchId, "isNeedUpload", "1");
    }

    //指定楼栋下是否有未点检的问题记录且待该楼栋上传的问题记录
    public boolean isHasUncheckNeedUploadQuestion(String batchId, String branchId) {
        // Returns true at the first pending record with status "1". No pending records gives
        // false.
        List<HHCheckItemQuestion> qs = findNeedUploadQuestionByBuilding(branchId, batchId);
        for (HHCheckItemQuestion itemQuestion : qs) {
            if ("1".equals(itemQuestion.getStatus())) {
                return true;
            }
        }
        return false;
    }

    //指定房间下有未点检的问题记录
    public List<HHCheckItemQuestion> findListUncheckQuestionByRoom(String unitId) {
        // The argument is matched against roomId, not unitId.
        return dao.findListByKeyValues("roomId", unitId, "status", "1");
    }

    /**
     * Builds a new list and leaves the input list unchanged.
     */
    public List<HHCheckItemQuestion> getListWithoutDiscard(List<HHCheckItemQuestion> dataList) {
        List<HHCheckItemQuestion> recordList = new ArrayList<HHCheckItemQuestion>();
        for (HHCheckItemQuestion item : dataList) {
            if (!item.getStatus().equals("5")) {
                recordList.add(item);
            }
        }
        return recordList;
    }

    /**
     * Fills in the given question and returns that same instance. Each call gives it a new appId.
     * Project, phase, building, unit and room ids are copied from room.
     */
    public HHCheckItemQuestion initModel(HHCheckItemQuestion question, HHRoom room, String checkItemId, String positionId,
                                         String checkItemDescId, String repairsUnitId, String part, String checkItemName,
                                         String desc, String fw, String remark, String piciId, float x, float y) {
        question.setAppId(MyRandomUtils.getJavaId());
        question.setProjectId(room.getProjectId());
        question.setPhaseId(room.getPhaseId());
        question.setBuildingId(room.getBuildingId());
        question.setUnitId(room.getUnitId());
        question.setRoomId(room.getId());
        // The same piciId value is stored as both piciId and batchId, so batch queries find the
        // new record.
        question.setPiciId(piciId);
        question.setBatchId(piciId);
        // One timestamp is used for the register, create and update dates, so a new record starts
        // with all three equal.
        String date = StringDateTool.getFullStrFromNetDate2();
        question.setRegisterDate(date);
        question.setEmergencyDegree("");
        // The current user is recorded as reporter, creator and updater.
        question.setUserId(UserMgr.getUserId(context));
        question.setUserName(UserMgr.getUserName(context));
        question.setCreateuser(UserMgr.getUserId(context));
        question.setUpdateuser(UserMgr.getUserId(context));
        question.setCreatedate(date);
        question.setUpdatedate(date);
        question.setCheckItemId(checkItemId);
        question.setPositionId(positionId);
        question.setCheckItemDescId(checkItemDescId);
        question.setContractorId(repairsUnitId);
        question.setPart(part);
        question.setItemName(checkItemName);
        question.setDesc(desc);
        question.setRemark(remark);
        question.setFw(fw);
        question.setX(x);
        question.setY(y);
        return question;
    }

    /**
     * 根据上传返回的id修改它们的本地id、修改上传标识
     *
     * @param questions  已经上传成功的问题集合
     * @param returnJson 上传返回的json串
     */
    public void updateProblemByUploadFinish(List<HHCheckItemQuestion> questions, JSONObject returnJson) {
        // getList parses the server reply. Each uploaded question is paired by appId with a
        // returned record to take its server id and version.
        List<HHCheckItemQuestion> list = getList(returnJson);
        for (HHCheckItemQuestion question : questions) {
            // The flag is cleared even for a question with no matching returned record, so it will
            // not be sent again.
            question.setIsNeedUpload("0");//标记为无需上传
            for (HHCheckItemQuestion questionReturn : list) {
                // Null entries in the parsed reply are skipped.
                if (questionReturn == null) continue;
                if (question.getAppId().equals(questionReturn.getAppId())) {
                    question.setId(questionReturn.getId());
                    question.setVersion(questionReturn.getVersion());
                    break;
                }
            }
        }
        // The whole batch is saved in one call after all ids are updated.
        addOrUpdate(questions);
    }

    public void updateProblemFromNet(JSONObject json) {
        updateProblemFromNet(getList(json));
    }

    public void updateProblemFromNet(JsonElement json) {
        updateProblemFromNet(getList(json));
    }

    public void updateProblemFromNet(List<HHCheckItemQuestion> members) {
        // Local records still waiting to be uploaded are protected: any downloaded record with the
        // same appId is left out, so local edits are not overwritten before they are sent.
        List<HHCheckItemQuestion> localProblemsNeedUpload = dao.findListByKeyValues("isNeedUpload", "1");
        List<HHCheckItemQuestion> needUpdateProblems = new ArrayList<HHCheckItemQuestion>();
        if (localProblemsNeedUpload.size() > 0) {//有未上传的本地问题,跳过这些问题
            for (HHCheckItemQuestion member : members) {
                // Null downloaded records are skipped in this branch.
                if (member == null) continue;
                boolean isNeedUpdate = true;
                for (HHCheckItemQuestion localProblem : localProblemsNeedUpload) {
                    if (localProblem.getAppId().equals(member.getAppId())) {
                        isNeedUpdate = false;
                        break;
                    }
                }
                if (isNeedUpdate) {
                    needUpdateProblems.add(member);
                }
            }
        } else {
            // With nothing pending, every downloaded record is passed on without filtering.
            needUpdateProblems.addAll(members);
        }
        addOrUpdate(needUpdateProblems);
    }

    private HHCheckItemQuestion getProblemByAppId(String appId) {
        return dao.findByKeyValues("appId", appId);
    }

    /**
     * An empty filterId keeps only questions with an empty roomTypeFloorId. Otherwise only exact
     * matches are kept. Example: filter "" keeps a question with floor id null, and filter "f1"
     * keeps only those with "f1".
     */
    public List<HHCheckItemQuestion> filterByRoomTypeFloorId(List<HHCheckItemQuestion> questions, String filterId) {
        List<HHCheckItemQuestion> temp = new ArrayList<>();
        for (HHCheckItemQuestion itemQuestion : questions) {
            if (StringUtil.isEmpty(filterId)) {
                if (StringUtil.isEmpty(itemQuestion.getRoomTypeFloorId())) {
                    temp.add(itemQuestion);
                }
            } else if (filterId.equals(itemQuestion.getRoomTypeFloorId())) {
                temp.add(itemQuestion);
            }
        }
        return temp;
    }

    /**
     * Builds one group for each check item configured for the batch, in the order queryByBatch
     * returns them, and then one extra group for unmatched questions. A configured group is marked
     * checked and disabled if any batch room check item refers to it.
     */
    public List<ItemQuestions> groupListByCheckItem(String batchId, List<HHCheckItemQuestion> questions, List<HHBatchRoomCheckItem> batchRoomCheckItems) {

        List<ItemQuestions> itemQuestionses = new ArrayList<ItemQuestions>();

        // 依据配置生成
        List<HHCheckItem> checkItems = (new HHCheckItemMgr(context)).queryByBatch(batchId);
        for (HHCheckItem ci : checkItems) {
            ItemQuestions itemQuestions = new ItemQuestions();
            itemQuestions.setCheckItem(ci);
            itemQuestionses.add(itemQuestions);

            for (HHBatchRoomCheckItem checkitem : batchRoomCheckItems) {
                if (checkitem.getCheckItemId().equals(ci.getId())) {
                    itemQuestions.setChecked(true);
                    itemQuestions.setEnabled(false);
                    break;
                }
            }
        }


        // The catch-all group is always appended, even when no question ends up in it.
        ItemQuestions Other = new ItemQuestions();
        HHCheckItem qtcheckitem = new HHCheckItem();
        qtcheckitem.setItemName("非重点部位");
        Other.setCheckItem(qtcheckitem);
        itemQuestionses.add(Other);

        // 依据问题记录分组,未匹配到检查项的归入非重点部位
        for (HHCheckItemQuestion question : questions) {
            boolean find = false;
            for (ItemQuestions itemQuestions : itemQuestionses) {
                if (question.getCheckItem().getId().equals(itemQuestions.getCheckItem().getId())) {
                    itemQuestions.getQuestions().add(question);
                    // A group that receives a question becomes checked and disabled.
                    itemQuestions.setChecked(true);
                    itemQuestions.setEnabled(false);
                    find = true;
                    break;
                }
            }
            if (!find) {
                Other.getQuestions().add(question);
                Other.setChecked(true);
                Other.setEnabled(false);
            }
        }

        return itemQuestionses;
    }

    public List<HHCheckItemQuestion> queryNeedUpload(String batchId, String orgId) {
        // orgId is matched against the roomId column.
        return dao.findListByKeyValues("batchId", batchId, "roomId", orgId, "isNeedUpload", "1");
    }

    /**
     * Deletes the records of this room and batch that are waiting to be uploaded, together with
     * their return records and images. The children are deleted first and the questions last.
     */
    public void clearNeedUploadDatas(String batchId, String roomId) {
        List<HHCheckItemQuestion> questions = (new HHCheckItemQuestionMgr(context)).queryNeedUpload(batchId,
                roomId);
        // Returning early here means no IN query is built from an empty list of appIds.
        if (questions.isEmpty()) {
            return;
        }
        //问题回退记录
        HHProblemReturnRecordMgr returnRecordMgr = new HHProblemReturnRecordMgr(this.context);
        List<String> appIds = new ArrayList<String>();
        for (HHCheckItemQuestion question : questions) {
            String appId = question.getAppId();
            appIds.add(appId);
        }
        // Return records and images are linked to questions by appId, not by server id, so records
        // that were never uploaded can be found.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("in_problemAppId", appIds);
        List<HHProblemReturnRecord> returnRecords = returnRecordMgr.queryList(params);
        int count = returnRecordMgr.delete(returnRecords);
        LogUtils.e("已删除未上传的问题回退记录：" + count + "条");
        //问题照片
        HHCheckProblemImageMgr imageMgr = new HHCheckProblemImageMgr(this.context);
        // The map is reused, so it is cleared to keep the in_problemAppId condition out of the
        // image query.
        params.clear();
        params.put("in_appProblemId", appIds);
        List<HHCheckProblemImage> images = imageMgr.queryList(params);
        int imageCount = imageMgr.delete(images);
        LogUtils.e("已删除未上传的问题图片：" + imageCount + "张");
        //问题记录
        int count1 = this.delete(questions);
        LogUtils.e("已删除未上传的问题：" + count1 + "条");
    }

    /**
     * 问题是否有照片
     */
    public boolean hasImages(HHCheckItemQuestion question) {
        boolean flag = false;
        String id = question.getId();
        String appId = question.getAppId();
        //拍照提交的图片
        HHCheckProblemImageMgr imageMgr = new HHCheckProblemImageMgr(context);
        List<HHCheckProblemImage> images = imageMgr.findListByAppProblemIdForShow(appId);
        int size1 = images.size();
        if (size1 > 0) {
            return true;
        }

        //处理图片
        HHProblemRectifyRecordMgr mgr = new HHProblemRectifyRecordMgr(context);
        //1.取出同一问题的所有处理记录
        List<HHProblemRectifyRecord> recordList = mgr.queryByProblemId(id);
        int size2 = recordList.size();
        if (size2 <= 0) {
            return false;
        }
        // 0 is passed as the fallback for the status. Any status of 2 or below returns false even
        // when rectify records exist.
        int status = StringUtil.getInt(question.getStatus(), 0);
        if (status <= 2) {
            return false;
        }

        //2.取第一条处理记录的"照片"值
        HHProblemRectifyRecord record = recordList.get(0);
        //记录中有一个"a,b"形式的图片项即视为有图片
        String urls = record.getImages();
        if (urls != null) {
            // Entries are split by ";" and one entry with exactly two comma parts is enough.
            // Example: "p1,u1;p2" gives true, while "p1;p2" and "a,b,c" give false.
            String[] urlarr = urls.split(";");
            for (String url : urlarr) {
                if (url.split(",").length == 2) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
}
