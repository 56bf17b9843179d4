/*
 * Finds the check positions that apply to a room and orders them by their numeric sort.
 * findListByRoom goes from the room to its RoomType through RoomTypeMgr, and from the type to its
 * connection rows through RoomCheckPointMgr. It then loads the positions named by those rows in
 * one OR query. ListToStringArray turns a result list into an array of position names.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.CheckPartDao;
import com.alrebex.roomacceptance.model.CheckPart;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.RoomCheckPointConnection;
import com.alrebex.roomacceptance.model.RoomType;
import com.alrebex.roomacceptance.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CheckPartMgr extends BaseMgr<CheckPart> {


	public CheckPartMgr(Context context) {
		super(context);
		jsonKey = "positions";
		dao = new CheckPartDao(context);
	}

	/**
	 * Element i of the array is the name of list element i.
	 */
	public String[] ListToStringArray(List<CheckPart> models) {
		String[] strs = new String[models.size()];
		for (int i = 0; i < models.size(); i++) {
			strs[i] = models.get(i).getPositionName();
		}
		return strs;
	}

	@Override
	public CheckPart findById(String id) {
		return dao.findById(id);
	}

	/**
	 * An empty list is returned when the room id is null, no room type is found or there are no
	 * connections.
	 */
	public List<CheckPart> findListByRoom(Room room, String phaseId) {
		List<CheckPart> list = new ArrayList<>();
		if (room.getId() == null) {
			return list;
		}
		RoomType roomType = new RoomTypeMgr(context).findByRoomId(room.getId());
		if(roomType == null || roomType.getId() == null) {
			return list;
		}
		List<RoomCheckPointConnection> checkModels = new RoomCheckPointMgr(context).findListByRoomTypeId(roomType.getId());
		if (checkModels.size() > 0) {
			// The array holds alternating "id", positionId pairs for an OR lookup; two connections
			// give {"id", p1, "id", p2}.
			String[] conditions = new String[2 * checkModels.size()];
			int count = 0;
			for (RoomCheckPointConnection model : checkModels) {
				conditions[count++] = "id";
				conditions[count++] = model.getPositionId();
			}
			list.addAll(dao.findListByKeyOrKey(conditions));
		}

		// Positions sort ascending by sort, with Integer.MAX_VALUE passed as the StringUtil.getInt
		// fallback.
		Collections.sort(list, new Comparator<CheckPart>() {
			@Override
			public int compare(CheckPart lhs, CheckPart rhs) {
				return StringUtil.getInt(lhs.getSort(), Integer.MAX_VALUE) - StringUtil.getInt(rhs.getSort(), Integer.MAX_VALUE);
			}
		});
		return list;
	}

}
