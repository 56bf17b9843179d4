/*
 * Looks up check positions and finds the ones that apply to a room. findListByRoom goes from the
 * room to its room type, then to the room type's position links, and then to the positions those
 * links name. It returns them sorted by their sort field. If the room has no id or no room type is
 * found, it returns an empty list. ListToStringArray turns positions into an array of their names.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.HHCheckPartDao;
import com.alrebex.roomacceptance.model.HHCheckPart;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.model.HHRoomCheckPointConnection;
import com.alrebex.roomacceptance.model.HHRoomType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @Description: 检查部位Mgr
 */

public class HHCheckPartMgr extends BaseMgr<HHCheckPart> {

    public HHCheckPartMgr(Context context) {
        super(context);
        jsonKey = "positions";
        dao = new HHCheckPartDao(context);
    }

    public String[] ListToStringArray(List<HHCheckPart> list) {
        String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            items[i] = list.get(i).getPositionName();
        }
        return items;
    }

    @Override
    public HHCheckPart findById(String id) {
        return dao.findById(id);
    }

    public List<HHCheckPart> findListByRoom(HHRoom room, String batchId) {
        List<HHCheckPart> list = new ArrayList<>();
        // Both early returns give an empty, mutable list rather than null.
        if (room.getId() == null) {
            return list;
        }

        HHRoomType roomType = new HHRoomTypeMgr(context).findByRoomId(room.getId());
        if (roomType == null || roomType.getId() == null) {
            return list;
        }

        List<HHRoomCheckPointConnection> connections = (new HHRoomCheckPointMgr(context)).findListByRoomTypeId(roomType.getId());
        if (connections.size() > 0) {
            int j = 0;
            // Builds pairs for findListByKeyOrKey. Example: two links give {"id", p1, "id", p2},
            // so each position id is a separate alternative.
            String[] keyvalues = new String[connections.size() * 2];
            for (HHRoomCheckPointConnection item : connections) {
                keyvalues[j++] = "id";
                keyvalues[j++] = item.getPositionId();
            }
            list.addAll(dao.findListByKeyOrKey(keyvalues));
        }
        // Sorts by sort ascending. Example: sorts 3, 1 and 2 come out as 1, 2, 3. The sort also
        // runs when the list is empty.
        Collections.sort(list, new Comparator<HHCheckPart>() {
            @Override
            public int compare(HHCheckPart lhs, HHCheckPart rhs) {
                return lhs.getSort() - rhs.getSort();
            }
        });
        return list;
    }
}
