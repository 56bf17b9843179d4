/*
 * Data access for PPRoom records, with every operation inherited from BaseDao.
 */
package com.alrebex.common.database.dao;

import android.content.Context;

import com.alrebex.roomacceptance.model.PPRoom;

public class PPRoomDao extends BaseDao<PPRoom>
{
	public PPRoomDao(Context mContext)
	{
		super(mContext);
	}
}
