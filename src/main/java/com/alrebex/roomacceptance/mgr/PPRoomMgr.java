/*
 * Reads rooms (stored under the "pubTypes" key) for a public area, optionally narrowed by the
 * rooms linked to a position. It also turns a room list into an array of names.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.PPRoomDao;
import com.alrebex.roomacceptance.model.PPRoom;
import com.alrebex.roomacceptance.model.PPRoomCheckPointConnection;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 操作【<b>房间表</b>】的管理器
 */
public class PPRoomMgr extends BaseMgr<PPRoom> {
    public PPRoomMgr(Context contex) {
        super(contex);
        jsonKey = "pubTypes";
        dao = new PPRoomDao(contex);
    }

    public long getNums() {
        return dao.getNums();
    }

    /**
     * 查询公区ID下的房间列表
     */
    public List<PPRoom> findListByPubId(String pubId) {
        // Rooms of the pub, ordered by roomName.
        LinkedHashMap<String, Object> where = new LinkedHashMap<String, Object>();
        where.put("eq_pubId", pubId);
        where.put("_orderBy", "roomName");
        return queryList(where);
    }

    /**
     * 查询部位id，公区id对应的房间信息
     */
    public List<PPRoom> findListByCheckPartIdPubId(String positionId, String pubId) {
        List<PPRoom> list = new ArrayList<PPRoom>();
        LinkedHashMap<String, Object> where = new LinkedHashMap<String, Object>();

        // If the position has no room links, no in_id filter is added, so every room of the pub is
        // returned. Link rows with a blank roomId are skipped.
        List<PPRoomCheckPointConnection> listByPositionId = new PPRoomCheckPointMgr(context).findListByPositionId(positionId);
        if (listByPositionId.size() > 0) {
            List<String> ids = new ArrayList<String>();
            for (PPRoomCheckPointConnection m : listByPositionId) {
                if (!StringUtil.isBlank(m.getRoomId())) {
                    ids.add(m.getRoomId());
                }
            }
            where.put("in_id", ids);
        }
        where.put("eq_pubId", pubId);
        list.addAll(super.queryList(where));
        // The result is re-sorted in place by getSort() ascending, which replaces any order the
        // query returned.
        Collections.sort(list, new Comparator<PPRoom>() {

            @Override
            public int compare(PPRoom lhs, PPRoom rhs) {
                return lhs.getSort() - rhs.getSort();
            }
        });
        return list;
    }

    /**
     * 将拥有的公区房间列表转为String数组
     */
    public String[] ListToStringArray(List<PPRoom> mListAll) {
        // Names keep the list's index order, and an empty list gives an empty array.
        String[] str = new String[mListAll.size()];
        for (int i = 0; i < mListAll.size(); i++) {
            str[i] = mListAll.get(i).getRoomName();
        }
        return str;
    }


}
