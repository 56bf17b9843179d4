/*
 * Reads public areas in two ways: by delivery batch through the batch–pub links, and by position
 * through the pub–position links. Each way resolves the pub ids from the link records first.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPPubDao;
import com.alrebex.roomacceptance.model.PPPiciPub;
import com.alrebex.roomacceptance.model.PPPub;
import com.alrebex.roomacceptance.model.PPPubPosition;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 操作【<b>公区表</b>】的管理器
 */
public class PPPubMgr extends BaseMgr<PPPub> {
    public PPPubMgr(Context context) {
        super(context);
        jsonKey = "pubs";
        dao = new PPPubDao(context);
    }

    /**
     * 根据批次ID查询公区列表
     */
    public List<PPPub> queryListByBatchId(String BatchId) {
        List<PPPub> list = new ArrayList<PPPub>();
        List<PPPiciPub> piciPubs = new PPPiciPubMgr(context).findListByPiciId(BatchId);
        if (piciPubs.size() > 0) {
            // The ids are passed as alternating key/value pairs. For example, pubs p1 and p2 give
            // ["id","p1","id","p2"]. A batch with no links skips the query and returns an empty
            // list.
            String[] ids = new String[piciPubs.size() * 2];
            int index = 0;
            for (PPPiciPub piciPub : piciPubs) {
                ids[index++] = "id";
                ids[index++] = piciPub.getPubId();
            }
            list.addAll(dao.findListByKeyOrKey(ids));
        }
        // When both ids are all digits they are compared as integers, so "2" sorts before "10".
        // Otherwise String.compareTo is used, which orders "10" before "9a".
        Collections.sort(list, new Comparator<PPPub>() {
            @Override
            public int compare(PPPub lhs, PPPub rhs) {
                if (StringUtil.isDigit(lhs.getId()) && StringUtil.isDigit(rhs.getId()))
                    return StringUtil.getInt(lhs.getId(), 0) - StringUtil.getInt(rhs.getId(), 0);
                else
                    return lhs.getId().compareTo(rhs.getId());
            }
        });
        return list;
    }

    /**
     * 根据部位ID查询公区列表
     */
    public List<PPPub> queryByPosition(String positionId) {
        List<PPPub> list = new ArrayList<PPPub>();
        // Returns an empty list when the position has no pub links. Otherwise it fetches those
        // pubs with an in_id filter, sorted by id.
        List<PPPubPosition> positions = new PPPubPositionMgr(context).queryListByKeyValues("positionId", positionId);
        if (positions.size() > 0) {
            List<String> ids = new ArrayList<String>();
            for (PPPubPosition p : positions) {
                ids.add(p.getPubId());
            }
            LinkedHashMap<String, Object> where = new LinkedHashMap<String, Object>();
            where.put("in_id", ids);
            where.put("_orderBy", "id");
            list.addAll(super.queryList(where));
        }
        return list;
    }
}
