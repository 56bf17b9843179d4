/*
 * Reads floor units and derives each unit's inspection status from its problem counts.
 * queryListByBatchId runs one SQL query that yields a row per unit and problem status, groups
 * those rows by unit id, and passes each group through the private count array and status ladder.
 * The public getUnitProblemStatus applies a similar ladder to counts fetched from
 * PPCheckItemQuestionDao. Status 1 means no problem or only slot-0 problems; otherwise 2 takes
 * priority over 3, and 3 over 4.
 */
package com.alrebex.common.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.alrebex.roomacceptance.model.PPFloorUnit;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PPUnitDao extends BaseDao<PPFloorUnit>
{
	public PPUnitDao(Context context){
		super(context);
	}
	@Override
	public List<PPFloorUnit> findListByKeyValues(String key, Object value)
	{
		List<PPFloorUnit> resultList = new ArrayList<PPFloorUnit>();
		try {
			resultList.addAll(myDaoOpe.queryBuilder().orderBy("unitName", true).where().eq(key, value).query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return resultList;
	}

	public long getNumsByBuildingId(String buildingId)
	{
		long nums = 0;
		try {
			nums = myDaoOpe.queryBuilder().where().eq("buildingId", buildingId).countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return nums;
	}

	public List<PPFloorUnit> queryListByBatchId(String batchId, String pubId)
	{
		List<PPFloorUnit> floorUnits = new ArrayList<PPFloorUnit>();
		// The subquery counts problems per batch, pub, unit and status. Its pub and batch filters
		// sit in the ON clause, so a unit with no matching problems still appears once, with null
		// problemStatus and problemNums. Arguments bind as pubId and batchId for the join, then
		// batchId for the WHERE.
		String sql = "SELECT DISTINCT u.*, d.status deliveriesStatus, p.problemStatus, p.problemNums " +
				"FROM hd_pp_room_deliveries d LEFT JOIN hd_pp_unit u on u.id = d.unitId " +
				"LEFT JOIN (SELECT batchId, pubId, unitId, status problemStatus, count(status) problemNums " +
				"FROM hd_pp_check_problem GROUP BY batchId, pubId, unitId, status) p " +
				"ON u.id = p.unitId AND p.pubId = ? AND p.batchId = ? " +
				"WHERE d.batchId = ? AND u.id IS NOT NULL";
		LogUtils.d(sql);
		Cursor cursor = null;
		try
		{
			cursor = helper.getDatabase(true).rawQuery(sql, new String[]{pubId, batchId, batchId});
			if(cursor == null){
				return floorUnits;
			}
			//按单元id分组，每个单元可能有多条不同问题状态的记录
			Map<String, List<Map<String, String>>> group = new HashMap<String, List<Map<String,String>>>();
			while (cursor.moveToNext()) {
				String unitId = cursor.getString(cursor.getColumnIndex("id"));
				List<Map<String, String>> unitsList = group.get(unitId);
				if(unitsList == null){
					unitsList = new ArrayList<Map<String, String>>();
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", unitId);
				map.put("unitName", cursor.getString(cursor.getColumnIndex("unitName")));
				map.put("buildingId", cursor.getString(cursor.getColumnIndex("buildingId")));
				map.put("deliveriesStatus", cursor.getString(cursor.getColumnIndex("deliveriesStatus")));
				map.put("problemStatus", cursor.getString(cursor.getColumnIndex("problemStatus")));
				map.put("problemNums", cursor.getString(cursor.getColumnIndex("problemNums")));
				unitsList.add(map);
				group.put(unitId, unitsList);
			}
			for(Map.Entry<String, List<Map<String, String>>> entry : group.entrySet()){
				PPFloorUnit unit = new PPFloorUnit();
				String unitId = entry.getKey();
				// The unit name and building come from the first row of the group.
				Map<String, String> map = entry.getValue().get(0);
				unit.setId(unitId);
				unit.setUnitName(map.get("unitName"));
				unit.setBuildingId(map.get("buildingId"));
				unit.setState(this.getUnitProblemStatus(entry.getValue()));
				unit.setProblemStates(this.getProblemStatusArray(entry.getValue()));
				floorUnits.add(unit);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return floorUnits;
	}

	/**
	 * Uses PPCheckItemQuestionDao counts for the whole batch and unit. Returns 1 when there are no
	 * problems or only slot-0 problems; otherwise the first non-zero slot among 1 and 2 decides,
	 * and anything else gives 4. Example: [0,0,2,1] gives 3, and [3,0,0,0] gives 1.
	 */
	public int getUnitProblemStatus(String batchId, String unitId)
	{
		int status = 0;
		PPCheckItemQuestionDao questionDao = new PPCheckItemQuestionDao(context);
		int[] pnums = questionDao.getProblemStatusArray(batchId, unitId);
		int total = pnums[0]+pnums[1]+pnums[2]+pnums[3];
		if(total == 0 || (pnums[0] > 0 && (pnums[1] + pnums[2] + pnums[3]) == 0))//没有问题、只有待组长确认
		{
			status = 1;
		}
		else
		{
			if(pnums[1] > 0)
			{
				status = 2;
			}
			else if(pnums[2] > 0)
			{
				status = 3;
			}
			else
			{
				status = 4;
			}
		}
		return status;
	}
	// 确定单元状态：1：无问题，
	// 2：待整改：优先级1
	// 3：待复验：优先级2
	// 4：已完成：有问题状态 其他优先级3
	private int getUnitProblemStatus(final List<Map<String, String>> relist)
	{
		int status = 0;
		Map<String, String> preProblemEntry = relist.get(0);
		int problemStats[] = getProblemStatusArray(relist);
		
		// Slot 4, which holds problem status 5, is left out of this sum, so a unit whose only
		// problems have status 5 is treated as having no problems.
		int problemNums = problemStats[0] + problemStats[1] + problemStats[2] + problemStats[3] +problemStats[5] +problemStats[6];
		if(problemNums == 0)             //无问题
		{
			// A unit without problems whose first row has delivery status 5 reports 4 instead of
			// 1.
			if(preProblemEntry != null && "5".equals(preProblemEntry.get("deliveriesStatus")))
			{
				status = 4;
			} else
			{
				status = 1;
			}
		} else
		{
			// Problems in slot 0 alone still give 1. Slots 3, 5 or 6 without any in slots 1 or 2
			// fall through to 4. Example: slot 1 = 1 and slot 2 = 4 gives 2, because slot 1 is
			// checked first.
			if(problemStats[0] > 0 && (problemStats[1] + problemStats[2] +problemStats[3]+ problemStats[5]+problemStats[6]) == 0)
			{
				status = 1;
			} else if(problemStats[1] > 0)
			{
				status = 2;
			} else if(problemStats[2] > 0)
			{
				status = 3;
			} else
			{
				status = 4;
			}
		}
		
		return status;

	}

	//承接查验  problemStatus : 1待组长确认，2待整改，3待复验，4完成，5.客户拒绝6.定向发放
	private int[] getProblemStatusArray(List<Map<String, String>> listMap)
	{
		// Seven slots, where slot n-1 holds the count for problem status n.
		int[] problemStatusArray = new int[7];
		for(Map<String, String> rl : listMap)
		{
			// 1 and 0 are the defaults passed to StringUtil.getInt, and status codes outside 1 to
			// 7 are ignored. Each row overwrites its slot rather than adding to it, which relies
			// on the query's GROUP BY giving one row per status. Example: status '3' with
			// problemNums '2' sets slot 2 to 2.
			int problemStatus = StringUtil.getInt(rl.get("problemStatus"), 1);
			if(problemStatus > 0 && problemStatus <=problemStatusArray.length)
			{
				problemStatusArray[--problemStatus] = StringUtil.getInt(rl.get("problemNums"), 0);
			}
		}
		return problemStatusArray;
	}
}
