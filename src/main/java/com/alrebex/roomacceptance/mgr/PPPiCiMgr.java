/*
 * Stores the inspection batches and their local download and upload flags, which are kept as the
 * strings "1" and "0". getList parses a sync response and carries over the flags of any batch
 * already stored. addOrUpdate then replaces the table, but only if every array entry was read. The
 * user's batches are found through PPPiciUserMgr links and given their pubs, and the download and
 * pending-upload views filter that list. updateIsNeedUpload clears a batch's upload flag once the
 * question, review, rectify, confirm and unit check item managers all report nothing pending.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPPiciDao;
import com.alrebex.roomacceptance.model.PPBatchUnitCheckItem;
import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.alrebex.roomacceptance.model.PPConfirmProblemRecord;
import com.alrebex.roomacceptance.model.PPPici;
import com.alrebex.roomacceptance.model.PPPiciUser;
import com.alrebex.roomacceptance.model.PPProblemRectifyRecord;
import com.alrebex.roomacceptance.model.PPProblemReturnRecord;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPPiCiMgr extends BaseMgr<PPPici> {

	public PPPiCiMgr(Context context) {
		super(context);
		jsonKey = "batchs";
		dao = new PPPiciDao(context);
	}

	@Override
	public void addOrUpdate(JSONObject result) {
		// getList must run before deleteAll, since it reads the stored batches to keep their
		// flags.
		List<PPPici> list = getList(result);
		// A missing batch list, or one with an entry that could not be read, leaves the stored
		// batches as they are.
		JSONArray array = result.optJSONArray(jsonKey);
		if (array == null || list.size() != array.length()) {
			return;
		}
		// 先清空数据表。
		deleteAll();
		// This calls the List overload of addOrUpdate, not this method again.
		addOrUpdate(list);
	}

	@Override
	public List<PPPici> getList(JSONObject result) {
		List<PPPici> list = new ArrayList<>();
		try {
			JSONArray array = result.getJSONArray(jsonKey);
			Gson gson = new Gson();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				PPPici t = gson.fromJson(object.toString(), PPPici.class);
				// 添加默认值。
				t.setIsDownload("0");
				PPPici remote=findById(t.getId());
				if(null!=remote) {
					t.setIsDownload(remote.getIsDownload());
				    t.setIsNeedUpload(remote.getIsNeedUpload());
                }
				list.add(t);
			}

		} catch (JSONException e) {
			// A parse failure ends the loop and returns the entries read so far, which addOrUpdate
			// detects through the size mismatch.
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取工程师所的所有批次
	 */
	public List<PPPici> findListByUserId() {
		List<PPPici> batchs = new ArrayList<>();
		List<PPPiciUser> piciUsers = new PPPiciUserMgr(context).findByUserId();
		PPPubMgr manager=new PPPubMgr(context);
		// 根据当前登录工程师的“工程师-批次关系表”查询。
		if (piciUsers.size() > 0) {
			List<Object> ids = new ArrayList<>();
			for (PPPiciUser pu : piciUsers) {
				ids.add(pu.getBatchId());
			}
			LinkedHashMap<String, Object> queryMap=new LinkedHashMap<>();
			// The batch ids from the links form the in_ condition, and results are ordered by id.
			queryMap.put("in_id", ids);
			queryMap.put("_orderBy", "id");
			batchs = queryList(queryMap);
			//查询每个批次下的专业信息
			for(PPPici batch:batchs) {
				batch.setPubs(manager.queryListByBatchId(batch.getId()));
			}
		}
		return batchs;
	}

	/**
	 * 获取工程师已下载的批次
	 *
	 * @return  下载的批次集合
	 */
	public List<PPPici> queryListIsDownloadByUser() {
		List<PPPici> pis = findListByUserId();
		List<PPPici> downloads = new ArrayList<>();
		for (PPPici p : pis) {
			// Only batches with isDownload "1" are kept; any other value, including null, is
			// dropped.
			if ("1".equals(p.getIsDownload())) {
				downloads.add(p);
			}
		}
		return downloads;
	}

	/**
	 * 是否有未上传完的批次。
	 */
	public boolean isHasNeedUploadBatchs() {
		List<PPPici> batch = findListByUserId();
		for (PPPici b : batch) {
			// Returns at the first batch whose flag is "1".
			if ("1".equals(b.getIsNeedUpload())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 设置批次是否需要上传。
	 */
	public void setBatchNeedUpload(String batchId, boolean isNeedUpload) {
		PPPici pici = findById(batchId);
		// An unknown batch id is ignored.
		if (null != pici) {
			pici.setIsNeedUpload(isNeedUpload ? "1" : "0");
			addOrUpdate(pici);
		}
	}

	/**
	 * 设置批次是否下载。
	 */
	public void setBatchIsDownload(String batchId, boolean isDownload) {
		// 先修改当前批次为是否下载。
		PPPici pici = findById(batchId);
		if (null != pici) {
			pici.setIsDownload(isDownload ? "1" : "0");
			addOrUpdate(pici);
		}
	}

	/**
	 *更新批次的是否需要上传
	 * @param batchId 批次id
	 */
	public void updateIsNeedUpload(String batchId) {
		PPPici pici = findById(batchId);
		if (null != pici) {

			//查询需要上传的问题
			List<PPCheckItemQuestion> checkItemQuestions = new PPCheckItemQuestionMgr(
					context).findNeedUploadQuestionByBatch(pici.getId());
			//查询需要上传的复查问题
			List<PPProblemReturnRecord> problemReturnRecords = new PPProblemReturnRecordMgr(context)
					.queryNeedUpload(pici.getId());
			//查询需要上传的整改问题
			List<PPProblemRectifyRecord> problemRectifyRecords = new PPProblemRectifyRecordMgr(context)
					.queryNeedUpload(pici.getId());
			//查询需要上传的问题确认记录
			List<PPConfirmProblemRecord> confirmProblemRecords = new PPConfirmProblemRecordMgr(context)
					.queryNeedUpload(pici.getId());

			//查询需要上传的巡检信息
			List<PPBatchUnitCheckItem> checkItems = new PPPiciUnitCheckItemMgr(context)
					.queryNeedUploadByBatchId(pici.getId());

			// This is the only place the flag is set, and it is only ever cleared here; if any of
			// the five lists has entries, the batch stays as it was.
			if (checkItemQuestions.isEmpty()
					&& problemReturnRecords.isEmpty()
					&& problemRectifyRecords.isEmpty()
					&& confirmProblemRecords.isEmpty()
					&& checkItems.isEmpty()) {
				pici.setIsNeedUpload("0");
				addOrUpdate(pici);
			}
		}
	}
}
