/*
 * Counts check-item questions by status. Two array methods call their matching per-status counter
 * once for each status from 1 to 4. One counter filters by unit and, optionally, batch; the other
 * filters by unit, user and an update-date prefix. A third counter filters by batch and pubId.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPCheckItemQuestion;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class PPCheckItemQuestionDao extends BaseDao<PPCheckItemQuestion>{

	public PPCheckItemQuestionDao(Context context) {
		super(context);
	
	}
	
	public int[] getProblemStatusArray(String batchId,String unitId){

		int[] arrays = new int[4];	//按状态1~4统计问题数
		int temp =0;
		while(temp<arrays.length){
			// Index temp holds the count for status temp + 1, so arrays[0] is status 1 and
			// arrays[3] is status 4.
			arrays[temp] = getCheckQuestionCountByStatus(batchId,unitId,temp+1);
			temp++;
		}
		return arrays;
	}

	public int getCheckQuestionCountByStatus(String batchId,String unitId,int status){
		long num = 0;
		// A null unitId returns 0 without querying.
		if(unitId==null){
			return (int)num;
		}
		
		QueryBuilder<PPCheckItemQuestion, Long> qb = myDaoOpe.queryBuilder();
		Where<PPCheckItemQuestion, Long> qw = qb.where();
		try {
			// The status is compared as a string, for example "3", rather than as a number.
			qw.eq("status", ""+status).and().eq("unitId", unitId);
			// A null batchId drops the batch condition, so the count covers every batch for the
			// unit.
			if(batchId!=null){
				qw.and().eq("batchId", batchId);
			}
			num = qb.countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return (int)num;
	
	}
	
	public int[] getProblemStatusArray(String unitId,String userId,String dateStr){

		int[] arrays = new int[4];	//按状态1~4统计问题数
		int temp =0;
		while(temp<arrays.length){
			arrays[temp] = getCheckQuestionCountByStatus(unitId,temp+1,userId,dateStr);
			temp++;
		}
		return arrays;
	}

	public int getCheckQuestionCountByStatus(String unitId,int status,String userId,String dateStr){
		long num = 0;
		if(unitId==null){
			return (int)num;
		}
		
		QueryBuilder<PPCheckItemQuestion, Long> qb = myDaoOpe.queryBuilder();
		Where<PPCheckItemQuestion, Long> qw = qb.where();
		try {
			qw.eq("status", ""+status).and().eq("unitId", unitId)
			.and().eq("userId", userId)
			.and().like("updatedate", dateStr+"%");
			num = qb.countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return (int)num;
	
	}

	
	public int getQuestionCountByStatus(String batchId,String pubId,int status){
		
		long num = 0;

		QueryBuilder<PPCheckItemQuestion, Long> qb = myDaoOpe.queryBuilder();
		Where<PPCheckItemQuestion, Long> qw = qb.where();
		try {
			// This catches every Exception, not only SQLException, and returns 0 on failure.
			qw.eq("status", ""+status).and().eq("batchId", batchId).and().eq("pubId", pubId);
			num = qb.countOf();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return (int)num;
	}
	

}
