/*
 * Queries and maintains check-item question records, mostly through CheckItemQuestionDao lookups
 * keyed by room, building, phase or batch. Status is kept as a string code from "1" to "5", and
 * "5" rows are dropped by getListWithoutDiscard and the overridden findAll. An isNeedUpload of "1"
 * marks a question that has not been sent yet. initModel fills a new question from the room, the
 * current user and one timestamp, and gives it a random appId. After an upload, that appId matches
 * server records back to local rows, and it links the question's images through appProblemId.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.CheckItemQuestionDao;
import com.alrebex.roomacceptance.model.CheckItem;
import com.alrebex.roomacceptance.model.CheckItemQuestion;
import com.alrebex.roomacceptance.model.CheckPart;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.RoomQuestionNumObj;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.StringDateTool;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CheckItemQuestionMgr extends BaseMgr<CheckItemQuestion> {


	public CheckItemQuestionMgr(Context context) {
		super(context);
		dao = new CheckItemQuestionDao(context);
		// The key is used by the inherited getList(json) in the two server-update methods below.
		jsonKey = "checkProblems";
	}

	/**
	 * 查找该房间中还未检查的问题
	 */
	public List<CheckItemQuestion> findListUncheckByRoom(String roomId) {
		// Arguments alternate key, value, and the status is matched as the string "1".
		return dao.findListByKeyValues("roomId", roomId, "status", "1");
	}

	///根据楼栋查找问题
	public List<CheckItemQuestion> findListByBuildingId(String id) {
		// No status filter is applied here, so status "5" rows are included, unlike
		// findListByPhaseId.
		return dao.findListByKeyValues("buildingId", id);
	}

	//获取该棟未上傳問題
	public List<CheckItemQuestion> findListNeedUploadByBuildingId(String id) {
		return dao.findListByKeyValues("buildingId", id, "isNeedUpload", "1");
	}

	/**
	 * Each filter argument is skipped when it is "0", and so is a status of "1". Any other status
	 * is shifted down by one, so status "3" queries stored status "2". All three filter arguments
	 * must be non-null, and status must parse as an int or parseInt throws NumberFormatException.
	 */
	public List<CheckItemQuestion> findListByRoomIdStatusPartDesc(String roomId, String status, String path, String checkItemId) {
		List<String> conditions = new ArrayList<String>();
		conditions.add("roomId");
		conditions.add(roomId);

		if (!status.equals("0") && !status.equals("1")) {
			conditions.add("status");
			conditions.add(Integer.parseInt(status) - 1 + "");
		}
		if (!path.equals("0")) {
			conditions.add("positionId");
			conditions.add(path);
		}
		if (!checkItemId.equals("0")) {
			conditions.add("checkItemId");
			conditions.add(checkItemId);
		}
		List<CheckItemQuestion> queryList = new ArrayList<CheckItemQuestion>();
		// The flattened list gives the DAO alternating key/value pairs, such as {"roomId", r,
		// "positionId", p}.
		List<CheckItemQuestion> findList = dao.findListByKeyValues(conditions.toArray(new String[conditions.size()]));
		for (int i = 0; i < findList.size(); i++) {
			if (!findList.get(i).getStatus().equals("5")) {
				queryList.add(findList.get(i));
			}
		}
		// Statuses compare as strings, which matches numeric order for single-digit codes. When
		// either question lacks a CheckPart, d stays 0 and the comparison moves on to the
		// CheckItem sort.
		Collections.sort(queryList, new Comparator<CheckItemQuestion>() {
			@Override
			public int compare(final CheckItemQuestion object1, final CheckItemQuestion object2) {
				//按照status，part，checkItem升序排
				int d = object1.getStatus().compareTo(object2.getStatus());
				if (d == 0) {
					CheckPart part1 = object1.getCheckPart();
					CheckPart part2 = object2.getCheckPart();
					if (part1 != null && part2 != null) {
						d = StringUtil.getInt(part1.getSort(), Integer.MAX_VALUE) - StringUtil.getInt(part2.getSort(), Integer.MAX_VALUE);
					}
					if (d == 0) {
						CheckItem checkItem1 = object1.getCheckItem();
						CheckItem checkItem2 = object2.getCheckItem();
						if (checkItem1 != null && checkItem2 != null) {
							d = StringUtil.getInt(checkItem1.getSort(), Integer.MAX_VALUE) - StringUtil.getInt(checkItem2.getSort(), Integer.MAX_VALUE);
						}
					}
				}
				return d;
			}
		});
		return queryList;
	}

	//查找该项目未删除的问题
	public List<CheckItemQuestion> findListByPhaseId(String phaseId) {
		return getListWithoutDiscard(dao.findListByKeyValues("phaseId", phaseId));
	}

	/**
	 * Counts statuses "1" to "4" into indices 0 to 3; "5" rows are already removed and any other
	 * value is not counted. For example, statuses 1, 1, 4 give {2, 0, 0, 1}. A non-numeric status
	 * makes parseInt throw.
	 */
	public int[] getNumsFromList(Room room) {
		int nums[] = {0, 0, 0, 0};
		List<CheckItemQuestion> entitys = findDiscardListByRoom(room);
		for (CheckItemQuestion problem : entitys) {
			switch (Integer.parseInt(problem.getStatus())) {
				case 1:
					nums[0]++;
					break;
				case 2:
					nums[1]++;
					break;
				case 3:
					nums[2]++;
					break;
				case 4:
					nums[3]++;
					break;
			}
		}
		return nums;
	}

	/**
	 * 获取一栋中某种状态的检查项的各种问题的数量总计
	 *
	 * @param buildingId
	 * @param status
	 */
	public int getQuestionCountByStatus(String buildingId, String status, int type) {
		// The counting is done by the DAO, and type is passed through unchanged.
		return ((CheckItemQuestionDao) dao).getQuestionCountByStatus(buildingId, status, type);
	}

	/**
	 * This overload asks for several statuses in one DAO call and returns its map.
	 */
	public Map<String, Integer> getQuestionCountByStatus(String buildingId, List<String> status, int type) {
		return ((CheckItemQuestionDao) dao).getQuestionCountByStatus(buildingId, status, type);
	}

	///查找房间的未删除的问题
	public List<CheckItemQuestion> findDiscardListByRoom(Room room) {
		List<CheckItemQuestion> questions = dao.findListByKeyValues("roomId", room.getId());
		// Only questions whose status is not "5" are returned.
		return getListWithoutDiscard(questions);
	}

	//查找该房间的所有问题
	public List<CheckItemQuestion> findAllListByRoomId(String roomId) {
		return dao.findListByKeyValues("roomId", roomId);
	}

	@Override
	public List<CheckItemQuestion> findAll() {
		// The override means every findAll through this manager excludes status "5" rows.
		List<CheckItemQuestion> all = super.findAll();
		return getListWithoutDiscard(all);
	}

	//获取楼栋未上传问题
	public List<CheckItemQuestion> findNeedUploadQuestionByBuilding(String id) {
		// This is the same query as findListNeedUploadByBuildingId.
		return dao.findListByKeyValues("buildingId", id, "isNeedUpload", "1");
	}

	//获取楼栋未上传问题
	public List<CheckItemQuestion> findNeedUploadQuestionByBuilding(String id,String batchId) {
		// The batchId pair narrows the pending questions to one batch.
		return dao.findListByKeyValues("buildingId", id,"batchId",batchId, "isNeedUpload", "1");
	}

	//获取房间未上传问题
	public List<CheckItemQuestion> findNeedUploadQuestionByRoom(String id,String batchId) {
		return dao.findListByKeyValues("roomId", id,"batchId",batchId,"isNeedUpload","1");
	}

	/**
	 * 判断上传未存在未复查的问题
	 *
	 * @param buildingId
	 * @param roomId
	 */
	public boolean isHasUncheckNeedUploadQuestion(String batchId, String buildingId, String roomId) {
		// A blank roomId checks the whole building, otherwise only that room, both within batchId.
		// The loop returns true at the first status "1" question.
		List<CheckItemQuestion> questions = StringUtil.isBlank(roomId) ?
				findNeedUploadQuestionByBuilding(buildingId,batchId) : findNeedUploadQuestionByRoom(roomId,batchId);
		for (CheckItemQuestion question : questions) {
			if ("1".equals(question.getStatus())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 更新未上传的问题为已上传状态
	 */
	public void setUnuploadQuestionUpload(String buildingId) {
		// No batch filter is used here, so pending questions from every batch in the building are
		// cleared. The flag changes in memory only, and the single addOrUpdate call then saves
		// them all.
		List<CheckItemQuestion> needUploadQuestions = findNeedUploadQuestionByBuilding(buildingId);
		if(needUploadQuestions != null && needUploadQuestions.size() > 0) {
			for(int i=0 ; i < needUploadQuestions.size() ; i++ ) {
				CheckItemQuestion checkItemQuestion = needUploadQuestions.get(i);
				checkItemQuestion.setIsNeedUpload("0");
			}
			addOrUpdate(needUploadQuestions);
		}
	}

	/**
	 * 该房间未复查的问题
	 *
	 * @param roomId 房间ID
	 */
	public List<CheckItemQuestion> findListUncheckQuestionByRoom(String roomId) {
		return dao.findListByKeyValues("roomId", roomId, "status", "1");
	}

	/**
	 * 该房间整改中的问题
	 *
	 * @param roomId 房间ID
	 */
	public List<CheckItemQuestion> findListChangingQuestionByRoom(String roomId) {
		return dao.findListByKeyValues("roomId", roomId, "status", "2");
	}

	/**
	 * 该房间已整改的问题
	 *
	 * @param roomId 房间ID
	 */
	public List<CheckItemQuestion> findListHasChangeQuestionByRoom(String roomId) {
		return dao.findListByKeyValues("roomId", roomId, "status", "3");
	}

	/**
	 * 该房间已通过的问题
	 *
	 * @param roomId 房间ID
	 */
	public List<CheckItemQuestion> findListPassQuestionByRoom(String roomId) {
		return dao.findListByKeyValues("roomId", roomId, "status", "4");
	}

	//除去已删除的问题
	public List<CheckItemQuestion> getListWithoutDiscard(List<CheckItemQuestion> entitys) {
		List<CheckItemQuestion> list = new ArrayList<>();
		for (CheckItemQuestion question : entitys) {
			if (!question.getStatus().equals("5")) {
				list.add(question);
			}
		}
		return list;
	}

	public CheckItemQuestion initModel(CheckItemQuestion model, Room room, String checkItemID, String positionID, String checkItemDescId, String responsibleUnitId,
									   String part, String checkItemName, String desc, String fw, String remark, String piciId, float x, float y) {
		// The locally generated appId is the key later used to pair this question with the server
		// copy and with its images.
		model.setAppId(MyRandomUtils.getJavaId());
		model.setProjectId(room.getProjectId());
		model.setPhaseId(room.getPhaseId());
		model.setBuildingId(room.getBuildingId());
		model.setUnitId(room.getUnitId());
		model.setRoomId(room.getId());
		// The same value fills both piciId and batchId; the batch-scoped queries above match on
		// batchId.
		model.setPiciId(piciId);
		model.setBatchId(piciId);
		// One timestamp is reused for the register, create and update dates so the three always
		// agree.
		String netTime = StringDateTool.getFullStrFromNetDate2();
		model.setRegisterDate(netTime);

		//注意 问题等级目前无意义
		model.setEmergencyDegree("");

		model.setUserId(UserMgr.getUserId(context));
		model.setUserName(UserMgr.getUserName(context));
		model.setCreateuser(UserMgr.getUserId(context));
		model.setUpdateuser(UserMgr.getUserId(context));
		model.setCreatedate(netTime);
		model.setUpdatedate(netTime);

		model.setCheckItemId(checkItemID);
		model.setPositionId(positionID);
		model.setCheckItemDescId(checkItemDescId);
		model.setContractorId(responsibleUnitId);
		model.setPart(part);
		model.setItemName(checkItemName);
		model.setDesc(desc);
		model.setRemark(remark);
		model.setFw(fw);

		model.setX(x);
		model.setY(y);
		return model;
	}

	public void updateProblemByUploadFinish(List<CheckItemQuestion> needUploadQuestions, JSONObject json) {
		//更新本地数据
		List<CheckItemQuestion> problems = getList(json);
		for (CheckItemQuestion question : needUploadQuestions) {
			// Every passed question is marked uploaded, even one with no match in the response. A
			// matched question takes the server id, and null entries in the response are skipped.
			question.setIsNeedUpload("0");
			for (CheckItemQuestion p : problems) {
				if (p == null) {
					continue;
				}
				if (question.getAppId().equals(p.getAppId())) {
					question.setId(p.getId());
					break;
				}
			}
		}
		addOrUpdate(needUploadQuestions);
	}

	public void updateProblemFromNet(JSONObject json) {
		List<CheckItemQuestion> problems = getList(json);
		// Each non-null server record is saved one at a time with addOrUpdate.
		for (CheckItemQuestion problem : problems) {
			if (problem == null) {
				continue;
			}
			addOrUpdate(problem);
		}
	}

	private CheckItemQuestion getProblemByAppId(String appId) {
		return dao.findByKeyValues("appId", appId);
	}

	/**
	 * An empty roomTypeFloorId keeps only questions whose own roomTypeFloorId is empty; otherwise
	 * only exact matches are kept. For example, "f1" keeps "f1" and drops "" and "f2".
	 */
	public List<CheckItemQuestion> filterByRoomTypeFloorId(List<CheckItemQuestion> checkProblems, String roomTypeFloorId) {
		List<CheckItemQuestion> resultList = new ArrayList<>();
		for (CheckItemQuestion checkProblem : checkProblems) {
			if (StringUtil.isEmpty(roomTypeFloorId)) {
				if (StringUtil.isEmpty(checkProblem.getRoomTypeFloorId())) {
					resultList.add(checkProblem);
				}
			} else {
				if (roomTypeFloorId.equals(checkProblem.getRoomTypeFloorId())) {
					resultList.add(checkProblem);
				}
			}
		}
		return resultList;
	}

	/**
	 * 根据问题是否有图片返回问题的是否需要关联图片字段
	 */
	public boolean hasImages(String canUploadUnCheckSameProblemId, String canUploadUnCheckUnitProblemId) {
		// Returns true when at least one image row has appProblemId equal to
		// canUploadUnCheckUnitProblemId.
		return new CheckProblemImageMgr(context).findListByAppProblemId(canUploadUnCheckUnitProblemId).size() > 0;
	}


	/**
	 * 清除房间未上传过的问题
	 *
	 * @param roomId
	 */
	public void clearNeedUploadDatas(String batchId,String roomId) {
		// Only pending questions of this room and batch are removed. Their images are found
		// through an "in_" query on the collected appIds and deleted first, then the questions are
		// deleted. The logged counts are the values the two delete calls return.
		List<CheckItemQuestion> questions = findNeedUploadQuestionByRoom(roomId,batchId);
		if (!questions.isEmpty()) {

			List<String> appIds = new ArrayList<>();
			for (CheckItemQuestion question : questions) {
				appIds.add(question.getAppId());
			}

			LinkedHashMap<String, Object> map = new LinkedHashMap<>();
			map.clear();

			CheckProblemImageMgr checkProblemImageMgr = new CheckProblemImageMgr(context);
			map.put("in_appProblemId", appIds);
			LogUtils.e("已删除未上传的问题图片：" + checkProblemImageMgr.delete(checkProblemImageMgr.queryList(map)) + "张");
			LogUtils.e("已删除未上传的问题："+delete(questions)+"条");
		}
	}

	/**
	 * This method and the next four hand their batch- and building-scoped work straight to
	 * CheckItemQuestionDao.
	 */
	public List<String> getNeedUploadRoomIds(String batchId, String buildingId) {
		return ((CheckItemQuestionDao) dao).getNeedUploadRoomIds(batchId, buildingId);
	}

	public List<String> getCannotUploadRoomIds(String batchId, String buildingId) {
		return ((CheckItemQuestionDao) dao).getCannotUploadRoomIds(batchId, buildingId);
	}

	public List<RoomQuestionNumObj> getRoomQuestionNum(String batchId, String buildingId) {
		return ((CheckItemQuestionDao) dao).getRoomQuestionNum(batchId, buildingId);
	}

	public List<CheckItemQuestion> findNeedUploadQuestions(String batchId, String buildingId, List<String> roomIds) {
		return ((CheckItemQuestionDao) dao).findNeedUploadQuestions(batchId, buildingId, roomIds);
	}

	public List<String> findNeedUploadQuestionIds(String batchId, String buildingId, List<String> roomIds) {
		return ((CheckItemQuestionDao) dao).findNeedUploadQuestionIds(batchId, buildingId, roomIds);
	}

}
