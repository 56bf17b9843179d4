/*
 * Manages locally stored problem records for units within a batch: creating them, filtering and
 * counting them, tracking uploads and merging server data. Status is kept as a string. Several
 * lists and counts drop status "5", and findListUncheckQuestions and
 * isHasUncheckNeedUploadQuestion pick status "1". initModel fills in a new record, and addOrUpdate
 * stamps its dates on save. updateProblemByUploadFinish clears the upload flag and copies the
 * server id and version across by appId. updateProblemFromNet saves server records, except those
 * whose appId matches a local record still flagged for upload. groupListByCheckItem sorts problems
 * into one group per batch check item plus a final catch-all group.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPCheckItemQuestionDao;
import com.alrebex.roomacceptance.model.PPBatchUnitCheckItem;
import com.alrebex.roomacceptance.model.PPCheckItem;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.model.PPFloorUnit;
import com.alrebex.roomacceptance.model.PPItemQuestions;
import com.alrebex.roomacceptance.model.PPPici;
import com.alrebex.roomacceptance.model.PPProblemRectifyRecord;
import com.alrebex.roomacceptance.model.PPRoom;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.StringDateTool;
import com.alrebex.roomacceptance.util.StringUtil;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * 问题记录查验管理
 */
public class PPCheckItemQuestionMgr extends BaseMgr<PPCheckItemQuestion> {

    public PPCheckItemQuestionMgr(Context context) {
        super(context);
        this.dao = new PPCheckItemQuestionDao(context);
        this.jsonKey = "checkProblems";
    }

    /**
     * The first save sets createdate when it is blank; later saves refresh updatedate instead. A
     * null object skips the stamping and is still handed to the parent.
     */
    @Override
    public void addOrUpdate(PPCheckItemQuestion obj) {
        if (obj != null) {
            if (StringUtil.isBlank(obj.getCreatedate())) {
                obj.setCreatedate(StringUtil.getCurrentDateTime());
            } else {
                obj.setUpdatedate(StringUtil.getCurrentDateTime());
            }
        }
        super.addOrUpdate(obj);
    }

    /**
     * projectId is matched against the batchId column. For status, roomId, checkItemId and
     * identifier, the value "0" means no filter, and status "1" also means no filter. Every
     * argument must be non-null, because equals is called on each one.
     */
    public List<PPCheckItemQuestion> findListByRoomIdStatusPartDesc(String projectId, String unitId, String status,
                                                                    String roomId, String checkItemId,String identifier) {
        ArrayList<String> keyValArray = new ArrayList<>();
        keyValArray.add("batchId");
        keyValArray.add(projectId);
        keyValArray.add("unitId");
        keyValArray.add(unitId);

        // Example: status "3" filters on the stored value "2". A non-numeric status other than "0"
        // or "1" makes parseInt throw.
        if (!status.equals("0") && !status.equals("1")) {
            keyValArray.add("status");
            keyValArray.add(Integer.parseInt(status) - 1 + "");//对应表status是多1的
        }

        if (!roomId.equals("0")) {
            keyValArray.add("roomId");
            keyValArray.add(roomId);
        }
        if(!checkItemId.equals("0")){
            keyValArray.add("checkItemId");
            keyValArray.add(checkItemId);
        }

        if (!identifier.equals("0")) {
            keyValArray.add("identifier");
            keyValArray.add(identifier);
        }


        List<PPCheckItemQuestion> returnList = new ArrayList<>();
        // The pairs are flattened in order, for example batchId, B, unitId, U, status, 2, for an
        // AND lookup.
        List<PPCheckItemQuestion> problems = dao.findListByKeyValues(keyValArray.toArray(new String[keyValArray.size()]));
        // Status "5" rows are removed after the query, so every row must have a non-null status.
        for (PPCheckItemQuestion problem : problems) {
            if (!problem.getStatus().equals("5")) returnList.add(problem);
        }

        Collections.sort(returnList, new Comparator<PPCheckItemQuestion>() {
            @Override
            public int compare(PPCheckItemQuestion lhs, PPCheckItemQuestion rhs) {
                // Rows are ordered by status text, then room sort, then check item sort. If either
                // side has no room or no check item, that level is skipped and the result stays 0.
                int result = lhs.getStatus().compareTo(rhs.getStatus());
                if (result == 0) {
                    PPRoom lRoom = lhs.getRoom();
                    PPRoom rRoom = rhs.getRoom();
                    if (lRoom != null && rRoom != null)
                        result = lRoom.getSort() - rRoom.getSort();
                    if (result == 0) {
                        PPCheckItem lCheckItem = lhs.getCheckItem();
                        PPCheckItem rCheckItem = rhs.getCheckItem();
                        if (lCheckItem != null && rCheckItem != null)
                            result = lCheckItem.getSort()- rCheckItem.getSort();
                    }
                }
                return result;
            }
        });
        return returnList;
    }


