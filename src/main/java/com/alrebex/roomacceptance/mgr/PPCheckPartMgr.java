/*
 * Reads check parts from local storage and narrows them down for a batch and a pubId.
 * queryListByBatchIdPubId keeps the position IDs linked to both pubId and the batch, and loads
 * those parts. It then sorts them numerically by id when both ids are digits, and by sort
 * otherwise. filterById and ListToStringArray are list helpers for picking out one part and
 * listing part names.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPCheckPartDao;
import com.alrebex.roomacceptance.model.PPCheckPart;
import com.alrebex.roomacceptance.model.PPPiciPosition;
import com.alrebex.roomacceptance.model.PPPubPosition;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/** 检测部位*/

public class PPCheckPartMgr extends BaseMgr<PPCheckPart>{

	public PPCheckPartMgr(Context context) {
		super(context);
        this.jsonKey = "positions";
        this.dao = new PPCheckPartDao(context);
	}
	
	/**
	 * Index i of the array holds the position name of part i in the list.
	 */
	public String[] ListToStringArray(List<PPCheckPart> chechPartList){
		String[] strArray = new String[chechPartList.size()];
		for(int i =0; i < chechPartList.size(); i++){
			strArray[i] = chechPartList.get(i).getPositionName();
		}
		return strArray;
	}
	
	/** 
	 *@Description 通过指定id查询检测部位
	 * @param partList
	 * @param partId
	 * @return  
	 */
	public List<PPCheckPart> filterById(List<PPCheckPart> partList,String partId){
		// A blank partId returns the same list instance unfiltered. Otherwise a new list of
		// matching parts is returned, which may be empty.
		if(StringUtil.isBlank(partId))
			return partList;
		List<PPCheckPart> part = new ArrayList<>();
		for(int i =0; i < partList.size(); i++){
			if (partList.get(i).getId().equals(partId)) {
				part.add(partList.get(i));
			}
		}		
		return part;
	}

    public List<PPCheckPart> queryListByBatchIdPubId(String batchId,String pubId) {
        List<PPCheckPart> returnList = new ArrayList<>();
        PPPubPositionMgr pubPositionMgr = new PPPubPositionMgr(context);
        List<PPPubPosition> pubPositions = pubPositionMgr.queryListByPubId(pubId);
        PPPiciPositionMgr piciPositionMgr = new PPPiciPositionMgr(context);
        List<PPPiciPosition> piciPositions = piciPositionMgr.findListByPiciId(batchId);

        List<String> positionIds = new ArrayList<>();
        List<String> piciPositionIds = new ArrayList<>();
        for(PPPubPosition pubPosition:pubPositions){
            positionIds.add(pubPosition.getPositionId());
        }
        for(PPPiciPosition piciPosition:piciPositions){
            piciPositionIds.add(piciPosition.getPositionId());
        }
        // retainAll keeps the pub position order. For example, pub [1, 2, 3] and batch [2, 3, 4]
        // leave [2, 3].
        positionIds.retainAll(piciPositionIds);
        // An empty intersection skips the query, so the result is an empty list.
        if(positionIds.size()>0){
            LinkedHashMap<String,Object> params = new LinkedHashMap<>();
            params.put("in_id",positionIds);
            // The comparator below sets the final order. This SQL order only survives among parts
            // that the comparator treats as equal.
            params.put("_orderBy","id");
            returnList.addAll(super.queryList(params));
        }
        //手动排序
        Collections.sort(returnList, new Comparator<PPCheckPart>() {
            @Override
            public int compare(PPCheckPart part1, PPCheckPart part2) {
                // Example: ids "9" and "10" give 9 - 10 = -1, so 9 comes first. If either id is
                // not all digits, the sort fields decide instead.
                if (StringUtil.isDigit(part1.getId()) && StringUtil.isDigit(part2.getId())) {
                    return StringUtil.getInt(part1.getId(),0) - StringUtil.getInt(part2.getId(),0);
                } else return part1.getSort() - part2.getSort();
            }
        });
        return returnList;
    }
}
