/*
 * Builds today's inspection list for the logged-in user. One SQL query joins room deliveries with
 * their names and with this user's check problems that were updated or registered today. The rows
 * are grouped by a combined project, phase and batch label, and each unit entry gets its status
 * and problem counts from PPUnitDao and PPCheckItemQuestionDao. Repeated batch and unit pairs
 * inside a group collapse into one entry, and each group's entries are then ordered by status.
 */
package com.alrebex.common.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.PPPici;
import com.alrebex.roomacceptance.model.PPRoomDeliveries;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.StringDateTool;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PPRoomDeliveriesDao extends BaseDao<PPRoomDeliveries>
{
	public PPRoomDeliveriesDao(Context context)
	{
		super(context);
	}
	public List<PPPici> getTheSameDayListDateRd()
	{
		String todayDate = StringDateTool.getDateStr();
		String userId = UserMgr.getUserId(context);
		// In SQLite, || yields NULL when any joined part is missing, so a row that lacks its pub,
		// building or unit name gets a null buildUnitRoomName and is skipped below. The date
		// filter is a prefix match: todayDate plus '%' keeps any timestamp that starts with
		// today's date string.
		String sql = "SELECT DISTINCT rd.batchId,rd.buildingId, pro.projectName||pa.phaseName||'('||rd.batchName||')' as projectName, " +
				"pub.name||'-'||br.buildingName||'-'||un.unitName as buildUnitRoomName," +
				"rd.projectId,rd.unitId,pr.isNeedUpload "+
				"FROM hd_pp_room_deliveries rd " +
				"LEFT JOIN hd_pp_unit un ON rd.unitId = un.id " +
				"LEFT JOIN hd_pp_batch pc ON rd.batchId = pc.id " +
				"LEFT JOIN hd_pp_project pro ON rd.projectId = pro.id " +
				"LEFT JOIN hd_pp_phase pa ON rd.phaseId = pa.id " +
				"LEFT JOIN hd_pp_building br ON rd.buildingId = br.id " +
				"LEFT JOIN hd_pp_check_problem pr ON rd.unitId = pr.unitId AND rd.batchId = pr.batchId " +
				"LEFT JOIN hd_pp_pub pub ON pr.pubId = pub.id " +
				"WHERE (pr.userId = ?) AND (pr.updateDate LIKE ? OR pr.registerDate LIKE ?) " +
				"ORDER BY CAST(pub.id AS INT), CAST(br.buildingName AS INT), CAST(un.unitName AS INT);";
		LogUtils.d("当天验房记录-承接查验", sql);
		List<PPPici> PiciRoomDeliveriess = new ArrayList<PPPici>();
		// Arguments bind in placeholder order: the user id, then the same date prefix for
		// updateDate and for registerDate.
		Cursor cursor = helper.getDatabase(true).rawQuery(sql,
				new String[]{String.valueOf(userId), todayDate + "%", todayDate + "%"});
		PPUnitDao unitDao = new PPUnitDao(context);
		PPCheckItemQuestionDao itemQusDao = new PPCheckItemQuestionDao(context);
		Map<String,List<PPRoomDeliveries>> rdMap = new HashMap<String,List<PPRoomDeliveries>>();
		if(cursor!=null){
			while (cursor.moveToNext()){
				String buildUnitRoomName = cursor.getString(cursor.getColumnIndex("buildUnitRoomName"));
				if(StringUtil.isBlank(buildUnitRoomName)){
					continue;
				}
				String projectName = cursor.getString(cursor.getColumnIndex("projectName"));
				// The key is the combined project, phase and batch label, so each PPPici built
				// below holds the units of one such label.
				List<PPRoomDeliveries> dList = rdMap.get(projectName);
				if(dList == null){
					dList = new ArrayList<PPRoomDeliveries>();
					rdMap.put(projectName, dList);
				}
				PPRoomDeliveries rd = new PPRoomDeliveries();
				rd.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
				rd.setBuildUnitRoomName(buildUnitRoomName);
				rd.setBatchId(cursor.getString(cursor.getColumnIndex("batchId")));
				rd.setBuildingId(cursor.getString(cursor.getColumnIndex("buildingId")));
				rd.setUnitId(cursor.getString(cursor.getColumnIndex("unitId")));
				// Status and counts are computed for every row, even one that is later merged into
				// an existing entry.
				int status = unitDao.getUnitProblemStatus(rd.getBatchId(), rd.getUnitId());
				rd.setStatus(""+status);
				// These counts are limited to this unit, this user and today; waitCheckCount is
				// slot 0 and problemCount is the sum of slots 0 to 3.
				int[] st = itemQusDao.getProblemStatusArray(rd.getUnitId(),userId,todayDate);
				rd.setWaitCheckCount(st[0]);
				rd.setProblemCount(st[0]+st[1]+st[2]+st[3]);
				String isNeedUpload = cursor.getString(cursor.getColumnIndex("isNeedUpload"));
				rd.setDbNeedUpload("1".equals(isNeedUpload));
				// The query can return several rows for the same batch and unit, for example one
				// per pub. They merge into the first entry, and the upload flag is OR-ed, so one
				// row that needs upload marks the whole unit.
				boolean isExist = false;
				for(PPRoomDeliveries rdTmp : dList){
					if(rdTmp.getBatchId().equals(rd.getBatchId()) && rdTmp.getUnitId().equals(rd.getUnitId())){
						if(rd.getDbNeedUpload()){
							rdTmp.setDbNeedUpload(rd.getDbNeedUpload());
						}
						isExist = true;
					}
				}
				if(!isExist){
					dList.add(rd);
				}
			}
		}
		cursor.close();
		// Groups come out in HashMap iteration order, so the batches are returned in no defined
		// order.
		for(Map.Entry<String , List<PPRoomDeliveries>> entry : rdMap.entrySet()){
			PPPici prd = new PPPici();
			prd.setBatchName(entry.getKey());
			prd.setRoomDeliveries(entry.getValue());
			if(!prd.getRoomDeliveries().isEmpty()){
				PiciRoomDeliveriess.add(prd);
			}
		}

		for(PPPici prd : PiciRoomDeliveriess)
		{
			List<PPRoomDeliveries> list = prd.getRoomDeliveries();
			if(list.size() > 1)
			{
				// The inner comparator puts the higher status first and reverseOrder flips it, so
				// units end up in ascending status: statuses 4, 1, 2 sort to 1, 2, 4. Non-numeric
				// or equal statuses compare as 0, and because Collections.sort is stable those
				// units keep the sequence from the SQL ORDER BY.
				Collections.sort(list, Collections.reverseOrder(new Comparator<PPRoomDeliveries>() {
					
					@Override
					public int compare(PPRoomDeliveries lhs, PPRoomDeliveries rhs) {
						int status = 0;
						String lhsStr = lhs.getStatus();
						String rhsStr = rhs.getStatus();
						if(StringUtil.isDigit(lhsStr) && StringUtil.isDigit(rhsStr) && Integer.parseInt(lhsStr) != Integer.parseInt(rhsStr))
						{
							status =	(Integer.parseInt(lhsStr) > Integer.parseInt(rhsStr)) ? -1 : 1;
						}
						else
						{
							status = 0;
						}
						return status;
					}
				}));
			}
		}
		return PiciRoomDeliveriess;
	}
	
}