    /**
     * Slots 0 to 3 count statuses 1 to 4. Status 5 has already been removed, and any other number
     * is ignored. For example, statuses 1, 1 and 3 give {2, 0, 1, 0}.
     */
    public int[] getNumsFromList(String batchId, PPFloorUnit unit) {
        List<PPCheckItemQuestion> problems = findDiscardListByUnit(batchId, unit);
        int[] result = new int[4];
        for (PPCheckItemQuestion problem : problems) {
            switch (Integer.parseInt(problem.getStatus())) {
                case 1:
                    result[0]++;
                    break;
                case 2:
                    result[1]++;
                    break;
                case 3:
                    result[2]++;
                    break;
                case 4:
                    result[3]++;
                    break;
            }
        }
        return result;
    }

    public int getQuestionCountByStatus(String batchId,String unitId,int status){
        // The cast relies on the constructor having set the dao to a PPCheckItemQuestionDao.
        PPCheckItemQuestionDao dao = (PPCheckItemQuestionDao) this.dao;
        return dao.getQuestionCountByStatus(batchId,unitId,status);
    }

    public List<PPCheckItemQuestion> queryListByUnit(String batchId,String unitId) {
        return dao.findListByKeyValues("batchId",batchId, "unitId",unitId);
    }

    public List<PPCheckItemQuestion> queryListByUnit(String batchId, PPFloorUnit unit) {
        // unit must be non-null, since its id is read directly.
        return dao.findListByKeyValues("batchId",batchId, "unitId",unit.getId());
    }

    /**
     * Returns the unit's problems after getListWithoutDiscard has removed status "5".
     */
    public List<PPCheckItemQuestion> findDiscardListByUnit(String batchId, PPFloorUnit unit) {
        List<PPCheckItemQuestion> problemsWithDiscard = queryListByUnit(batchId, unit);
        return getListWithoutDiscard(problemsWithDiscard);
    }

    /** 
     *@Description 根据批次Id查询待上传问题
     * @param batchId
     * @return  
    */
    public List<PPCheckItemQuestion> findNeedUploadQuestionByBatch(String batchId) {
        return dao.findListByKeyValues("batchId", batchId,"isNeedUpload", "1");
    }
    
    /** 
     *@Description 根据批次Id和单元Id获取待上传问题列表
     * @param batchId
     * @param unitId
     * @return  
     */
    public List<PPCheckItemQuestion> findNeedUploadQuestionByBatchUnit(String batchId,String unitId) {
        return dao.findListByKeyValues("batchId", batchId,"unitId",unitId, "isNeedUpload", "1");
    }

    /**
     * A blank unitId widens the search to the whole batch. The method returns true as soon as one
     * record still flagged for upload has status "1".
     */
    public boolean isHasUncheckNeedUploadQuestion(String batchId,String unitId){
        List<PPCheckItemQuestion> problems;
        if (StringUtil.isBlank(unitId)) {
            problems = findNeedUploadQuestionByBatch(batchId);
        } else {
            problems = findNeedUploadQuestionByBatchUnit(batchId,unitId);
        }
        boolean flag = false;
        for(PPCheckItemQuestion problem : problems) {
            if ("1".equals(problem.getStatus())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 查询问题记录待复核问题列表
     *
     * @param batchId
     * @param unitId
     * @return 该单元下状态为1的问题列表
     */
    public List<PPCheckItemQuestion> findListUncheckQuestions(String batchId, String unitId) {
        return dao.findListByKeyValues("batchId", batchId, "unitId", unitId, "status", "1");
    }
    
    public List<PPCheckItemQuestion> getListWithoutDiscard(List<PPCheckItemQuestion> problemsWithDiscard) {
        // Builds a new list and leaves the input unchanged.
        List<PPCheckItemQuestion> returnList = new ArrayList<>();
        for (PPCheckItemQuestion problem : problemsWithDiscard) {
            if (!problem.getStatus().equals("5")) returnList.add(problem);
        }
        return returnList;
    }

    /**
     * Fills the given problem in place and returns it. The batch must exist locally, because the
     * pici lookup result is dereferenced. phaseId comes from the batch's projectId, while
     * projectId comes from the unit. The description argument is stored as desc, and desc is
     * stored as remark.
     */
    public PPCheckItemQuestion initModel(PPCheckItemQuestion problem, PPFloorUnit unit,String roomId,
                                                   String checkItemId,String checkPartId, String checkItemDescId,
                                                   String contractorId,String partId, String positionCheckItemsName,
                                                   String description, String fw, String desc,
                                                   String batchId, float x, float y) {
        PPPiCiMgr piciMgr = new PPPiCiMgr(context);
        PPPici pici = piciMgr.findById(batchId);

        // The fresh appId is the key that updateProblemByUploadFinish and updateProblemFromNet use
        // to match this record to server results.
        problem.setAppId(MyRandomUtils.getJavaId());
        problem.setProjectId(unit.getProjectId());
        problem.setPhaseId(pici.getProjectId());
        problem.setBuildingId(unit.getBuildingId());
        problem.setUnitId(unit.getId());
        problem.setRoomId(roomId);
        problem.setPiciId(batchId);
        problem.setBatchId(batchId);

        // One timestamp is used for registerDate, createdate and updatedate, so all three match.
        String date = StringDateTool.getFullStrFromNetDate2();
        problem.setRegisterDate(date);
        problem.setEmergencyDegree("");

        problem.setUserId(UserMgr.getUserId(context));
        problem.setUserName(UserMgr.getUserName(context));

        problem.setCreateuser(UserMgr.getUserId(context));
        problem.setUpdateuser(UserMgr.getUserId(context));
        problem.setCreatedate(date);
        problem.setUpdatedate(date);


        problem.setCheckItemId(checkItemId);
        problem.setPositionId(checkPartId);
        problem.setCheckItemDescId(checkItemDescId);
        problem.setContractorId(contractorId);
        problem.setPart(partId);
        problem.setItemName(positionCheckItemsName);
        problem.setDesc(description);
        problem.setRemark(desc);
        problem.setFw(fw);

        problem.setX(x);
        problem.setY(y);

        return problem;
    }

    /**
     * Every problem passed in is marked isNeedUpload "0", even one the server did not echo back.
     * Only problems whose appId matches a returned record take its id and version. Everything is
     * then saved in one call.
     */
    public void updateProblemByUploadFinish(List<PPCheckItemQuestion> problemList, JSONObject jsonObject) {
        List<PPCheckItemQuestion> newProblems = getList(jsonObject);
        for (PPCheckItemQuestion problem : problemList) {
            problem.setIsNeedUpload("0");
            for (PPCheckItemQuestion newProblem : newProblems) {
                // Null entries from parsing are skipped. Each local problem needs a non-null
                // appId.
                if(newProblem==null) continue;
                if (problem.getAppId().equals(newProblem.getAppId())) {
                    problem.setId(newProblem.getId());
                    problem.setVersion(newProblem.getVersion());
                    break;
                }
            }
        }
        addOrUpdate(problemList);
    }

    /**
     * Both overloads parse with the inherited getList, one from org.json input and one from Gson
     * input, and then share the list merge.
     */
    public void updateProblemFromNet(JSONObject jsonObject) {
        List<PPCheckItemQuestion> newProblems = getList(jsonObject);
        updateProblemFromNet(newProblems);
    }

    public void updateProblemFromNet(JsonElement jsonElem) {
        List<PPCheckItemQuestion> newProblems = getList(jsonElem);
        updateProblemFromNet(newProblems);
    }

    public void updateProblemFromNet(List<PPCheckItemQuestion> newProblems){
        // Local records still flagged for upload are protected. A server record with the same
        // appId is not saved, so unsent local edits survive.
        List<PPCheckItemQuestion> locProblems = dao.findListByKeyValues("isNeedUpload","1");
        List<PPCheckItemQuestion> difProblems = new ArrayList<>();

        // With nothing pending locally, every server record is saved as-is, including any null
        // entries.
        if (locProblems.size() > 0) {
            for (PPCheckItemQuestion newProblem : newProblems) {
                if (newProblem == null) continue;
                boolean contain = false;
                for (PPCheckItemQuestion locProblem : locProblems) {
                    if (locProblem.getAppId().equals(newProblem.getAppId())) {
                        contain = true;
                        break;
                    }
                }
                if (!contain) {
                    difProblems.add(newProblem);
                }
            }
        } else {
            difProblems.addAll(newProblems);
        }
        addOrUpdate(difProblems);
    }

    /**
     * 根据实体ID返回本地数据
     *
     * @param appId
     * @return
     */
    private PPCheckItemQuestion getProblemByAppId(String appId) {
        return dao.findByKeyValues("appId", appId);
    }

    /**
     * A local image for appProblemId is enough to return true. Otherwise, only the first rectify
     * record's images field is checked.
     */
    public boolean hasImages(String problemId,String appProblemId) {
        if (new PPCheckProblemImageMgr(context).findListByAppProblemId(appProblemId).size() > 0) return true;
        PPProblemRectifyRecordMgr rectifyRecordMgr = new PPProblemRectifyRecordMgr(context);
        List<PPProblemRectifyRecord> rectifyRecords = rectifyRecordMgr.queryByProblemId(problemId);
        if (rectifyRecords.size() > 0 && !StringUtil.isBlank(rectifyRecords.get(0).getImages())) return true;
        return false;
    }

    /**
     * Builds one group per batch check item, in the order queryByBatch returns them, followed by a
     * final "非重点部位" group. Groups whose item appears in batchUnitCheckItems start out checked and
     * disabled.
     */
    public List<PPItemQuestions> groupListByCheckItem(String batchId, List<PPCheckItemQuestion> questions, List<PPBatchUnitCheckItem> batchUnitCheckItems) {

        List<PPItemQuestions> result = new ArrayList<>();

        List<PPCheckItem> checkItems = new PPCheckItemMgr(context).queryByBatch(batchId);
        //返回的model顺序和checkItems顺序一致。
        for (PPCheckItem checkItem : checkItems) {
            PPItemQuestions itemQuestions = new PPItemQuestions();
            itemQuestions.setCheckItem(checkItem);

            for(PPBatchUnitCheckItem batchUnitCheckItem:batchUnitCheckItems){
                if(batchUnitCheckItem.getCheckItemId().equals(checkItem.getId())){
                    itemQuestions.setChecked(true);
                    itemQuestions.setEnabled(false);
                    break;
                }
            }

            result.add(itemQuestions);
        }

        PPItemQuestions otherQuestions = new PPItemQuestions();
        PPCheckItem otherCheckItem = new PPCheckItem();
        otherCheckItem.setItemName("非重点部位");
        otherQuestions.setCheckItem(otherCheckItem);

        result.add(otherQuestions);

        // Each question must have a check item with a non-null id. It joins the first group whose
        // item ID matches; otherwise it goes to the final group, and any group that receives a
        // question becomes checked and disabled.
        for (PPCheckItemQuestion question : questions) {

            boolean isInCheckItems = false;

            for (PPItemQuestions ppItemQuestions : result) {
                if(question.getCheckItem().getId().equals(ppItemQuestions.getCheckItem().getId())){
                    ppItemQuestions.getQuestions().add(question);
                    ppItemQuestions.setChecked(true);
                    ppItemQuestions.setEnabled(false);
                    isInCheckItems = true;
                    break;
                }
            }

            if(!isInCheckItems){
                otherQuestions.getQuestions().add(question);
                otherQuestions.setChecked(true);
                otherQuestions.setEnabled(false);
            }
        }

        return result;

    }
}
